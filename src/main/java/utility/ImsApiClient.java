/*
 * Pulls breach-report incidents for one allocation queue from the IMS report endpoint, page by
 * page, and flattens them into Incidentinfo records. getIMSApiResponse posts a body wrapping a
 * values map with a creation cutoff and the queue id. It retries each page until it gets a 2xx or
 * its time budget runs out, and gathers incidents across pages until 5000 times the pages fetched
 * reaches the reported count. getIncidentInfo then copies the fields that DateTimeUtils reads. The
 * HTTP helper and the values map are static and shared by every call.
 */
package utility;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.ning.http.client.Response;

import solvelia.HttpHelper;

import ims.model.ImsIncidentDetail;
import ims.model.Incidentinfo;
import ims.model.Incidents;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImsApiClient {

	private static final Logger logger = LoggerFactory.getLogger(ImsApiClient.class);

	private static HttpHelper httpHelper = new HttpHelper();
	/**
	 * Computed once when the class is initialised, so every request carries the instant 20 days
	 * before that moment, not 20 days before the call.
	 */
	private static String createdAt = DateTime.now().minusDays(20).toString("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shared across calls: each call overwrites the same two keys before wrapping the map in its
	 * request body.
	 */
	private static Map<String, String> values = new HashMap<>();

	public static List<Incidents> getIMSApiResponse(String queue_id) {
		// Seeding count above fetchedCount makes sure page 1 is requested; the real total replaces
		// it after the first successful page.
		int count = 100;
		int fetchedCount = 0;
		int page_no = 1;
		Response response = null;
		List<Incidents> incidents = new ArrayList<Incidents>();
		Gson gson = new Gson();
		System.out.println("created at value : " + createdAt);
		values.put("createdAt", createdAt); 
		values.put("allocation_queue_id", queue_id);
		
		Map<String, Object> body = Maps.newHashMap();
		body.put("values", values);
		
		while (count > fetchedCount) {
			String imsServiceUrl = "http://core-read.ims.example/incidents/report/oathkeeperBreechReport?page_size=5000&page_no=";
			imsServiceUrl = imsServiceUrl + page_no;
			System.out.println("ims complete url :: "+ imsServiceUrl);
			
			DateTime startResponseTime = DateTime.now();
			DateTime endResponseTime = DateTime.now().plusMinutes(30);
			
			// The budget moves forward 5 minutes per attempt rather than with the clock, so a page
			// gets at most 6 attempts. A null response is retried at once, a non-2xx one after a
			// 30-second sleep.
			while (startResponseTime.isBefore(endResponseTime)) {
				startResponseTime = startResponseTime.plusMinutes(5);
				System.out.println("Before 5 mins " + startResponseTime);
				response = httpHelper.httpIMSPostRequest(imsServiceUrl, body);
				
				if(response==null){
					System.out.println("--------------- Response is Null ----------" );
					continue;
				}
				if (response.getStatusCode()/100 == 2) {
					System.out.println("In response break condtion");
					logger.info("In response break condtion");
					try {
						ImsIncidentDetail imsIncidentDetail = gson.fromJson(response.getResponseBody(), ImsIncidentDetail.class);
						count = imsIncidentDetail.getCount();
						// Each page is taken to hold up to 5000 incidents, matching page_size in
						// the URL. With a reported count of 12000, pages 1 to 3 are fetched and
						// fetchedCount reaches 15000, which ends the outer loop.
						fetchedCount = (fetchedCount + 5000);
						page_no++;
						System.out.println(" count :: "+count +"  count2 :: "+fetchedCount+ " page_no :: "+page_no);				
						incidents.addAll(imsIncidentDetail.getIncidents());
						
					} catch (IOException e) {
						logger.error("Error from Rightnow after hitting for 5 days",e.getMessage());
						e.printStackTrace();
					}
					break;
				}
				else {
					logger.info("After 5 mins");
					try {
						Thread.sleep(30*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					try {
						System.out.println(" Non 200 reponse from IMS API " + response.getResponseBody() + response.getStatusCode());
					} catch (IOException e) {

						e.printStackTrace();
					}
					logger.info(" Non 200 reponse from IMS API");
				}
			}
			System.out.println("----------- Out from while loop -----------");
			// Every attempt for this page failed, so the incidents fetched so far are returned.
			if (response == null || response.getStatusCode()/100 != 2) {
				break;
			}
		}

		return incidents;
		
	}

	// map IMS incidents to incident info
	public static List<Incidentinfo> getIncidentInfo(List<Incidents> incidentsList){


		// Builds one Incidentinfo per input incident, in the same order. The deadline strings are
		// copied unparsed, leaving quote stripping and parsing to DateTimeUtils.
		List<Incidentinfo> incidentinfoList = new ArrayList<Incidentinfo>();

		for(Incidents incidents : incidentsList){

			Incidentinfo incidentinfo = new Incidentinfo();
			incidentinfo.setReference_number(incidents.getId());
			incidentinfo.setAssigned_account(incidents.getAllocation().getAssignedTo());
			incidentinfo.setSub_issue(incidents.getIssue().getName());
			incidentinfo.setStatus(incidents.getStatus().getStatus());
			incidentinfo.setTracking_id(incidents.getCustomFields().getTrackingId());
			incidentinfo.setResolution_deadline(incidents.getResolutionDeadline());
			incidentinfo.setResolution_redeadline(incidents.getResolutionReDeadline());
			incidentinfoList.add(incidentinfo);
		}

		return incidentinfoList;
	}
	
}
