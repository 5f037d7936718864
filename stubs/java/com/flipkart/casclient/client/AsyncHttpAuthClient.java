/*
 * Each public method passes its verb to execute, which copies headers, sets a JSON content type
 * only with a body, and returns a future that the completion handler fills with the response or
 * failure.
 */
package com.flipkart.casclient.client;

import com.flipkart.casclient.CASClientException;
import com.flipkart.casclient.entity.Request;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.ning.http.client.AsyncCompletionHandler;
import com.ning.http.client.RequestBuilder;
import com.ning.http.client.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the sign-in client's authenticated HTTP client: sends each request as it is, with
 * its headers and body, through the HTTP client given to CASClient, and with no sign-in ticket.
 */
public class AsyncHttpAuthClient {
    private CASClient casClient;

    public AsyncHttpAuthClient(CASClient casClient) {
        this.casClient = casClient;
    }

    public ListenableFuture<Response> executeGet(Request request) {
        return execute("GET", request);
    }

    public ListenableFuture<Response> executePost(Request request) {
        return execute("POST", request);
    }

    public ListenableFuture<Response> executePut(Request request) {
        return execute("PUT", request);
    }

    private ListenableFuture<Response> execute(String method, Request request) {
        RequestBuilder requestBuilder = new RequestBuilder(method).setUrl(request.getUrl());
        if (request.getHeaders() != null) {
            for (Object entry : request.getHeaders().entrySet()) {
                Map.Entry header = (Map.Entry) entry;
                requestBuilder.setHeader(header.getKey().toString(), String.valueOf(header.getValue()));
            }
        }
        if (request.getBody() != null) {
            requestBuilder.setHeader("Content-Type", "application/json").setBody(request.getBody());
        }
        final SettableFuture<Response> result = SettableFuture.create();
        try {
            casClient.getAsyncHttpClient().executeRequest(requestBuilder.build(), new AsyncCompletionHandler<Response>() {
                @Override
                public Response onCompleted(Response response) {
                    result.set(response);
                    return response;
                }

                @Override
                public void onThrowable(Throwable t) {
                    result.setException(t);
                }
            });
        } catch (IOException e) {
            throw new CASClientException(e);
        }
        return result;
    }
}
