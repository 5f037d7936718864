/*
 * Runs each scheduled report job. A public method gathers rows from ImsApiClient, the
 * call-schedule database or a report class and wraps them in a BreachReport. It then hands the
 * report to sendReport, which puts it under the key "report" in a template model for
 * Email.sendEmail. Queue jobs fetch a queue's incidents once and build one report per entry of
 * HOURS from that list. Call-back jobs read campaign records through FlipConnectDetails and keep
 * those that callsToSchedule accepts. The class keeps no state besides its logger and HOURS.
 */
package main;

import ReturnCallBack.CallBackReport;
import ReturnCallBack.CallBackReportInfo;
import ReturnCallBack.FlipConnectDetails;

import ims.model.Incidentinfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelix.RenmelixReport;
import renvito.DisputeResolutionReport;
import renvito.EscalationDashboardMain;
import renvito.IncidentEscalationDashboard;

import report.BreachReport;
import report.BreachReportGenerate;
import report.ReportRow;

import solvelia.Email;

import utility.DateTimeUtils;
import utility.ImsApiClient;
import utility.RightNowApiClient;
import utility.StatusTypeUtils;

/**
 * The jobs that ReportUtil runs: each builds its reports and mails every one of them, with or
 * without rows, under the name that picks its recipients.
 */
public class ExecuteReportUtil {
	private static final Logger logger = LoggerFactory.getLogger(ExecuteReportUtil.class);
	/**
	 * Hours past the deadline for the queue reports. queueReport sends one report per entry in
	 * this order, so adding a value adds a mail named "<prefix> <value> hours".
	 */
	private static final int[] HOURS = { 0, 8, 16, 24 };

	/**
	 * Sends the four reports of BreachReportGenerate in the same 0, 8, 16, 24 order as HOURS,
	 * though this method does not use HOURS.
	 */
	public static void forwardShipmentEscalationMatrix() {
		BreachReportGenerate breachReportGenerate = new BreachReportGenerate();
		sendReport(breachReportGenerate.getForwardShipment(), "FS 0 hours");
		sendReport(breachReportGenerate.getForwardShipment8Hours(), "FS 8 hours");
		sendReport(breachReportGenerate.getForwardShipment16Hours(), "FS 16 hours");
		sendReport(breachReportGenerate.getForwardShipment24Hours(), "FS 24 hours");
	}

	/**
	 * Follows the same pattern as the forward shipment job, with the reports of
	 * DisputeResolutionReport sent as "DR <hour> hours".
	 */
	public static void disputeResolution() {
		DisputeResolutionReport disputeResolutionReport = new DisputeResolutionReport();
		sendReport(disputeResolutionReport.getDisputeResolutionReport(), "DR 0 hours");
		sendReport(disputeResolutionReport.getDisputeResolutionBreach8hoursReport(), "DR 8 hours");
		sendReport(disputeResolutionReport.getDisputeResolutionBreach16hoursReport(), "DR 16 hours");
		sendReport(disputeResolutionReport.getDisputeResolutionBreach24HoursReport(), "DR 24 hours");
	}

	/**
	 * The queue id goes as a string to ImsApiClient and to the queue-name lookup. The prefix
	 * starts each mail name, so the third report of this queue is sent as "PM 16 hours".
	 */
	public static void paymentManagementReport() {
		queueReport("25", "PM");
	}

	public static void wsrOrderManagement() {
		queueReport("42", "WM");
	}

	public static void nonWsrOrderManagement() {
		queueReport("71", "NWM");
	}

	public static void refundsDetails() {
		queueReport("84", "RF");
	}

	public static void reverseShipment() {
		queueReport("94", "RS");
	}

	public static void lctFollowUp() {
		queueReport("27", "LT");
	}

	/**
	 * Email has no Service Return recipients, so these reports go to the Reverse Shipment ones.
	 */
	public static void serviceReturn() {
		queueReport("155", "RS");
	}

	public static void escalationDashboard() {
		sendReport(new EscalationDashboardMain().escalationReportGenerate(), "escalation dashboard");
	}

	public static void rePromiseEscalationDashboard() {
		sendReport(new EscalationDashboardMain("repromisebreach").escalationReportGenerate(), "re-promise escalation dashboard");
	}

