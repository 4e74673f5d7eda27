package com.lorbevel.browser.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Favicon helpers.
 */
public final class BitmapUtils {

    private static final float ICON_DP = 24;

    private BitmapUtils() {
    }

    /** The icon at the size lists show favicons in; null for no icon. */
    public static Bitmap scaleIcon(Bitmap bitmap) {
        if (bitmap == null) return null;
        int size = DeviceUtils.dpToPx(ICON_DP);
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /** The icon as PNG bytes, as the bookmark and history rows keep it; null for no icon. */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
