/*
 * Gathers incidents for one queue through ImsApiClient, splits their tracking-id fields into
 * single ids, looks those ids up in EKL in batches of 25, and joins each EKL record back to its
 * incident as a ForwardShipmentDetail. getIncidentDetail drives the flow. It calls eklInformation
 * for each batch; eklInformation retries a failed batch and then falls back to
 * getInfoForEveryTrackingId for each id. getForwardShipmentDetailsList then matches hub records to
 * incidents by tracking id and builds each row with getForwardShipmentObject. The static casClient
 * and eklClient are shared by all batch calls, while single-id lookups build their own pair.
 */
package dao;

import client.cas.CASClient;
import client.ekl.EKLClient;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;

import ims.model.Incidentinfo;
import ims.model.Incidents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.hub.EKLInfo;
import models.rightnow.ForwardShipmentDetail;
import models.rightnow.HubInformation;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utility.ImsApiClient;
import utility.RightNowApiClient;

public class PromiseDAO {

	private static Map<Integer, String> vendorMap = new HashMap<>();
	private static final Logger logger = LoggerFactory.getLogger(PromiseDAO.class);

	/**
	 * Shared by every eklInformation call; eklClient sends its requests through this CAS client,
	 * which eklInformation starts again before each batch.
	 */
	private static CASClient casClient = new CASClient(
		"https://cas-server.example/login", "cs_user", "<CAS_PASSWORD>", 50000);
	private static EKLClient eklClient = new EKLClient(
		"shipping.example", "80", casClient);
		

	 /**
	  * Returns rows only for incidents whose tracking id EKL answered for. Incidents with a null
	  * tracking id are skipped, and an id with no EKL record yields no row.
	  */
	 public static List<ForwardShipmentDetail> getIncidentDetail() {
		List<String> trackingIdList = new ArrayList<String>();
		List<String> finalTrackingIdsList = new ArrayList<String>();
		List<HubInformation> hubInformationList = null;
		List<HubInformation> finalhubInformationList = new ArrayList<>();
		Map<String,Incidentinfo> rightNowIncidentDetailMap = new HashMap<String,Incidentinfo>();
				
		String queueid = "93";

        List<Incidents> incidentsList = ImsApiClient.getIMSApiResponse(queueid);
       
        List<Incidentinfo> rightNowIncidentDetails = ImsApiClient.getIncidentInfo(incidentsList);
        System.out.println("RightNowIncidentDetail list size"+rightNowIncidentDetails.size());
        logger.info("RightNowIncidentDetail list size {} " ,rightNowIncidentDetails.size());
		// Matches one of the listed punctuation characters immediately followed by a space. It
		// only feeds the two counters, which are printed and never filter ids.
		Pattern p = Pattern.compile("[()/?,.`~!@#<>^&-+={}:'\"/;\\*%$_] ");
		int count = 0;
		int invalidTrackindId = 0;
	
		for(Incidentinfo rightNowIncidentDetail : rightNowIncidentDetails){

			if(rightNowIncidentDetail.getTracking_id() == null){
				continue;
			}

			// Keyed by the raw field, so a later incident with the same raw value replaces the
			// earlier one here; this map is only logged, and the list keeps both.
			rightNowIncidentDetailMap.put(rightNowIncidentDetail.getTracking_id(), rightNowIncidentDetail);
 			trackingIdList.add(rightNowIncidentDetail.getTracking_id());
			
			Matcher m = p.matcher(rightNowIncidentDetail.getTracking_id());
			if(m.find()){
				count++;
			}
		}
		
		logger.info("Map size {}",rightNowIncidentDetailMap.size());
		System.out.println("Map size {}"+rightNowIncidentDetailMap.size());

		// A field like "\"A1,B2\"" loses its double quotes and is split into A1 and B2. Pieces are
		// not trimmed, so "A1, B2" yields " B2". The splitting matches
		// getForwardShipmentDetailsList, so the ids sent to EKL are the same strings used as keys
		// there.
		for(String trackingId: trackingIdList){
			if(trackingId.replaceAll("\"", "").contains(",")){
				String[] strings = trackingId.replaceAll("\"","").split(",");
				for(int i = 0; i < strings.length; i++){
					Matcher m = p.matcher(strings[i]);
					if(m.find()){
						invalidTrackindId++;
					}
					finalTrackingIdsList.add(strings[i].replaceAll("\"", ""));
				}
			}			
			else{				
				Matcher m = p.matcher(trackingId);
                if(m.find()){
					invalidTrackindId++;
				}
				finalTrackingIdsList.add(trackingId.replaceAll("\"", ""));
			}
		}
		
		
		// Query EKL in batches of 25 tracking ids
		for (int start = 0; start < finalTrackingIdsList.size(); start += 25) {
    		// Example: 60 ids give the ranges 0-25, 25-50 and 50-60. subList is a view, and
    		// eklInformation copies it before sending.
    		int end = Math.min(start + 25, finalTrackingIdsList.size());
		    List<String> smalltrackingList = finalTrackingIdsList.subList(start, end); 

		    hubInformationList = eklInformation(smalltrackingList);
		    if(hubInformationList != null){
		    	finalhubInformationList.addAll(hubInformationList);
		    	hubInformationList.clear();
		    }	   
		}
		System.out.println("EKL done");
		
		// Passes the unsplit incident list; the matching step splits the ids again on its own.
		List<ForwardShipmentDetail> forwardShipmentDetailList = getForwardShipmentDetailsList(rightNowIncidentDetails,
		finalhubInformationList);
		
		logger.info("final tarcking id list size {}" ,finalTrackingIdsList.size());
		logger.info("finalhubInformationList size = {},",finalhubInformationList.size());
		logger.info("ForwardShipmentDetail list size = {},",forwardShipmentDetailList.size());


		System.out.println("ForwardShipmentDetail list size = {},"+forwardShipmentDetailList.size());
	    System.out.println("finalhubInformationList size = {},"+finalhubInformationList.size());
		System.out.println("final tarcking id list size {}"+finalTrackingIdsList.size());
		System.out.println("count value ---"+count);
		System.out.println("invalid tracking id ------"+invalidTrackindId);

		return forwardShipmentDetailList;
	}

