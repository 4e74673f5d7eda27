package com.lorbevel.browser.cache.disk;

/**
 * A disk cache answer that may hold nothing (a missing entry, an entry being edited, or a failed
 * read).
 */
public final class CacheResult<T> {

    private final T value;

    CacheResult(T value) {
        this.value = value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        return value;
    }
}
