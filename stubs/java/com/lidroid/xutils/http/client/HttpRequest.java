package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2 (not served by any registry here): the request methods.
 */
public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only POST here. The xUtils enum also has GET, PUT, DELETE and others.
         */
        POST
    }
}
