/*
 * Wraps a library CAS-authenticating async HTTP client so callers can send GET, POST and PUT
 * requests with query parameters and JSON bodies. The constructor only stores settings.
 * startCasClient builds the underlying HTTP client and auth client, and it must run before any
 * execute method, because those methods dereference asyncAuthClient. Each execute method first
 * appends URL-encoded query parameters through setupQueryUrl, then wraps the URL, body and headers
 * in a Request and returns the library's future without waiting on it.
 */
package client.cas;

import client.converter.JsonConverter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.flipkart.casclient.CASClientException;
import com.flipkart.casclient.client.AsyncHttpAuthClient;
import com.flipkart.casclient.entity.Request;
import com.flipkart.casclient.util.HttpUtil;
import com.flipkart.casclient.util.InMemoryCache;
import com.google.common.util.concurrent.ListenableFuture;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.AsyncHttpClientConfig;
import com.ning.http.client.Response;

import flipkart.platform.cachefarm.Cache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CASClient {
    private  static final Logger logger = LoggerFactory.getLogger(CASClient.class);
    private  AsyncHttpAuthClient asyncAuthClient;
    /**
     * Static, so every instance of this class hands the same in-memory cache to the library client
     * it builds.
     */
    private  static Cache cache = new InMemoryCache();

    private String casUrl;
    private String user;
    private  String password;
    private int requestTimeout;

    public CASClient(String casUrl, String username, String password, int requestTimeout){
        this.casUrl = casUrl;
        this.user = username;
        this.password = password;
        this.requestTimeout = requestTimeout;
    }

    public  void startCasClient() {
        // The timeout given to the constructor is in milliseconds and applies to every request
        // sent through this instance.
        AsyncHttpClientConfig cf = new AsyncHttpClientConfig.Builder().setRequestTimeoutInMs(requestTimeout).build();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(cf);
        com.flipkart.casclient.client.CASClient casClient = new com.flipkart.casclient.client.CASClient(casUrl, user, password, true, cache, asyncHttpClient);
        asyncAuthClient = new AsyncHttpAuthClient(casClient);
    }

    /**
     * Returns path unchanged when either path or the map is null. Otherwise each entry is appended
     * in the map's iteration order. Only the value is URL-encoded as UTF-8, and keys are passed as
     * given. For example, the value "a b" is sent as "a+b".
     */
    private String setupQueryUrl(String path, Map<String,String> givenUrlParams){
        String url = path;
        try{
            if(path!=null && givenUrlParams!=null){
                Iterator<Map.Entry<String, String>> entries = givenUrlParams.entrySet().iterator();
                while(entries.hasNext()){
                    Map.Entry<String,String> entry = entries.next();
                    url = HttpUtil.addQueryParam(url,entry.getKey(),URLEncoder.encode(entry.getValue(),"UTF-8"));
                }
            }
        }catch (UnsupportedEncodingException e){
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new CASClientException(e.getCause());
        }
        return url;
    }

    public ListenableFuture<Response> executeGet(String url, Map<String, String> givenUrlParams, Map headers) throws CASClientException {
        url = setupQueryUrl(url, givenUrlParams);
        logger.info("GET Request Url {}", url);
        // A GET sends no body, so the body argument is null. The raw headers map is passed through
        // as given.
        Request request = new Request(url, null, headers);
        return asyncAuthClient.executeGet(request);
    }

    public ListenableFuture<Response> executePost(String url, Object postObject, Map<String,String> givenUrlParams, Map<String,String>headers) throws CASClientException, JsonProcessingException{
        url = setupQueryUrl(url,givenUrlParams);
        // The object is serialised to JSON before anything is sent, so a serialisation failure
        // reaches the caller as JsonProcessingException and no request is made.
        String postBody = JsonConverter.toJson(postObject);
        logger.info("POST Request Url {}, Request Body {}", url, postBody);
        Request request = new Request(url,postBody,headers);
        return asyncAuthClient.executePost(request);
    }

    public ListenableFuture<Response> executePut(String url, Object postObject, Map<String,String> givenUrlParams, Map<String,String>headers) throws CASClientException, JsonProcessingException{
        url = setupQueryUrl(url,givenUrlParams);
        // Builds the request the same way as executePost, but the request body is not logged.
        String postBody = JsonConverter.toJson(postObject);
        Request request = new Request(url,postBody,headers);
        return asyncAuthClient.executePut(request);
    }

}
