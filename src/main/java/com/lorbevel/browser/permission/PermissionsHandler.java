package com.lorbevel.browser.permission;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the permissions behind a request code on behalf of a screen that is a
 * PermissionResultListener, and hands the answer to the screen with the request's callback.
 */
public final class PermissionsHandler {

    public PermissionsHandler(final Activity activity, int requestCode, final PermissionCallback callback, Map<String, Object> params) {
        new PermissionRequester(activity).request(requestCode, new RequestResultCallback() {
            @Override
            public void handleResult(int code, boolean granted, Map<String, Object> inputParam) {
                ((PermissionResultListener) activity).OnPermissionResult(code, granted, callback, inputParam);
            }
        }, new HashMap<>(params));
    }
}
