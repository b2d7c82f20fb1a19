package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 (not served by any registry here): the failure of a request, an HTTP
 * status of 300 or more or an I/O error.
 */
public class HttpException extends Exception {
    /**
     * Unlike xUtils, no status code is kept apart from the message.
     */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
