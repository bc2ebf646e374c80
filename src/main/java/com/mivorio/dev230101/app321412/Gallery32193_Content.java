/*
 * Shows the bundled gallery photos in a swipeable pager and lets the user toggle captions, share a
 * photo or set it as wallpaper. Each page is a PhotoViewerFragment that the inner adapter builds
 * from three parallel string-array resources, with file paths under the asset folder. Sharing
 * copies the asset into internal storage and exposes it through a FileProvider Uri. Setting a
 * wallpaper first checks write-storage permission, then either streams the asset into
 * WallpaperManager or copies it to public Pictures, registers it in MediaStore and opens a "Set
 * as" chooser. The captionsShown flag is saved across recreation under "CaptionState" and pushed
 * to the visible fragments as the pager scrolls.
 */
package com.mivorio.dev230101.app321412;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery32193_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one checker; isParentReachable queries it
     * with the "material" key.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * When true, onCreate jumps to the page given by the launching intent's "index_position"
     * extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Wallpaper actions are switched off whenever MarketIntentHelper.isWallpaperDisabled() returns
     * true.
     * This one flag gates the menu items and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !MarketIntentHelper.isWallpaperDisabled();
    /**
     * Gates the share context item, the share toolbar button and both share builders. When false,
     * createShareChooser returns null and no share UI is added.
     */
    private boolean shareEnabled = true;
    /**
     * Starting caption state when no saved state exists. When false, onCreateOptionsMenu also
     * removes the captions toggle.
     */
    private boolean captionsDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears wallpaper changes
     * while the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
     * the receiver, so only wallpapers set here raise the success toast. The chooser path leaves
     * it false, so a change made by another app gives no toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Java runs field initializers in declaration order, so captionsDefault is already true when
     * this copies it.
     */
    private boolean captionsShown = captionsDefault;
    /**
     * Kept in a field because the rationale dialog's click listener runs later and must send the
     * same code that onRequestPermissionsResult switches on.
     */
    private int permissionRequestCode;
    /**
     * Filled in onCreate before the adapter is attached, because getItem passes it to every
     * fragment it creates.
     */
    private PhotoOptions photoOptions = null;
    int pendingPosition = -1;

    /**
     * Non-static inner class, so onReceive reads and clears the activity's wallpaperSetPending
     * flag directly.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag makes later ACTION_WALLPAPER_CHANGED broadcasts silent until
                // another direct set marks one as pending.
                wallpaperSetPending = false;
            }
        }
    }

    private Uri prepareWallpaperFile(int position, boolean forWallpaper) {
        String fileUrl;
        String path = photoPath(position);
        File file = null;
        Uri uri = null;
        String extension;
        String filename;
        // The asset path is parsed as a relative Uri only to get its last segment, the bare file
        // name.
        if (path != "" && (uri = Uri.parse(path)) != null) {
            filename = uri.getLastPathSegment();
            // The extension keeps its dot, e.g. "a.png" gives ".png". Asset names must contain a
            // dot, or substring(-1) throws.
            extension = filename.substring(filename.lastIndexOf("."));
            // For wallpapers the base name becomes "wallpaper" and the original extension is kept,
            // so "Gallery32193/gallery_0/a.png" is saved as "wallpaper.png" (or "wallpaper1.png"
            // and so on if taken).
            if (forWallpaper) {
                if (filename != null && !"".equals(filename)) {
                    extension = filename.substring(filename.lastIndexOf("."));
                    filename = "wallpaper";
                } else {
                    filename = "wallpaper";
                    extension = ".jpg";
                }
            } else if (filename == null || "".equals(filename)) {
                filename = "image";
                extension = ".jpg";
            }
            // Saved images go to a folder in the public pictures directory
            File dir;
            // getExternalStoragePublicDirectory exists from API 8 (FROYO). Older devices build the
            // same Pictures path by hand from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Butterfly Wallpapers");
            } else {
                dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Butterfly Wallpapers");
            }
            // The mkdirs result is ignored. If the folder cannot be made, the FileOutputStream in
            // copyAsset fails and the IOException is handled below.
            if (!dir.exists()) dir.mkdirs();

            String extDir = dir.getAbsolutePath();
            if (extDir != null) {
                fileUrl = uniqueFileUri(extDir, filename, extension);
            } else {
                fileUrl = null;
            }
            if (fileUrl != null) {
                uri = Uri.parse(fileUrl);
                if (uri != null) {
                    file = new File(uri.getPath());
                }
            } else {
                uri = null;
            }
            if (file != null) {
                try {
                    // AssetManager.openFd only works for assets stored uncompressed in the APK.
                    // For a compressed asset it throws an IOException, which the catch below
                    // handles like any failed copy.
                    copyAsset(getResources().getAssets().openFd(path), file);
                    // Notify the media scanner about the file once it's written
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy leaves no partial file for the media store to offer.
                    file.delete();
                }
            }
            return uri;
        } else {
            return null;
        }
    }

    private static String uniqueFileUri(String directory, String filename, String extension) {
        String uniqueName = filename + extension;
        File uniqueFile = new File(directory, uniqueName);
        int i = 0;
        while (uniqueFile.exists()) {
            i++;
            uniqueName = filename + i + extension;
            uniqueFile = new File(directory, uniqueName);
        }
        return "file://" + directory + File.separator + uniqueName;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content Uri. If there is none, it inserts a row for the file when the file exists, and
     * otherwise returns null. The content Uri is what the ACTION_ATTACH_DATA chooser receives.
     */
    private static Uri insertImageUri(Context context, File imageFile) {
        String imagePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA+"=? ",
                new String[]{imagePath}, null);

        // The cursor is closed both on this early-return path and on the fall-through path below.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * Gates wallpaper setting on write-storage permission. Its request code must match the case in
     * onRequestPermissionsResult, which finishes the job once permission is granted.
     */
    private void setWallpaper() {
        // Check for existing file write permission
        permissionRequestCode = Gallery32193.REQUEST_PERMISSION_SAVE_IMAGE;
        // If permission is already granted, no request is made and the wallpaper is applied to the
        // page on screen right away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Show permission rationale to the user if they explicitly denied permission before
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The Cancel button shares this listener, so only the positive button goes
                        // on to the system prompt.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Trigger the system permission prompt
                            ActivityCompat.requestPermissions(Gallery32193_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                // Request file write permission
                ActivityCompat.requestPermissions(Gallery32193_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery32193.REQUEST_PERMISSION_SAVE_IMAGE);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * The bounds check lets callers pass position + 1 on the last page without going out of range.
     * instantiateItem returns the fragment the adapter holds for that position, or creates one
     * through getItem, and also refreshes the adapter's weak reference for it.
     */
    private void updateFragmentCaptions(int position, boolean visible, boolean focus) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.showCaptions(visible, focus);
            }
        }
    }

    /**
     * Copies the asset descriptor's bytes into destination in 8 KB buffered chunks. Any
     * IOException is logged and rethrown, so prepareWallpaperFile's catch decides what to do with
     * the partial file.
     */
    private static void copyAsset(AssetFileDescriptor afd, File destination) throws IOException {
        byte[] buffer;
        InputStream in = null;
        OutputStream out = null;
        try {
            buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The output stream is opened after the input stream, so it is null whenever the input
            // is. Closing the output is what flushes the last buffered bytes to the file.
            if (in != null) {
                try {
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                    throw closeError;
                }
            }
        }

    }

    /**
     * Both buttons use the same listener, which is why callers check the button id in which.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
    }

    /**
     * Copies the asset to the app's private files directory under a millisecond timestamp name
     * with the same extension, e.g. "a.jpg" becomes "1690000000000.jpg". It then wraps the copy in
     * a FileProvider content Uri. It returns null when sharing is off, when the position has no
     * asset, or when any step throws, including the Uri lookup.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String imagePath = photoPath(position);
            if (imagePath != "") {
                Uri imageUri;
                // Get the image and place in files folder in local internal storage
                // Create a file to save the image in internal storage
                String extension = imagePath.substring(imagePath.lastIndexOf("."));
                String filename = System.currentTimeMillis() + extension;
                File dir = getFilesDir();
                filename = new File(dir, filename).getAbsolutePath();
                File dest = new File(filename);
                // Get the image asset
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = getAssets().open(imagePath);
                    byte[] buf = new byte[1024];
                    int len;
                    out = new FileOutputStream(dest);
                    while ((len = in.read(buf, 0, buf.length)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                    in.close();
                    // Prepare URI from a FileProvider
                    imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", dest);
                } catch (Exception e) {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    // Returning null tells both callers to start no activity.
                    return null;
                }
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            } else {
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    /**
     * Wraps the send intent in a system chooser titled share_using. Null from createShareIntent
     * passes straight through.
     */
    private Intent createShareChooser(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View target, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, target, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Add menu items based on which share and wallpaper setting is enabled
        if (wallpaperEnabled) {
            // Items are told apart by group id (1 for wallpaper, 3 for share) with item id 0 for
            // all, which is why onContextItemSelected switches on getGroupId.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result;
        int position = pager.getCurrentItem();
        // A pager item index is never -1, so in practice this check always passes; no item id is
        // used.
        if (position != -1) {
            switch (item.getGroupId()) {
                // Set wallpaper
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaper();
                    }
                    result = true;
                    break;
                // Group 2 is never added in onCreateContextMenu, so it is only consumed with no
                // action.
                case 2:
                    result = true;
                    break;
                // Share Image
                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareChooser(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // setWallpaper requests with this code. grantResults can be empty if the request
        // was interrupted, hence the length check.
        switch (requestCode) {
            case Gallery32193.REQUEST_PERMISSION_SAVE_IMAGE:
                // Set the wallpaper after explicit permission is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses whatever page is current when the permission result arrives, not
                    // necessarily the page shown when the request was made.
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Maps a pager position to its asset path, e.g. position 0 with name "x.jpg" gives
     * "Gallery32193/gallery_0/x.jpg". An empty string means out of range or no file name. The
     * prefix must match the one PhotoPagerAdapter.getItem uses, or sharing and wallpaper would act
     * on a different file than the one displayed.
     */
    private String photoPath(int position) {
        String fileName;
        String path;
        Resources res = getResources();
        String[] photoFileNames = res.getStringArray(R.array.Gallery32193_photo_files);
        if (position < 0 || position >= photoFileNames.length) {
            path = "";
        } else {
            fileName = photoFileNames[position];
            if (fileName == "") {
                path = "";
            } else {
                path = "Gallery32193/gallery_0/" + fileName;
            }
        }
        return path;
    }

    /**
     * Below GINGERBREAD, when WallpaperHelper.forceChooser() is false, the asset is streamed
     * straight into WallpaperManager. Otherwise the "Set as" chooser is used.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            // Older devices set the wallpaper directly from the asset
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.forceChooser()) {
                String path = this.photoPath(position);
                if (path != "") {
                    try {
                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that the
                        // set triggers finds the flag and shows the toast.
                        this.wallpaperSetPending = true;
                        InputStream stream = this.getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(stream);
                        // The stream is closed only after setStream has read all of it.
                        stream.close();
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                openWallpaperChooser(position);
            }
        }
    }

    /**
     * Copies the photo to public storage, registers it in MediaStore and offers it through an
     * ACTION_ATTACH_DATA chooser. If no activity handles that, it falls back to WallpaperHelper or
     * to setting the stream directly.
     */
    private void openWallpaperChooser(int position) {
        if (this.wallpaperEnabled) {
            // Options to set using other image apps or launcher SetImageAs
            String imagePath = photoPath(position);
            if (imagePath != "") {
                // Prepare the local file
                Uri path = prepareWallpaperFile(position, wallpaperEnabled);
                // Look up or register the file in the media store
                Uri uri = insertImageUri(this, new File(path.getPath()));
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    // The chooser carries both the typed data Uri and a "mimeType" extra, for
                    // handlers that read either one.
                    intent.putExtra("mimeType", "image/*");
                    // Read and write grants let the chosen app (for example a launcher crop
                    // screen) open the MediaStore Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // Added to the chooser wrapper, so the picked activity starts in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Try falling back to a different method to set the wallpaper
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.runFallback(this);
                        } else {
                            // Set the wallpaper directly from the asset
                            try {
                                // Same direct stream path as applyWallpaper, used when nothing can
                                // handle ACTION_ATTACH_DATA and WallpaperHelper has no fallback.
                                if (imagePath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream stream = getResources().getAssets().open(imagePath);
                                        WallpaperManager.getInstance(this).setStream(stream);
                                        stream.close();
                                        this.getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // If all other fails do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While a swipe is under way, the current page and the next one are both partly visible, so
     * both get the current caption state without taking focus.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        this.updateFragmentCaptions(position, this.captionsShown, false);
        this.updateFragmentCaptions(position + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.pendingItem = null;
        // Catches up a newly settled page that was built before the last caption toggle.
        this.updateFragmentCaptions(position, this.captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery32193_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts. Any other style id
     * passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return detailOverridesResId;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery32193_activity_title);
        // The saved "CaptionState" wins over captionsDefault. It is read here, before the adapter
        // is attached below, because getItem hands captionsShown to each new fragment.
        this.captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsDefault;
        photoOptions = PhotoOptions.from(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. Registering twice or skipping the
        // unregister would leak or throw.
        this.registerReceiver(this.wallpaperReceiver, intentFilter);

        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // Converts a 16dp gap between pages into pixels for this screen's density.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int index_position;
            if (extras != null) {
                index_position = extras.getInt("index_position", -1);
            } else {
                index_position = -1;
            }
            // -1 means no index was supplied. The jump is not animated, so the first page shown is
            // the requested one.
            if (index_position != -1) {
                this.pager.setCurrentItem(index_position, false);
            }
        }
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdSlot.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // captionsDefault doubles as the switch that hides the captions toggle entirely.
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add a share button if configured
        if (shareEnabled) {
            // Added in code with id R.id.share so onOptionsItemSelected's share case handles it
            // like an inflated item.
            MenuItem itemShare = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (itemShare != null) {
                itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                itemShare.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The receiver stays registered for the activity's whole life.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.captions:

                // The current page is updated with focus. The loop below reaches other live pages
                // through the adapter's weak references and skips the current page so it is not
                // updated twice.
                this.captionsShown = !this.captionsShown;
                {
                    int position = this.pager.getCurrentItem();
                    this.updateFragmentCaptions(position, this.captionsShown, true);
                    for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                        Fragment cached = null;
                        // An entry can be missing (the page was never built) or cleared
                        // (destroyItem or garbage collection). Either way cached stays null and
                        // the page is skipped. Such a page gets the new state from getItem or
                        // onPageScrolled when it reappears.
                        WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(i);
                        if (ref != null) {
                            cached = ref.get();
                        }
                        PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                        if (i != position && fragment != null) {
                            fragment.showCaptions(this.captionsShown, false);
                        }
                    }
                }
                result = true;
                break;
            case R.id.set_as_wallpaper:

                setWallpaper();
                result = true;
                break;
            case R.id.share:
                // Shares the page currently on screen. No permission is needed because the copy
                // goes to internal storage.
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    this.startActivity(shareIntent);
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default of true as onCreate. When super is called afterwards,
            // the fragments it restores can pick up the value already set here.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key must match the one read in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Creates a PhotoViewerFragment per photo and keeps a position-to-fragment map of weak
     * references. The map lets the activity reach live pages to change captions without keeping
     * destroyed fragments in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Entries are never removed, only cleared, so a looked-up reference may hold null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the string array on every call, so the page count always equals the number
            // of asset names.
            return Gallery32193_Content.this.getResources().getStringArray(R.array.Gallery32193_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment frag = null;
            Resources resources = Gallery32193_Content.this.getResources();
            if (resources != null) {
                String[] photo_files_array = resources.getStringArray(R.array.Gallery32193_photo_files);
                String[] photo_titles_array = resources.getStringArray(R.array.Gallery32193_photo_titles);
                String[] photo_captions_array = resources.getStringArray(R.array.Gallery32193_photo_captions);
                if (photo_files_array != null && photo_titles_array != null && photo_captions_array != null) {
                    String file = "Gallery32193/gallery_0/" + photo_files_array[position];
                    String title = photo_titles_array[position];
                    String caption = photo_captions_array[position];
                    frag = PhotoViewerFragment.newInstance(file, title, caption, Gallery32193_Content.this.captionsShown, Gallery32193_Content.this.photoOptions);
                }
            }
            return frag;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                // Any earlier reference for this position is cleared before being replaced, so a
                // stale fragment cannot be reached through the map.
                WeakReference<Fragment> ref_old = this.fragmentRefs.get(position);
                if (ref_old != null) {
                    ref_old.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }
}
