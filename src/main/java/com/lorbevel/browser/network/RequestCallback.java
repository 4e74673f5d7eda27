package com.lorbevel.browser.network;

/**
 * Told on the main thread how a NetworkClient request ended: onResponse with whatever the server
 * answered, an HTTP error code included, or onError when no answer arrived or it could not be read.
 */
public interface RequestCallback<T> {

    void onResponse(ServiceResponse<T> response);

    void onError(Throwable error);
}
