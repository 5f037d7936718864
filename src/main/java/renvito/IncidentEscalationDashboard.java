/*
 * Builds a dashboard with one row per queue in the id list shared with EscalationDashboardMain.
 * Each row counts incidents whose resolution deadline passed more than 48 hours ago, split by five
 * status values, plus a total. For each queue, incidents are fetched from ImsApiClient, narrowed
 * by DateTimeUtils.filter to the over-48-hour window, and then split with
 * StatusTypeUtils.filterListBasedOnStatus once per status.
 */
package renvito;

import ims.model.Incidentinfo;
import ims.model.Incidents;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import report.BreachReport;
import report.ReportRow;

import utility.DateTimeUtils;
import utility.ImsApiClient;
import utility.RightNowApiClient;
import utility.StatusTypeUtils;

public class IncidentEscalationDashboard {

	/**
	 * This holds the same list object as EscalationDashboardMain.queueIds, so both dashboards
	 * cover the same queues in the same order.
	 */
	private List<String> queueIds = EscalationDashboardMain.queueIds;
	private static final Logger logger = LoggerFactory.getLogger(IncidentEscalationDashboard.class);
	public BreachReport incidentEscalationDashboardReport() {
		List<ReportRow> reportRowList = new ArrayList<ReportRow>();
		BreachReport incidentEscalationReport = new BreachReport();
		incidentEscalationReport.setMessage(
				"Hi ," + "<br/>" + "<br/>" + "Please find attached a dashboard with incidents where we have breached promises for more than 48 hours.");
		// Unlike the other reports, the name carries no timestamp.
		incidentEscalationReport.setReportName("Promise breached for more than 48 hours");
		List<String> columnHeaderList = new ArrayList<String>();
		columnHeaderList.add("Queue");
		columnHeaderList.add("Unresolved");
		columnHeaderList.add("Updated");
		columnHeaderList.add("Waiting for Customer Updates");
		columnHeaderList.add("Waiting for Internal Updates");
		columnHeaderList.add("Waiting for Seller Update");
		columnHeaderList.add("Total");
		incidentEscalationReport.setColumnHeaderList(columnHeaderList);

		for (String id : queueIds) {
			List<Incidents> incidentsList = ImsApiClient.getIMSApiResponse(id);
			List<Incidentinfo> rightNowIncidentDetailList = ImsApiClient.getIncidentInfo(incidentsList);
			System.out.println("List size : " + rightNowIncidentDetailList.size()+ "queue id : " + id);
			ReportRow reportRow = new ReportRow();
			List<String> row = new ArrayList<String>();
			row.add(RightNowApiClient.getQueueName(id));
			
			// A fixed date far in the past serves as the open lower bound of the window.
			Timestamp timestamp = Timestamp.valueOf("1920-08-20 12:01:00");
			DateTime minTime = new DateTime(timestamp);
			// 172800 seconds is 48 hours. The type is always "promisebreach", so re-promised
			// deadlines are never used here.
			List<Incidentinfo> rightNowIncidentDetailList48Hours = DateTimeUtils.filter(rightNowIncidentDetailList, minTime, DateTime.now().minusSeconds(172800), "promisebreach");		
			List<Incidentinfo> rightNowIncidentDetailCountForUnresolved = StatusTypeUtils.filterListBasedOnStatus(rightNowIncidentDetailList48Hours, "Unresolved");
			List<Incidentinfo> rightNowIncidentDetailCountForUpdate = StatusTypeUtils.filterListBasedOnStatus(rightNowIncidentDetailList48Hours, "Updated");
			List<Incidentinfo> rightNowIncidentDetailCountForCustomerUpdate = StatusTypeUtils.filterListBasedOnStatus(rightNowIncidentDetailList48Hours, "Waiting for Customer Updates");
			List<Incidentinfo> rightNowIncidentDetailCountForInternalUpdate = StatusTypeUtils.filterListBasedOnStatus(rightNowIncidentDetailList48Hours, "Waiting for Internal Updates");
			List<Incidentinfo> rightNowIncidentDetailCountForSellerUpdate = StatusTypeUtils.filterListBasedOnStatus(rightNowIncidentDetailList48Hours, "Waiting for Seller Update");
			// Total is the sum of the five status counts, not the size of the 48-hour list. For
			// example, 3 + 2 + 0 + 1 + 0 gives 6, and an incident with any other status is left
			// out of every column, including Total.
			int total = rightNowIncidentDetailCountForUnresolved.size() + rightNowIncidentDetailCountForUpdate.size() + rightNowIncidentDetailCountForCustomerUpdate.size() + rightNowIncidentDetailCountForInternalUpdate.size() +  rightNowIncidentDetailCountForSellerUpdate.size(); 
			row.add(String.valueOf(rightNowIncidentDetailCountForUnresolved.size()));
			row.add(String.valueOf(rightNowIncidentDetailCountForUpdate.size()));
			row.add(String.valueOf(rightNowIncidentDetailCountForCustomerUpdate.size()));
			row.add(String.valueOf(rightNowIncidentDetailCountForInternalUpdate.size()));
			row.add(String.valueOf(rightNowIncidentDetailCountForSellerUpdate.size()));
			row.add(String.valueOf(total));
			reportRow.setRowDataList(row);
			reportRowList.add(reportRow);
		}
		incidentEscalationReport.setReportRowList(reportRowList);
		return incidentEscalationReport;
	
	}
}
