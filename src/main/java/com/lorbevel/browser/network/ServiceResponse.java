package com.lorbevel.browser.network;

/**
 * The server's answer to a request: its HTTP status code and, for a 2xx answer, the body read into
 * the request's bean. The body is null for any other code.
 */
public final class ServiceResponse<T> {

    private final int code;
    private final T body;

    ServiceResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
