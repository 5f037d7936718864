/*
 * Marks open incidents as Solved once their shipments are delivered. getRightNowResponseFromURL
 * runs getRightNowResponse for two status types of one queue and joins the results. Each run reads
 * open incidents from the incident service, maps tracking ids to incident ids, and fetches
 * shipment status through PromiseDAO in batches of 25. For each delivered shipment it posts a
 * Solved status with a private note via updateRightNowIncident, and checkResponse validates the
 * reply. One request object is built per run and posted for every incident in that run.
 */
package BraviMex;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.ning.http.client.Response;

import solvelia.HttpHelper;

import dao.PromiseDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.rightnow.HubInformation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utility.RightNowApiClient;

public class RightNowEkl {
    private final static Logger logger = LoggerFactory.getLogger(RightNowEkl.class);

    /**
     * HTTP helper shared by all updates made through this instance.
     */
    private HttpHelper httphelper = new HttpHelper();

    /**
     * Turns a missing or non-2xx response into DependentServiceException; status / 100 keeps the
     * hundreds digit, so 204 passes while 404 or 500 fail. The failure message is the response
     * body, or the read error if the body cannot be read.
     */
    private void checkResponse(Response response) throws IOException, DependentServiceException {
        String errorMessage = "";
        if (response == null) {

            throw new DependentServiceException("Response is null from RightNow");
        }
        if (response.getStatusCode() / 100 != 2) {
            try {
                errorMessage = response.getResponseBody();
            } catch (IOException e) {
                throw new DependentServiceException(e.getMessage());
            }
            throw new DependentServiceException(errorMessage);
        }
    }

