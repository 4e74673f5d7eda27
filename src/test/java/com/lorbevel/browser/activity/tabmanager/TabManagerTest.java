/*
 * Robolectric tests for the tab manager opened from the tabs button: a two-page TabLayout over the
 * normal and private tab stores, whose RecyclerView rows open or close tabs. manager opens it, and
 * list lays the RecyclerView out at a fixed size so its rows exist as child views. label reads a
 * page title together with its tab count. Tests check the stores of BrowserMainActivity after each
 * action, and that the manager reopens on the page it was left on.
 */
package com.lorbevel.browser.activity.tabmanager;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.cache.LocalStore;
import com.lorbevel.browser.view.Tab;
import com.venus.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.lorbevel.browser.TestSupport.click;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.idle;
import static com.lorbevel.browser.TestSupport.startBrowser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabManagerTest {

    private BrowserMainActivity browser;

    @Before
    public void setUp() {
        freshProcess();
        browser = startBrowser();
    }

    private View manager() {
        click(browser, R.id.tabs_button);
        return browser.findViewById(R.id.tab_manager_container);
    }

    private RecyclerView list() {
        RecyclerView list = browser.findViewById(R.id.tab_manager_container).findViewById(R.id.recyclerView);
        // Measured and laid out at 1000 by 400 because no real layout pass runs here; without this
        // the list has no child rows to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 400);
        return list;
    }

    private String label(int page) {
        // Page 0 is the normal store and page 1 the private one; each title carries its count,
        // such as "Tabs (1)".
        return ((TabLayout) browser.findViewById(R.id.tab_manager_container).findViewById(R.id.tabLayout)).getTabAt(page).getText().toString();
    }

    @Test
    public void newTabNewPrivateTabAndSwitch() {
        manager();
        // New tab on the normal page closes the manager, adds a second normal tab and makes it
        // current.
        click(browser, R.id.tab_manager_new_tab);
        assertNull(browser.getSupportFragmentManager().findFragmentByTag("tabs"));
        assertEquals(2, browser.getNormalTabs().getCount());
        assertEquals(1, browser.getNormalTabs().getCurrentTabIndex());

        manager();
        ((TabLayout) browser.findViewById(R.id.tab_manager_container).findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle();
        // New tab on the private page opens a private tab and switches the browser into incognito.
        click(browser, R.id.tab_manager_new_tab);
        assertEquals(1, browser.getPrivateTabs().getCount());
        assertTrue(browser.isIncognito());
        assertTrue(browser.getTabStore().getCurrentTab().isIncognito());

        manager();
        // The private page lists only its one tab; tapping the first normal row switches back to
        // the normal store at index 0, with that tab in the foreground.
        assertEquals(1, list().getChildCount());
        ((TabLayout) browser.findViewById(R.id.tab_manager_container).findViewById(R.id.tabLayout)).getTabAt(0).select();
        idle();
        list().getChildAt(0).performClick();
        idle();
        assertNull(browser.getSupportFragmentManager().findFragmentByTag("tabs"));
        assertFalse(browser.isIncognito());
        assertEquals(0, browser.getTabStore().getCurrentTabIndex());
        assertTrue(browser.getTabStore().getCurrentTab().isForeground());
    }

    @Test
    public void listsShowCountsThumbnailsAndTheEmptyView() throws InterruptedException {
        browser.loadUrl("example.com");
        // Lets the load run for 100 ms so the normal tab has a page to picture before the private
        // tab opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        browser.openNewTab(true, "http://example.org/");
        manager();
        assertEquals("Tabs (1)", label(0));
        assertEquals("Private tabs (1)", label(1));
        View row = list().getChildAt(0);
        assertEquals("http://example.com/", ((TextView) row.findViewById(R.id.title)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.tab_image);
        // The thumbnail is set later, so this polls for up to about 5 s until a bitmap appears.
        for (int i = 0; i < 50 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);

        // Private tabs are closed outside the manager; selecting their page must refresh the count
        // to 0 and swap the list for the empty view.
        browser.getPrivateTabs().closeAllTabs();
        ((TabLayout) browser.findViewById(R.id.tab_manager_container).findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle();
        assertEquals("Private tabs (0)", label(1));
        assertEquals(View.VISIBLE, browser.findViewById(R.id.tab_manager_container).findViewById(R.id.no_item).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.tab_manager_container).findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void closeByButtonAndBySwipe() throws Exception {
        browser.openNewTab(false, "http://a.example/");
        browser.openNewTab(false, "http://b.example/");
        // The normal tabs are the starting tab plus two more; the last opened is at index 2 and
        // must stay current through the first close.
        Tab last = browser.getNormalTabs().getTab(2);
        manager();
        // Closing the middle row leaves the current tab current and updates the page label.
        list().getChildAt(1).findViewById(R.id.close_tab).performClick();
        idle();
        assertEquals(2, browser.getNormalTabs().getCount());
        assertSame(last, browser.getNormalTabs().getCurrentTab());
        assertEquals("Tabs (2)", label(0));

        RecyclerView list = list();
        // The swipe callback is read from ItemTouchHelper's private mCallback field on the helper
        // attached as the list's first item decoration, and onSwiped is called directly instead of
        // simulating a drag.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
        // Swiping position 1, now the last tab, closes it and the list shrinks to one row.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.UP);
        idle();
        assertEquals(1, browser.getNormalTabs().getCount());
        assertTrue(last.isClosed());
        assertEquals("Tabs (1)", label(0));
        assertEquals(1, list().getChildCount());
    }

    @Test
    public void rowsAfterAClosedRowCloseOrOpenTheTabTheyShowBeforeTheyAreBoundAgain() {
        // Runs the same check on the normal page and then the private one, whose rows use a
        // different close button id.
        for (int page : new int[]{0, 1}) {
            // Opens tabs until the store holds four, naming each one after the count at that
            // moment.
            LocalStore tabs = page == 1 ? browser.getPrivateTabs() : browser.getNormalTabs();
            while (tabs.getCount() < 4) browser.openNewTab(page == 1, "http://" + tabs.getCount() + ".example/");
            Tab second = tabs.getTab(1), last = tabs.getTab(3);
            ((TabLayout) manager().findViewById(R.id.tabLayout)).getTabAt(page).select();
            idle();
            RecyclerView list = list();
            // Row views are taken before any close, so after row 0 closes they still hold their
            // old bindings until bound again.
            View secondRow = list.getChildAt(1), lastRow = list.getChildAt(3);
            int close = page == 1 ? R.id.private_close_tab : R.id.close_tab;
            list.getChildAt(0).findViewById(close).performClick();
            // The old last row's close must close the tab it shows, even though its adapter
            // position has moved from 3 to 2; two tabs remain.
            lastRow.findViewById(close).performClick();
            assertTrue(last.isClosed());
            assertEquals(2, tabs.getCount());
            // Tapping the old second row must open the tab it shows, not whichever tab now sits at
            // its old position.
            secondRow.performClick();
            assertSame(second, tabs.getCurrentTab());
        }
    }

    @Test
    public void deleteAllAsksFirstAndLeavingTheEmptyManagerOpensAHomeTab() {
        browser.openNewTab(false, "http://a.example/");
        manager();
        click(browser, R.id.tab_manager_delete_all);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Delete all asks before closing anything; cancelling keeps both tabs.
        assertEquals("Close all tabs?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.cancel_popup).performClick();
        idle();
        assertEquals(2, browser.getNormalTabs().getCount());

        click(browser, R.id.tab_manager_delete_all);
        // Confirming closes every normal tab and shows the empty view.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle();
        assertEquals(0, browser.getNormalTabs().getCount());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.tab_manager_container).findViewById(R.id.no_item).getVisibility());

        // Leaving the manager with no tabs opens a home tab and puts its WebView back into the
        // view tree.
        click(browser, R.id.tab_manager_back);
        assertNull(browser.getSupportFragmentManager().findFragmentByTag("tabs"));
        assertEquals(1, browser.getNormalTabs().getCount());
        assertTrue(browser.getTabStore().getCurrentTab().isHome());
        assertNotNull(browser.getTabStore().getCurrentTab().getWebView().getParent());
    }

    @Test
    public void theManagerReopensOnThePageItWasLeftOn() {
        // The page sequence covers moving to the private page, staying there, and moving back;
        // each time the manager must reopen on the page it was closed on.
        for (int page : new int[]{0, 1, 1, 0}) {
            TabLayout pages = manager().findViewById(R.id.tabLayout);
            pages.getTabAt(page).select();
            idle();
            click(browser, R.id.tab_manager_back);
            assertEquals(page, ((TabLayout) manager().findViewById(R.id.tabLayout)).getSelectedTabPosition());
            click(browser, R.id.tab_manager_back);
        }
    }
}
