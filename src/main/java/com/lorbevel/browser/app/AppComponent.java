package com.lorbevel.browser.app;

import com.lorbevel.browser.activity.Reader.ReaderActivity;

/**
 * Hands the process-wide objects to the screens that ask for them.
 */
public class AppComponent {

    /** The reader takes its settings itself and asks for nothing. */
    public void inject(ReaderActivity activity) {
    }
}
