/*
 * Opens the entry's single file as a stream when built, so a missing or unreadable file fails at
 * construction with IOException; getFD hands the descriptor to readers until close releases it.
 */
package com.lorbevel.browser.cache.disk;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * An open read of one cache entry; close it when done.
 */
public final class CacheSnapshot implements Closeable {

    private final FileInputStream in;

    CacheSnapshot(File file) throws IOException {
        in = new FileInputStream(file);
    }

    public FileDescriptor getFD() throws IOException {
        return in.getFD();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
