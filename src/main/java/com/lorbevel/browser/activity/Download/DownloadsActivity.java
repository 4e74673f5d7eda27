/*
 * Lists downloads in one ListView. With the extra fast, it shows the in-app downloader's list and
 * follows its listener while the screen is resumed; otherwise it shows the records of system
 * downloads, read from the app cache on each resume. Rows are DownloadItem or DownloadBean
 * objects, and both kinds are brought to DownloadItem's status scale before a row is drawn.
 */
package com.lorbevel.browser.activity.Download;

import android.app.DownloadManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.data.download.DownloadItem;
import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads screen: the downloads recorded from Android's download manager or, with the extra
 * "fast", the fast downloads of the in-app downloader with their progress.
 */
public class DownloadsActivity extends AppCompatActivity implements FastDownloadManager.Listener {

    /**
     * A boolean extra read in onCreate; BrowserMainActivity sets it to open the fast downloads.
     */
    public static final String EXTRA_FAST = "fast";

    private boolean fast;
    /**
     * Holds DownloadItem objects in fast mode and DownloadBean objects otherwise; getView tells
     * them apart.
     */
    private List<?> rows = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused, and only a new row is inflated.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.download_item, parent, false);
            }
            Object row = rows.get(position);
            if (row instanceof DownloadItem) {
                bind(view, (DownloadItem) row);
            } else {
                bind(view, (DownloadBean) row);
            }
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        fast = getIntent().getBooleanExtra(EXTRA_FAST, false);
        ((TextView) findViewById(R.id.downloads_title)).setText(fast ? R.string.fast_downloads : R.string.downloads);
        findViewById(R.id.download_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = findViewById(R.id.downloads_list);
        list.setEmptyView(findViewById(R.id.downloads_empty));
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fast) {
            FastDownloadManager.getInstance(this).addListener(this);
            // This is the manager's own list, so rows grows as downloads start, and
            // notifyDataSetChanged shows them.
            rows = FastDownloadManager.getInstance(this).getDownloads();
        } else {
            // Read again on every resume, so downloads recorded while away show up.
            rows = AppCache.getInstance(this).getDownloads();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // Removed even outside fast mode; removing a listener that was never added changes
        // nothing.
        FastDownloadManager.getInstance(this).removeListener(this);
        super.onPause();
    }

    @Override
    public void onDownloadChanged(DownloadItem item) {
        // Any change to any download redraws the whole list.
        adapter.notifyDataSetChanged();
    }

    static void bind(View row, DownloadItem item) {
        bind(row, item.getName(), item.getStatus(), item.getDownloadedBytes(), item.getTotalBytes());
    }

    private static void bind(View row, DownloadBean download) {
        int status;
        // Android's download manager statuses are mapped onto DownloadItem's: successful, failed
        // and pending map directly, and anything else, such as paused, counts as running.
        switch (download.getStatus()) {
            case DownloadManager.STATUS_SUCCESSFUL:
                status = DownloadItem.STATUS_COMPLETE;
                break;
            case DownloadManager.STATUS_FAILED:
                status = DownloadItem.STATUS_FAILED;
                break;
            case DownloadManager.STATUS_PENDING:
                status = DownloadItem.STATUS_PENDING;
                break;
            default:
                status = DownloadItem.STATUS_RUNNING;
        }
        bind(row, download.getName(), status, download.getDownloadedSize(), download.getSize());
    }

    /** A row: the name, a progress bar while the download runs, and its state. */
    private static void bind(View row, String name, int status, long done, long total) {
        ((TextView) row.findViewById(R.id.download_name)).setText(name);
        ProgressBar progress = row.findViewById(R.id.download_progress);
        // The bar shows only while the download runs or waits.
        progress.setVisibility(status == DownloadItem.STATUS_RUNNING || status == DownloadItem.STATUS_PENDING ? View.VISIBLE : View.GONE);
        // The percent of the total: 512 of 2048 bytes gives 25, and an unknown or zero total gives
        // 0, avoiding a division by zero.
        progress.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
        TextView state = row.findViewById(R.id.download_status);
        // A complete download shows the total size. A running one with a known total shows the
        // percent and both sizes, and without a total only the bytes so far.
        if (status == DownloadItem.STATUS_COMPLETE) {
            state.setText(row.getContext().getString(R.string.download_complete, DeviceUtils.formatFileSize(total)));
        } else if (status == DownloadItem.STATUS_FAILED) {
            state.setText(R.string.download_failed);
        } else if (status == DownloadItem.STATUS_PENDING) {
            state.setText(R.string.download_waiting);
        } else if (total > 0) {
            state.setText(row.getContext().getString(R.string.download_progress, progress.getProgress(),
                    DeviceUtils.formatFileSize(done), DeviceUtils.formatFileSize(total)));
        } else {
            state.setText(row.getContext().getString(R.string.download_running, DeviceUtils.formatFileSize(done)));
        }
    }
}
