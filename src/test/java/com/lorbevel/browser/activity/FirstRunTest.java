/*
 * Drives the first-run flow under Robolectric. On a fresh start the main screen hands off to the
 * country picker, which leads either to the state picker or straight back to the main screen. Each
 * test starts from freshProcess with the connection marked up and walks the screens through
 * next(), which yields the last started activity, or null when none was started. The tests then
 * check what the choices left in the shared AppSettings instance and in the messaging topic
 * subscriptions. The row helpers find text by the stateText and itemText ids, so they depend on
 * the row layout keeping both.
 */
package com.lorbevel.browser.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lorbevel.browser.cache.AppSettings;
import com.venus.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorbevel.browser.TestSupport.click;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.idle;
import static com.lorbevel.browser.TestSupport.next;
import static com.lorbevel.browser.TestSupport.setConnected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Singleton settings the screens write to; the tests only read it, apart from setNewsOption in
     * one test.
     */
    private AppSettings settings;

    @Before
    public void setUp() {
        // Called first, before the settings are fetched and connectivity is set, so those later
        // steps apply to the state it leaves.
        freshProcess();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // Every test begins online; the no-connection test turns it off itself, after picking a
        // row.
        setConnected(true);
    }

    /**
     * Starts the main screen as on a fresh install and asserts that the first thing it opens is
     * SelectCountryActivity, which is returned for the test to drive.
     */
    private Activity countryScreen() {
        Robolectric.buildActivity(BrowserMainActivity.class).setup();
        Activity country = next();
        assertEquals(SelectCountryActivity.class, country.getClass());
        return country;
    }

    /**
     * Reads only the rows the ListView has laid out as children, not the adapter's full count, so
     * the order check holds only while every row is on screen; three country names fit.
     */
    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.stateList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.stateText)).getText().toString());
        }
        return names;
    }

    /**
     * Unlike rows, walks the adapter, so rows off screen can still be tapped: each row is inflated
     * fresh with no recycled view, and if its stateText matches, its itemText child is clicked. A
     * name that matches nothing taps nothing and raises no error; idle() runs afterwards so the
     * click's effects land before the caller asserts.
     */
    private static void tapRow(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.stateList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.stateText)).getText().toString().equals(name)) {
                row.findViewById(R.id.itemText).performClick();
            }
        }
        idle();
    }

    @Test
    public void indiaThenStateSavesCityLanguageAndOpensMainScreen() {
        Activity country = countryScreen();
        assertEquals(Arrays.asList("India", "Bangladesh", "Russia"), rows(country));
        tapRow(country, "India");
        click(country, R.id.continueButton);
        assertEquals("India", settings.getChangeCountry());
        // India subscribes to both the campaign and global topics; containsAll lets other
        // subscriptions exist as well.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(Arrays.asList("campaign", "global")));

        Activity state = next();
        assertEquals(SelectStateActivity.class, state.getClass());
        ListView list = state.findViewById(R.id.stateList);
        // The adapter, not the laid-out children, holds all 16 states, so the count is taken from
        // it.
        assertEquals(16, list.getAdapter().getCount());
        tapRow(state, "Kerala");
        click(state, R.id.continueButton);
        assertEquals("Kerala", settings.getNewCityName());
        assertEquals("Malayalam", settings.getNewLanguageName());
        // The first-time flag is still set when the state screen hands over to the main screen.
        assertTrue(settings.isFirstTimeUser());
        Activity main = next();
        assertEquals(BrowserMainActivity.class, main.getClass());
        assertFalse(main.isFinishing());
    }

    @Test
    public void stateLanguageFollowsTheNewsOptionForOrissaAndHindiForUnlistedStates() {
        Activity country = countryScreen();
        // No row is tapped, yet the state screen follows, so the country selected by default takes
        // the India path.
        click(country, R.id.continueButton);
        Activity state = next();
        tapRow(state, "Orissa");
        click(state, R.id.continueButton);
        assertEquals("Odia", settings.getNewLanguageName());

        // Same Orissa selection, still held by the screen, but with news option "pv" the language
        // becomes Hindi instead of Odia.
        settings.setNewsOption("pv");
        click(state, R.id.continueButton);
        assertEquals("Hindi", settings.getNewLanguageName());

        // Back to "np" so that Bihar shows the fallback for an unlisted state: the city is kept as
        // Bihar and the language is Hindi.
        settings.setNewsOption("np");
        tapRow(state, "Bihar");
        click(state, R.id.continueButton);
        assertEquals("Bihar", settings.getNewCityName());
        assertEquals("Hindi", settings.getNewLanguageName());
    }

    @Test
    public void skipSavesAllIndiaInEnglish() {
        Activity country = countryScreen();
        click(country, R.id.continueButton);
        Activity state = next();
        // Skip needs no row tap and saves the country-wide defaults.
        click(state, R.id.skipButton);
        assertEquals("All India", settings.getNewCityName());
        assertEquals("English", settings.getNewLanguageName());
        assertEquals(BrowserMainActivity.class, next().getClass());
    }

    @Test
    public void bangladeshAndRussiaGoStraightToTheMainScreen() {
        Activity country = countryScreen();
        tapRow(country, "Bangladesh");
        click(country, R.id.continueButton);
        assertEquals("Bangladesh", settings.getChangeCountry());
        assertEquals("Bengali", settings.getNewLanguageName());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("bangladesh"));
        assertEquals(BrowserMainActivity.class, next().getClass());

        // Built directly rather than through countryScreen, because with a country now saved the
        // main screen is not expected to open the picker; idle lets its list fill.
        country = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        idle();
        tapRow(country, "Russia");
        click(country, R.id.continueButton);
        // Russia is stored lower-case, while Bangladesh and India keep their listed spelling.
        assertEquals("russia", settings.getChangeCountry());
        assertEquals("English", settings.getNewLanguageName());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("globalrussia"));
        // Picking Russia removes the bangladesh topic from the previous pick, so a change of
        // country swaps subscriptions rather than adding to them.
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("bangladesh"));
        assertEquals(BrowserMainActivity.class, next().getClass());
    }

    @Test
    public void withoutConnectionContinueShowsNoConnectionAndRetryChecksAgain() {
        Activity country = countryScreen();
        tapRow(country, "Russia");
        // Connectivity drops after the row is tapped, so only the continue click meets it.
        setConnected(false);
        click(country, R.id.continueButton);
        // No screen starts while offline; instead the picker swaps its country layout for the
        // no-connection layout.
        assertNull(next());
        assertEquals(View.VISIBLE, country.findViewById(R.id.noConnectionLayout).getVisibility());
        assertEquals(View.GONE, country.findViewById(R.id.countryLayout).getVisibility());

        // Retry while still offline keeps the no-connection layout. Once online, retry restores
        // the country layout, and the Russia pick survives the round trip to reach the main
        // screen.
        click(country, R.id.retryButton);
        assertEquals(View.VISIBLE, country.findViewById(R.id.noConnectionLayout).getVisibility());
        setConnected(true);
        click(country, R.id.retryButton);
        assertEquals(View.VISIBLE, country.findViewById(R.id.countryLayout).getVisibility());
        click(country, R.id.continueButton);
        assertEquals(BrowserMainActivity.class, next().getClass());
    }

    @Test
    public void secondStartGoesStraightToTheMainScreen() {
        Activity country = countryScreen();
        tapRow(country, "Bangladesh");
        click(country, R.id.continueButton);
        // Discards the main screen opened by the first run, so the later assertNull sees only what
        // the second start opens.
        next();

        Activity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        idle();
        // With a country saved, a fresh main screen opens no picker and stays open.
        assertNull(next());
        assertFalse(main.isFinishing());
    }
}
