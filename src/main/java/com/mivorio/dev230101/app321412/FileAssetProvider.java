/*
 * Exposes files packaged in the app's assets through a read-only content provider, where a URI
 * path such as "/photos/a.jpg" names the asset "photos/a.jpg". onCreate stores the AssetManager
 * that the open and query calls use, so it must run before them. openAssetFile and
 * openTypedAssetFile return a descriptor into the asset, and query reports one metadata row for
 * it. The insert, update and delete calls change nothing.
 */
package com.mivorio.dev230101.app321412;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;
    /**
     * Formats the localized error text with the URI through the application singleton, so that
     * instance must already exist.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, whatever asset it names.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so "/a.jpg" becomes the asset name "a.jpg".
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assetManager.openFd(path);
            } catch (IOException e) {
                // reported below as FileNotFoundException
            }
        }
        // Any failure of openFd, such as a missing asset, surfaces as FileNotFoundException
        // carrying the URI.
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assetManager.openFd(path);
            } catch (IOException e) {
                // reported below as FileNotFoundException
            }
        }
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        long length = 0;
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // Opens the asset only to read its length, then closes the descriptor.
                AssetFileDescriptor afd = assetManager.openFd(path);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) {
                        // the length is already known
                    }
                }
            } catch (IOException e) {
                // unknown size; the size column is left out
            }
        }
        // A length of 0, from an empty asset or a failed open, leaves out the SIZE column, giving
        // three columns; a 2048-byte asset gets four.
        String[] cols = length == 0 ? new String[] { OpenableColumns.DISPLAY_NAME,MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} : new String[] {OpenableColumns.DISPLAY_NAME,OpenableColumns.SIZE,MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

        MatrixCursor cursor = new MatrixCursor(cols);
        // Values must follow the column order above; the last path segment serves as both display
        // name and data.
        Object[] vals = length == 0 ? new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[] {uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()};
        cursor.addRow(vals);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is writable, so updates report zero rows.
        return 0;
    }

}
