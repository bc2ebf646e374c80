/*
 * Pairs an ImageView with the asset path it asked for, so a result from ImageLoader can be checked
 * against the tag the view holds now.
 */
package com.mivorio.dev230101.app321412;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A thumbnail waiting for its ImageView. The adapter tags the view with the path it now shows, so
 * a recycled view that has moved on to another photo keeps that one.
 */
public class ThumbnailLoadRequest {
    private final ImageView imageView;
    private final String path;

    public ThumbnailLoadRequest(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    final void onLoaded(BitmapDrawable drawable) {
        // Clearing the tag after applying the drawable means the view stops waiting, so a second
        // delivery of the same path, for example from a duplicate decode, is ignored.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
