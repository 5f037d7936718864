package BraviMex;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import report.BreachReport;
import report.ReportRow;

/**
 * Builds the report of incidents marked Solved. The list comes from the same call that posts the
 * Solved updates, so building this report changes incidents.
 */
public class BraviMexReport {

    private static final Logger logger = LoggerFactory.getLogger(BraviMexReport.class);
    public BreachReport getBraviMexReport() {
        List<ReportRow> reportRowList=new ArrayList<>();
        List<String> callBackReportInfoList = new ArrayList<>();

        RightNowEkl rightNowEkl = new RightNowEkl();
        callBackReportInfoList = rightNowEkl.getRightNowResponseFromURL();

        List<String> columnHeaderList=new ArrayList<>();
        BreachReport callBackReport=new BreachReport();
        callBackReport.setMessage("Hi,<br/><br/>No. of Incident Updated : "+callBackReportInfoList.size()+"  <br/><br/>");
        callBackReport.setReportName("List of Incident Updated as Solved");
        columnHeaderList=new ArrayList<>();
        columnHeaderList.add("Incident Id");
        callBackReport.setColumnHeaderList(columnHeaderList);
        if(callBackReportInfoList==null){
            ReportRow reportRow=new ReportRow();
            List<String> row=new ArrayList<>();
            row.add("There are no status updated for today!!");
            reportRow.setRowDataList(row);
            reportRowList.add(reportRow);
            callBackReport.setReportRowList(reportRowList);
            return callBackReport;
        }

         // One single-cell row per incident id. Null entries are skipped, so there can be fewer
         // rows than the count in the message.
         for(String callBackReportInfo: callBackReportInfoList){
             ReportRow reportRow=new ReportRow();
             List<String> row=new ArrayList<>();
             if(callBackReportInfo==null) {
                 continue;
             }
                 row.add(callBackReportInfo);
                 reportRow.setRowDataList(row);
                 reportRowList.add(reportRow);
        }
        callBackReport.setReportRowList(reportRowList);
        return callBackReport;
    }
}
