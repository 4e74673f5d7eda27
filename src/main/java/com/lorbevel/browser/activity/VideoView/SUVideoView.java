/*
 * A VideoView subclass that adds nothing of its own: both constructors pass straight to VideoView,
 * and the attribute-set constructor lets layouts inflate it.
 */
package com.lorbevel.browser.activity.VideoView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video downloader's preview player.
 */
public class SUVideoView extends VideoView {

    public SUVideoView(Context context) {
        super(context);
    }

    public SUVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
