/*
 * Keeps decoded bitmaps at two levels: an in-memory LruCache budgeted in kilobytes, and a
 * DiskLruCache in a "bitmap" cache directory that an AsyncTask opens after construction. Writes go
 * to memory first and then, once the disk cache exists, to disk as JPEG. Disk reads block on the
 * shared lock until the open task has set diskCache and cleared diskCacheLoading. The memory cache
 * is guarded by its own monitor and the disk cache by lock, so memory operations do not wait for
 * disk ones.
 */
package com.lorbevel.browser.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import com.lorbevel.browser.cache.disk.CacheResult;
import com.lorbevel.browser.cache.disk.CacheSnapshot;
import com.lorbevel.browser.cache.disk.DiskLruCache;
import com.lorbevel.browser.cache.disk.DiskLruCacheEditor;
import com.lorbevel.browser.utils.DeviceUtils;
import com.lorbevel.browser.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ImageCache {

    private final static String tag = ImageCache.class.getSimpleName();

    private LruCache<String, Bitmap> memoryCache;
    private DiskLruCache diskCache;
    private final Object lock = new Object();
    private boolean diskCacheLoading = true;
    /**
     * Static, so every instance shares the context passed to the most recent constructor.
     */
    private static Context context;

    public ImageCache(Context context) {

        ImageCache.context = context;
        // Get memory class of this device, exceeding this amount will throw an
        // OutOfMemory exception.
        // Use 1/8th of the available memory for this memory cache.
        int memClass = (int) ((Runtime.getRuntime().maxMemory() / 1024) / 8);
        memoryCache = new LruCache<String, Bitmap>(memClass) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return value.getByteCount() / 1024;
            }

        };

        // Initiate disk cache in background
        File diskCacheDir = FileUtils.getDiskCacheDir(ImageCache.context, "bitmap");
        // The disk cache opens off the calling thread; until that finishes diskCache is null, so
        // early writes reach memory only and disk reads wait.
        new OpenDiskCacheTask().execute(diskCacheDir);
    }

    public void clearMemoryCache() {

        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    public void putMemoryBitmap(String key, Bitmap bitmap) {

        synchronized (memoryCache) {
            // After this remove, the lookup below finds nothing, so the put always runs and the
            // new bitmap replaces any earlier one under the same key.
            memoryCache.remove(key);
            if (getMemoryBitmap(key) == null) {
                memoryCache.put(key, bitmap);
            }
        }
    }

    public Bitmap getMemoryBitmap(String key) {

        synchronized (memoryCache) {
            return memoryCache.get(key);
        }
    }

    private Bitmap removeMemoryBitmap(String key) {

        synchronized (memoryCache) {
            return memoryCache.remove(key);
        }
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {

        // Add Bitmap to memory cache
        putMemoryBitmap(key, bitmap);

        // Add the Bitmap to file cache
        synchronized (lock) {
            if (diskCache != null) {
                // An existing entry is removed first so that the edit starts a fresh entry for the
                // key.
                if (diskCache.contains(key)) {
                    diskCache.remove(key);
                }
                CacheResult<DiskLruCacheEditor> result = diskCache.edit(key);
                if (result.isPresent()) {
                    try {
                        // Written as JPEG at quality 70; JPEG has no alpha channel, so
                        // transparency in the bitmap is not kept on disk.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, result.get());
                        result.get().commit();
                    } catch (Exception e) {
                    } finally {
                        result.get().abortUnlessCommitted();
                    }
                }
            }
        }
    }

    public void removeBitmapFromCache(String key) {

        // Remove the Bitmap from the memory cache
        removeMemoryBitmap(key);

        // Remove the Bitmap from file cache
        synchronized (lock) {
            if (diskCache != null && diskCache.contains(key)) {
                diskCache.remove(key);
            }
        }
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        // Below this device value the disk cache is not consulted
        if (DeviceUtils.getAvailableStorage(context) < 15) {
            return null;
        } else {
            synchronized (lock) {

                // Wait until disk cache has been opened
                while (diskCacheLoading) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }

                if (diskCache != null) {
                    Bitmap bitmap = null;
                    CacheResult<CacheSnapshot> result = diskCache.get(key);
                    if (result.isPresent()) {
                        try {
                            // decodeFileDescriptor returns null for data it cannot decode, so a
                            // corrupt entry reads as a miss; the finally block closes the snapshot
                            // either way.
                            bitmap = BitmapFactory.decodeFileDescriptor(result.get().getFD());
                        } catch (IOException e) {
                        }
                        finally {
                            FileUtils.closeQuietly(result.get());
                        }
                    }
                    return bitmap;
                }
            }
        }
        return null;
    }

    public void flushDiskCache() {
        if (diskCache != null) {
            diskCache.flush();
        }
    }

    class OpenDiskCacheTask extends AsyncTask<File, Void, Void> {

        @Override
        protected Void doInBackground(File... params) {
            synchronized (lock) {
                File cacheDir = params[0];
                // diskCache is set and the flag cleared under lock before notifyAll, so a woken
                // reader always finds the cache assigned.
                diskCache = new DiskLruCache(cacheDir);
                diskCacheLoading = false;

                // Notify waiting threads disk cache has been initiated
                lock.notifyAll();
            }
            return null;
        }
    }
}
