/*
 * Finds and starts the system's set-wallpaper activity.
 */
package com.mivorio.dev230101.app321412;

import android.app.Activity;
import android.content.Intent;

/**
 * What is left when no app takes the "Set as" chooser: the system's own wallpaper picker.
 */
public final class WallpaperHelper {
    /** Whether the chooser is used even below Gingerbread; it is not. */
    public static boolean forceChooser() {
        return false;
    }

    /**
     * Resolved with the application's package manager. startActivity throws
     * ActivityNotFoundException when nothing matches, so callers check this before runFallback.
     */
    public static boolean hasFallback() {
        return pickerIntent().resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void runFallback(Activity activity) {
        activity.startActivity(pickerIntent());
    }

    private static Intent pickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
