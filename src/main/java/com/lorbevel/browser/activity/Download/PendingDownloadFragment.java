/*
 * While started, the fragment is registered with the download manager and redraws its row on every
 * change notice. Registration starts in onStart and ends in onStop, so no notices arrive while it
 * is stopped. Each redraw looks the task up again by the id kept in the arguments, and hides the
 * row when the manager returns null for it.
 */
package com.lorbevel.browser.activity.Download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbevel.browser.data.download.DownloadItem;
import com.venus.browser.R;

/**
 * Shows one fast download of the in-app downloader, by task id, and how far it has got.
 */
public class PendingDownloadFragment extends Fragment implements FastDownloadManager.Listener {

    private static final String TASK_ID = "taskId";

    private View row;

    /**
     * The id goes into the argument bundle so that it comes back when the framework recreates the
     * fragment.
     */
    public static Fragment newInstance(int taskId) {
        Fragment fragment = new PendingDownloadFragment();
        Bundle args = new Bundle();
        args.putInt(TASK_ID, taskId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        row = inflater.inflate(R.layout.download_item, container, false);
        return row;
    }

    @Override
    public void onStart() {
        super.onStart();
        FastDownloadManager.getInstance(getActivity()).addListener(this);
        // show runs right after registering, so changes made while the fragment was stopped appear
        // at once.
        show();
    }

    @Override
    public void onStop() {
        FastDownloadManager.getInstance(getActivity()).removeListener(this);
        super.onStop();
    }

    @Override
    public void onDownloadChanged(DownloadItem item) {
        show();
    }

    private void show() {
        // The fragment must be made through newInstance; otherwise getArguments() is null here.
        DownloadItem item = FastDownloadManager.getInstance(getActivity()).getDownload(getArguments().getInt(TASK_ID));
        row.setVisibility(item == null ? View.GONE : View.VISIBLE);
        if (item != null) {
            DownloadsActivity.bind(row, item);
        }
    }
}