    /**
     * Posts the request to the case path for incidentId. Any exception from the post, including a
     * null response, is rethrown as DependentServiceException with the original message, and a
     * received response then goes through checkResponse. The JSON logging step is best effort: a
     * serialization error is ignored.
     */
    private void updateRightNowIncident(String incidentId, RightNowIncidentRequest incident) throws IOException, DependentServiceException {
        Response response;
        ObjectMapper mapper = new ObjectMapper();
        try {
            logger.info("Request Body : {} ", mapper.writeValueAsString(incident));
        } catch (JsonProcessingException ignore) {
        }
        try {
            response = httphelper.httpPostRequest("http://incident-service.example/cases/" + incidentId, incident);
            if (response == null) {
                throw new DependentServiceException("response is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new DependentServiceException(e.getMessage());
        }
        checkResponse(response);
    }


    /**
     * Status types 1 and 3 are queried in that order and their lists are concatenated without
     * removing duplicates.
     */
    public List<String> getRightNowResponseFromURL() {
        List<String> finalIncidentList = new ArrayList<>();
        finalIncidentList.addAll(getRightNowResponse("http://incident-service-2.example:27615/unResolvedIncidents?queue=93&statusType=1"));
        finalIncidentList.addAll(getRightNowResponse("http://incident-service-2.example:27615/unResolvedIncidents?queue=93&statusType=3"));
        return finalIncidentList;
    }

    /**
     * Reads open incidents from url, looks up their shipments and marks the incident of each
     * delivered shipment Solved with a private note. Returns the incidents that were updated; a
     * failed update is printed and left out.
     */
    public  List<String> getRightNowResponse(String url) {

        List<HubInformation> hubInformationList=new ArrayList<>();
        List<HubInformation> finalhubInformationList=new ArrayList<>();
        List<String> incidentList = Lists.newArrayList();

        // Builds the update body: status id 2 named Solved, plus a note thread added by
        // updateWithPrivateNote.
        RightNowIncidentRequest rightNowIncidentRequest=new RightNowIncidentRequest();
        Status status=new Status();
        status.setId(2L);
        status.setName("Solved");
        StatusInfo statusInfo=new StatusInfo();
        statusInfo.setStatus(status);
        rightNowIncidentRequest.setStatusInfo(statusInfo);
        rightNowIncidentRequest = updateWithPrivateNote(rightNowIncidentRequest, "Auto Solve since shipment is delivered");

        ObjectMapper objectMapper=new ObjectMapper();
        try {
            System.out.println(objectMapper.writeValueAsString(rightNowIncidentRequest));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }



        Map<String, String> trackingIdMap = new HashMap<>();
        List<String> finalTrackingIdsList = new ArrayList<>();

        /** Get Incidents Id*/

        String response = RightNowApiClient.getRightNowApiResponseForEKL(url);
        // Gson maps the JSON body onto RightNowResponseOutputTest, whose results carry the
        // incident and tracking id pairs.
        RightNowResponseOutputTest rightNowResponseOutputTest = new Gson().fromJson(response, RightNowResponseOutputTest.class);
        List<RightNowIncidentDetailTest> rightNowIncidentDetailTestList = rightNowResponseOutputTest.getResults();


        /** Map each tracking id to its incident id */
        for (RightNowIncidentDetailTest rightNowIncidentDetailTest : rightNowIncidentDetailTestList) {
            // Entries without a tracking id are dropped. A tracking id seen twice keeps the last
            // incident id in the map but appears twice in the list, so it is looked up twice.
            if(rightNowIncidentDetailTest.getTrackingID()==null){
                continue;
            }
            trackingIdMap.put(rightNowIncidentDetailTest.getTrackingID(),rightNowIncidentDetailTest.getIncidentID());
            finalTrackingIdsList.add(rightNowIncidentDetailTest.getTrackingID());
        }

        /** Fetch hub information for the tracking ids in batches of 25 */
        for (int start = 0; start < finalTrackingIdsList.size(); start += 25) {

            // For example, 60 tracking ids give the ranges 0-25, 25-50 and 50-60; subList is a
            // view of finalTrackingIdsList, which is not changed while the batches run.
            int end = Math.min(start + 25, finalTrackingIdsList.size());
            List<String> smalltrackingList = finalTrackingIdsList.subList(start,end);
             hubInformationList=PromiseDAO.eklInformation(smalltrackingList);
            System.out.println("Start ----  "+start+"  Tracking Id list size --- "+finalTrackingIdsList.size());
            // A null batch result is skipped, so those shipments get no update.
            if(hubInformationList==null){
                continue;
            }
            finalhubInformationList.addAll(hubInformationList);
            // addAll has already copied the elements, so clearing the batch list leaves
            // finalhubInformationList intact.
            hubInformationList.clear();
        }


        int count=0;
            for(HubInformation hubInformation: finalhubInformationList){
            // The status match ignores case, so "Delivered" or "DELIVERED" also counts.
            if(hubInformation.getShipmentStatus().equalsIgnoreCase("delivered")) {
                // A shipment whose tracking id has no incident in the map is skipped.
                if(trackingIdMap.get(hubInformation.getTracking_id())==null){
                    System.out.println( " Incident id is null -- ");
                    continue;
                }
                System.out.println("status--- "+hubInformation.getShipmentStatus()+"  tracking id "+hubInformation.getTracking_id()+"  incidentid ==== "+trackingIdMap.get(hubInformation.getTracking_id()));

                // A failed update is only printed, and neither counted nor listed.
                try {
                    updateRightNowIncident(trackingIdMap.get(hubInformation.getTracking_id()), rightNowIncidentRequest);
                    incidentList.add(trackingIdMap.get(hubInformation.getTracking_id()));
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                } catch (DependentServiceException e) {
                    e.printStackTrace();
                    continue;
                }

                // count rises only after a successful update, so at the end it equals
                // incidentList.size().
                count++;
                System.out.println("count value --- "+count+"  HubInformation List size--- "+finalhubInformationList.size());
                logger.info("count value --- {}  HubInformation List size--- {} ",count,finalhubInformationList.size());
                System.out.println("incident id for which status updated ----  "+trackingIdMap.get(hubInformation.getTracking_id()));
                logger.info("incident id for which status updated----  {} ",trackingIdMap.get(hubInformation.getTracking_id()));
            }
        }

        System.out.println("Count value for Updated incidents-- "+count);
        logger.info("Count value for Updated incidents--  {} ",count);

        System.out.println(" finalTrackingIdsList.size() -- "+finalTrackingIdsList.size()+"count --  "+count+"finalhubInformationList---  "+finalhubInformationList.size());

            System.out.println("finalIncidentList for both status type ---  "+incidentList.size()+" list -- "+incidentList.toString());
        logger.info("finalIncidentList for both status type --- {} list --  {} ",incidentList.size(),incidentList.toString());
            return incidentList;
        }

         /**
          * Formats three counts, passed in as strings, into one tab-separated summary line.
          */
         public String incidentCountUpdate(String count,String finalTrackingIdsList,String finalhubInformationList){
             return "Incident Update Count : " + count + " \t Tracking Id List size : " + finalTrackingIdsList
                     + " \tHubInformation List size :" + finalhubInformationList;
         }


    /**
     * Adds one plain-text thread of entry type Note with action add to the request and returns the
     * same object, so the caller's reassignment keeps the same instance.
     */
    private RightNowIncidentRequest updateWithPrivateNote(RightNowIncidentRequest incident, String text) {
        logger.info("Note: {}", text);
        System.out.println("Note:"+text);
        incident.addThread(new Thread(text, new ContentType("text/plain"), new Action("add"), new EntryType("Note")));
        return incident;
    }


}
