package com.lorbevel.browser.permission;

import java.util.Map;

/**
 * A screen that receives the outcome of a runtime permission request and passes it on to the
 * request's callback.
 */
public interface PermissionResultListener {

    void OnPermissionResult(int requestCode, boolean granted, PermissionCallback callBack, Map<String, Object> params);
}
