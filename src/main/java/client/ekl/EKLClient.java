package client.ekl;

import client.HttpUtils;
import client.cas.CASClient;
import client.converter.JsonConverter;

import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.ning.http.client.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EKLClient {
    private static final Logger logger = LoggerFactory.getLogger(EKLClient.class);
    private String eklHost;
    private String eklPort;
    /**
     * Supplied by the caller, who is responsible for calling startCasClient on it before any
     * request is made here.
     */
    CASClient casClient;

    public EKLClient(String host, String port, CASClient client){
        this.eklHost = host;
        this.eklPort = port;
        this.casClient = client;
    }

    private String getBaseURL() {
        return "http://" + eklHost + ":" + eklPort;
    }

    private String getTrackingDataForTrackingIdsUrl() {
        return getBaseURL() + "/trackings/";
    }

    private String getShipmentsUrl(){
        return getBaseURL() + "/shipments/";
    }

    public ListenableFuture<Map> getTrackingDataForTrackingIds(List<String> tracking_ids) {
        ListenableFuture<Map> trackingData = null;
        try {
            Map requestBody = new HashMap();
            requestBody.put("tracking_ids", tracking_ids);
            ListenableFuture<Response> response = casClient.executePost(getTrackingDataForTrackingIdsUrl(), requestBody, null, null);
            // The function runs when the HTTP response arrives. If the response future itself
            // fails, the transformed future fails with the same cause rather than yielding null.
            trackingData = Futures.transform(response, new Function<Response, Map>() {
                public Map apply(Response response) {
                    Map trackingData = null;
                    try {
                        int statusCode = response.getStatusCode();
                        String requestUrl = response.getUri().toString();
                        logger.info("EKLClient shipment Response status code {}", statusCode);
                        logger.info("EKLClient request url {}", requestUrl);
                        // Only statuses that HttpUtils counts as successful are parsed. For any
                        // other status the body is ignored and the future completes with null.
                        if (HttpUtils.isHttpRequestSuccessful(statusCode)) {
                            String responseString = response.getResponseBody();
                            trackingData = JsonConverter.fromJson(responseString, Map.class);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown inside the transform are logged and swallowed, so
                        // callers see a null map instead of a failed future.
                        logger.error("EKLClient Exception ", e);
                    }
                    return trackingData;
                }
            });
        } catch (Exception e) {
            // a null future means the request was never sent
            logger.error("EKLClient Exception ", e);
        }
        return trackingData;
    }
}
