package com.lorbevel.browser.permission;

import java.util.Map;

/**
 * Told the outcome of a runtime permission request, with the values the requester handed along.
 */
public interface PermissionCallback {

    void onResult(int requestCode, boolean granted, Map<String, Object> params);
}
