/*
 * Resolves the caption colors once from resources into plain ints. Because the class is
 * Serializable, the options travel inside a fragment's argument bundle, so each page gets the
 * colors without reading resources itself.
 */
package com.mivorio.dev230101.app321412;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;

/**
 * Display options of a photo page, read from the app's resources.
 */
public class PhotoOptions implements Serializable {
    final int captionTextColor;
    final int captionBackgroundColor;

    private PhotoOptions(int captionTextColor, int captionBackgroundColor) {
        this.captionTextColor = captionTextColor;
        this.captionBackgroundColor = captionBackgroundColor;
    }

    public static PhotoOptions from(Context context) {
        return new PhotoOptions(ContextCompat.getColor(context, R.color.caption_text),
                ContextCompat.getColor(context, R.color.caption_background));
    }
}
