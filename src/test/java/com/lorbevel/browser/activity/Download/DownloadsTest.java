/*
 * Checks the download paths end to end against a local HTTP server. One path is a page's or web
 * app's download, confirmed in a dialog and handed to Android's download manager. The others are
 * the downloads lists, fast downloads the app fetches itself, and the video downloader screen.
 * Each test starts from freshProcess with the download location set to a temporary folder, so
 * files and destinations can be checked by path. The server answers HEAD with the length and
 * serves GET bodies in two halves, holding /slow bodies midway on the release latch.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.data.download.DownloadItem;
import com.lorbevel.browser.videodownloader.VideoDownloaderActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
import com.lorbevel.browser.view.BrowserWebView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.venus.browser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static com.lorbevel.browser.TestSupport.await;
import static com.lorbevel.browser.TestSupport.click;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.idle;
import static com.lorbevel.browser.TestSupport.next;
import static com.lorbevel.browser.TestSupport.startBrowser;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Filled in setUp so each byte equals its index modulo 256, so a saved file can be compared
     * byte for byte; shown sizes come from it, 300000 / 1024 = 293.0 KB.
     */
    private static final byte[] VIDEO = new byte[300000];

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private HttpServer server;
    /** Holds back the second half of /slow files until counted down. */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws IOException {
        // Clears the last test's singletons first, so this test's app reads the settings written
        // below afresh.
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        // commit writes the location at once, before any screen reads it.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("downloadLocation", folder.getRoot().getPath()).commit();
        for (int i = 0; i < VIDEO.length; i++) VIDEO[i] = (byte) i;
        // Port 0 lets the system pick a free port; url() reads the chosen one back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool of threads lets a /slow request wait on the latch while other requests are still
        // answered.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    @After
    public void tearDown() {
        // Frees any handler still waiting on /slow rather than leaving it blocked for up to ten
        // seconds.
        release.countDown();
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/missing")) {
            // A length of -1 means no body; every method on a /missing path gets 404, which the
            // size check and the fast download both treat as failure.
            exchange.sendResponseHeaders(404, -1);
        } else if (exchange.getRequestMethod().equals("HEAD")) {
            // HEAD gets only the length header, which getDownloadFileSize turns into a size.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(VIDEO.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            // The full length is declared up front, so the client can report a percentage while
            // only half has arrived; for /slow that is 150000 of 300000 bytes, 50%.
            exchange.sendResponseHeaders(200, VIDEO.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(VIDEO, 0, VIDEO.length / 2);
                out.flush();
                // Waits at most ten seconds for release; after that, the second half is sent
                // anyway.
                if (path.startsWith("/slow")) release.await(10, TimeUnit.SECONDS);
                out.write(VIDEO, VIDEO.length / 2, VIDEO.length - VIDEO.length / 2);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        exchange.close();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ShadowDownloadManager systemDownloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private List<DownloadBean> records() {
        return AppCache.getInstance(app).getDownloads();
    }

    /** Android's download manager reports the download finished, as it does by broadcast. */
    private void complete(long id, long size) {
        // The request is looked up by the download manager id that the record keeps as its dmKey.
        DownloadManager.Request request = systemDownloads().getRequest(id);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(request).setTotalSize(size);
        // Sent as Android would on completion; idle runs the receivers so the record is updated
        // before this returns.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    private VideoDownloaderActivity startVideo(String sd, String sdSize, String hd, String hdSize) {
        VideoDownloaderBean video = new VideoDownloaderBean();
        video.setSdurl(sd);
        video.setSdurlSize(sdSize);
        video.setHdurl(hd);
        video.setHdurlSize(hdSize);
        video.setUserAgent("TestAgent");
        video.setWebsiteDomain("videos.test");
        // A null SD link leaves no current video, as when nothing was detected on a page.
        VideoDownloaderItem.setVideoDownloaderItem(sd == null ? null : video);
        VideoDownloaderActivity activity = Robolectric.buildActivity(VideoDownloaderActivity.class,
                new Intent(app, VideoDownloaderActivity.class)).setup().get();
        idle();
        return activity;
    }

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.downloads_list);
        // Builds the row straight from the adapter, so rows can be checked without laying out the
        // list.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aPageDownloadIsConfirmedThenHandedToAndroidIntoTheLocationUnderItsNameAndItsRecordCompleted() {
        BrowserMainActivity browser = startBrowser();
        BrowserWebView page = browser.getTabStore().getCurrentTab().getWebView();
        // Calls the page's download listener as the web view would for a link; the 2048-byte
        // length shows as 2.0 KB.
        shadowOf(page).getDownloadListener().onDownloadStart(url("/files/report.pdf"), "TestAgent", null, "application/pdf", 2048);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("report.pdf", text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals("2.0 KB", text(dialog.getWindow().getDecorView(), R.id.size));
        // Cancelling must leave the download manager with no request.
        dialog.findViewById(R.id.cancel_popup).performClick();
        assertEquals(0, systemDownloads().getRequestCount());

        shadowOf(page).getDownloadListener().onDownloadStart(url("/files/report.pdf"), "TestAgent", null, "application/pdf", 2048);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(1, systemDownloads().getRequestCount());
        DownloadBean record = records().get(0);
        assertEquals("report.pdf", record.getName());
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "report.pdf")),
                shadowOf(systemDownloads().getRequest(record.getDmKey())).getDestination());
        assertEquals(new File(folder.getRoot(), "report.pdf").getPath(), record.getPath());

        // The record starts unfinished and turns successful only once the completion broadcast
        // names its download id.
        assertNotEquals(DownloadManager.STATUS_SUCCESSFUL, record.getStatus());
        complete(record.getDmKey(), 2048);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, records().get(0).getStatus());

        // A name edited in the dialog is the one saved under.
        shadowOf(page).getDownloadListener().onDownloadStart(url("/files/report.pdf"), "TestAgent", null, "application/pdf", 2048);
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.title)).setText("march.pdf");
        dialog.findViewById(R.id.confirm_button).performClick();
        // The download confirmed second is the second record.
        record = records().get(1);
        assertEquals("march.pdf", record.getName());
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "march.pdf")),
                shadowOf(systemDownloads().getRequest(record.getDmKey())).getDestination());
    }

    @Test
    public void aWebAppDownloadIsConfirmedThenHandedToAndroidWithItsUserAgentAndRecorded() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("webview_url", url("/app"));
        WebViewActivity webApp = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The web app's page is the first child of its frame.
        BrowserWebView page = (BrowserWebView) ((FrameLayout) webApp.findViewById(R.id.webview_frame)).getChildAt(0);
        shadowOf(page).getDownloadListener().onDownloadStart(url("/files/song.mp3"), "TestAgent", null, "audio/mpeg", 4096);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("song.mp3", text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals("Download this file?", text(dialog.getWindow().getDecorView(), R.id.message));
        dialog.findViewById(R.id.confirm_button).performClick();

        DownloadBean record = records().get(0);
        DownloadManager.Request request = systemDownloads().getRequest(record.getDmKey());
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "song.mp3")), shadowOf(request).getDestination());
        // The user agent the listener was given is passed on as a request header.
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent")));
        assertEquals("song.mp3", record.getName());
    }

    @Test
    public void downloadsShowsTheRecordedDownloadsAndWhichCompleted() {
        BrowserMainActivity browser = startBrowser();
        browser.openDownloads();
        // openDownloads only asks for the screen; next() creates it from the started intent.
        Activity empty = next();
        assertEquals("Downloads", text(empty.getWindow().getDecorView(), R.id.downloads_title));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.downloads_empty).getVisibility());

        browser.startDownload("a.zip", url("/files/a.zip"));
        browser.startDownload("b.zip", url("/files/b.zip"));
        // Only b.zip, the second record, is completed, so the list shows one in progress and one
        // complete at 4096 bytes, 4.0 KB.
        complete(records().get(1).getDmKey(), 4096);
        browser.openDownloads();
        Activity downloads = next();
        assertEquals(View.GONE, downloads.findViewById(R.id.downloads_empty).getVisibility());
        assertEquals("a.zip", text(row(downloads, 0), R.id.download_name));
        assertEquals(View.VISIBLE, row(downloads, 0).findViewById(R.id.download_progress).getVisibility());
        assertEquals("b.zip", text(row(downloads, 1), R.id.download_name));
        assertEquals("Complete · 4.0 KB", text(row(downloads, 1), R.id.download_status));
    }

    @Test
    public void aFastDownloadRunsInTheAppWithItsProgressShownAndListed() throws IOException {
        VideoDownloaderActivity video = startVideo(url("/slow.mp4"), "4 MB", null, null);
        click(video, R.id.fb_download_sd);
        assertEquals(View.VISIBLE, video.findViewById(R.id.fcView).getVisibility());
        View pending = video.findViewById(R.id.fcView);
        // Runs the main looper until the status reaches 50%, where the /slow server holds the
        // body: 150000 of 300000 bytes is 146.5 KB of 293.0 KB.
        await(() -> text(pending, R.id.download_status).startsWith("50% "));
        assertEquals("50% · 146.5 KB of 293.0 KB", text(pending, R.id.download_status));

        FastDownloadManager manager = FastDownloadManager.getInstance(app);
        assertEquals(1, manager.getDownloads().size());
        BrowserMainActivity browser = startBrowser();
        browser.openFastDownloads();
        Activity fast = next();
        assertEquals("Fast downloads", text(fast.getWindow().getDecorView(), R.id.downloads_title));
        // The file name is the video's domain followed by digits and .mp4.
        assertTrue(text(row(fast, 0), R.id.download_name).matches("videos\\.test\\d+\\.mp4"));
        assertEquals("50% · 146.5 KB of 293.0 KB", text(row(fast, 0), R.id.download_status));

        // Lets the server send the second half so the download can complete.
        release.countDown();
        await(() -> text(pending, R.id.download_status).startsWith("Complete"));
        assertEquals("Complete · 293.0 KB", text(row(fast, 0), R.id.download_status));
        File file = manager.getDownloads().get(0).getFile();
        assertEquals(folder.getRoot(), file.getParentFile());
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));
        // A fast download never goes through Android's download manager.
        assertEquals(0, systemDownloads().getRequestCount());
    }

    @Test
    public void aFastDownloadThatCannotBeFetchedFailsAndOneThatCannotStartShowsNothing() {
        VideoDownloaderActivity video = startVideo(url("/missing.mp4"), "4 MB", null, null);
        click(video, R.id.fb_download_sd);
        View pending = video.findViewById(R.id.fcView);
        // The 404 from /missing marks the first fast download failed.
        await(() -> FastDownloadManager.getInstance(app).getDownload(0).getStatus() == DownloadItem.STATUS_FAILED);
        assertEquals("Failed", text(pending, R.id.download_status));

        // A content link is not a web address, so no fast download starts and the list keeps only
        // the failed one.
        VideoDownloaderActivity notWeb = startVideo("content://videos/1", "4 MB", null, null);
        click(notWeb, R.id.fb_download_sd);
        assertEquals(View.GONE, notWeb.findViewById(R.id.fcView).getVisibility());
        assertEquals(1, FastDownloadManager.getInstance(app).getDownloads().size());
    }

    @Test
    public void theVideoDownloaderPreviewsTheVideoAndDownloadsHdThroughAndroidWhenSetTo() {
        // With pf_download_manager true, video downloads go to Android's download manager instead
        // of the fast downloader.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("pf_download_manager", true).commit();
        // With the SD size given as 0 and the HD size as 4.5 MB, the screen shows the HD size,
        // split into number and unit.
        VideoDownloaderActivity video = startVideo(url("/video.mp4"), "0", url("/video-hd.mp4"), "4.5 MB");
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView));
        assertEquals(url("/video.mp4"), player.getVideoPath());
        assertEquals("4.5", text(video.findViewById(R.id.rootView), R.id.video_size));
        assertEquals("MB", text(video.findViewById(R.id.rootView), R.id.video_size_unit));
        assertEquals("Download SD", text(video.findViewById(R.id.rootView), R.id.fb_download_sd));
        assertEquals("Download HD", text(video.findViewById(R.id.rootView), R.id.fb_download_hd));
        click(video, R.id.vd_preview);
        // The preview plays the SD link, and the preview button hides once playback starts.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.GONE, video.findViewById(R.id.vd_preview).getVisibility());

        click(video, R.id.fb_download_hd);
        DownloadBean record = records().get(0);
        assertTrue(record.getName().matches("videos\\.test\\d+\\.mp4"));
        assertEquals(Uri.parse(url("/video-hd.mp4")), shadowOf(systemDownloads().getRequest(record.getDmKey())).getUri());
        assertEquals(View.GONE, video.findViewById(R.id.fcView).getVisibility());
        assertTrue(FastDownloadManager.getInstance(app).getDownloads().isEmpty());
    }

    @Test
    public void theVideoDownloaderAsksTheServerForTheSizeAndShowsNoneWhenItCannotTell() {
        // A blank size makes the screen ask the server with HEAD; 300000 bytes shows as 293.0 and
        // KB, and with no HD link the single button reads Download video.
        VideoDownloaderActivity video = startVideo(url("/video.mp4"), " ", null, null);
        assertEquals("293.0", text(video.findViewById(R.id.rootView), R.id.video_size));
        assertEquals("KB", text(video.findViewById(R.id.rootView), R.id.video_size_unit));
        assertEquals("Download video", text(video.findViewById(R.id.rootView), R.id.fb_download_sd));
        assertEquals(View.GONE, video.findViewById(R.id.fb_download_hd).getVisibility());

        // A 404 on HEAD gives an empty size and hides the unit.
        VideoDownloaderActivity refused = startVideo(url("/missing.mp4"), " ", null, null);
        assertEquals("", text(refused.findViewById(R.id.rootView), R.id.video_size));
        assertEquals(View.GONE, refused.findViewById(R.id.video_size_unit).getVisibility());

        String unreachable = url("/video.mp4");
        // With the server stopped the link can't be reached; the size stays empty and the screen
        // still opens.
        server.stop(0);
        VideoDownloaderActivity down = startVideo(unreachable, " ", null, null);
        assertEquals("", text(down.findViewById(R.id.rootView), R.id.video_size));
    }

    @Test
    public void theVideoDownloaderSaysSoWhenThereIsNoVideo() {
        // No SD link means no current video, so the screen shows its no-video message and hides
        // both download buttons.
        VideoDownloaderActivity video = startVideo(null, null, null, null);
        assertEquals("No video available", text(video.findViewById(R.id.rootView), R.id.success_header));
        assertEquals("Try again later", text(video.findViewById(R.id.rootView), R.id.video_title));
        assertEquals(View.GONE, video.findViewById(R.id.fb_download_sd).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.fb_download_hd).getVisibility());
    }
}
