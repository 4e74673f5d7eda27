package com.lorbevel.browser.app;

import com.lorbevel.browser.activity.Reader.ReaderActivity;
import com.lorbevel.browser.activity.tabmanager.NormalTabFragment;
import com.lorbevel.browser.activity.tabmanager.SecretTabFragment;
import com.squareup.otto.Bus;

/**
 * Hands the process-wide objects to the screens that ask for them.
 */
public final class AppComponent {

    private final Bus bus = new Bus();

    public void inject(NormalTabFragment fragment) {
        fragment.bus = bus;
    }

    public void inject(SecretTabFragment fragment) {
        fragment.bus = bus;
    }

    /** The reader takes its settings itself and asks for nothing. */
    public void inject(ReaderActivity activity) {
    }
}
