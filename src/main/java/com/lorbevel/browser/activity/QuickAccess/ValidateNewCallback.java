/*
 * Completion handler that RemainingTimer.onFinish creates with its adapter. The adapter is kept in
 * a field, but neither callback reads it, so the request's outcome changes no state.
 */
package com.lorbevel.browser.activity.QuickAccess;

import com.lorbevel.browser.network.RequestCallback;
import com.lorbevel.browser.network.ServiceResponse;

/**
 * Callback for fetchValidateAppNew. It ignores failures and the response.
 */
final class ValidateNewCallback implements RequestCallback {
    final QuickAccessPagerAdapter adapter;

    ValidateNewCallback(QuickAccessPagerAdapter quickAccessPagerAdapter) {
        adapter = quickAccessPagerAdapter;
    }

    @Override
    public final void onError(Throwable throwable) {
    }

    @Override
    public final void onResponse(ServiceResponse serviceResponse) {
    }
}
