/*
 * Wraps one AsyncHttpClient per instance to make blocking JSON HTTP calls. Each method builds a
 * request, then calls get() on the returned future, so the caller waits for the response. The
 * three POST methods differ only in the fixed headers they add before the Jackson-serialized body.
 * Every method catches any exception and returns null, so callers must check for null before
 * reading the status or body.
 */
package solvelia;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.AsyncHttpClientConfig;
import com.ning.http.client.Request;
import com.ning.http.client.RequestBuilder;
import com.ning.http.client.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpHelper
{
        /**
         * Request timeout is 2 * 60 * 1000 = 120000 ms, which is two minutes. Each HttpHelper
         * builds its own client, so creating many instances creates many clients.
         */
        private AsyncHttpClient asyncHttpClient = new AsyncHttpClient(new AsyncHttpClientConfig.Builder().setRequestTimeoutInMs(2 * 60 * 1000).build());
        private static Logger logger = LoggerFactory.getLogger(HttpHelper.class);

    /**
     * Plain GET with no headers or body. Returns the response, or null when executing or waiting
     * on the request throws.
     */
    public Response httpGetRequest(String url)
    {
        RequestBuilder requestBuilder = new RequestBuilder("GET");
        Request request = requestBuilder
                .setUrl(url)
                .build();
        System.out.println("hitting url : {} " + url);
        logger.info("hitting url : {} ", url);
        Response response = null;
        try {
            // get() blocks the calling thread until the future completes. Any failure it reports
            // is caught below and leaves response null.
            response = asyncHttpClient.executeRequest(request).get();
            System.out.println("Http response : code {} : body : {} " + response.getStatusCode() + " error: " + response.getResponseBody());
        } catch (Exception e) {
            logger.error("Failed to execute get for url: {}", url + " error: " + e.getStackTrace());
        }
        return response;
    }


    /**
     * Serializes the body to JSON bytes with a new ObjectMapper on each call. If serialization
     * throws, no request is sent and null is returned. The body is serialized three times: once as
     * bytes to send, and twice as a string for printing and logging.
     */
    public Response httpPostRequest(String url, Object body)
    {
        Response response = null;
        try
        {
            RequestBuilder requestBuilder = new RequestBuilder("POST");
            ObjectMapper mapper = new ObjectMapper();
            Request request =
                    requestBuilder
                            .setUrl(url)
                            .setHeader("Content-Type","application/json")
                            .setBody(mapper.writeValueAsBytes(body))
                            .build();
            logger.info("hitting url : {}", url);
            System.out.println("Request Body : {}  " + mapper.writeValueAsString(body));
            System.out.println("url -- " + url);
            logger.info("Request Body : {}  ",mapper.writeValueAsString(body));
            // Blocks here until the response arrives or the client gives up; a failure skips the
            // logging and returns null.
            response = asyncHttpClient.executeRequest(request).get();

            // This null check only guards the logging; the response is returned either way.
            if (response != null)
                logger.info("Http response : code {} : body : {} ", response.getStatusCode(), response.getResponseBody());
        }
        catch (Exception e)
        {
            logger.error("",e);
        }

        return response;
    }

    /**
     * Same flow as httpPostRequest, plus three fixed headers naming the client, the user and the
     * password.
     */
    public Response httpRightNowPostRequest(String url, Object body)
    {
        Response response = null;
        try
        {
            RequestBuilder requestBuilder = new RequestBuilder("POST");
            ObjectMapper mapper = new ObjectMapper();
            Request request =
                    requestBuilder
                            .setUrl(url)
                            .setHeader("Content-Type","application/json")
                            .setHeader("FLP_IM_CLIENT_ID","<RIGHTNOW_CLIENT_ID>")
                            .setHeader("FLP_X_RIGHTNOW_USER","<RIGHTNOW_USER>")
                            .setHeader("FLP_X_RIGHTNOW_PASSWORD","<RIGHTNOW_PASSWORD>")
                            .setBody(mapper.writeValueAsBytes(body))
                            .build();
            logger.info("hitting url : {}", url);
            System.out.println("Request Body : {}  " + mapper.writeValueAsString(body));
            // headers carry credentials, so they are not printed
            System.out.println("url -- " + url);
            logger.info("Request Body : {}  ",mapper.writeValueAsString(body));
            // Waits for the response exactly as the other methods do; any failure is caught below
            // and returns null.
            response = asyncHttpClient.executeRequest(request).get();

            if (response != null)
                logger.info("Http response : code {} : body : {} ", response.getStatusCode(), response.getResponseBody());
        }
        catch (Exception e)
        {
            logger.error("",e);
        }

        return response;
    }

    /**
     * Same flow as httpPostRequest, plus fixed headers for client id, username "reportsuser" and
     * tenant "cs".
     */
    public Response httpIMSPostRequest(String url, Object body)
    {
        Response response = null;
        try
        {
            RequestBuilder requestBuilder = new RequestBuilder("POST");
            ObjectMapper mapper = new ObjectMapper();
            Request request =
                    requestBuilder
                            .setUrl(url)
                            .setHeader("Content-Type","application/json")
                            .setHeader("X_IMS_CLIENT_ID","<IMS_CLIENT_ID>")
                            .setHeader("X_IMS_USERNAME","reportsuser")
                            .setHeader("X_IMS_TENANT","cs")
                            .setBody(mapper.writeValueAsBytes(body))
                            .build();
            logger.info("hitting url : {}", url);
            System.out.println("Request Body : {}  " + mapper.writeValueAsString(body));
            // Unlike the other POST methods, this print includes the request headers.
            System.out.println("url -- " + url + " headers :: " + request.getHeaders().toString());
            logger.info("Request Body : {}  ",mapper.writeValueAsString(body));
            response = asyncHttpClient.executeRequest(request).get();

            if (response != null)
                logger.info("Http response : code {} : body : {} ", response.getStatusCode(), response.getResponseBody());
        }
        catch (Exception e)
        {
            logger.error("",e);
        }

        return response;
    }




}
