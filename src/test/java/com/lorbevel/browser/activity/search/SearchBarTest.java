/*
 * Robolectric tests for the browser's search bar. Text submitted with the go action loads either
 * as an address or as a query to the chosen engine. Typing fills a suggestion list from bookmarks
 * and history, and tapping a suggestion loads it. type submits in one step, suggest waits for the
 * suggestions to arrive, and loaded reads the URL last given to the current tab's WebView.
 */
package com.lorbevel.browser.activity.search;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.view.SearchView;
import com.lorbevel.browser.view.Tab;
import com.venus.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lorbevel.browser.TestSupport.click;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.idle;
import static com.lorbevel.browser.TestSupport.startBrowser;
import static com.lorbevel.browser.TestSupport.visit;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {

    private BrowserMainActivity browser;

    @Before
    public void setUp() {
        freshProcess();
        browser = startBrowser();
    }

    /**
     * Taps the address bar to open the search field, then submits with the keyboard's go action,
     * as pressing enter would.
     */
    private void type(String text) {
        click(browser, R.id.url_text);
        SearchView field = browser.findViewById(R.id.search_view);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private String loaded() {
        return shadowOf(browser.getTabStore().getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void anAddressLoadsInTheCurrentTab() {
        type("example.com");
        assertEquals("http://example.com/", loaded());
        assertEquals(1, browser.getTabStore().getCount());
        assertEquals(View.GONE, browser.findViewById(R.id.suggestion_view).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.home_layout).getVisibility());

        type("https://example.org/a?b=c");
        assertEquals("https://example.org/a?b=c", loaded());
    }

    @Test
    public void wordsLoadTheChosenEnginesResults() {
        // Words go to the default engine with spaces as plus signs. After switching to engine 3,
        // text that starts with a host name still goes to the engine because it contains spaces.
        type("cat videos");
        assertEquals("http://search.iexplore.io/search?search_term=cat+videos", loaded());

        AppSettings.getInstance(browser).setSearch(3);
        type("example.com is down");
        assertEquals("https://www.bing.com/search?q=example.com+is+down", loaded());
    }

    @Test
    public void bookmarksAndVisitedPagesAreSuggestedAndATapLoadsOne() throws InterruptedException {
        AppCache cache = AppCache.getInstance(browser);
        cache.add(new BookMarkBean("https://news.example/", "Daily News"));
        cache.getRuntimeExceptionDao(HistoryBean.class).create(new HistoryBean("https://world.example/news", "World"));
        cache.getRuntimeExceptionDao(HistoryBean.class).create(new HistoryBean("https://weather.example/", "Weather"));
        // Matching ignores case and looks at both titles and URLs: the bookmark matches by its
        // title and the World visit by its URL, while Weather matches neither. The bookmark comes
        // first at position 0.
        ListAdapter suggestions = suggest("NEWS", 2);
        View row = suggestions.getView(1, null, null);
        assertEquals("World", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("https://world.example/news", ((TextView) row.findViewById(R.id.url)).getText().toString());
        assertEquals("Daily News", ((TextView) suggestions.getView(0, null, null).findViewById(R.id.title)).getText().toString());

        ((SearchView) browser.findViewById(R.id.search_view)).getOnItemClickListener().onItemClick(null, row, 1, 1);
        // Tapping a row through the field's item click listener loads that row's URL and closes
        // the suggestions.
        assertEquals("https://world.example/news", loaded());
        assertEquals(View.GONE, browser.findViewById(R.id.suggestion_view).getVisibility());
    }

    @Test
    public void pagesVisitedOrBookmarkedSinceTheScreenOpenedAreSuggested() throws Exception {
        AppCache.getInstance(browser).add(new BookMarkBean("https://news.example/", "Daily News"));
        // Suggestions are built once before any visit, so the later checks show that pages added
        // afterwards are picked up.
        suggest("news", 1);
        click(browser, R.id.suggestion_cancel);
        visit(browser, "https://wiki.example/cats", "Cats", 100);
        visit(browser, "https://wiki.example/kittens", "Kittens", 100);
        click(browser, R.id.bookmark_button);

        // "wiki" now matches both visits and the bookmark just made of the kittens page; "KITTEN"
        // matches that page's visit and its bookmark.
        suggest("wiki", 3);
        View row = suggest("KITTEN", 2).getView(0, null, null);
        ((SearchView) browser.findViewById(R.id.search_view)).getOnItemClickListener().onItemClick(null, row, 0, 0);
        assertEquals("https://wiki.example/kittens", loaded());
    }

    /** Opens the search bar, types the text and waits for that many suggestions. */
    private ListAdapter suggest(String text, int count) throws InterruptedException {
        click(browser, R.id.url_text);
        SearchView field = browser.findViewById(R.id.search_view);
        field.setText(text);
        ListAdapter suggestions = field.getAdapter();
        // Suggestions can arrive after setText returns, so this polls up to 50 times at 100 ms,
        // idling the main looper each time; the assertion fails if the count never matches.
        for (int i = 0; i < 50 && suggestions.getCount() != count; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(count, suggestions.getCount());
        return suggestions;
    }

    @Test
    public void clearEmptiesTheFieldAndCancelLeavesIt() {
        click(browser, R.id.url_text);
        SearchView field = browser.findViewById(R.id.search_view);
        field.setText("news");
        // Non-empty text shows the delete control and hides the cancel one; clearing the field
        // swaps them back.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.url_delete).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.suggestion_cancel).getVisibility());

        click(browser, R.id.layout_cancel);
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.suggestion_cancel).getVisibility());

        // Cancel closes the suggestions, shows the main layout again and leaves the tab on the
        // home URL.
        click(browser, R.id.suggestion_cancel);
        assertEquals(View.GONE, browser.findViewById(R.id.suggestion_view).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.ui_layout).getVisibility());
        assertEquals(Tab.HOME_URL, loaded());
    }
}