	public static void incidentStatusTypeEscalationDashboard() {
		sendReport(new IncidentEscalationDashboard().incidentEscalationDashboardReport(), "incident escalation dashboard");
	}

	/**
	 * This report is sent under "call back", the same name that callBack and
	 * smartCheckCallBackReport use, so all three reach the same recipients.
	 */
	public static void renmeLixExcaliburBreachReport() {
		sendReport(new RenmelixReport().getRenmeLixReport(), "call back");
	}

	/**
	 * Each call-back job passes CallBackReport a campaign key and a display title. The two
	 * reachout jobs below send under "rmt auto close" instead.
	 */
	public static void callBack() {
		sendReport(new CallBackReport().getCallBackReport("RMT_CALLBACK", "RMT Call Back"), "call back");
	}

	public static void smartCheckCallBackReport() {
		sendReport(new CallBackReport().getCallBackReport("SMARTCHECK_CALLBACK", "SmartCheck Call Back"), "call back");
	}

	public static void reachOutCallBack() {
		sendReport(new CallBackReport().getCallBackReport("RMT_REACHOUT", "RMT Reachout"), "rmt auto close");
	}

	public static void reachOutSmartCheckCallBackReport() {
		sendReport(new CallBackReport().getCallBackReport("SMARTCHECK_REACHOUT", "SmartCheck Reachout"), "rmt auto close");
	}

	/**
	 * The campaign key is bound into the query against call_context.campaign, so it must match the
	 * value stored there.
	 */
	public static void forceScheduleAlert() {
		callScheduleReport("RMT_CALLBACK", "RMT Call Back");
	}

	public static void forceScheduleAlertForSmartCheck() {
		callScheduleReport("SMARTCHECK_CALLBACK", "SmartCheck Call Back");
	}

	/**
	 * Each dashboard puts two campaigns into one mail, with one row per campaign in argument
	 * order.
	 */
	public static void RmtEscalationDashboardReport() {
		callBackDashboard("RMT_CALLBACK", "SMARTCHECK_CALLBACK");
	}

	public static void RmtReachOutEscalationDashboardReport() {
		callBackDashboard("RMT_REACHOUT", "SMARTCHECK_REACHOUT");
	}

	/**
	 * The status text goes to StatusTypeUtils.filterListBasedOnStatus and also appears in the
	 * report name and message.
	 */
	public static void taskManagement() {
		taskManagementReport("Waiting for Internal Updates");
	}

	public static void taskManagementSellerSupport() {
		taskManagementReport("Waiting for Seller Update");
	}

	/**
	 * Every job ends here: the report goes into a fresh model, and Email.sendEmail receives that
	 * model together with the name.
	 */
	private static void sendReport(BreachReport report, String name) {
		Map<String, Object> dataModel = new HashMap<String, Object>();
		dataModel.put("report", report);
		// A null row list is logged as 0 rows instead of failing, and the report is still sent.
		logger.info("Sending {} with {} rows", name, report.getReportRowList() == null ? 0 : report.getReportRowList().size());
		Email.sendEmail(dataModel, name);
	}

