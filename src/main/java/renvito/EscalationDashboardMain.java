/*
 * Builds a dashboard with one row per queue in queueIds. Each row holds the queue name and four
 * counts of incidents, grouped by how long ago their deadline fell relative to now. For each
 * queue, the incidents are fetched from ImsApiClient and passed four times to DateTimeUtils.filter
 * with different time windows. promiseType, passed through to the filter, chooses which deadline
 * is compared.
 */
package renvito;

import ims.model.Incidentinfo;
import ims.model.Incidents;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import report.BreachReport;
import report.ReportRow;

import utility.DateTimeUtils;
import utility.ImsApiClient;
import utility.RightNowApiClient;

public class EscalationDashboardMain {
	/**
	 * This list is shared with IncidentEscalationDashboard. Its order sets the row order in both
	 * dashboards.
	 */
	public static final List<String> queueIds = Arrays.asList("42", "84", "71", "94", "27", "67", "93", "25", "155");
	private static final Logger logger = LoggerFactory.getLogger(EscalationDashboardMain.class);
	/**
	 * "promisebreach" bands the resolution deadlines, "repromisebreach" the re-promised ones.
	 */
	private String promiseType;

	/**
	 * Defaults to "promisebreach".
	 */
	public EscalationDashboardMain() {
		this("promisebreach");
	}

	public EscalationDashboardMain(String promiseType) {
		this.promiseType = promiseType;
	}

	public BreachReport escalationReportGenerate() {
		List<ReportRow> reportRowList = new ArrayList<ReportRow>();
		BreachReport escalationReportGenerate = new BreachReport();
		escalationReportGenerate
				.setMessage("Hi,<br/><br/>Please find the dashboard of incidents for each queue where we have breached on oathkeeper promises.");
		escalationReportGenerate
				.setReportName("Oathkeeper Escalation Dashboard  :  " + DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));
		List<String> columnHeaderList = new ArrayList<String>();
		columnHeaderList.add("Queue");
		columnHeaderList.add("Breached between 0 - 8 Hours");
		columnHeaderList.add("Breached between 8 - 16 Hours");
		columnHeaderList.add("Breached between 16 - 24 Hours");
		columnHeaderList.add("Breached > 24 Hours");
		escalationReportGenerate.setColumnHeaderList(columnHeaderList);

		for (String id : queueIds) {
			List<Incidents> incidentsList = ImsApiClient.getIMSApiResponse(id);
			List<Incidentinfo> rightNowIncidentDetailList = ImsApiClient.getIncidentInfo(incidentsList);

			System.out.println("List size : " + rightNowIncidentDetailList.size() + "queue id : " + id);
			ReportRow reportRow = new ReportRow();
			List<String> row = new ArrayList<String>();
			row.add(RightNowApiClient.getQueueName(id));

			// The windows are [now-8h, now], [now-16h, now-28801s], [now-24h, now-57601s] and
			// [1920, now-86401s]. Each upper bound sits one second past the previous window's
			// lower edge (28801 = 8h + 1s), so adjacent windows never share a boundary instant.
			// DateTime.now() is read separately for each bound, so the edges drift slightly
			// between calls.
			List<Incidentinfo> rightNowIncidentDetailList8Hours = DateTimeUtils.filter(rightNowIncidentDetailList,
					DateTime.now().minusHours(8), DateTime.now(), promiseType);

			List<Incidentinfo> rightNowIncidentDetailList16Hours = DateTimeUtils.filter(rightNowIncidentDetailList,
					DateTime.now().minusHours(16), DateTime.now().minusSeconds(28801), promiseType);
			List<Incidentinfo> rightNowIncidentDetailList24Hours = DateTimeUtils.filter(rightNowIncidentDetailList,
					DateTime.now().minusHours(24), DateTime.now().minusSeconds(57601), promiseType);
			// A fixed date far in the past serves as the open lower bound for the "> 24 Hours"
			// band. Timestamp.valueOf reads it in the JVM default zone.
			Timestamp timestamp = Timestamp.valueOf("1920-08-20 12:01:00");
			DateTime minTime = new DateTime(timestamp);
			List<Incidentinfo> rightNowIncidentDetailList24GreaterHours = DateTimeUtils.filter(rightNowIncidentDetailList, minTime,
					DateTime.now().minusSeconds(86401), promiseType);
			row.add(String.valueOf(rightNowIncidentDetailList8Hours.size()));
			row.add(String.valueOf(rightNowIncidentDetailList16Hours.size()));
			row.add(String.valueOf(rightNowIncidentDetailList24Hours.size()));
			row.add(String.valueOf(rightNowIncidentDetailList24GreaterHours.size()));
			reportRow.setRowDataList(row);
			reportRowList.add(reportRow);
		}
		escalationReportGenerate.setReportRowList(reportRowList);
		return escalationReportGenerate;
	}

	
}