	/**
	 * Builds a map from each single tracking id to its incident, using the same quote removal and
	 * comma split as getIncidentDetail. It then walks the hub records in order and emits one row
	 * per record whose id is a key. If two incidents share an id, the later one in the list wins,
	 * and hub records with no matching id are dropped.
	 */
	public static List<ForwardShipmentDetail> getForwardShipmentDetailsList(
			List<Incidentinfo> rightNowIncidentDetailList,
			List<HubInformation> hubInformationList) {

		List<ForwardShipmentDetail> forwardShipmentDetailList = new ArrayList<>();
		Map<String,Incidentinfo> rightNowIncidentDetailMap = new HashMap<String,Incidentinfo>();
		for(Incidentinfo rightNowIncidentDetail : rightNowIncidentDetailList){
			String trackind_id = rightNowIncidentDetail.getTracking_id();
			if(trackind_id == null){
				continue;
			}
			else if(trackind_id.replaceAll("\"", "").contains(",")){				
				String[] strings = trackind_id.replaceAll("\"","").split(",");
				for(int i = 0; i < strings.length; i++){
					rightNowIncidentDetailMap.put(strings[i].replaceAll("\"", ""), rightNowIncidentDetail);
				}	
			}
			else{
				rightNowIncidentDetailMap.put(trackind_id.replaceAll("\"", ""), rightNowIncidentDetail);

			}
		}
		logger.info("size of converted map of reponse RN class  = {}",rightNowIncidentDetailMap.size());
		logger.info("size of EKL converted list  = {}",hubInformationList.size());

		
		for(HubInformation hubInformation : hubInformationList){
			   
				// Lookup is exact, so a hub id that differs by spaces or case does not match.
				if (rightNowIncidentDetailMap.containsKey(hubInformation.getTracking_id())) {
					forwardShipmentDetailList.add(getForwardShipmentObject(rightNowIncidentDetailMap.get(hubInformation.getTracking_id()), hubInformation));
				} 

				logger.info("ForwardShipment Size final inside loop : {} ", forwardShipmentDetailList.size());
		}

		logger.info("ForwardShipment Size final : {} ", forwardShipmentDetailList.size());
		return forwardShipmentDetailList;		
	}

