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

public class JarvisReturnStatus {

	private static final Logger logger = LoggerFactory.getLogger(JarvisReturnClient.class);
	private String jarvisHost;
	private String jarvisPort;
	private String header;
	CASClient casClient;

	public JarvisReturnStatus(String host,  CASClient client){
		this.jarvisHost = host;
		this.casClient = client;
	}

	public JarvisReturnStatus(String host,  CASClient client, String header){
		this.jarvisHost = host;
		this.casClient = client;
		this.header= header;
	}

	private String getJarvisReturnStatusClientUrl(String return_id) {
		return getBaseURL() + "/returns/"+ return_id ;
	}

	private String getBaseURL() {
		return "http://" + jarvisHost;
	}

	public ListenableFuture<Map> getJarvisReturnStatus(String return_id) {
		ListenableFuture<Map> returnStatus = null;
		try {
			// A new map is built on each call, so headers are not shared between requests.
			Map headers = new HashMap();
			headers.put("X_OMS_CLIENT_ID", "sa");
			ListenableFuture<Response> response = casClient.executeGet(getJarvisReturnStatusClientUrl(return_id), null, headers);
			returnStatus = Futures.transform(response, new Function<Response, Map>() {
				public Map apply(Response response) {
					Map returnStatus = null;
					try {
						int statusCode = response.getStatusCode();
						String requestUrl = response.getUri().toString();
						System.out.println("request uri--- " + requestUrl + " status code --- \t " + statusCode );

						// Only statuses that HttpUtils counts as successful are parsed. Any other
						// status leaves the result null.
						if (HttpUtils.isHttpRequestSuccessful(statusCode)) {
							String responseString = response.getResponseBody();
							returnStatus = JsonConverter.fromJson(responseString, Map.class);
						}
					} catch (Exception e) {
						// The exception is logged and swallowed, so the future completes with null
						// rather than failing.
						logger.error("JarvisReturnClient Exception ", e);
					}
					return returnStatus;
				}
			});
		} catch (Exception e) {
			// a null future means the request was never sent
			logger.error("JarvisReturnClient Exception ", e);
		}
		return returnStatus;
	}
}
