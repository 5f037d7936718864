package com.flipkart.casclient.client;

import com.ning.http.client.AsyncHttpClient;

import flipkart.platform.cachefarm.Cache;

/**
 * Stand-in for the sign-in (CAS) client. Sign-in is not rebuilt here: this client keeps the HTTP
 * client it is given, and AsyncHttpAuthClient sends requests through it without a ticket.
 */
public class CASClient {
    private AsyncHttpClient asyncHttpClient;

    public CASClient(String casUrl, String user, String password, boolean secure, Cache cache, AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }
}
