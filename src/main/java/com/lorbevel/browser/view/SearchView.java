package com.lorbevel.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The search bar's text field: an address or search words, with suggestions as you type.
 */
public class SearchView extends AutoCompleteTextView {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
