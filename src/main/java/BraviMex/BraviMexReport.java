/*
 * Builds the daily report of incidents marked Solved. It runs the incident update pass in
 * RightNowEkl and turns each returned incident id into a one-column row of a BreachReport, under a
 * greeting message that carries the count.
 */
package BraviMex;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import report.BreachReport;
import report.ReportRow;

public class BraviMexReport {

    private static final Logger logger = LoggerFactory.getLogger(BraviMexReport.class);
    public BreachReport getBraviMexReport() {
        List<ReportRow> reportRowList=new ArrayList<>();
        List<String> incidentIdList = new RightNowEkl().getRightNowResponseFromURL();

        List<String> columnHeaderList=new ArrayList<>();
        BreachReport braviMexReport=new BreachReport();
        braviMexReport.setMessage("Hi,<br/><br/>No. of Incident Updated : "+incidentIdList.size()+"  <br/><br/>");
        braviMexReport.setReportName("List of Incident Updated as Solved");
        columnHeaderList.add("Incident Id");
        braviMexReport.setColumnHeaderList(columnHeaderList);
        // A null list yields a single placeholder row in place of id rows.
        if(incidentIdList==null){
            ReportRow reportRow=new ReportRow();
            List<String> row=new ArrayList<>();
            row.add("There are no status updated for today!!");
            reportRow.setRowDataList(row);
            reportRowList.add(reportRow);
            braviMexReport.setReportRowList(reportRowList);
            return braviMexReport;
        }

         // Null entries are skipped, so the row count can be lower than the count in the message;
         // an empty list gives a report with headers and no rows.
         for(String incidentId: incidentIdList){
             ReportRow reportRow=new ReportRow();
             List<String> row=new ArrayList<>();
             if(incidentId==null) {
                 continue;
             }
                 row.add(incidentId);
                 reportRow.setRowDataList(row);
                 reportRowList.add(reportRow);
        }
        braviMexReport.setReportRowList(reportRowList);
        return braviMexReport;
    }
}
