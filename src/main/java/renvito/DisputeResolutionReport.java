/*
 * Builds BreachReport mails for dispute-resolution incidents of queue "67". Only
 * getDisputeResolutionReport fetches incidents from ImsApiClient and fills the column headers, and
 * it stores both in instance fields. The 8, 16 and 24 variants re-filter that stored list with a
 * larger value passed to DateTimeUtils.filterList, and they reuse the same headers. An instance
 * must therefore run getDisputeResolutionReport first. Otherwise the later reports come out with
 * no rows and an empty header list, because both fields start as empty lists.
 */
package renvito;

import ims.model.Incidentinfo;
import ims.model.Incidents;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import report.BreachReport;
import report.ReportRow;

import utility.DateTimeUtils;
import utility.ImsApiClient;
import utility.RightNowApiClient;

public class DisputeResolutionReport {
	/**
	 * This list is overwritten by every report method, so it only reflects the most recent call.
	 */
	private List<Incidentinfo> rightNowIncidentDetailFilterList = new ArrayList<Incidentinfo>();
	/**
	 * Scratch value, reassigned for each row. It is held on the instance rather than as a local.
	 */
	private String resolutionDeadline;
	/**
	 * Raw incidents from the last fetch for queue "67". Only getDisputeResolutionReport assigns
	 * it, and the banded reports read it.
	 */
	private List<Incidentinfo> rightNowIncidentDetailList = new ArrayList<Incidentinfo>();
	private List<String> columnHeaderList = new ArrayList<String>();
	private static final Logger logger = LoggerFactory.getLogger(DisputeResolutionReport.class);
	public BreachReport getDisputeResolutionReport() {
		List<ReportRow> reportRowList = new ArrayList<ReportRow>();
		BreachReport disputeResolutionReport = new BreachReport();
		disputeResolutionReport
				.setMessage("Hi,<br/><br/>Please find the list of incidents for DisputeResolution where we have breached on oathkeeper promises made to customers. "
						+ "Please act on them.");
		disputeResolutionReport
				.setReportName("Oathkeeper promises breached (DisputeResolution) : " + DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));
		// Reassigning the list instead of appending keeps a repeated call from duplicating the six
		// headers.
		columnHeaderList = new ArrayList<String>();
		columnHeaderList.add("Incident id");
		columnHeaderList.add("Sub-Issue");
		columnHeaderList.add("Status");
		columnHeaderList.add("Queue");
		columnHeaderList.add("Assigned Account");
		columnHeaderList.add("Resolution Deadline");

		disputeResolutionReport.setColumnHeaderList(columnHeaderList);
		
		// A fresh IMS call on every invocation, so repeated reports reflect the current queue
		// contents.
		List<Incidents> incidentsList = ImsApiClient.getIMSApiResponse("67");
		rightNowIncidentDetailList = ImsApiClient.getIncidentInfo(incidentsList);
		System.out.println(
				"List size : " + rightNowIncidentDetailList.size() + "queue id : 67");
		// A value of 0 gives the plain "breached" report. The later methods pass 8, 16 and 24,
		// which match their "more than N hours" wording.
		rightNowIncidentDetailFilterList = DateTimeUtils.filterList(rightNowIncidentDetailList, 0);
		for (Incidentinfo rightNowIncidentDetail : rightNowIncidentDetailFilterList) {

			ReportRow reportRow = new ReportRow();
			List<String> row = new ArrayList<String>();
	
			
			row.add(rightNowIncidentDetail.getReference_number());
			row.add(rightNowIncidentDetail.getSub_issue());
			row.add(rightNowIncidentDetail.getStatus());
			// The queue name is looked up once per row even though the id is always "67", so the
			// number of calls grows with the row count.
			row.add(RightNowApiClient.getQueueName("67"));
			row.add(rightNowIncidentDetail.getAssigned_account());
			// Single quotes are stripped before parsing, for example "'2015-12-28 17:05:00'"
			// renders as "28/12/2015 05:05:00 PM". A null deadline throws NullPointerException,
			// and any other layout makes parseDateTime throw IllegalArgumentException. Either one
			// aborts the whole report, not just that row.
			resolutionDeadline = rightNowIncidentDetail.getResolution_deadline().replaceAll("'", "");
			DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
			DateTime resolutionDeadLineTime = formatter.parseDateTime(resolutionDeadline);
			row.add(resolutionDeadLineTime.toString("dd/MM/yyyy hh:mm:ss a"));

			reportRow.setRowDataList(row);
			reportRowList.add(reportRow);
		}
		disputeResolutionReport.setReportRowList(reportRowList);