	/**
	 * Copies incident fields and hub fields into one row. A null tracking id or assigned account
	 * becomes "-", and a null resolution deadline leaves that field unset.
	 */
	public static ForwardShipmentDetail getForwardShipmentObject(Incidentinfo rightNowIncidentDetail, HubInformation hubInformation) {
		
			ForwardShipmentDetail forwardShipmentDetail = new ForwardShipmentDetail();
			forwardShipmentDetail.setReferenceNumber(rightNowIncidentDetail.getReference_number());
			if(hubInformation.getTracking_id() == null){
				forwardShipmentDetail.setTrackingId("-");
			}
			else{
				forwardShipmentDetail.setTrackingId(hubInformation.getTracking_id());
			}
			forwardShipmentDetail.setIssue(rightNowIncidentDetail.getIssue());	
			forwardShipmentDetail.setSubIssue(rightNowIncidentDetail.getSub_issue());
			// The queue name is fetched on every row for the same fixed queue id that
			// getIncidentDetail queries.
			forwardShipmentDetail.setQueueName(RightNowApiClient.getQueueName("93"));
			if(rightNowIncidentDetail.getAssigned_account() == null){
				forwardShipmentDetail.setAssignedAccount("-");
			}
			else{
				forwardShipmentDetail.setAssignedAccount(rightNowIncidentDetail.getAssigned_account());
			}
			if(rightNowIncidentDetail.getResolution_deadline() != null){
				// Single quotes around the value are stripped before parsing. A value not in
				// yyyy-MM-dd HH:mm:ss form makes parseDateTime throw IllegalArgumentException,
				// which is not caught here and ends the whole run. The output uses a 12-hour clock
				// with a marker, so hour 14 is written as 02 with PM.
				String resolutionDeadline =rightNowIncidentDetail.getResolution_deadline().replaceAll("'", "");
				DateTimeFormatter formatter = DateTimeFormat.forPattern(
				"yyyy-MM-dd HH:mm:ss");
				DateTime resolutionDeadLineTime = formatter
				.parseDateTime(resolutionDeadline);
				forwardShipmentDetail.setResolutionDeadline(
				resolutionDeadLineTime.toString("dd/MM/yyyy hh:mm:ss a"));
			}	
			forwardShipmentDetail.setIncidentStatus(rightNowIncidentDetail.getStatus());
			forwardShipmentDetail.setStatus(hubInformation.getShipmentStatus());
			forwardShipmentDetail.setHubName(hubInformation.getCurrentHubname());
			forwardShipmentDetail.setAssignedHubname(hubInformation.getAssignedHubname());
			forwardShipmentDetail.setCourierPartner(hubInformation.getCourierPartner());
			return forwardShipmentDetail;
		
	}

