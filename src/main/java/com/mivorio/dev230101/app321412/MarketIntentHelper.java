/*
 * isWallpaperDisabled always returns false, so wallpaper actions stay available.
 */
package com.mivorio.dev230101.app321412;

/**
 * Store-specific switches. No store this build is published in blocks the wallpaper actions.
 */
public final class MarketIntentHelper {
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
