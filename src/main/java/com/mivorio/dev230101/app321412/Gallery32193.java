/*
 * Shows a grid of photo thumbnails bundled as assets, opens a detail screen when one is tapped,
 * and offers a long-press menu to set a photo as wallpaper or to share it. onCreate sizes the
 * thumbnails from the display width and builds a GalleryAdapter. Its holders report taps through
 * IntCallback.onResult and put the adapter position into each context menu item's id. Choosing the
 * wallpaper item goes through a write-storage permission check before applyWallpaper runs. That
 * method either copies the asset into public Pictures and offers it to a "set as" chooser, or
 * streams it straight to WallpaperManager. wallpaperPending is shared by those paths and
 * WallpaperReceiver, which shows a success toast when the system reports a wallpaper change.
 */
package com.mivorio.dev230101.app321412;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery32193 extends MivorioActivity implements IntCallback {
	/**
	 * These flags are static so the static nested holder class can read them when it builds
	 * context menus without holding an activity reference.
	 */
	private static boolean enableWallpaper = !MarketIntentHelper.isWallpaperDisabled();
	private static boolean enableShare = true;
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	/**
	 * Both permission request paths use this code, so onRequestPermissionsResult resumes the
	 * wallpaper action through one case.
	 */
	static final int REQUEST_PERMISSION_SAVE_IMAGE = 2;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;
	/**
	 * -1 means not yet resolved; onCreate fills it in only when it is still -1.
	 */
	int sourceId = -1;
	int permissionRequestCode;
	private int lastId = -1;
	/**
	 * Keeps the adapter position picked in the context menu, so the asynchronous permission
	 * callback can apply the wallpaper to the right photo.
	 */
	private int pendingItemId;
	/**
	 * Set true just before a direct WallpaperManager.setStream call and cleared when that call
	 * fails or once the receiver has shown its toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Both values are computed in onCreate from the display; until then they stay 0.
	 */
	private int thumbSize = 0;
	private int spanCount = 0;

	/**
	 * Binds one grid cell per entry of the index string array, loading each thumbnail from the
	 * gallery asset folder through the shared ImageLoader.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		public static final class ThumbnailHolder extends
				RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private IntCallback callback;

			/**
			 * Every cell gets a click listener, but a context menu only when at least one of
			 * wallpaper or share is enabled. The thumbnail is forced square at the computed size.
			 */
			public ThumbnailHolder(View v, int thumbnailSize,
					IntCallback callback) {
				super(v);
				this.callback = callback;
				v.setOnClickListener(this);
				if (enableWallpaper || enableShare) {
					v.setOnCreateContextMenuListener(this);
				}

				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(lp);
				}
			}

			@Override
			public final void onClick(View view) {
				if (callback != null) {
					// The position may be RecyclerView.NO_POSITION while the adapter is updating;
					// it is passed on unchanged.
					int position = getAdapterPosition();
					callback.onResult(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The menu item id carries the adapter position, and the group id (1 wallpaper, 3
				// share) selects the action in onContextItemSelected.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (enableWallpaper) {
					menu.add(1, position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (enableShare) {
					menu.add(3, position, 0,
							R.string.photo_context_menu_share);
				}
			}
		}

		private final LayoutInflater inflater;
		private ImageLoader loader = null;
		String[] photoFiles;
		/**
		 * Thumbnails come from this array, but photoPath indexes R.array.Gallery32193_photo_files
		 * with the same position, so both arrays must keep the same order and length.
		 */
		int photoArrayRes = R.array.Gallery32193_photo_index_files;
		private int thumbSize;
		Resources resources;
		private IntCallback callback;

		public GalleryAdapter(Context context, int thumbnailSize,
				IntCallback callback) {
			this.inflater = LayoutInflater.from(context);
			this.loader = ImageLoader.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoArrayRes);
			this.thumbSize = thumbnailSize;
			this.callback = callback;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
				int position) {
			ThumbnailHolder holder = (ThumbnailHolder) viewHolder;

			if (holder != null) {
				if (holder.thumbnail != null) {
					String photo = String.format("Gallery32193/gallery_0/%s",
							photoFiles[position]);
					BitmapDrawable bd;
					ThumbnailLoadRequest loadRequest = new ThumbnailLoadRequest(holder.thumbnail, photo);
					// The tag records the path requested for this view. It is cleared only when
					// the loader returns a drawable at once; otherwise it stays set and the
					// drawable is left to the load request.
					holder.thumbnail.setTag(photo);
					bd = loader.loadDrawable(photo, loadRequest);
					if (bd != null) {
						holder.thumbnail.setImageDrawable(bd);
						holder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches item views itself; the parent is
			// passed only so layout params are resolved.
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(v, this.thumbSize,
					this.callback);
		}
	}
	/**
	 * 0 gives a vertical list, 1 a grid with spacing, and any other value falls back to a list.
	 */
	private int layoutStyle = 1;

	private Uri saveImage(int position, boolean forWallpaper) {
		Uri saveUri = null;
		String srcFileName = photoPath(position);
		if (srcFileName != "") {
			Uri uri = null;
			String fileNameForSaving;
			String suffix;
			String directoryName = "Butterfly Wallpapers";
			uri = Uri.parse(srcFileName);
			if (uri != null) {
				fileNameForSaving = uri.getLastPathSegment();
				suffix = fileNameForSaving.substring(fileNameForSaving
						.lastIndexOf("."));
				// The wallpaper copy always drops the source name and keeps only the extension, so
				// repeated saves produce numbered wallpaper files.
				if (forWallpaper) {
					if (fileNameForSaving == null
							|| "".equals(fileNameForSaving)) {
						suffix = ".jpg";
						fileNameForSaving = "wallpaper";
					} else {
						suffix = fileNameForSaving.substring(fileNameForSaving
								.lastIndexOf("."));
						fileNameForSaving = "wallpaper";
					}
				} else {
					if (fileNameForSaving == null
							|| "".equals(fileNameForSaving)) {
						suffix = ".jpg";
						fileNameForSaving = "image";
					}
				}
			} else {
				return null;
			}
			File dataDir = null;
			// From API 8 the public Pictures directory comes from the platform. Older builds
			// assemble the same Pictures/<folder> path under external storage by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				dataDir = new File(String.valueOf(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
						+ File.separator + directoryName));
			} else {
				dataDir = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator
						+ directoryName);
			}
			if (!dataDir.exists()) {
				dataDir.mkdirs();
			}
			File fileForSaving = null;
			String dir = dataDir.getAbsolutePath();
			if (dir != null) {
				String path = uniqueFileUrl(dir, fileNameForSaving, suffix);
				if (path != null) {
					saveUri = Uri.parse(path);
					if (saveUri != null) {
						fileForSaving = new File(saveUri.getPath());
					}
				}
			}
			if (fileForSaving != null) {
				try {
					AssetFileDescriptor assetFd = getResources().getAssets()
							.openFd(srcFileName);
					copyAsset(assetFd, fileForSaving);
					// The scanner broadcast makes MediaStore index the new file, so findMediaUri
					// can later find its row.
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
				} catch (IOException e) {
					e.printStackTrace();
					// A failed copy leaves no partial file for findMediaUri to offer.
					fileForSaving.delete();
				}
			}
		}
		return saveUri;
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path and builds a
	 * content Uri from its _ID. With no row it inserts one for an existing file, and returns null
	 * when the file is absent.
	 */
	private static Uri findMediaUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[] { MediaStore.Images.Media._ID };
		String selection = MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[] { filePath };
		Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, selection, selectionArgs, null);

		if (c != null && c.moveToFirst()) {
			int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
			c.close();
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (c != null) {
				c.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	private static String uniqueFileUrl(String dir, String fileNameToSave,
			String suffix) {
		String fileName = String.format("%s%s", fileNameToSave, suffix);
		File f = new File(dir, fileName);
		int i = 0;
		while (f.exists()) {
			i++;
			fileName = fileNameToSave + i + suffix;
			f = new File(dir, fileName);
		}

		String dirUrl = String.format("file://%s%s", dir, File.separator);
		return String.format("%s%s", dirUrl, fileName);
	}

	/**
	 * Streams the asset to dstFile in 8 KB chunks and closes both streams in finally. Any
	 * IOException is printed and rethrown so saveImage can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File dstFile)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dstFile));
			int bytesRead = 0;
			// read returns -1 at end of stream, and only the bytesRead actually filled are
			// written.
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the buffered output stream flushes its last chunk to the file.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Builds the asset path of the full-size photo at position, or returns "" when that array
	 * entry is empty. position must be within the array's bounds.
	 */
	private String photoPath(int position) {
		String[] photoFiles = getResources().getStringArray(
				R.array.Gallery32193_photo_files);
		if (photoFiles[position] != "") {
			return String.format("%s/%s",
					"Gallery32193/gallery_0", photoFiles[position]);
		} else {
			return "";
		}
	}

	/**
	 * On Gingerbread and later, or when WallpaperHelper forces it, the photo is offered through a
	 * "set as" chooser. Older builds stream the asset directly into WallpaperManager.
	 */
	private void applyWallpaper(int position) {
		if (enableWallpaper) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					|| WallpaperHelper.forceChooser()) {
				setAsWallpaper(position);
			} else {
				String srcFileName = photoPath(position);
				if (srcFileName != "") {
					try {
						// Set before setStream so the WALLPAPER_CHANGED broadcast that follows
						// finds it true and shows the success toast.
						wallpaperPending = true;
						InputStream is = getResources().getAssets()
								.open(srcFileName);
						WallpaperManager.getInstance(this).setStream(is);
						is.close();
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper,
										Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Saves a "wallpaper" copy of the photo, resolves its MediaStore content Uri and starts an
	 * ACTION_ATTACH_DATA chooser. If no app handles it, WallpaperHelper's fallback runs when one
	 * exists; otherwise the wallpaper is set directly. Nothing is launched when no content Uri is
	 * found.
	 */
	private void setAsWallpaper(int position) {
		if (enableWallpaper) {
			String srcFileName = photoPath(position);
			if (srcFileName != "") {
				Uri uri = saveImage(position, enableWallpaper);
				File imageFile = new File(uri.getPath());
				Uri mediaUri = findMediaUri(this, imageFile);
				if (mediaUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grant flags let whichever app the user picks open the content Uri.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent
							.createChooser(
									intent,
									getString(R.string.set_as_chooser_title));
					// NEW_TASK starts the chosen app in its own task rather than on this
					// activity's stack.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();

					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException anf) {
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.runFallback(this);
						} else {
							// No "set as" handler: set the wallpaper directly
							try {
								if (srcFileName != "") {
									try {
										wallpaperPending = true;
										InputStream is = getResources().getAssets()
												.open(srcFileName);
										WallpaperManager.getInstance(this).setStream(is);
										is.close();
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
								// ignored
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onResult(int position) {
		// Opens the detail screen, found by class name, passing the tapped position as
		// "index_position". CLEAR_TOP removes activities above an existing instance in the task.
		// If the class is missing, the tap does nothing.
		try {
			Class launchClass = Class
					.forName("com.mivorio.dev230101.app321412.Gallery32193_Content");
			Intent intent = new Intent(this, launchClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityStarter.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery32193_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the static checker shared by every instance of this screen.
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
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position stored in onCreateContextMenu.
		int itemId = item.getItemId();
		if (itemId != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1:
					if (enableWallpaper) {
						// permissionRequestCode equals REQUEST_PERMISSION_SAVE_IMAGE, so both request
						// paths reach the same case in onRequestPermissionsResult.
						permissionRequestCode = REQUEST_PERMISSION_SAVE_IMAGE;
						// Stored before any permission request so onRequestPermissionsResult can
						// apply the same photo after the user answers.
						pendingItemId = itemId;
						int permissionCheck = ContextCompat
								.checkSelfPermission(this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
							applyWallpaper(pendingItemId);
						} else {
							// When Android suggests a rationale, a dialog explains it first, and
							// only its OK button actually requests the permission; Cancel drops
							// the action.
							if (ActivityCompat
									.shouldShowRequestPermissionRationale(this,
											Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(
											DialogInterface dialog, int value) {
										switch (value) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat
														.requestPermissions(
																Gallery32193.this,
																new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
																permissionRequestCode);
												break;
											default:
												break;
										}
									}
								};
								new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, cl).setNegativeButton(android.R.string.cancel, cl).create().show();
							} else {
								ActivityCompat.requestPermissions(this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										REQUEST_PERMISSION_SAVE_IMAGE);
							}
						}
					}
					return true;
				// Group 2 is consumed without any action.
				case 2:
					return true;
				case 3:
					if (enableShare) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						String srcFileName = photoPath(itemId);
						if (srcFileName != "") {
							// The share Uri is the provider's authority followed by the asset
							// path, such as …FileAssetProvider/Gallery32193/gallery_0/a.jpg. The
							// MIME type is always image/jpeg.
							Uri uri = Uri
									.parse("content://com.mivorio.dev230101.app321412.provider.FileAssetProvider/"
											+ srcFileName);
							intent.putExtra(Intent.EXTRA_STREAM, uri);
							intent = Intent
									.createChooser(
											intent,
											getString(R.string.share_using));
						} else {
							intent = null;
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter wallpaperFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(this.wallpaperReceiver, wallpaperFilter);
		if (sourceId == -1) {
			sourceId = SourceIdHelper.getSourceId(this);
		}
		setToolbarTitle(R.string.Gallery32193_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Thumbnails start at a third of the shorter side. On 1080×1920 that is 360 and
			// 1080/360 gives 3 columns of 360. On 1000×1920 it gives 333, and 1000/333 = 3 is
			// below 3.003, so the span rounds up to 4 and the thumbnails become 250.
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbSize;
			if (spanCount < (double) display.getWidth() / thumbSize) {
				spanCount++;
			}
			// The width is recomputed so the columns fill the screen width, apart from any integer
			// remainder.
			thumbSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutStyle) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;

				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new GalleryAdapter(this, thumbSize, this);
			// Spacing of 4 dp is added only in grid mode; list mode gets no decoration.
			if (layoutStyle == 1) {
				int marginDP = 4;
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, marginDP));
			}
			recyclerView.setAdapter(adapter);
		}

		// The content ad slot is filled here and again from onDelayedAdLoad.
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, layout, AdConfig.AdSlot.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, layout, AdConfig.AdSlot.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION_SAVE_IMAGE:
				// grantResults is empty when the request is interrupted, so the length check
				// guards the index.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pendingItemId);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
		// This layout supplies the recycler and contentAdLayout views looked up in onCreate.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * An inner class so it can read and clear the activity's wallpaperPending. A wallpaper change
	 * while nothing is pending shows nothing.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				// Cleared after the toast so one direct set produces a single message.
				wallpaperPending = false;
			}
		}
	}
}
