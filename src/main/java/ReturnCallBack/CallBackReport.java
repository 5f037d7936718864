/*
 * Builds the report of customers not reached after three call attempts for a campaign and decides,
 * for each return, whether it was auto-closed. getCallBackReport reads the campaign's attempt
 * records, skips incomplete ones, and asks ReturnUtilityReachOut for each return's status. For a
 * "requested" return not excluded by filterCallBack it tries auto-disapproval, and each complete
 * record becomes an eight-column row. returnAutoDisapproval and returnStatus query the return
 * service directly through the shared login client and are not called from getCallBackReport.
 */
package ReturnCallBack;

import client.cas.CASClient;
import client.jarvis.JarvisReturnClient;
import client.jarvis.JarvisReturnStatus;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rallemex.r.rmt_reachout_report.ReturnUtilityReachOut;

import report.BreachReport;
import report.ReportRow;

public class CallBackReport {

    private static final Logger logger = LoggerFactory.getLogger(CallBackReport.class);

    /**
     * The two return clients below share this login client.
     */
    CASClient casClient = new CASClient("https://cas-login.example/login", "<CAS_USERNAME>", "<CAS_PASSWORD>", 50000);
    JarvisReturnClient jarvisReturnClient = new JarvisReturnClient("order-service.example", casClient);
    JarvisReturnStatus jarvisReturnStatus = new JarvisReturnStatus("order-service.example", casClient);


    /**
     * campaignName selects the records; message only prefixes the report title.
     */
    public BreachReport getCallBackReport(String campaignName, String message) {
        List<ReportRow> reportRowList=new ArrayList<>();

        List<String> columnHeaderList=new ArrayList<>();
        BreachReport callBackReport=new BreachReport();
        callBackReport.setMessage("Hi,<br/><br/>PFB the list of customers to whom we could not connect after 3 attempts.<br/><br/>");
        callBackReport.setReportName(message+" not connected (Max retries done)");
        columnHeaderList.add("Phone-Number");
        columnHeaderList.add("Order-Id");
        columnHeaderList.add("Return-Id");
        columnHeaderList.add("First Attempt");
        columnHeaderList.add("Second Attempt");
        columnHeaderList.add("Third Attempt");
        columnHeaderList.add("Auto Close Status");
        columnHeaderList.add("Return Status");
        callBackReport.setColumnHeaderList(columnHeaderList);

        List<CallBackReportInfo> callBackReportInfoList = FlipConnectDetails.getCallBackPromiseBreach(campaignName);

        // A null list yields a single placeholder row; an empty list yields a report with headers
        // and no rows.
        if(callBackReportInfoList==null){
            ReportRow reportRow=new ReportRow();
            List<String> row=new ArrayList<>();
            row.add("There are no breach found for today!!");
            reportRow.setRowDataList(row);
            reportRowList.add(reportRow);
            callBackReport.setReportRowList(reportRowList);

            return callBackReport;
        }
        // return_status is reused across iterations, but each complete record reassigns it before
        // use.
        String return_status="";
         for(CallBackReportInfo callBackReportInfo: callBackReportInfoList){

             // A record missing the return id, the order id or any of the three attempts is
             // skipped without a row.
             if(callBackReportInfo.getReturn_id()==null || callBackReportInfo.getOrder_id()==null
                     || callBackReportInfo.getFirst_attempt()==null || callBackReportInfo.getSecond_attempt()==null
                     || callBackReportInfo.getThird_attempt()==null){
                 // incomplete records are left out of the report
             }
             else{
                 ReturnStatusResponse returnStatusResponse = ReturnUtilityReachOut.returnStatusCheck(callBackReportInfo);
                 System.out.println(" returnStatusResponse.getData() :: "+returnStatusResponse.getData());
                 // A missing data block and a null status both become "-", so the later string
                 // comparisons never see null.
                 if(returnStatusResponse.getData()==null ){
                     return_status = "-";
                 }else{
                 return_status = returnStatusResponse.getData().getStatus();
                 }
                 System.out.println("return status :: " + return_status+" order_id :: " + callBackReportInfo.getOrder_id());
                 if(return_status==null){
                     return_status = "-";
                 }
                 // Records matched by filterCallBack are never auto-closed, whatever their status.
                 // The others are auto-closed only when the status is "requested" and the
                 // disapproval check returns true, in which case the row shows Y and status
                 // "rejected"; every other case shows N and the fetched status.
                 if(filterCallBack(callBackReportInfo)){
                     callBackReportInfo.setAuto_close_status("N");
                     callBackReportInfo.setReturn_status(return_status);
                 }else{
                     if(return_status.equalsIgnoreCase("requested")){
                         if(ReturnUtilityReachOut.returnAutoDisapprovalCheck(callBackReportInfo, returnStatusResponse.getExecution_id())){
                             callBackReportInfo.setAuto_close_status("Y");
                             callBackReportInfo.setReturn_status("rejected");
                         }else{
                             callBackReportInfo.setAuto_close_status("N");
                             callBackReportInfo.setReturn_status(return_status);
                         }
                     }else{
                         callBackReportInfo.setAuto_close_status("N");
                         callBackReportInfo.setReturn_status(return_status);
                     }
                 }
                 ReportRow reportRow=new ReportRow();
                 List<String> row=new ArrayList<>();
                 row.add(callBackReportInfo.getPhone_number());
                 row.add(callBackReportInfo.getOrder_id());
                 row.add(callBackReportInfo.getReturn_id());
                 row.add(callBackReportInfo.getFirst_attempt());
                 row.add(callBackReportInfo.getSecond_attempt());
                 row.add(callBackReportInfo.getThird_attempt());
                 row.add(callBackReportInfo.getAuto_close_status());
                 row.add(callBackReportInfo.getReturn_status());
                 reportRow.setRowDataList(row);
                 reportRowList.add(reportRow);
             }
        }
        callBackReport.setReportRowList(reportRowList);
        return callBackReport;
    }

