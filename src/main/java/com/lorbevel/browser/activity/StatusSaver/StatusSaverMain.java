/*
 * Lists status media files and copies a chosen one into a local folder. onCreate fills two
 * parallel lists, statuses and names, once through findStatuses, then hands them to StatusAdapter.
 * Each row shows a name, a thumbnail and a save button that calls saveStatus with that row's
 * position. findStatuses reads the document tree whose URI SettingsManager saved when its
 * scope-permission flag is set, and a plain folder under external storage otherwise.
 */
package com.lorbevel.browser.activity.StatusSaver;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorbevel.browser.database.SettingsManager;
import com.lorbevel.browser.downloader.DownloadDefaults;
import com.lorbevel.browser.handler.ActionHandler;
import com.venus.browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The status saver: lists the WhatsApp statuses found in the folder granted on the splash (before
 * Android 11, where no folder is granted, in the statuses folder on storage) and saves a chosen one
 * into the status saver folder.
 */
public class StatusSaverMain extends AppCompatActivity {

    public static String statusSaverDirectory = DownloadDefaults.DEFAULT_LOCATION + "/StatusSaver";

    // The statuses folder below Android/media (the granted folder) and, before Android 11, below
    // the storage root.
    private static final String MEDIA_STATUSES = "com.whatsapp/WhatsApp/Media/.Statuses";
    private static final String STORAGE_STATUSES = "WhatsApp/Media/.Statuses";

    private SettingsManager settingsManager;
    /**
     * Parallel to names: index i of each describes the same file, and addStatus is the only place
     * that appends, so their sizes stay equal.
     */
    private final List<Uri> statuses = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver_main);
        settingsManager = SettingsManager.getInstance(this.getApplicationContext());

        // The extra only picks the toolbar colour and defaults to false.
        boolean isIncognito = getIntent().getBooleanExtra("IsIncognito", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, isIncognito ? R.color.app_main_incognito_color : R.color.venus_blue));
        toolbar.findViewById(R.id.download_back_button).setOnClickListener(new ActionHandler(this, 6));

        // The lists are filled once, here, so statuses that appear later show up only when the
        // activity is created again.
        findStatuses();
        ListView list = (ListView) findViewById(R.id.status_list);
        // With no statuses, the list shows status_empty instead of rows.
        list.setEmptyView(findViewById(R.id.status_empty));
        list.setAdapter(new StatusAdapter());
    }

    private void findStatuses() {
        if (settingsManager.isScopePermissionGranted()) {
            Uri tree = Uri.parse(settingsManager.getSavedRoute());
            // The child folder's document ID is built by appending the relative path to the tree's
            // own document ID.
            String folder = DocumentsContract.getTreeDocumentId(tree) + "/" + MEDIA_STATUSES;
            Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, folder);
            String[] columns = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME};
            // try-with-resources closes the cursor; a null cursor from query is allowed, because
            // close is skipped for null resources and the loop's null check ends at once.
            try (Cursor cursor = getContentResolver().query(children, columns, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    // Column 0 is the document ID and column 1 the display name, in the order
                    // given in columns.
                    addStatus(DocumentsContract.buildDocumentUriUsingTree(tree, cursor.getString(0)), cursor.getString(1));
                }
            }
        } else {
            // listFiles returns null when the folder is missing or unreadable, which leaves both
            // lists empty.
            File[] files = new File(Environment.getExternalStorageDirectory(), STORAGE_STATUSES).listFiles();
            if (files != null) {
                for (File file : files) {
                    addStatus(Uri.fromFile(file), file.getName());
                }
            }
        }
    }

    private void addStatus(Uri uri, String name) {
        // WhatsApp keeps a ".nomedia" file among the statuses.
        if (!name.startsWith(".")) {
            statuses.add(uri);
            names.add(name);
        }
    }

    private void saveStatus(int position) {
        // The result of mkdirs is not checked; a folder that still does not exist surfaces as an
        // IOException from FileOutputStream below.
        File folder = new File(settingsManager.getStatusSaverLocation());
        folder.mkdirs();
        // The copy keeps the source's name, so saving the same status twice overwrites the earlier
        // copy.
        File file = new File(folder, names.get(position));
        // openInputStream accepts both the content URIs and the file URIs that findStatuses
        // produces; both streams close when the try ends.
        try (InputStream in = getContentResolver().openInputStream(statuses.get(position));
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // Each pass writes only the count actually read, so a final partial read of, say, 3616
            // bytes writes 3616 bytes, not the whole 8192-byte buffer.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            Toast.makeText(this, getString(R.string.status_saved, file.getPath()), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, R.string.status_not_saved, Toast.LENGTH_SHORT).show();
        }
    }

    private class StatusAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return statuses.size();
        }

        @Override
        public Object getItem(int position) {
            return statuses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are just positions in the lists.
            return position;
        }

        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            // A recycled row is reused, and its text, image and click listener are all set again
            // below, so nothing from its previous position remains.
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.status_saver_row, parent, false);
            }
            ((TextView) row.findViewById(R.id.status_name)).setText(names.get(position));
            Glide.with(StatusSaverMain.this).load(statuses.get(position)).into((ImageView) row.findViewById(R.id.status_thumb));
            // The listener captures the position of this bind, so a recycled row saves its current
            // item.
            row.findViewById(R.id.status_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveStatus(position);
                }
            });
            return row;
        }
    }
}
