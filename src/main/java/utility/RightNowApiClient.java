/*
 * Fetches breached-incident JSON for a queue from a CRM endpoint and returns the raw body string.
 * getRightNowApiResponse asks for the whole queue at once. Once a third response arrives, it
 * switches to getRightNowApiResponseOf5Days, which walks back 20 days in five 4-day windows and
 * merges their results into one JSON document. getRightNowApiResponseForEKL runs a similar retry
 * loop on a URL the caller supplies, and getQueueName maps numeric queue ids to display names.
 */
package utility;

import com.google.gson.Gson;
import com.ning.http.client.Response;

import solvelia.HttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import models.rightnow.RightNowIncidentDetail;
import models.rightnow.RightNowResponseOutput;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RightNowApiClient {

	private static final Logger logger = LoggerFactory.getLogger(RightNowApiClient.class);

	public static String getRightNowApiResponse(String queue_id) {
		// count tallies non-null responses only. A 2xx before the third one ends the loop;
		// otherwise the third response, whatever its status, hands the work to the windowed fetch.
		// So two non-2xx replies followed by any reply take that path.
		int count = 0;
		Response response = null;
		String url = "http://crm-api.example/breachedIncidents?queue=" + queue_id;
		HttpHelper httpHelper = new HttpHelper();
		String result = null;
		DateTime startresponsetime = DateTime.now();
		// One hour in 5-minute steps allows at most 12 attempts, and null responses use up
		// attempts without sleeping.
		DateTime endresponsetime = DateTime.now().plusHours(1);

		while (startresponsetime.isBefore(endresponsetime)) {
			startresponsetime = startresponsetime.plusMinutes(5);
			System.out.println("Before 5 mins " + startresponsetime);
			response = httpHelper.httpGetRequest(url);

			if(response==null){
				System.out.println("--------------- Response is Null ----------" );
				continue;
			}

			count++;
			if (count >= 3) {
				return getRightNowApiResponseOf5Days(queue_id);
			} 
			else if (response.getStatusCode()/100 == 2) {
				System.out.println("In response break condtion");
				logger.info("In response break condtion");
				break;
			} 
			else {
				System.out.println("After 5 mins");
				logger.info("After 5 mins");
				try {
					Thread.sleep(30*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				System.out.println(" Non 200 reponse fromm rightnow API after trying for 5 min");
				logger.info(" Non 200 reponse fromm rightnow API after trying for 5 min");
			}
		}
		System.out.println("----------- Out from while loop -----------");
		logger.info("----------- Out from while loop -----------");
		try {
			// If the last attempt returned null, getResponseBody throws inside this try, the
			// exception is logged and null is returned. If the budget ran out after non-2xx
			// replies, that last body is returned as is.
			result = response.getResponseBody();
		} catch (Exception e) {
			logger.error("Error in Response from RightNow Api: {}", e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	// fetches breached incidents of the last 20 days in 4-day windows

	public static String getRightNowApiResponseOf5Days(String queue_id) {

		HttpHelper httpHelper = new HttpHelper();
		String endDate;
		String fromDate;
		String url;
		DateTime startTime = DateTime.now();
		// endTime is the earlier bound: the first window runs from four days ago to now, sent as
		// the first and second dateTime parameters in that order.
		DateTime endTime = DateTime.now().minusDays(4);
		Response response;
		String responseString;
		RightNowResponseOutput rightNowResponseOutput = null;

		List<RightNowIncidentDetail> rightNowIncidentDetailList = new ArrayList<RightNowIncidentDetail>();

		// days takes 20, 16, 12, 8 and 4, giving five windows that together reach 20 days back.
		// Both bounds shift back four days after each window, whether or not it succeeded.
		for (int days =20; days >0; days = days -4) {

			DateTime startresponsetime = DateTime.now();
			DateTime endresponsetime = DateTime.now().plusHours(1);

			while (startresponsetime.isBefore(endresponsetime)) {
				startresponsetime = startresponsetime.plusMinutes(5);
				// The %20 in the pattern is emitted literally, giving a URL-encoded space between
				// date and time.
				endDate = startTime.toString("yyyy-MM-dd%20HH:mm");
				fromDate = endTime.toString("yyyy-MM-dd%20HH:mm");
				url = "http://crm-api.example/breachedIncidents?queue=" + queue_id + "&dateTime="
						+ fromDate + "&dateTime=" + endDate;
				System.out.println("Before 5 mins for 5 Days" + startresponsetime);
				response = httpHelper.httpGetRequest(url);
				if(response==null){
					System.out.println("--------------  Response is null  for 5 Days  ----------------" );
					continue;
				}
				logger.info("reponse code ===={} reponseBody===={}",response.getStatusCode(),response.getStatusText());
				// Only a 2xx whose body is read and parsed ends the retries for a window. A
				// non-2xx reply or an IOException falls through to the 30-second sleep and another
				// attempt, up to 12 per window.
				if (response.getStatusCode()/100 == 2) {
					logger.info("In response break condtion for 5 Days ");
					try {
						logger.info("sample date {}",response.getResponseBody());
						rightNowResponseOutput = new Gson().fromJson(response.getResponseBody(),RightNowResponseOutput.class);
						rightNowIncidentDetailList.addAll(rightNowResponseOutput.getResults());
						break;
					} catch (IOException e) {
						logger.error("Error from Rightnow after hitting for 5 days",e.getMessage());
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(30 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			startTime = startTime.minusDays(4);
			endTime = endTime.minusDays(4);
		}
		// Results of every window are merged into the last parsed output object. If no window
		// succeeded, it stays null and Gson serialises it as the string "null".
		if(rightNowResponseOutput!=null)
		   rightNowResponseOutput.setResults(rightNowIncidentDetailList);
		responseString = new Gson().toJson(rightNowResponseOutput);

		logger.info("----------- Out from while loop for 5 Days response List-----------{}", responseString);

		return responseString;

	}

	/**
	 * Returns the display name for nine known queue ids and an empty string for any other; queueId
	 * must be non-null because equals is called on it.
	 */
	public static String getQueueName(String queueId) {
		String queueName = "";
		if (queueId.equals("42")) {
			queueName = "WSR Order Management";
		} else if (queueId.equals("84")) {
			queueName = "Refunds";
		} else if (queueId.equals("71")) {
			queueName = "Non WSR Order Mgmt";
		} else if (queueId.equals("94")) {
			queueName = "Reverse Shipment";
		} else if (queueId.equals("27")) {
			queueName = "Returns Management";
		} else if (queueId.equals("67")) {
			queueName = "Dispute Resolution";
		} else if (queueId.equals("93")) {
			queueName = "Forward Shipment";
		}else if (queueId.equals("25")) {
			queueName = "Payment Management";
		}
		else if (queueId.equals("155")) {
			queueName = "Service Return";
		}
		return queueName;
	}

	/**
	 * Unlike getRightNowApiResponse, this retries the given URL without counting responses or
	 * switching to windowed queries, so a run of failures uses up the whole two-hour budget.
	 */
	public static String getRightNowApiResponseForEKL(String url) {
		int count = 0;
		Response response = null;
		HttpHelper httpHelper = new HttpHelper();
		String result = null;
		DateTime startresponsetime = DateTime.now();
		// The budget advances 5 minutes per attempt, so there are at most 24 attempts; a non-2xx
		// response is followed by a real five-minute pause.
		DateTime endresponsetime = DateTime.now().plusHours(2);
		while (startresponsetime.isBefore(endresponsetime)) {
			startresponsetime = startresponsetime.plusMinutes(5);
			System.out.println("Before 5 mins");
			response = httpHelper.httpGetRequest(url);
			if(response==null){
				System.out.println("--------------- Response is Null ----------" );
				continue;
			}
			if (response.getStatusCode()/100 == 2) {
				System.out.println("In response break condtion");
				logger.info("In response break condtion");
				break;
			} 
			else {
				System.out.println("After 5 mins");
				logger.info("After 5 mins");

				try {
					Thread.sleep(300 * 1000); // five minutes
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				System.out.println(" Non 200 reponse fromm rightnow API after trying for 5 min");
				logger.info(" Non 200 reponse fromm rightnow API after trying for 5 min");
			}
		}
		System.out.println("----------- Out from while loop -----------");
		logger.info("----------- Out from while loop -----------");
		// Returns the last response body whatever its status, or null when the last attempt got none.
		try {
			result = response.getResponseBody();
		} catch (Exception e) {
			logger.error("Error in Response from RightNow Api: {}", e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
