/*
 * Checks that the static ad-blocking switch on SettingsManager reaches the adblock engine and its
 * stored settings. It also checks that isAdblockActive needs the separate initialize flag. The
 * SettingsManager instance is created first, then the switch is turned off and on, and the
 * recorded events are compared in call order.
 */
package com.lorbevel.browser.database;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorbevel.browser.TestSupport.events;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Nothing in the program calls these yet; they are reached here as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class AdblockTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void adBlockingOnAndOffReachesTheEngineIsSavedAndCountsOnlyOnceInitialized() {
        SettingsManager settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
        SettingsManager.setAdblockEnabled(false);
        // Turning the switch off disables the engine itself and also writes false into the adblock
        // storage.
        assertFalse(AdblockHelper.get().getProvider().getEngine().isEnabled());
        assertFalse(AdblockHelper.get().getStorage().load().isAdblockEnabled());

        SettingsManager.setAdblockEnabled(true);
        assertTrue(AdblockHelper.get().getStorage().load().isAdblockEnabled());
        // Being enabled is not enough on its own: isAdblockActive stays false until
        // setInitializeAdBlock(true) is called on the instance.
        assertFalse(settings.isAdblockActive());
        settings.setInitializeAdBlock(true);
        assertTrue(settings.isAdblockActive());
        // The first two recorded events follow the two switch calls in order, off and then on,
        // each formatted as state/ad_blocks.
        assertEquals("Disabled/ad_blocks", events().get(0));
        assertEquals("Enabled/ad_blocks", events().get(1));
    }
}
