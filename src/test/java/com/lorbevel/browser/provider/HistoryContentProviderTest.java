/*
 * Checks that pages visited in the browser are recorded as history and offered to other apps
 * through the HistoryProv content provider. Visits go to a normal tab, to a tab opened with
 * openNewTab(true, null), and to the home URL. The provider is then queried for rows and for its
 * MIME type.
 */
package com.lorbevel.browser.provider;

import android.database.Cursor;
import android.net.Uri;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.view.Tab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.startBrowser;
import static com.lorbevel.browser.TestSupport.visit;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryContentProviderTest {

    /**
     * The authority and the history path the cursor is queried at. getType must answer the dir
     * MIME type built from them.
     */
    private static final Uri HISTORY = Uri.parse("content://com.venus.provider.HistoryProv/history");
    private BrowserMainActivity browser;

    @Before
    public void setUp() {
        freshProcess();
        browser = startBrowser();
    }

    @Test
    public void visitedPagesAreKeptAndGivenToOtherApps() throws Exception {
        visit(browser, "http://example.com/", "Example Domain", 100);
        visit(browser, "https://example.org/", "Example Org", 100);
        // A repeat visit to example.com is counted in its existing row rather than added as a new
        // one.
        visit(browser, "http://example.com/", "Example Domain", 100);
        browser.openNewTab(true, null);
        visit(browser, "https://secret.example/", "Secret", 100);
        browser.openNewTab(false, null);
        // The visit in the tab opened with openNewTab(true, null) and the home URL visit must
        // leave no rows.
        visit(browser, Tab.HOME_URL, "", 100);

        Cursor cursor = browser.getContentResolver().query(HISTORY, null, null, null, null);
        // Only the two real sites remain. In the order returned, example.org comes first and
        // example.com second, with count 2 for its two visits.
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
