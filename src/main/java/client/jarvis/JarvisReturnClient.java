package client.jarvis;

import client.HttpUtils;
import client.cas.CASClient;
import client.converter.JsonConverter;

import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.ning.http.client.Response;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JarvisReturnClient {
	private static final Logger logger = LoggerFactory.getLogger(JarvisReturnClient.class);
	private String jarvisHost;
	private String jarvisPort;
	CASClient casClient;

	public JarvisReturnClient(String host,  CASClient client){
		this.jarvisHost = host;
		this.casClient = client;
	}

	private String getJarvisReturnClientUrl(String return_id) {
		return getBaseURL() + "/returns/"+ return_id + "/reject";
	}

	private String getBaseURL() {
		return "http://" + jarvisHost;
	}

	public ListenableFuture<Map> getReturnDisapproval(String return_id, Map headers) {
		ListenableFuture<Map> return_Disapproval = null;
		try {
			Map requestBody = new HashMap();
			// RMT_AUTO rejection details
			requestBody.put("user_login", "rmt_auto_close");
			requestBody.put("rejection_reason", "Customer not responding to T/S calls");
			requestBody.put("comments", "We try to reach customer but customer did not respond");

			// No query parameters are added, and the caller's headers are sent as given.
			ListenableFuture<Response> response = casClient.executePut(getJarvisReturnClientUrl(return_id), requestBody, null, headers);
			return_Disapproval = Futures.transform(response, new Function<Response, Map>() {
				public Map apply(Response response) {
					Map return_Disapproval = null;
					try {
						int statusCode = response.getStatusCode();
						String requestUrl = response.getUri().toString();
						System.out.println("request uri--- " + requestUrl + " status code --- \t " + statusCode );
						if (HttpUtils.isHttpRequestSuccessful(statusCode)) {
							// The body is read but not used, so the result does not depend on what
							// the service returns.
							response.getResponseBody();
							// On success the future completes with the one-entry map
							// {return_disapproval=done}, so callers can check that key to confirm
							// the rejection.
							return_Disapproval = JsonConverter.fromJson("{\"return_disapproval\":\"done\"}", Map.class);
						}
					} catch (Exception e) {
						logger.error("JarvisReturnClient Exception ", e);
					}
					// Null here means either a non-success status or an exception while reading
					// the response.
					return return_Disapproval;
				}
			});
		} catch (Exception e) {
			// If the PUT cannot be sent, for example because the CASClient was not started or
			// serialisation failed, the method returns null instead of a future.
			logger.error("JarvisReturnClient Exception ", e);
		}
		return return_Disapproval;
	}
}
