/*
 * Turns a ReportName into one or more ExecuteReportUtil calls, which run one after another on the
 * calling thread. Some names fan out to several report jobs. Any name not listed falls to the
 * default branch and does nothing.
 */
package main;

import matrix.ReportName;

public class ReportUtil {
	public static void executeReport(ReportName reportName) {
		switch (reportName) {
		
		case TASK_MANAGEMENT:
			// The seller-support variant runs before the general task-management report. An
			// exception from the first call stops the second from running.
			ExecuteReportUtil.taskManagementSellerSupport();
			ExecuteReportUtil.taskManagement();
			break;
		case CALL_ME_BACK_EXCALIBUR:
			ExecuteReportUtil.renmeLixExcaliburBreachReport();
			break;
		case CALL_BACK:
			ExecuteReportUtil.callBack();
			break;
		case SMARTCHECK_CALL_BACK:
			ExecuteReportUtil.smartCheckCallBackReport();
			break;
		case CALL_SCHEDULE_REPORT:
			ExecuteReportUtil.forceScheduleAlert();
			ExecuteReportUtil.forceScheduleAlertForSmartCheck();
			break;
		case RMT_CALLBACK_DASHBOARD:
			ExecuteReportUtil.RmtEscalationDashboardReport();
			break;
		case OATHKEEPER_QUEUE_REPORT:
			// The eight queue reports run strictly in this order. If one throws, none of the later
			// ones run.
			ExecuteReportUtil.paymentManagementReport();
			ExecuteReportUtil.wsrOrderManagement();
			ExecuteReportUtil.disputeResolution();
			ExecuteReportUtil.serviceReturn();
			ExecuteReportUtil.nonWsrOrderManagement();
			ExecuteReportUtil.refundsDetails();
			ExecuteReportUtil.reverseShipment();
			ExecuteReportUtil.lctFollowUp();
			break;
		case INCIDENT_ESCALATION_DASHBOARD:
			ExecuteReportUtil.incidentStatusTypeEscalationDashboard();
			break;
		case ESCALATION_DASHBOARD:
			ExecuteReportUtil.escalationDashboard();
			break;
		case RE_PROMISE_ESCALATION_DASHBOARD:
			ExecuteReportUtil.rePromiseEscalationDashboard();
			break;
		case FORWARD_SHIPMENT_0_HOURS:
			ExecuteReportUtil.forwardShipmentEscalationMatrix();
			break;
		case REACHOUT_RMT_REPORT:
			ExecuteReportUtil.reachOutCallBack();
			break;
		case REACHOUT_RMT_SMARTCHECK_REPORT:
			ExecuteReportUtil.reachOutSmartCheckCallBackReport();
			break;
		case REACHOUT_RMT_DASHBOARD:
			ExecuteReportUtil.RmtReachOutEscalationDashboardReport();
			break;
		// Unhandled report names are ignored silently, with no log line or error.
		default:
			break;
		}
	}

}
