/*
 * Tests that the quick-services cache keeps each category's subcategory list under that category's
 * own id, and that one clear empties both lists. setUp calls TestSupport.freshProcess before it
 * fetches the AppCache singleton. The test parses a JSON reply with Gson, saves its data list,
 * reads back the categories and subcategories, and then clears the cache.
 */
package com.lorbevel.browser.cache;

import com.google.gson.Gson;
import com.lorbevel.browser.TestSupport;
import com.lorbevel.browser.beans.QuickServicesBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {

    private AppCache cache;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        cache = AppCache.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void quickServicesKeepTheirOwnSubcategoriesUntilCleared() throws Exception {
        // Both categories hold a subcategory with id 1. A lookup keyed only by subcategory id
        // could not tell them apart, so the test keys its lookups by the category ids 7 and 9.
        QuickServicesBean bean = new Gson().fromJson("{\"error\":0,\"data\":["
                + "{\"id\":7,\"name\":\"Travel\",\"sub_category\":[{\"id\":1,\"name\":\"PNR Status\"},{\"id\":2,\"name\":\"Trains\"}]},"
                + "{\"id\":9,\"name\":\"Recharge\",\"sub_category\":[{\"id\":1,\"name\":\"Mobile Recharge\"}]}]}", QuickServicesBean.class);
        cache.saveQuickServices(bean.getData());

        List<QuickServicesBean.QuickAccess> stored = cache.getQuickServices();
        assertEquals(2, stored.size());
        QuickServicesBean.QuickAccess recharge = bean.getData().get(1);
        List<QuickServicesBean.QuickAccess.SubcategoryBean> subcategories = cache.getSubcategories(recharge.getID());
        assertEquals(1, subcategories.size());
        assertEquals("Mobile Recharge", subcategories.get(0).getName());
        // Travel (id 7) still returns both of its entries after Recharge was saved with it, so one
        // category's list does not overwrite the other's.
        assertEquals(2, cache.getSubcategories(bean.getData().get(0).getID()).size());

        cache.clearQuickServices();
        assertTrue(cache.getQuickServices().isEmpty());
        // The subcategory lookup for id 9 is empty after clearing, so clearQuickServices removes
        // the subcategory lists as well as the category list.
        assertTrue(cache.getSubcategories(recharge.getID()).isEmpty());
    }
}
