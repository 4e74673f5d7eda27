/*
 * Robolectric tests of ReaderActivity against a local HTTP server on a free loopback port that
 * serves one article page, a 404 for /missing and an empty page for other paths. Each test opens
 * the reader with a url in the ReadingUrl extra and waits until the progress dialog is gone. It
 * then checks the title, the extracted body, the background after inverting colours, or the body
 * size picked in the size dialog. AppSettings is read back to check the saved choices.
 */
package com.lorbevel.browser.activity.Reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorbevel.browser.cache.AppSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.venus.browser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.idle;
import static com.lorbevel.browser.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

    /**
     * The menu's link texts sit outside the article div, so a body without "About us" shows the
     * reader kept only the paragraphs.
     */
    private static final String ARTICLE = "<html><head><title>Rivers of the North</title></head><body>"
            + "<ul class=\"menu\"><li><a href=\"/\">Home</a></li><li><a href=\"/about\">About us</a></li></ul>"
            + "<div class=\"article\"><p>The great rivers of the north run cold and fast through the spring, "
            + "carrying the melted snow of the mountains down to the sea, past towns and fields, mills and "
            + "bridges, and they have shaped the lives of the people along their banks for centuries.</p>"
            + "<p>In summer the water slows, and the wide shallow reaches fill with boats, swimmers and "
            + "fishermen, while the ferries carry travellers between the villages on either side, as they "
            + "have done for as long as anyone can remember, in all but the hardest winters.</p></div>"
            + "</body></html>";

    private HttpServer server;
    private AppSettings settings;

    @Before
    public void setUp() throws IOException {
        freshProcess();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; url() reads the bound one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // /article gets the article and every other path an empty page, sent as 404 for
                // /missing and as 200 for /empty.
                byte[] page = (path.equals("/article") ? ARTICLE : "<html><body></body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static ReaderActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
        // A null url leaves the extra out entirely, which is the no-url case of the failure test.
        if (url != null) intent.putExtra("ReadingUrl", url);
        return settle(Robolectric.buildActivity(ReaderActivity.class, intent).setup().get());
    }

    /** Waits for the page to be fetched and the outcome delivered on the main thread. */
    private static ReaderActivity settle(ReaderActivity reader) {
        long end = System.currentTimeMillis() + 20000;
        // Polls while the reader still holds its progress dialog, idling the main looper so the
        // background fetch's outcome can be delivered, for at most 20 seconds.
        while (reader.progressDialog != null && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A dialog still present after the limit fails here instead of hanging the test.
        assertNull(reader.progressDialog);
        return reader;
    }

    private static String text(ReaderActivity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    private static float bodySp(ReaderActivity reader) {
        TextView body = reader.findViewById(R.id.textViewBody);
        // Text size is in pixels, and dividing by scaledDensity gives sp; for example, 36 px at a
        // scaledDensity of 2 is 18 sp.
        return body.getTextSize() / body.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void showsTheHostThenTheArticlesTitleAndText() {
        ReaderActivity reader = open(url("/article"));
        // The action bar title is the url's host, here the loopback address.
        assertEquals("127.0.0.1", reader.getSupportActionBar().getTitle());
        assertEquals("Rivers of the North", text(reader, R.id.textViewTitle));
        String body = text(reader, R.id.textViewBody);
        assertTrue(body, body.startsWith("The great rivers of the north run cold"));
        assertTrue(body, body.contains("In summer the water slows"));
        assertFalse(body, body.contains("About us"));
    }

    @Test
    public void aMissingPageAnEmptyPageOrNoUrlShowLoadingFailed() {
        String failed = RuntimeEnvironment.getApplication().getString(R.string.loading_failed);
        // Each case must show "Untitled" and the loading_failed text; the url serves as the
        // assertion message to name a failing case.
        for (String url : new String[]{url("/missing"), url("/empty"), null}) {
            ReaderActivity reader = open(url);
            assertEquals(url, "Untitled", text(reader, R.id.textViewTitle));
            assertEquals(url, failed, text(reader, R.id.textViewBody));
        }
    }

    @Test
    public void invertColorsRestartsTheSamePageInTheOtherTheme() {
        ReaderActivity light = open(url("/article"));
        // 0xFFFFFFFF is opaque white, the light window background.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) light.getWindow().getDecorView().getBackground()).getColor());
        shadowOf(light).clickMenuItem(R.id.invert_item);
        assertTrue(settings.isInvertColors());
        // Inverting saves the setting and finishes this reader; the one next() returns must reload
        // the same url with the other background.
        assertTrue(light.isFinishing());

        ReaderActivity dark = settle((ReaderActivity) next());
        assertEquals(url("/article"), dark.getIntent().getStringExtra("ReadingUrl"));
        assertEquals(0xFF212121, ((ColorDrawable) dark.getWindow().getDecorView().getBackground()).getColor());
        assertEquals("Rivers of the North", text(dark, R.id.textViewTitle));

        shadowOf(dark).clickMenuItem(R.id.invert_item);
        assertFalse(settings.isInvertColors());
        assertTrue(dark.isFinishing());
        // A second invert turns the setting off and brings the white background back.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) settle((ReaderActivity) next()).getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void textSizePreviewsEachStepAndOkSavesIt() {
        ReaderActivity reader = open(url("/article"));
        assertEquals(18f, bodySp(reader), 0.01f);
        shadowOf(reader).clickMenuItem(R.id.text_size_item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.text_size_seekbar);
        // The bar has six steps, 0 to 5, and starts at step 2.
        assertEquals(5, bar.getMax());
        assertEquals(2, bar.getProgress());
        // Step n maps to 10 + 4n sp, so step 2 gives 18 and step 4 gives 26.
        float[] sizes = {10f, 14f, 18f, 22f, 26f, 30f};
        for (int level = 0; level <= 5; level++) {
            bar.setProgress(level);
            assertEquals(sizes[level], bodySp(reader), 0.01f);
        }
        // Moving the bar only previews, so the stored step stays 2 until OK is pressed.
        assertEquals(2, settings.getReadingTextSize());
        bar.setProgress(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(4, settings.getReadingTextSize());
        // A new reader opens at the saved step 4, which is 26 sp.
        assertEquals(26f, bodySp(open(url("/article"))), 0.01f);

        // Step 9 is past the bar's range, and a new reader must then fall back to 18 sp, the size
        // for step 2.
        settings.setReadingTextSize(9);
        assertEquals(18f, bodySp(open(url("/article"))), 0.01f);
    }
}
