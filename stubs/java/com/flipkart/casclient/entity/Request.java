package com.flipkart.casclient.entity;

import java.util.Map;

/**
 * Stand-in for the sign-in client's request: a URL, an optional JSON body and optional headers.
 */
public class Request {
    private String url;
    private String body;
    private Map headers;

    public Request(String url, String body, Map headers) {
        this.url = url;
        this.body = body;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public Map getHeaders() {
        return headers;
    }
}