    /**
     * Returns true when the third attempt ended as CUSTOMER_REQUESTED_CALLBACK, WRAP_TIMEOUT or
     * CUSTOMER_DISCONNECTED, or when any attempt is CALL_EXPIRED, compared ignoring case. The
     * attempt fields must be non-null, which getCallBackReport ensures before calling. For
     * example, a second attempt of CALL_EXPIRED gives true whatever the other two hold.
     */
    public boolean filterCallBack(CallBackReportInfo callBackReportInfo) {
        boolean flag = false;
        if (callBackReportInfo.getThird_attempt().equalsIgnoreCase("CUSTOMER_REQUESTED_CALLBACK")
                || callBackReportInfo.getThird_attempt().equalsIgnoreCase("WRAP_TIMEOUT")
                || callBackReportInfo.getThird_attempt().equalsIgnoreCase("CUSTOMER_DISCONNECTED")
                ) {
            flag = true;
        }
        if (callBackReportInfo.getFirst_attempt().equalsIgnoreCase("CALL_EXPIRED") ||
                (callBackReportInfo.getSecond_attempt().equalsIgnoreCase("CALL_EXPIRED")) ||
                (callBackReportInfo.getThird_attempt().equalsIgnoreCase("CALL_EXPIRED"))
                ) {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns true when the return service response for the return id holds a key named
     * return_disapproval in any case; the value under that key is not read. A null return id, a
     * null future or a null map gives false, and an interrupted or failed wait is printed and also
     * leaves false.
     */
    public boolean returnAutoDisapproval(CallBackReportInfo callBackReportInfo){
        boolean flag=false;
        if(callBackReportInfo.getReturn_id()==null ){
            flag=false;
        }
        if(callBackReportInfo.getReturn_id()!=null && callBackReportInfo.getReturn_id().isEmpty()){
            flag=false;
        }
        if(callBackReportInfo.getReturn_id()!=null){

            // Called on every invocation, before the future is requested.
            casClient.startCasClient();

            ListenableFuture<Map> mapListenableFuture = null;
            Map map = null;
            // Tenant, seller and client id headers go with the disapproval request.
            Map headers = new HashMap();
            headers.put("X_TENANT_ID", "FKMP");
            headers.put("X_SELLER_ID", "*");
            headers.put("X_OMS_CLIENT_ID", "sa");

            mapListenableFuture = jarvisReturnClient.getReturnDisapproval(callBackReportInfo.getReturn_id(),headers);
            if (mapListenableFuture != null) {
                try {
                    map = mapListenableFuture.get();
                    if (map != null) {
                        // Raw Map types are used, so keys are compared through toString.
                        Iterator entries = map.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            if (entry.getKey() != null && entry.getKey().toString().equalsIgnoreCase("return_disapproval") ) {
                                flag = true;
                            }
                        }
                    } else {
                        flag = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            } else {
                flag = false;
            }
        }
        System.out.println("flag values for returnAutoDisapproval --- "+flag);
        return flag;
    }

    /**
     * Returns the value stored under the "status" key of the return service response as a string.
     * It returns null when the return id, the future, the map or that value is null. An
     * interrupted or failed wait is printed and returns the empty string, as does a map without a
     * status key. The flag for "requested" is only printed.
     */
    public String returnStatus(CallBackReportInfo callBackReportInfo){
        String returnStatus="";
        boolean flag=false;
        if(callBackReportInfo.getReturn_id()==null ){
            return null;
        }

        // As in returnAutoDisapproval, the login client is started before the lookup.
        casClient.startCasClient();
        System.out.println("CAS Client Started");

        ListenableFuture<Map> mapListenableFuture = null;
        Map map = null;
        mapListenableFuture = jarvisReturnStatus.getJarvisReturnStatus(callBackReportInfo.getReturn_id());
        if (mapListenableFuture != null) {
            try {
                map = mapListenableFuture.get();
                if (map != null) {
                    Iterator entries = map.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry entry = (Map.Entry) entries.next();
                        if (entry.getKey() != null && entry.getKey().toString().equalsIgnoreCase("status")) {
                            returnStatus = entry.getValue() == null ? null : entry.getValue().toString();
                            if (entry.getValue() != null && entry.getValue().toString().equalsIgnoreCase("requested")) {
                                flag = true;
                            }
                            System.out.println("return status= " +entry.getValue());
                        }
                    }
                } else {
                    flag = false;
                    returnStatus=null;
                    System.out.println("map is  null ");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            flag = false;
            returnStatus=null;
            System.out.println("Map Listenable future is null Error From EKL Api");
        }

        System.out.println("flag value returnStatus :: "+flag);
        return returnStatus ;
    }

}
