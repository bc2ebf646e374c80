/*
 * Robolectric tests of "Set as wallpaper" and "Share", reached from the index by long-pressing a
 * grid cell and from the viewer by menu item or by long-pressing the photo. Setting a wallpaper
 * needs storage permission, then saves a copy under Pictures/Butterfly Wallpapers and offers a
 * chooser around ACTION_ATTACH_DATA on the copy's MediaStore row. When no activity can take that,
 * the bytes go to WallpaperManager, which ShadowWallpaperService records. Sharing from the index
 * streams the bundled asset through the app's asset provider, while the viewer writes a copy into
 * its files directory and shares it under another authority. The helpers take the next started
 * activity off the shadow's queue, so each one consumes the intent it checks.
 */
package com.mivorio.dev230101.app321412;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import wallpaper.ShadowWallpaperService;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    /**
     * Each test builds this path afresh; the first copy is wallpaper.jpg and, as the tests expect,
     * a second copy in the same test gets wallpaper1.jpg rather than overwriting it.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Butterfly Wallpapers/" + name);
    }

    /**
     * Granting on the application shadow lets the app save at once; tests that skip this start
     * without the permission and so go through the request flow.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A "Set as" chooser for the copy's new MediaStore entry. */
    private static void assertSetAsOffered(Activity activity, File copy) {
        // This consumes the started intent, so the helper can be called only once per chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Only the prefix is checked, since the row id comes from the insert and is not fixed.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // The shadow resolver keeps every insert; the last one must carry the copy's absolute path
        // as DATA, which ties the offered uri to the file written.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(copy.getAbsolutePath(),
                inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    private static Uri sharedStream(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Returns the stream of the ACTION_SEND wrapped in the chooser, after checking both
        // actions.
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void wallpaperFromIndexAndViewerSavesCopiesAndOffersSetAs() throws Exception {
        grantStorage();
        Gallery32193 index = Screens.index();
        Screens.choose(Screens.longPress(Screens.cell(index, 0)), "Set as wallpaper");
        assertSetAsOffered(index, saved("wallpaper.jpg"));
        // The saved copy must hold exactly the bytes of photo 0.
        assertArrayEquals(Screens.photo(0), Screens.read(new FileInputStream(saved("wallpaper.jpg"))));

        Gallery32193_Content viewer = Screens.openViewer(index, 2).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // wallpaper.jpg already exists from the index step, so the viewer's copy must be
        // wallpaper1.jpg.
        assertSetAsOffered(viewer, saved("wallpaper1.jpg"));
        assertArrayEquals(Screens.photo(2), Screens.read(new FileInputStream(saved("wallpaper1.jpg"))));
    }

    @Test
    public void withoutASetAsAppThePhotoGoesToWallpaperManager() throws Exception {
        grantStorage();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves a started intent, so the chooser cannot open and the app has to use
        // WallpaperManager instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery32193 index = Screens.index();
        Screens.choose(Screens.longPress(Screens.cell(index, 1)), "Set as wallpaper");
        // Shadow.extract returns the ShadowWallpaperService behind the manager, whose wallpaper
        // field holds the bytes last set.
        ShadowWallpaperService service = Shadow.extract(WallpaperManager.getInstance(index));
        assertArrayEquals(Screens.photo(1), service.wallpaper);
        // The toast is read only after settle, once any queued work has run.
        Screens.settle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        Gallery32193_Content viewer = Screens.openViewer(index, 3).get();
        // Clearing the first toast makes the second check see only the viewer's.
        ShadowToast.reset();
        Screens.choose(Screens.longPress(Screens.page(viewer, 3).getView().findViewById(R.id.photo)), "Set as wallpaper");
        service = Shadow.extract(WallpaperManager.getInstance(viewer));
        assertArrayEquals(Screens.photo(3), service.wallpaper);
        Screens.settle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperAsksForStorageAndAGrantFinishesTheJob() throws Exception {
        Gallery32193 index = Screens.index();
        Screens.choose(Screens.longPress(Screens.cell(index, 0)), "Set as wallpaper");
        // No permission was granted, so choosing the item must request WRITE_EXTERNAL_STORAGE
        // instead of saving.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(index).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 2 is the one the app uses for this permission; a granted result must finish
        // the save and offer Set as.
        index.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAsOffered(index, saved("wallpaper.jpg"));

        // Asked before and refused: the viewer explains first, and its OK makes the request.
        Gallery32193_Content viewer = Screens.openViewer(index, 1).get();
        // With a rationale due, the viewer must show its explanation dialog first and request
        // nothing yet.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request happens only after the dialog's OK is clicked and settle has run.
        Screens.settle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        viewer.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The index already saved wallpaper.jpg in this test, hence wallpaper1.jpg.
        assertSetAsOffered(viewer, saved("wallpaper1.jpg"));
    }

    @Test
    public void shareFromTheIndexServesTheAssetThroughTheProvider() throws Exception {
        Gallery32193 index = Screens.index();
        Screens.choose(Screens.longPress(Screens.cell(index, 2)), "Share");
        Uri uri = sharedStream(index);
        // Cell 2 must map to this exact content uri under the provider's authority.
        assertEquals("content://com.mivorio.dev230101.app321412.provider.FileAssetProvider/Gallery32193/gallery_0/butterfly_3.jpg",
                uri.toString());
        ContentResolver resolver = index.getContentResolver();
        // Through the resolver, the uri must give the same bytes as photo 2, the image/jpeg type,
        // and one row whose display name and size match the asset.
        assertArrayEquals(Screens.photo(2), Screens.read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("butterfly_3.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(Screens.photo(2).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
    }

    @Test
    public void shareFromTheViewerSendsACopyThroughFileProvider() throws Exception {
        Gallery32193_Content viewer = Screens.openViewer(Screens.index(), 1).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        // Peeking leaves the intent queued, so sharedStream below can still take it.
        Intent chooser = shadowOf(viewer).peekNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The receiving app needs this grant to read the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = sharedStream(viewer);
        // The authority ends at "provider", unlike the index's asset provider authority, so the
        // viewer shares through another provider.
        assertEquals("com.mivorio.dev230101.app321412.provider", uri.getAuthority());
        assertArrayEquals(Screens.photo(1), Screens.read(viewer.getContentResolver().openInputStream(uri)));

        // A copy that cannot be written leaves share doing nothing.
        File files = viewer.getFilesDir();
        // Empties the files directory and puts a plain file at its path, so the copy cannot be
        // written there.
        for (File file : files.listFiles()) {
            file.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        // With the copy failing, share must start no chooser.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionDoesNothingAndAnUnknownPathFails() throws Exception {
        Gallery32193 index = Screens.index();
        Screens.choose(Screens.longPress(Screens.cell(index, 0)), "Set as wallpaper");
        // Takes off any intent already queued by the permission request, so the check after the
        // denial sees only what follows it.
        shadowOf(index).getNextStartedActivity();
        index.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denied result must leave no copy and start nothing.
        assertFalse(saved("wallpaper.jpg").exists());
        assertNull(shadowOf(index).getNextStartedActivity());

        // A path under the asset provider that names no asset must fail to open with
        // FileNotFoundException and this exact message.
        Uri unknown = Uri.parse("content://com.mivorio.dev230101.app321412.provider.FileAssetProvider/Gallery32193/none.jpg");
        try {
            index.getContentResolver().openInputStream(unknown);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + unknown, e.getMessage());
        }
    }
}
