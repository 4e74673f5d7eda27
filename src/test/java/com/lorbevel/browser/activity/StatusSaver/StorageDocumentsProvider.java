/*
 * A minimal ContentProvider that answers document queries from a plain folder on disk, so tests
 * can serve the device storage authority. Insert, delete and update change nothing, and getType
 * returns null.
 */
package com.lorbevel.browser.activity.StatusSaver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract.Document;

import java.io.File;

import static android.provider.DocumentsContract.getDocumentId;

/**
 * The device storage's documents provider, as far as the status saver lists folders with it: the
 * document "primary:some/path" is the folder some/path below {@link #root}; a missing folder
 * answers no cursor.
 */
public class StorageDocumentsProvider extends ContentProvider {

    /**
     * Set by the test before the provider is registered; it is static, so all instances share it.
     */
    static File root;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String id = getDocumentId(uri);
        // Drops everything up to the first colon, so "primary:Android/media" becomes Android/media
        // below root; an id with no colon is used whole.
        File[] files = new File(root, id.substring(id.indexOf(':') + 1)).listFiles();
        if (files == null) return null;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File f : files) {
            // Each child's id is the parent id plus "/" and its name, so it maps back to its file
            // by the same rule; the named add keeps only the columns in the caller's projection.
            cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, getDocumentId(uri) + "/" + f.getName())
                    .add(Document.COLUMN_DISPLAY_NAME, f.getName());
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
