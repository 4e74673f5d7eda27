package com.lorbevel.browser.beans;

public class NewsAdItemBean {
    public static final int TYPE_PUBLIC_VIBE_NEWS = 0;
    public static final int TYPE_GMOBI_AD = 1;
    public static final int TYPE_VMAX_AD = 2;

    /**
     * Constructor.
     *
     * @param type type of the item, one of the TYPE_ constants.
     * @param obj  The item object.
     * @param pos  The ad position.
     */
    public NewsAdItemBean(int type, Object obj, int pos) {
        this.type = type;
        this.obj = obj;
        this.pos = pos;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * obj can hold any item type. This cast throws ClassCastException when obj is not a
     * NewsDataBean, so check getType() first.
     */
    public NewsDataBean getAsProduct() {
        return (NewsDataBean) obj;
    }

    public void setAsProduct(NewsDataBean product) {
        this.obj = product;
    }

    public int getAdPosition() {
        return pos;
    }

    public void setAdPosition(int position) {
        this.pos = position;
    }

    int type;
    Object obj;
    int pos;
}
