/*
 * Loads thumbnails from the APK's assets through a memory cache and one background thread.
 * loadDrawable either returns a cached drawable or queues a decode. The worker decodes and posts
 * the result to the main thread, which fills the cache and hands the drawable to the
 * ThumbnailLoadRequest. That request then checks whether its view still wants it.
 */
package com.mivorio.dev230101.app321412;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset thumbnails off the main thread and keeps them in memory.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;
    /**
     * LruCache's default size counts entries, so at most 64 drawables are kept, and the least
     * recently used goes first.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);
    /**
     * One worker means decodes run one at a time in request order, which also fixes the order in
     * which their results are posted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no activity; contexts
            // passed on later calls are not stored.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail, or null after handing the decode to a worker thread; the
     * request then gets the drawable on the main thread.
     */
    public BitmapDrawable loadDrawable(final String path, final ThumbnailLoadRequest request) {
        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        // Nothing marks a path as in flight, so two misses for the same path decode it twice, and
        // the later result overwrites the earlier one in the cache.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(path);
                if (drawable != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The cache is filled on the main thread just before delivery, so any
                            // request made after this point gets the drawable synchronously.
                            cache.put(path, drawable);
                            request.onLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    private BitmapDrawable decode(String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset is logged and yields null, so nothing is posted and
            // the request is never called back.
            Log.w("ImageLoader", "Cannot read " + path, e);
            return null;
        }
    }
}