	/**
	 * Does for a queue what DisputeResolutionReport does for queue 67: one fetch, then a report
	 * for each of 0, 8, 16 and 24 hours past the deadline, sent as "<prefix> <hour> hours".
	 */
	private static void queueReport(String queueId, String prefix) {
		// There is one fetch per queue, so all four hour reports describe the same snapshot. An
		// exception thrown here stops the method before any mail of this queue is sent.
		List<Incidentinfo> rightNowIncidentDetailList = ImsApiClient.getIncidentInfo(ImsApiClient.getIMSApiResponse(queueId));
		// The queue name appears in the message, in the report name and in the Queue column of
		// every row.
		String queueName = RightNowApiClient.getQueueName(queueId);
		for (int hour : HOURS) {
			// For hour 0 the wording adds nothing. For 16 it adds " for more than 16 hours" to
			// both the message and the report name.
			String forHours = hour == 0 ? "" : " for more than " + hour + " hours";
			// Each pass creates a new report, so the four mails never share a row list.
			BreachReport report = new BreachReport();
			report.setMessage("Hi,<br/><br/>Please find the list of incidents for " + queueName
					+ " where we have breached on oathkeeper promises made to customers" + forHours + ". Please act on them.");
			// The timestamp uses the 12-hour pattern, so 18:30 appears as 06:30:00 PM. It is taken
			// per report, so the four names can differ by seconds.
			report.setReportName("Oathkeeper promises breached" + forHours + " (" + queueName + ") : "
					+ DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));
			// The loop below passes six cells to reportRow in the order of these six headers.
			report.setColumnHeaderList(Arrays.asList("Incident id", "Sub-Issue", "Status", "Queue", "Assigned Account", "Resolution Deadline"));
			List<ReportRow> reportRowList = new ArrayList<ReportRow>();
			// DateTimeUtils.filterList receives the full list and the current hour, and its result
			// decides which incidents appear in this report.
			for (Incidentinfo rightNowIncidentDetail : DateTimeUtils.filterList(rightNowIncidentDetailList, hour)) {
				reportRowList.add(reportRow(rightNowIncidentDetail.getReference_number(), rightNowIncidentDetail.getSub_issue(),
						rightNowIncidentDetail.getStatus(), queueName, rightNowIncidentDetail.getAssigned_account(),
						deadline(rightNowIncidentDetail)));
			}
			report.setReportRowList(reportRowList);
			// The mail name is prefix, space, hour and " hours", so the last pass of the reverse
			// shipment job sends "RS 24 hours".
			sendReport(report, prefix + " " + hour + " hours");
		}
	}

	/**
	 * The breached incidents of the dashboard queues that wait in the given status.
	 */
	private static void taskManagementReport(String status) {
		BreachReport report = new BreachReport();
		report.setMessage("Hi,<br/><br/>Please find the list of breached incidents in status " + status + ". Please act on them.");
		report.setReportName("Task management (" + status + ") : " + DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));
		report.setColumnHeaderList(Arrays.asList("Incident id", "Queue", "Sub-Issue", "Assigned Account", "Resolution Deadline"));
		List<ReportRow> reportRowList = new ArrayList<ReportRow>();
		// Each queue in EscalationDashboardMain.queueIds is fetched separately, and all matches
		// are collected into one report whose Queue column tells them apart.
		for (String queueId : EscalationDashboardMain.queueIds) {
			// Hour 0 is passed, the same value the first queue report uses, and only that filtered
			// result goes on to the status filter.
			List<Incidentinfo> breached = DateTimeUtils.filterList(ImsApiClient.getIncidentInfo(ImsApiClient.getIMSApiResponse(queueId)), 0);
			// The deadline filter runs first and the status filter second, so only breached
			// incidents in the given status become rows.
			for (Incidentinfo rightNowIncidentDetail : StatusTypeUtils.filterListBasedOnStatus(breached, status)) {
				reportRowList.add(reportRow(rightNowIncidentDetail.getReference_number(), RightNowApiClient.getQueueName(queueId),
						rightNowIncidentDetail.getSub_issue(), rightNowIncidentDetail.getAssigned_account(), deadline(rightNowIncidentDetail)));
			}
		}
		report.setReportRowList(reportRowList);
		// Both task management jobs send under "task_management", so they reach the same
		// recipients.
		sendReport(report, "task_management");
	}

	/**
	 * One row for each call record of the campaign for which a call must be scheduled.
	 */
	private static void callScheduleReport(String campaignName, String message) {
		BreachReport report = new BreachReport();
		report.setMessage("Hi,<br/><br/>PFB the list of customers to whom a call must be scheduled.<br/><br/>");
		report.setReportName(message + " call schedule");
		// The loop below passes six cells per record in the order of these headers, and the
		// attempt columns show the disposition text.
		report.setColumnHeaderList(Arrays.asList("Phone-Number", "Order-Id", "Return-Id", "First Attempt", "Second Attempt", "Third Attempt"));
		List<ReportRow> reportRowList = new ArrayList<ReportRow>();
		// A campaign with no records yields null from getCallBackPromiseBreach, and
		// callsToSchedule turns that into an empty list, so the mail is still sent with no rows. A
		// database failure surfaces as IllegalStateException, and then no mail is sent.
		for (CallBackReportInfo callBackReportInfo : callsToSchedule(FlipConnectDetails.getCallBackPromiseBreach(campaignName))) {
			reportRowList.add(reportRow(callBackReportInfo.getPhone_number(), callBackReportInfo.getOrder_id(), callBackReportInfo.getReturn_id(),
					callBackReportInfo.getFirst_attempt(), callBackReportInfo.getSecond_attempt(), callBackReportInfo.getThird_attempt()));
		}
		report.setReportRowList(reportRowList);
		// Both force-schedule jobs send under the same name; only the report name tells their
		// campaigns apart.
		sendReport(report, "call schedule report");
	}

	/**
	 * One row per campaign: its records, and those of them for which a call must be scheduled.
	 */
	private static void callBackDashboard(String... campaignNames) {
		BreachReport report = new BreachReport();
		report.setMessage("Hi,<br/><br/>Please find the dashboard of customers to whom we could not connect after 3 attempts.");
		report.setReportName("RMT call back dashboard : " + DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));
		report.setColumnHeaderList(Arrays.asList("Campaign", "Not connected (Max retries done)", "Call back to schedule"));
		List<ReportRow> reportRowList = new ArrayList<ReportRow>();
		for (String campaignName : campaignNames) {
			// Each campaign triggers its own database query. An IllegalStateException from any one
			// of them stops the whole dashboard before sendReport.
			List<CallBackReportInfo> callBackReportInfoList = FlipConnectDetails.getCallBackPromiseBreach(campaignName);
			// A null result counts as 0 records. The second count is the subset that
			// callsToSchedule keeps, so it is never larger than the first: 12 records with 3
			// accepted give the row campaign, "12", "3".
			reportRowList.add(reportRow(campaignName, String.valueOf(callBackReportInfoList == null ? 0 : callBackReportInfoList.size()),
					String.valueOf(callsToSchedule(callBackReportInfoList).size())));
		}
		report.setReportRowList(reportRowList);
		sendReport(report, "rmt callback dashboard");
	}

	/**
	 * The records, with all three attempts known, for which CallBackReport.filterCallBack holds.
	 */
	private static List<CallBackReportInfo> callsToSchedule(List<CallBackReportInfo> callBackReportInfoList) {
		List<CallBackReportInfo> callsToSchedule = new ArrayList<CallBackReportInfo>();
		// Null stands for no records, so it yields an empty list instead of an exception.
		if (callBackReportInfoList == null) {
			return callsToSchedule;
		}
		// One CallBackReport instance serves the whole loop.
		CallBackReport callBackReport = new CallBackReport();
		for (CallBackReportInfo callBackReportInfo : callBackReportInfoList) {
			// The && chain short-circuits, so filterCallBack only sees records with all three
			// dispositions set. A record whose third attempt has no disposition yet is skipped
			// without calling filterCallBack.
			if (callBackReportInfo.getFirst_attempt() != null && callBackReportInfo.getSecond_attempt() != null
					&& callBackReportInfo.getThird_attempt() != null && callBackReport.filterCallBack(callBackReportInfo)) {
				callsToSchedule.add(callBackReportInfo);
			}
		}
		return callsToSchedule;
	}

	/**
	 * Builds a row from the cells in argument order, so callers must pass them in the order of
	 * their column headers.
	 */
	private static ReportRow reportRow(String... cells) {
		ReportRow reportRow = new ReportRow();
		// Arrays.asList is a fixed-size view over the varargs array, so it is copied into an
		// ArrayList to give the row its own resizable list.
		reportRow.setRowDataList(new ArrayList<String>(Arrays.asList(cells)));
		return reportRow;
	}

	/**
	 * The resolution deadline as the reports show it, e.g. 28/12/2015 06:30:00 PM.
	 */
	private static String deadline(Incidentinfo rightNowIncidentDetail) {
		// Single quotes are removed first. Text that does not match yyyy-MM-dd HH:mm:ss makes the
		// Joda parser throw IllegalArgumentException, which ends the report job.
		return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(rightNowIncidentDetail.getResolution_deadline().replaceAll("'", ""))
				.toString("dd/MM/yyyy hh:mm:ss a");
	}
}
