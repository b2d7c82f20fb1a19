package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 (not served by any registry here): a response, whose result is the body
 * text.
 */
public class ResponseInfo<T> {
    /**
     * Only the result here. xUtils also carries the status code and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
