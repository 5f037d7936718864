package com.flipkart.casclient.util;

/**
 * Stand-in for the sign-in client's URL helper.
 */
public class HttpUtil {

    /**
     * Appends name=value to the URL's query, starting it with "?" when the URL has none yet. The
     * value is appended as given.
     */
    public static String addQueryParam(String url, String name, String value) {
        return url + (url.contains("?") ? "&" : "?") + name + "=" + value;
    }
}
