package com.lorbevel.browser.permission;

import java.util.Map;

/**
 * Gets the answer to a permission request, with the values the request was made with.
 */
public interface RequestResultCallback {
    void handleResult(int requestCode, boolean permGranted, Map<String, Object> inputParam);
}
