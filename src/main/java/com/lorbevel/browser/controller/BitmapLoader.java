/*
 * Loads cached bitmaps into ImageViews by integer key through ImageCache, with a memory cache in
 * front of a disk cache. loadImage answers from memory on the calling thread. On a miss it starts
 * a LoadTask, which reads the disk cache on the shared executor, sets the image on success and
 * copies the bitmap into memory. cacheBitmap, evict and evictAll queue their cache work on that
 * same executor.
 */
package com.lorbevel.browser.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lorbevel.browser.cache.ImageCache;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapLoader {

    private static BitmapLoader instance;

    private Context context;
    private ThreadPoolExecutor executor;
    private ImageCache cache;

    static final String TAG = BitmapLoader.class
            .getSimpleName();

    private static final Object lock = new Object();

    private BitmapLoader(Context context) {
        this.context = context;
        // Core size is 0 and the queue is unbounded, so the queue never fills and the pool never
        // grows past one worker. Queued writes, evictions and disk loads therefore run one at a
        // time, in the order submitted, and the idle worker ends after 60 seconds.
        executor = new ThreadPoolExecutor(0, 2, 60L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        cache = new ImageCache(context);
    }

    /**
     * Clears only the memory cache, directly on the caller's thread rather than through the
     * executor.
     */
    public final void clearCache() {
        if (this.cache != null)
            cache.clearMemoryCache();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static BitmapLoader getInstance(
            Context context) {
        if(instance == null) {
            instance = new BitmapLoader(context);
        }
        return instance;
    }
    public final void cacheBitmap(final int key, final Bitmap bitmap) {
        // Keys are stored as decimal strings, so 42 becomes "42". LoadTask's Integer.toString
        // produces the same string.
        final String cacheKey = String.valueOf(key);
        executor.execute(new Runnable() {


			@Override
			public final void run() {
				if (cache != null) {
					cache.addBitmapToCache(cacheKey, bitmap);
				}
			}
		});
	}

    public final void loadImage(int key, ImageView view) {
        String cacheKey = String.valueOf(key);
        Bitmap stored = cache.getMemoryBitmap(cacheKey);
        // A memory hit is applied at once. On a miss the view keeps its current image until the
        // disk read finishes.
        if (stored != null)
            view.setImageBitmap(stored);
        else
            new LoadTask(key,
                    new LoadCallback(view) {
                        @Override
                        final void onLoaded(Bitmap result) {
                            if (result != null) {
                                // The view is held weakly, so a view dropped before the load ends
                                // is skipped instead of being kept alive.
                                if (viewRef.get() != null) {
                                    viewRef.get().setImageBitmap(
                                            result);
                                }
                            }
                        }

                        @Override
                        final void onFailed() {
                        }
                    }).executeOnExecutor(executor, new Void[0]);
    }

    public final void evict(final int key) {
        final String cacheKey  = String.valueOf(key);
        executor.execute(new Runnable() {


            @Override
            public final void run() {
                if (cache != null)
                    cache.removeBitmapFromCache(cacheKey);
            }
        });
    }

    public final void evictAll() {
        executor.execute(new Runnable() {


            @Override
            public final void run() {
                if (cache != null)
                    cache.flushDiskCache();
            }
        });
    }

    private final class LoadTask extends
            AsyncTask<Void, Object, Object> {

        private int key;
        private LoadCallback callback;

        @Override
        protected final Object doInBackground(
                Void... params) {
            return cache != null ? cache.getBitmapFromDiskCache(Integer
                    .toString(key)) : null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            // onPostExecute runs on the main thread, so the view can be touched here. The bitmap
            // then goes into memory, so the next loadImage for this key hits at once.
            if (bitmap != null) {
                callback.onLoaded(bitmap);
                if (cache != null)
                    cache.putMemoryBitmap(Integer
                            .toString(key), bitmap);
            } else {
                callback.onFailed();
            }
        }

        public LoadTask(int key, LoadCallback callback) {
            this.key = key;
            this.callback = callback;
        }
    }

    abstract class LoadCallback {
        protected WeakReference<ImageView> viewRef;

        abstract void onLoaded(Bitmap result);

        abstract void onFailed();

        public LoadCallback(ImageView view) {
            viewRef = new WeakReference<ImageView>(view);
        }
    }
}
