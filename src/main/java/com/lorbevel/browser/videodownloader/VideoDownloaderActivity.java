/*
 * Shows a playable preview of the video held in the shared VideoDownloaderItem state and offers SD
 * and HD download buttons for it. onCreate reads the incognito extra, styles the status bar, and
 * fills in the size labels from the shared VideoDownloaderBean. It then wires the player and the
 * buttons, or shows a "no video" message and stops if there is no final URL. A download click
 * sends the URL either to VideoDownloaderUtils.startAndroidDownload or to DownloadStarter. A
 * returned task id above -1 opens a PendingDownloadFragment in the fcView container.
 */
package com.lorbevel.browser.videodownloader;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.Manifest;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.lorbevel.browser.activity.Download.PendingDownloadFragment;
import com.lorbevel.browser.activity.VideoView.SUVideoView;
import com.lorbevel.browser.database.SettingsManager;
import com.lorbevel.browser.download.DownloadStarter;
import com.lorbevel.browser.permission.PermissionCallback;
import com.lorbevel.browser.permission.PermissionResultListener;
import com.lorbevel.browser.permission.PermissionsHandler;
import com.venus.browser.R;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class VideoDownloaderActivity extends AppCompatActivity implements PermissionResultListener {

    ConstraintLayout rootLayout;
    TextView header_title;
    TextView success_header;
    TextView video_size;
    TextView video_size_unit;
    LinearLayout back;
    SUVideoView videoView;
    ImageView video_preview;
    Button sd_vd_download;
    Button hd_vd_download;
    /**
     * Set when the activity object is built, so it is ready before onCreate; showFragment and
     * currentFragment both use it.
     */
    final FragmentManager fragmentManager = getSupportFragmentManager();
    private FrameLayout fcView;
    private PermissionsHandler mPermissionsHandler;
    private SettingsManager mPreferenceManager;
    boolean mIsIncognito;
    /**
     * True means the video is paused and the preview image is covering it, so the next tap starts
     * playback.
     */
    boolean video_status = true;

    /**
     * Shared by the player and the preview image, so a tap on either one toggles between play and
     * pause.
     */
    private final View.OnClickListener videoViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (video_status) {
                videoView.start();
                video_status = false;
                video_preview.setVisibility(View.GONE);
            } else {
                videoView.pause();
                video_status = true;
                video_preview.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Holds the id of the latest download; -1 marks a download with no in-app task to show.
     */
    private long mtaskId;

    public static void handleBackClick(VideoDownloaderActivity webVideoDownloaderActivity, View view) {
        webVideoDownloaderActivity.onBackClicked(view);
    }

    private void onBackClicked(View view) {
        finish();
    }

    public static void handleSdDownloadClick(VideoDownloaderActivity webVideoDownloaderActivity, String fileName, View view) {
        webVideoDownloaderActivity.startSdDownload(fileName, view);
    }

    public static void handleHdDownloadClick(VideoDownloaderActivity webVideoDownloaderActivity, String fileName, View view) {
        webVideoDownloaderActivity.startHdDownload(fileName, view);
    }

    /**
     * The SD button downloads the final URL, which is also the preview source. When the
     * download-manager preference is set, the system path is used and mtaskId is forced to -1, so
     * no pending fragment opens. Otherwise DownloadStarter's id decides: for example, 5 opens
     * PendingDownloadFragment(5), while -1 opens nothing.
     */
    private void startSdDownload(String fileName, View view) {
        if (this.mPreferenceManager.isPfDownloadManager()) {
            VideoDownloaderUtils.startAndroidDownload(getApplicationContext(), VideoDownloaderItem.getFinalVideoDownloadUrl(), fileName);
            this.mtaskId = -1;
        } else {
            this.mtaskId = DownloadStarter.startDownload(this, this.mPreferenceManager, VideoDownloaderItem.getFinalVideoDownloadUrl(), VideoDownloaderItem.getVideoDownloaderItem().getUserAgent(), null, null, fileName);
        }
        if (this.mtaskId > -1) {
            // The long id is cast to int, so ids beyond the int range would wrap.
            showFragment(PendingDownloadFragment.newInstance((int) this.mtaskId));
        }
    }

    /**
     * Same flow as startSdDownload, but it downloads the HD URL with the same file name and user
     * agent.
     */
    private void startHdDownload(String fileName, View view) {
        if (this.mPreferenceManager.isPfDownloadManager()) {
            VideoDownloaderUtils.startAndroidDownload(getApplicationContext(), VideoDownloaderItem.getHdVideoDownloadUrl(), fileName);
            this.mtaskId = -1;
        } else {
            this.mtaskId = DownloadStarter.startDownload(this, this.mPreferenceManager, VideoDownloaderItem.getHdVideoDownloadUrl(), VideoDownloaderItem.getVideoDownloaderItem().getUserAgent(), null, null, fileName);
        }
        if (this.mtaskId > -1) {
            showFragment(PendingDownloadFragment.newInstance((int) this.mtaskId));
        }
    }

    /**
     * Adds the fragment to fcView under its simple class name as tag. It does nothing for null,
     * for the fragment already shown, or when a fragment with that tag already exists, so at most
     * one PendingDownloadFragment is attached. Any exception is swallowed and the container
     * visibility stays unchanged.
     */
    private void showFragment(Fragment fragment) {
        try {
            Fragment currentFragment = currentFragment();
            if (fragment == null || currentFragment == fragment || this.fragmentManager.findFragmentByTag(fragment.getClass().getSimpleName()) != null) {
                return;
            }
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.replace(R.id.fcView, fragment, fragment.getClass().getSimpleName());
            transaction.commit();
            // The container is shown only after the commit is queued.
            this.fcView.setVisibility(View.VISIBLE);
        } catch (Exception unused) {
        }
    }

    @Override
    public void OnPermissionResult(int requestCode, boolean granted, PermissionCallback callback, Map<String, Object> params) {
        // Only request code 998 on API 23+ is forwarded to the callback; every other result is
        // dropped here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 998) {
            callback.onResult(requestCode, granted, params);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the back button, so the screen always leaves with the
        // slide animations.
        overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_video_downloader);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Must be read before setStatusBarMode below, which picks its colours from
            // mIsIncognito.
            this.mIsIncognito = extras.getBoolean("IsIncognito");
        }
        this.mPreferenceManager = SettingsManager.getInstance(getApplicationContext());
        setStatusBarMode();
        this.videoView = findViewById(R.id.videoView);
        this.sd_vd_download = findViewById(R.id.fb_download_sd);
        this.hd_vd_download = findViewById(R.id.fb_download_hd);
        this.video_preview = findViewById(R.id.vd_preview);
        this.video_size = findViewById(R.id.video_size);
        this.video_size_unit = findViewById(R.id.video_size_unit);
        this.back = findViewById(R.id.back);
        this.back.setOnClickListener(view -> handleBackClick(this, view));
        this.header_title = findViewById(R.id.video_title);
        this.success_header = findViewById(R.id.success_header);
        this.fcView = findViewById(R.id.fcView);
        this.rootLayout = findViewById(R.id.rootView);
        if (this.mIsIncognito) {
            this.rootLayout.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner_private);
        } else {
            this.rootLayout.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner);
        }
        String finalVideoDownloadUrl = VideoDownloaderItem.getFinalVideoDownloadUrl();
        // With no URL, both buttons are hidden and onCreate returns early. The player and the
        // download buttons then get no path or listeners.
        if (finalVideoDownloadUrl == null) {
            this.hd_vd_download.setVisibility(View.GONE);
            this.sd_vd_download.setVisibility(View.GONE);
            this.success_header.setText(R.string.No_Video_available);
            this.header_title.setText(R.string.Try_again_later);
            return;
        }
        VideoDownloaderBean videoDownloaderItem = VideoDownloaderItem.getVideoDownloaderItem();
        // The size is fetched only when it is blank but not null. The bean's default "0" and any
        // stored size skip the fetch, while "" or "  " trigger it.
        if (videoDownloaderItem.getSdurlSize() != null && videoDownloaderItem.getSdurlSize().trim().isEmpty()) {
            String downloadFileSize;
            try {
                downloadFileSize = VideoDownloaderUtils.getDownloadFileSize(finalVideoDownloadUrl);
            } catch (IllegalArgumentException | ExecutionException | InterruptedException e) {
                // A failed lookup stores "", the same value as an INVALID or NULL result, so the
                // next onCreate tries again.
                videoDownloaderItem.setSdurlSize("");
                downloadFileSize = "NULL";
            }
            if (downloadFileSize.equals("INVALID") || downloadFileSize.equals("NULL")) {
                videoDownloaderItem.setSdurlSize("");
            } else {
                videoDownloaderItem.setSdurlSize(downloadFileSize);
            }
        }
        // Both labels start hidden and are shown only once a size string has been split into a
        // number and a unit.
        this.video_size.setVisibility(View.GONE);
        this.video_size_unit.setVisibility(View.GONE);
        try {
            // Without an HD URL, the HD button is hidden and the labels show the SD size. With
            // one, they show the HD size, even though both buttons stay available.
            if (videoDownloaderItem.getHdurl() == null || videoDownloaderItem.getHdurl().trim().isEmpty()) {
                this.hd_vd_download.setVisibility(View.GONE);
                this.sd_vd_download.setText(R.string.Download_Video);
                String sdurlSize = videoDownloaderItem.getSdurlSize();
                // Expects "number unit", so "12.5 MB" gives "12.5" and "MB". A string without a
                // space shows the number, then index 1 throws; the catch below swallows it and the
                // unit stays hidden. A null size throws before anything is shown.
                this.video_size.setText(sdurlSize.split(" ")[0]);
                this.video_size.setVisibility(View.VISIBLE);
                this.video_size_unit.setText(sdurlSize.split(" ")[1]);
                this.video_size_unit.setVisibility(View.VISIBLE);
            } else {
                this.hd_vd_download.setVisibility(View.VISIBLE);
                this.hd_vd_download.setText(R.string.download_hd);
                this.sd_vd_download.setText(R.string.download_sd);
                String hdurlSize = videoDownloaderItem.getHdurlSize();
                this.video_size.setText(hdurlSize.split(" ")[0]);
                this.video_size.setVisibility(View.VISIBLE);
                this.video_size_unit.setText(hdurlSize.split(" ")[1]);
                this.video_size_unit.setVisibility(View.VISIBLE);
            }
        } catch (Exception unused) {
        }
        this.videoView.setVideoPath(finalVideoDownloadUrl);
        // Moves the player to position 1 so a frame behind the preview can be shown before
        // playback.
        this.videoView.seekTo(1);
        this.videoView.setOnClickListener(this.videoViewClick);
        this.video_preview.setOnClickListener(this.videoViewClick);
        // Computed once, so every click in this activity reuses the same name.
        String fileName = getFileName();
        this.sd_vd_download.setOnClickListener(view -> handleSdDownloadClick(this, fileName, view));
        this.hd_vd_download.setOnClickListener(view -> handleHdDownloadClick(this, fileName, view));
        // Asks for storage permission only on API 23+ when it is not yet granted, using request
        // code 1. The downloads do not wait for the answer.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Resets the position when the screen is left and again on return. This runs even when
        // onCreate returned early and the player has no path.
        this.videoView.seekTo(1);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.videoView.seekTo(1);
    }

    /**
     * Only stores a new PermissionsHandler; the field is not read anywhere else in this class.
     */
    public void requestPermissions(int requestCode, PermissionCallback callback, Map<String, Object> params) {
        this.mPermissionsHandler = new PermissionsHandler(this, requestCode, callback, params);
    }

    /**
     * Depends on mIsIncognito, so it has to run after the extras are read.
     */
    public void setStatusBarMode() {
        // A night mode other than off or on leaves the status bar as it is.
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode != Configuration.UI_MODE_NIGHT_NO) {
            // In night mode the bar is white with the light-icon flag cleared, whether or not the
            // tab is incognito.
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                getWindow().getDecorView().setSystemUiVisibility(0);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            }
        } else if (this.mIsIncognito) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(0);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                return;
            }
            getWindow().setStatusBarColor(Color.LTGRAY);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clears the fullscreen flag and sets the light status bar flag, so dark icons stay
            // readable on the white bar.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        } else {
            // Below API 23 the light-status-bar flag cannot be set, so a light gray bar is used
            // instead of white.
            getWindow().setStatusBarColor(Color.LTGRAY);
        }
    }

    private Fragment currentFragment() {
        // Returns whatever fragment currently sits in the fcView container, or null if none does.
        return this.fragmentManager.findFragmentById(R.id.fcView);
    }

    private String getFileName() {
        // Builds the name from the domain, the current epoch milliseconds and ".mp4". For example,
        // domain "site" at 1234 ms gives "site1234.mp4".
        return VideoDownloaderItem.getDomain() + new Date().getTime() + ".mp4";
    }

}
