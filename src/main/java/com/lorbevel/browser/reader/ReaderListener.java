/*
 * Declares two callbacks, one taking a title string and one taking no argument.
 */
package com.lorbevel.browser.reader;

public interface ReaderListener {
    public void setTitle(String title);

    public void dismissReader();
}
