/*
 * Configures Glide at startup as a GlideModule. It places a disk cache of Glide's default size in
 * an "images" folder under the app's files directory, and picks the memory cache and bitmap pool
 * sizes from the device's total RAM. It registers no components.
 */
package com.lorbevel.browser.controller;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class GlideController implements GlideModule {

    /**
     * Held as a double so the division below is floating-point; for example, 1.5 GB of RAM gives
     * 1.5, not 1.
     */
    private final double bytesPerGigabyte = 1024 * 1024 * 1024;

    @Override
    public final void applyOptions(Context ctx, GlideBuilder builder) {
        builder.setDiskCache(new DiskLruCacheFactory(ctx.getFilesDir().getPath(), "images", DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));

        final ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Without an ActivityManager, totalMem stays 0, so gb is 0 and the smallest tier applies.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        // cache sizes grow with the device's total memory
        double gb = memoryInfo.totalMem / bytesPerGigabyte;
        // Example: a device with 3 GB fails the first two tests and gets a 60 MB cache and a 30 MB
        // pool; exactly 2 GB still falls in the middle tier.
        if (gb < 1) {
            builder.setMemoryCache(new LruResourceCache(20 * 1024 * 1024));
            builder.setBitmapPool(new LruBitmapPool(10 * 1024 * 1024));
        } else if (gb <= 2) {
            builder.setMemoryCache(new LruResourceCache(40 * 1024 * 1024));
            builder.setBitmapPool(new LruBitmapPool(20 * 1024 * 1024));
        } else if (gb > 2) {
            builder.setMemoryCache(new LruResourceCache(60 * 1024 * 1024));
            builder.setBitmapPool(new LruBitmapPool(30 * 1024 * 1024));
        }
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
