/*
 * Wraps the library cache with one value per entry and a bound of 10 × 1024 × 1024 = 10,485,760
 * bytes. A cache that could not open behaves as always empty, and each IOException becomes false,
 * an empty result or nothing. get and edit hand their files to CacheSnapshot and
 * DiskLruCacheEditor, which the caller must close or commit.
 */
package com.lorbevel.browser.cache.disk;

import java.io.File;
import java.io.IOException;

/**
 * A size-bounded cache of files in one folder, least recently used entries dropped first, on
 * Glide's bundled disk LRU cache. Keys are lower-case letters, digits, '_' and '-'. Failures
 * answer empty rather than throw.
 */
public final class DiskLruCache {

    private static final long MAX_SIZE = 10 * 1024 * 1024;

    private com.bumptech.glide.disklrucache.DiskLruCache cache;

    public DiskLruCache(File directory) {
        try {
            // A value count of 1 is why get and edit below only touch file index 0.
            cache = com.bumptech.glide.disklrucache.DiskLruCache.open(directory, 1, 1, MAX_SIZE);
        } catch (IOException e) {
            // Null marks the failed open, and every method checks it instead of throwing.
            cache = null;
        }
    }

    public boolean contains(String key) {
        try {
            return cache != null && cache.get(key) != null;
        } catch (IOException e) {
            return false;
        }
    }

    public void remove(String key) {
        try {
            if (cache != null) cache.remove(key);
        } catch (IOException ignored) {
        }
    }

    public CacheResult<DiskLruCacheEditor> edit(String key) {
        try {
            // The library answers null while another edit of the same key is open, and that
            // becomes an empty result.
            com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = cache != null ? cache.edit(key) : null;
            return new CacheResult<>(editor != null ? new DiskLruCacheEditor(editor) : null);
        } catch (IOException e) {
            return new CacheResult<>(null);
        }
    }

    public CacheResult<CacheSnapshot> get(String key) {
        try {
            com.bumptech.glide.disklrucache.DiskLruCache.Value value = cache != null ? cache.get(key) : null;
            // Opening the snapshot's stream here can also throw, which likewise yields an empty
            // result.
            return new CacheResult<>(value != null ? new CacheSnapshot(value.getFile(0)) : null);
        } catch (IOException e) {
            return new CacheResult<>(null);
        }
    }

    public void flush() {
        try {
            if (cache != null) cache.flush();
        } catch (IOException ignored) {
        }
    }
}
