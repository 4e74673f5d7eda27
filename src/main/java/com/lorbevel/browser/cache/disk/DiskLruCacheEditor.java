/*
 * Streams bytes straight into the file the library reserved for the entry's single value. commit
 * then publishes the entry, or abortUnlessCommitted discards it. Because abortUnlessCommitted does
 * nothing after a successful commit, it can follow commit unconditionally.
 */
package com.lorbevel.browser.cache.disk;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one cache entry as a stream. The entry appears only when commit() succeeds.
 */
public final class DiskLruCacheEditor extends OutputStream {

    private final com.bumptech.glide.disklrucache.DiskLruCache.Editor editor;
    private final OutputStream out;
    /**
     * Set only after the library commit returns, so a commit that throws still lets
     * abortUnlessCommitted roll the entry back.
     */
    private boolean committed;

    DiskLruCacheEditor(com.bumptech.glide.disklrucache.DiskLruCache.Editor editor) throws IOException {
        this.editor = editor;
        this.out = new FileOutputStream(editor.getFile(0));
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public void commit() throws IOException {
        // The stream is closed before committing so that every written byte is in the file the
        // library publishes.
        out.close();
        editor.commit();
        committed = true;
    }

    public void abortUnlessCommitted() {
        if (!committed) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            editor.abortUnlessCommitted();
        }
    }
}