		return disputeResolutionReport;
	}

	public BreachReport getDisputeResolutionBreach8hoursReport() {
		List<ReportRow> reportRowList = new ArrayList<ReportRow>();
		BreachReport disputeResolutionReport = new BreachReport();
		disputeResolutionReport
				.setMessage("Hi,<br/><br/>Please find the list of incidents for DisputeResolution where we have breached on oathkeeper promises made to customers for more than 8 hours. "
						+ "Please act on them.");
		disputeResolutionReport
				.setReportName("Oathkeeper promises breached for more than 8 hours (DisputeResolution) : " + DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));
		
		// These are the headers filled by getDisputeResolutionReport. They stay empty if that
		// method has not run on this instance.
		disputeResolutionReport.setColumnHeaderList(columnHeaderList);
		
		
		System.out.println(
				"List size : " + rightNowIncidentDetailList.size() + "queue id : 67");
		// This re-filters the stored list without fetching again, so it sees the incidents as of
		// the last getDisputeResolutionReport call.
		rightNowIncidentDetailFilterList = DateTimeUtils.filterList(rightNowIncidentDetailList, 8);
		for (Incidentinfo rightNowIncidentDetail : rightNowIncidentDetailFilterList) {
			ReportRow reportRow = new ReportRow();
			List<String> row = new ArrayList<String>();
			row.add(rightNowIncidentDetail.getReference_number());
			row.add(rightNowIncidentDetail.getSub_issue());
			row.add(rightNowIncidentDetail.getStatus());
			row.add(RightNowApiClient.getQueueName("67"));
			row.add(rightNowIncidentDetail.getAssigned_account());
			resolutionDeadline = rightNowIncidentDetail.getResolution_deadline().replaceAll("'", "");
			DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
			DateTime resolutionDeadLineTime = formatter.parseDateTime(resolutionDeadline);
			row.add(resolutionDeadLineTime.toString("dd/MM/yyyy hh:mm:ss a"));
			reportRow.setRowDataList(row);
			reportRowList.add(reportRow);
		}
		disputeResolutionReport.setReportRowList(reportRowList);

		return disputeResolutionReport;
	}

	public BreachReport getDisputeResolutionBreach16hoursReport() {
		List<ReportRow> reportRowList = new ArrayList<ReportRow>();
		BreachReport disputeResolutionReport = new BreachReport();
		disputeResolutionReport
				.setMessage("Hi,<br/><br/>Please find the list of incidents for DisputeResolution where we have breached on oathkeeper promises made to customers for more than 16 hours. "
						+ "Please act on them.");
		disputeResolutionReport
				.setReportName("Oathkeeper promises breached for more than 16 hours (DisputeResolution) : " + DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));
		
		disputeResolutionReport.setColumnHeaderList(columnHeaderList);
		
		
		System.out.println(
				"List size : " + rightNowIncidentDetailList.size() + "queue id : 67");
		// Same stored list, filtered with 16.
		rightNowIncidentDetailFilterList = DateTimeUtils.filterList(rightNowIncidentDetailList, 16);
		for (Incidentinfo rightNowIncidentDetail : rightNowIncidentDetailFilterList) {
			ReportRow reportRow = new ReportRow();
			List<String> row = new ArrayList<String>();
			row.add(rightNowIncidentDetail.getReference_number());
			row.add(rightNowIncidentDetail.getSub_issue());
			row.add(rightNowIncidentDetail.getStatus());
			row.add(RightNowApiClient.getQueueName("67"));
			row.add(rightNowIncidentDetail.getAssigned_account());
			resolutionDeadline = rightNowIncidentDetail.getResolution_deadline().replaceAll("'", "");
			DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
			DateTime resolutionDeadLineTime = formatter.parseDateTime(resolutionDeadline);
			row.add(resolutionDeadLineTime.toString("dd/MM/yyyy hh:mm:ss a"));
			reportRow.setRowDataList(row);
			reportRowList.add(reportRow);
		}
		disputeResolutionReport.setReportRowList(reportRowList);

		return disputeResolutionReport;
	}

	public BreachReport getDisputeResolutionBreach24HoursReport() {
		List<ReportRow> reportRowList = new ArrayList<ReportRow>();
		BreachReport disputeResolutionReport = new BreachReport();
		disputeResolutionReport
				.setMessage("Hi,<br/><br/>Please find the list of incidents for DisputeResolution where we have breached on oathkeeper promises made to customers for more than 24 hours. "
						+ "Please act on them.");
		disputeResolutionReport
				.setReportName("Oathkeeper promises breached for more than 24 hours (DisputeResolution) : " + DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));
		disputeResolutionReport.setColumnHeaderList(columnHeaderList);

		System.out.println(
				"List size : " + rightNowIncidentDetailList.size() + "queue id : 67");
		// Same stored list, filtered with 24.
		rightNowIncidentDetailFilterList = DateTimeUtils.filterList(rightNowIncidentDetailList, 24);
		for (Incidentinfo rightNowIncidentDetail : rightNowIncidentDetailFilterList) {
			ReportRow reportRow = new ReportRow();
			List<String> row = new ArrayList<String>();
			row.add(rightNowIncidentDetail.getReference_number());
			row.add(rightNowIncidentDetail.getSub_issue());
			row.add(rightNowIncidentDetail.getStatus());
			row.add(RightNowApiClient.getQueueName("67"));
			row.add(rightNowIncidentDetail.getAssigned_account());
			resolutionDeadline = rightNowIncidentDetail.getResolution_deadline().replaceAll("'", "");
			DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
			DateTime resolutionDeadLineTime = formatter.parseDateTime(resolutionDeadline);
			row.add(resolutionDeadLineTime.toString("dd/MM/yyyy hh:mm:ss a"));
			reportRow.setRowDataList(row);
			reportRowList.add(reportRow);
		}
		disputeResolutionReport.setReportRowList(reportRowList);

		return disputeResolutionReport;
	}
}
