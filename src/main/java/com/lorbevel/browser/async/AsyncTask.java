package com.lorbevel.browser.async;

/**
 * Work that produces one value and reports it, or its failure, to the callback it is given.
 */
public interface AsyncTask<T> {
    void execute(AsyncCallback<T> callback);
}
