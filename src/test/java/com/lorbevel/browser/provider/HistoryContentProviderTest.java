package com.lorbevel.browser.provider;

import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.view.Tab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.startBrowser;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryContentProviderTest {

    private static final Uri HISTORY = Uri.parse("content://com.venus.provider.HistoryProv/history");
    private BrowserMainActivity browser;

    @Before
    public void setUp() {
        freshProcess();
        browser = startBrowser();
    }

    private void visit(String url, String title) throws Exception {
        browser.loadUrl(url);
        WebView page = browser.getTabStore().getCurrentTab().getWebView();
        ShadowWebView shadow = shadowOf(page);
        shadow.getWebViewClient().onPageStarted(page, url, null);
        shadow.getWebChromeClient().onReceivedTitle(page, title);
        shadow.getWebViewClient().onPageFinished(page, url);
        AppCache.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        Thread.sleep(5); // visits a few milliseconds apart, as the list is in visit order
    }

    @Test
    public void visitedPagesAreKeptAndGivenToOtherApps() throws Exception {
        visit("http://example.com/", "Example Domain");
        visit("https://example.org/", "Example Org");
        visit("http://example.com/", "Example Domain");
        browser.openNewTab(true, null);
        visit("https://secret.example/", "Secret");
        browser.openNewTab(false, null);
        visit(Tab.HOME_URL, "");

        Cursor cursor = browser.getContentResolver().query(HISTORY, null, null, null, null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("https://example.org/", cursor.getString(cursor.getColumnIndex("mUrl")));
        assertEquals("Example Org", cursor.getString(cursor.getColumnIndex("mTitle")));
        cursor.moveToNext();
        assertEquals("http://example.com/", cursor.getString(cursor.getColumnIndex("mUrl")));
        assertEquals(2, cursor.getInt(cursor.getColumnIndex("count")));
        cursor.close();
        assertEquals("vnd.android.cursor.dir/com.venus.provider.HistoryProv.history", browser.getContentResolver().getType(HISTORY));
    }
}