	/**
	 * Always returns a list, possibly empty. A failed EKL call is printed and retried like a null
	 * answer, and whatever was gathered is returned.
	 */
	public static List<HubInformation> eklInformation(List<String> trackindIds) {
		
		EKLInfo eklInfo = null;
		ListenableFuture<Map> mapListenableFuture= null;
		Map map = null;
		List<HubInformation> hubInformationList = new ArrayList<>();
		casClient.startCasClient();
		System.out.println("CAS Client Started");

		// Duplicate ids within the batch are removed while keeping first-seen order, so A, B, A is
		// sent as A, B. The copy is never null, so the null checks on it always pass.
		List<String> trackindIdList = new ArrayList<String>(new LinkedHashSet<String>(trackindIds));
		
		if(trackindIdList != null){
		   mapListenableFuture = eklClient.getTrackingDataForTrackingIds(trackindIdList);
		}

		try {
			if(mapListenableFuture != null){
				try {
					// An ExecutionException leaves map null, which sends control into the retry
					// block below. An InterruptedException skips to the outer catch, so the method
					// returns an empty list.
					map = mapListenableFuture.get();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			else{
				System.out.println("Map Listenable future is null Error From EKL Api");
			}
			
			int ekl_count = 0;
				// Retry the batch; after two failed retries query each tracking id on its own
				if(map == null){
					DateTime startresponsetime = DateTime.now();
					DateTime endresponsetime = DateTime.now().plusHours(2);
				   // The two-hour bound is not what ends this loop. startresponsetime moves 5
				   // minutes only on each of the first two failures, so the third failed pass
				   // always takes the per-id branch and breaks. That makes at most three batch
				   // requests, with a 3-second Thread.sleep between them.
				   while(startresponsetime.isBefore(endresponsetime)) {
					if(trackindIdList != null){
						System.out.println("IF returnData is null tracking id list ------------" + trackindIdList);
						logger.info("IF returnData is null tracking id list ------------ {}" ,trackindIdList);

						 mapListenableFuture = eklClient.getTrackingDataForTrackingIds(trackindIdList);
					}
					
					// A request that was not sent or failed leaves map null, so it is retried.
					try {
						map = mapListenableFuture == null ? null : mapListenableFuture.get();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					if (map != null){
						 logger.info("In map break condtion");
						 break;
						 }
					if(ekl_count < 2 ){
						ekl_count++;
						System.out.println("After 5 mins");
						startresponsetime = startresponsetime.plusMinutes(5);
						                 	
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else{
						// The single-id answers are joined into map, in id order.
						Map joinedMap = new LinkedHashMap();
						// An id whose single lookup returns null is skipped. If every lookup
						// fails, map becomes an empty LinkedHashMap, so no hub records are
						// produced.
						for(String tracking_id : trackindIdList){
							System.out.println("hitting for each tracking_id " + tracking_id);
							Map idMap = getInfoForEveryTrackingId(tracking_id);
							if (idMap == null) {
								System.out.println("tracking id for response is null--------- " + tracking_id);
								continue;
							}
							joinedMap.putAll(idMap);
						}				
						map = joinedMap;
						break;																																																													
					}
				}
				logger.info(" Non 200 reponse from EKL API after trying for 2 hours");							
			}
			if(map != null){
			// The untyped values are written back to JSON and read as EKLInfo to get a typed
			// object. The map keys are not used. This runs after the retries, so it also takes a
			// batch that a retry fetched and the joined single-id answers.
			for (Iterator entries = map.entrySet().iterator(); entries.hasNext();) {
				Map.Entry entry = (Map.Entry) entries.next();
				String jsonString = new Gson().toJson(entry.getValue());
				eklInfo = new Gson().fromJson(jsonString, EKLInfo.class);
				HubInformation hubInformation = getHubInformation(eklInfo);
				hubInformationList.add(hubInformation);
			}	 			
		}
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}		
		
		
		
		// Duplicates are dropped by HubInformation's equals and hashCode, keeping the order of
		// first occurrence.
		List<HubInformation> hubInformationListRemoveDuplicate = new ArrayList<>(new LinkedHashSet<HubInformation>(hubInformationList));

		return hubInformationListRemoveDuplicate;
		
	}

	/**
	 * Returns the raw answer for one id, or null when the id is null, the request could not be
	 * sent, or the call failed or was interrupted. Exceptions are printed, not thrown. Each call
	 * creates and starts its own CAS and EKL clients, so the per-id fallback for a full batch of
	 * 25 ids builds 25 pairs.
	 */
	public static Map getInfoForEveryTrackingId(String tracking_Id) {
		
		Map map = null;
		ListenableFuture<Map> mapListenableFuture = null;
		
		CASClient casClient = new CASClient(
		"https://cas-server.example/login", "cs_user", "<CAS_PASSWORD>",
		50000);
        casClient.startCasClient();
		System.out.println("CAS Client Started");
		EKLClient eklClient = new EKLClient(
		"shipping.example", "80", casClient);

		System.out.println("For getInfoForEveryTrackingId ------------ ");

		if(tracking_Id != null){
			mapListenableFuture = eklClient.getTrackingDataForTrackingIds(Arrays.asList(tracking_Id));

		}	

		try {
			if(mapListenableFuture != null){
				map = mapListenableFuture.get();
			}
			else{
				System.out.println("Map Listenable future is null Error From EKL Api for Single Tracking Id");
			}
		}
		catch (InterruptedException e) {
			       e.printStackTrace();
		 }
		 catch (ExecutionException e) {
			      e.printStackTrace();  
		}

		return map;
		
			
	}

	/**
	 * Maps one EKL record to a HubInformation, with each missing part becoming "-". The tracking
	 * id is taken from the external tracking id, which is the key getForwardShipmentDetailsList
	 * matches incidents on.
	 */
	public static HubInformation getHubInformation(EKLInfo eklInfo){
		HubInformation hubInformation = new HubInformation();

		hubInformation.setTracking_id(eklInfo.getExternal_tracking_id());
		if(eklInfo.getHistory() == null || eklInfo.getHistory().isEmpty()){
			hubInformation.setShipmentStatus("-");
		}
		else{
			// Takes the first history entry as the status.
			hubInformation.setShipmentStatus(eklInfo.getHistory().get(0).getStatus());
		}
		
		if(eklInfo.getCurrent_hub() == null){
			hubInformation.setCurrentHubname("-");
		}
		else{
			hubInformation.setCurrentHubname(eklInfo.getCurrent_hub().getName());
		}
		
		if(eklInfo.getAssigned_hub() == null){
			hubInformation.setAssignedHubname("-");
		}
		else{
			hubInformation.setAssignedHubname(eklInfo.getAssigned_hub().getName());
		}
		
		if(eklInfo.getVendor() == null){
			hubInformation.setCourierPartner("-");
		}
		else{
			hubInformation.setCourierPartner(eklInfo.getVendor());
		}
		return hubInformation;
	}
}
