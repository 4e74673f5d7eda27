package com.lorbevel.browser.beans;

/**
 * One entry of the top apps grid: type 0 holds a sponsored app (TopAppsNewBean.QuickAccess),
 * type 1 any other app (TopAppsBean.QuickAccess).
 */
public class AppItemBean {

    private int type;
    private Object obj;

    public AppItemBean(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    /**
     * Throws ClassCastException unless the type is 1.
     */
    public TopAppsBean.QuickAccess getAsOtherApp() {
        return (TopAppsBean.QuickAccess) obj;
    }

    /**
     * Throws ClassCastException unless the type is 0.
     */
    public TopAppsNewBean.QuickAccess getAsSponsoredApp() {
        return (TopAppsNewBean.QuickAccess) obj;
    }
}
