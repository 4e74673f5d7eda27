package com.lorbevel.browser.activity.QuickAccess;

import com.lorbevel.browser.beans.ValidateAppNewBean;

/**
 * Callback for validateNewApp. It ignores failures and does nothing with the response beyond
 * reading it.
 */
final class ValidateNewCallback implements e.d_2 {
    final QuickAccessPagerAdapter adapter;

    ValidateNewCallback(QuickAccessPagerAdapter quickAccessPagerAdapter) {
        adapter = quickAccessPagerAdapter;
    }

    @Override
    public final void a(Throwable throwable) {
    }

    @Override
    public final void a(e.l serviceResponse) {
        ValidateAppNewBean.Response AppNewResponse = (ValidateAppNewBean.Response) serviceResponse.c();
        new StringBuilder("Response ").append(AppNewResponse);
    }
}
