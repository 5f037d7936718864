/*
 * Runs ReportUtil.executeReport once for each report name and checks the mails it writes to the
 * outbox, reading recipient, report name and rows through StandIns. Incident, tracking and return
 * data are loaded once by startStandIns. The call records are emptied before every test by
 * clearCalls, so each call-centre test first seeds its own attempts with call and then runs the
 * job. Rows are compared as bar-joined cells, and cells picks and sorts columns so that the order
 * the job sends rows in does not matter. Many assertions depend on the deadlines that
 * StandIns.start sets a fixed number of minutes before the start time.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static support.StandIns.call;
import static support.StandIns.report;
import static support.StandIns.rows;
import static support.StandIns.to;

import ReturnCallBack.CallBackReport;
import ReturnCallBack.CallBackReportInfo;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.ReportName;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import support.StandIns;

/**
 * Each ReportName case of ReportUtil.executeReport, read from the e-mails it sends.
 */
public class ReportJobsTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		// StandIns.start returns at once if the services already run, so other test classes
		// calling it reuse the same services and data.
		StandIns.start();
	}

	@Before
	public void clearCalls() throws Exception {
		// Without this, call records seeded by an earlier test would show up in the call-back,
		// reach-out and dashboard rows.
		StandIns.clearCalls();
	}

	private static List<JsonObject> run(ReportName reportName) throws Exception {
		// mails empties the outbox before running the job, so the list holds only this job's
		// mails, ordered by file name.
		return StandIns.mails(() -> ReportUtil.executeReport(reportName));
	}

	/**
	 * The given cells of each row, sorted.
	 */
	private static List<String> cells(JsonObject mail, int... columns) {
		List<String> cells = new ArrayList<>();
		for (String row : rows(mail)) {
			// split takes a regex, so the bar must be escaped; split drops trailing empty cells,
			// and a column past the last cell throws ArrayIndexOutOfBoundsException.
			String[] cell = row.split("\\|");
			StringBuilder picked = new StringBuilder();
			for (int column : columns) {
				// Example: a row starting FS-2|issue of FS-2|... whose seventh cell is FS2, picked
				// with columns 0 and 6, gives "FS-2 FS2".
				picked.append(picked.length() == 0 ? "" : " ").append(cell[column]);
			}
			cells.add(picked.toString());
		}
		// Sorting is by string, so "DR-1200" comes before "DR-600".
		Collections.sort(cells);
		return cells;
	}

	@Test
	public void forwardShipmentReportsListShipmentsOfLateIncidentsByHours() throws Exception {
		List<JsonObject> mails = run(ReportName.FORWARD_SHIPMENT_0_HOURS);
		// There are four mails, one per hour step, and the first and last steps are 0 and 24
		// hours.
		assertEquals(4, mails.size());
		assertEquals("forward-shipment-0-hours@reports.example", to(mails.get(0)));
		assertEquals("forward-shipment-24-hours@reports.example", to(mails.get(3)));
		// FS-2's quoted tracking field gives one row for each piece, FS2 and FS3. FS-3 is missing
		// because its tracking id FS4 has no tracking record. FS-4, FS-5 and the FSB incidents
		// have no deadline.
		assertEquals(Arrays.asList("FS-1 FS1", "FS-2 FS2", "FS-2 FS3"), cells(mails.get(0), 0, 6));
		// FS-1 is only 2 hours late, so the later hour steps keep only FS-2, which is 30 hours
		// late.
		for (JsonObject mail : mails.subList(1, 4)) {
			assertEquals(Arrays.asList("FS-2 FS2", "FS-2 FS3"), cells(mail, 0, 6));
		}
		// The cells after the reference number are issue, incident status, shipment status from
		// the tracking record, queue name, assignee, tracking id, current hub and vendor.
		assertTrue(rows(mails.get(0)).toString().contains("FS-2|issue of FS-2|Unresolved|delivered|Forward Shipment|agent-FS-2|FS2|hub-FS2|EKL|"));
	}

	@Test
	public void queueReportSendsEachQueueByHours() throws Exception {
		List<JsonObject> mails = run(ReportName.OATHKEEPER_QUEUE_REPORT);
		// There are eight queues with four hour steps each. Mail i goes to queue i / 4 at (i % 4)
		// * 8 hours; for example, mail 11 is the third queue at 24 hours.
		assertEquals(32, mails.size());
		String[] prefixes = { "pm-management", "wsr-order-management", "dispute-resolution", "reverse-shipment", "non-wsr-order-management",
				"refunds", "reverse-shipment", "lct-followup" };
		for (int i = 0; i < 32; i++) {
			assertEquals(prefixes[i / 4] + "-" + (i % 4) * 8 + "-hours@reports.example", to(mails.get(i)));
		}
		// PM-1 is 90 minutes late and PM-2 is 1000 minutes (about 16.7 hours) late, so only PM-2
		// passes 8 hours and neither passes 24.
		assertEquals(Arrays.asList("PM-1", "PM-2"), cells(mails.get(0), 0));
		assertEquals(Arrays.asList("PM-2"), cells(mails.get(1), 0));
		assertEquals(Collections.emptyList(), cells(mails.get(3), 0));
		// The cells are reference number, issue name, status, the queue name derived from queue
		// 25, and assignee.
		assertTrue(rows(mails.get(1)).get(0).startsWith("PM-2|issue of PM-2|Unresolved|Payment Management|agent-PM-2|"));
		// Mail 8 is dispute resolution at 0 hours. It holds every DR incident except DR--120,
		// whose deadline is still two hours ahead.
		assertEquals(Arrays.asList("DR-1200", "DR-1800", "DR-600", "DR-90"), cells(mails.get(8), 0));
		// At 24 hours only DR-1800 (30 hours late) remains, because DR-1200 is 20 hours late.
		assertEquals(Arrays.asList("DR-1800"), cells(mails.get(11), 0));
	}

	@Test
	public void escalationDashboardCountsBreachesByBand() throws Exception {
		List<JsonObject> mails = run(ReportName.ESCALATION_DASHBOARD);
		assertEquals("escalation-dashboard@reports.example", to(mails.get(0)));
		// The queue 42 deadlines are 2, 12, 20 and 50 hours past, so each of the four bands counts
		// one incident.
		assertTrue(rows(mails.get(0)).contains("WSR Order Management|1|1|1|1"));
		// For Refunds, RF-4 (10 hours late) falls in the second band, and RF-1, RF-2 and RF-3 (50
		// to 72 hours late) fall in the last. The Closed incident RF-3 is still counted.
		assertTrue(rows(mails.get(0)).contains("Refunds|0|1|0|3"));
	}

	@Test
	public void rePromiseEscalationDashboardCountsRePromisedDeadlines() throws Exception {
		List<JsonObject> mails = run(ReportName.RE_PROMISE_ESCALATION_DASHBOARD);
		assertEquals("re-promise-escalation-dashboard@reports.example", to(mails.get(0)));
		// Only the re-promised deadline counts here. All four queue 42 incidents were re-promised
		// to one hour ago, so they all fall in the first band.
		assertTrue(rows(mails.get(0)).contains("WSR Order Management|4|0|0|0"));
		// Refunds has no re-promised deadlines, yet its row is still sent, filled with zeros.
		assertTrue(rows(mails.get(0)).contains("Refunds|0|0|0|0"));
	}

	@Test
	public void incidentEscalationDashboardCountsStatusesPast48Hours() throws Exception {
		List<JsonObject> mails = run(ReportName.INCIDENT_ESCALATION_DASHBOARD);
		assertEquals("incident-escalation-dashboard@reports.example", to(mails.get(0)));
		// Only RF-1, RF-2 and RF-3 are past 48 hours; RF-4, at 10 hours late, is below the cut.
		assertTrue(rows(mails.get(0)).contains("Refunds|1|0|0|0|1|2"));
	}

	@Test
	public void taskManagementListsBreachedIncidentsWaitingOnSellerThenInternal() throws Exception {
		List<JsonObject> mails = run(ReportName.TASK_MANAGEMENT);
		// The first mail is for incidents waiting on the seller, the second for those waiting on
		// internal updates.
		assertEquals(2, mails.size());
		assertEquals("task-management@reports.example", to(mails.get(0)));
		// RF-2 is the only Refunds incident waiting for a seller update. Here cells 0, 1 and 3 are
		// reference number, queue name and assignee.
		assertEquals(Arrays.asList("RF-2 Refunds agent-RF-2"), cells(mails.get(0), 0, 1, 3));
		// NWM-2 is also waiting on internal updates but is not yet due, so only NWM-1 is listed.
		assertEquals(Arrays.asList("NWM-1 Non WSR Order Mgmt agent-NWM-1"), cells(mails.get(1), 0, 1, 3));
	}

	@Test
	public void renmelixReportListsThirdAttemptsWithoutDisposition() throws Exception {
		call("RMT_CALLBACK", "9000000001", "R-S", "NO_ANSWER", "NO_ANSWER", null);
		// All three attempts of this customer have a disposition, so it is left out.
		call("SMARTCHECK_CALLBACK", "9000000002", "R-S", "NO_ANSWER", "NO_ANSWER", "NO_ANSWER");
		List<JsonObject> mails = run(ReportName.CALL_ME_BACK_EXCALIBUR);
		assertEquals("call-back@reports.example", to(mails.get(0)));
		// Each row holds only the phone number.
		assertEquals(Arrays.asList("9000000001"), rows(mails.get(0)));
	}

	@Test
	public void callBackReportListsTheRmtCampaign() throws Exception {
		// Both campaigns get a customer with three failed attempts, but CALL_BACK lists only the
		// RMT_CALLBACK one.
		call("RMT_CALLBACK", "9100000001", "R-S", "NO_ANSWER", "NO_ANSWER", "NO_ANSWER");
		call("SMARTCHECK_CALLBACK", "9100000002", "R-S", "NO_ANSWER", "NO_ANSWER", "NO_ANSWER");
		List<JsonObject> mails = run(ReportName.CALL_BACK);
		assertEquals("call-back@reports.example", to(mails.get(0)));
		assertEquals("RMT Call Back not connected (Max retries done)", report(mails.get(0)).get("reportName").getAsString());
		// The cells are phone, order id, return id, the three dispositions, an N flag, and the
		// return's status from the returns data (R-S is approved).
		assertEquals(Arrays.asList("9100000001|OD-R-S|R-S|NO_ANSWER|NO_ANSWER|NO_ANSWER|N|approved"), rows(mails.get(0)));
	}

	@Test
	public void smartCheckCallBackReportListsTheSmartCheckCampaign() throws Exception {
		call("RMT_CALLBACK", "9100000001", "R-S", "NO_ANSWER", "NO_ANSWER", "NO_ANSWER");
		call("SMARTCHECK_CALLBACK", "9100000002", "R-S", "NO_ANSWER", "NO_ANSWER", "NO_ANSWER");
		List<JsonObject> mails = run(ReportName.SMARTCHECK_CALL_BACK);
		assertEquals("call-back@reports.example", to(mails.get(0)));
		assertEquals(Arrays.asList("9100000002|OD-R-S|R-S|NO_ANSWER|NO_ANSWER|NO_ANSWER|N|approved"), rows(mails.get(0)));
	}

	@Test
	public void reachOutReportAutoClosesOnlyRequestedReturnsWithoutCallBack() throws Exception {
		// R-A is requested and was never reached, so it is auto-closed: flag Y and status
		// rejected.
		call("RMT_REACHOUT", "9200000001", "R-A", "NO_ANSWER", "NO_ANSWER", "NO_ANSWER");
		// A callback request on the last attempt keeps R-B open with flag N.
		call("RMT_REACHOUT", "9200000002", "R-B", "NO_ANSWER", "NO_ANSWER", "CUSTOMER_REQUESTED_CALLBACK");
		// R-C is already approved, so its flag stays N.
		call("RMT_REACHOUT", "9200000003", "R-C", "NO_ANSWER", "NO_ANSWER", "NO_ANSWER");
		// The missing second disposition keeps R-D out of the report entirely.
		call("RMT_REACHOUT", "9200000004", "R-D", "NO_ANSWER", null, "NO_ANSWER");
		// R-X has no return record, so it gets flag N and its status prints as -.
		call("RMT_REACHOUT", "9200000005", "R-X", "NO_ANSWER", "NO_ANSWER", "NO_ANSWER");
		List<JsonObject> mails = run(ReportName.REACHOUT_RMT_REPORT);
		assertEquals("rmt-auto-close@reports.example", to(mails.get(0)));
		assertEquals(Arrays.asList("9200000001 Y rejected", "9200000002 N requested", "9200000003 N approved", "9200000005 N -"),
				cells(mails.get(0), 0, 6, 7));
		CallBackReportInfo closed = new CallBackReportInfo();
		closed.setReturn_id("R-A");
		// The auto-close rejected R-A in the returns data, so the change is still visible after
		// the report is sent.
		assertEquals("rejected", new CallBackReport().returnStatus(closed));
	}

	@Test
	public void reachOutSmartCheckReportAutoClosesTheSmartCheckCampaign() throws Exception {
		call("SMARTCHECK_REACHOUT", "9200000006", "R-E", "NO_ANSWER", "NO_ANSWER", "NO_ANSWER");
		List<JsonObject> mails = run(ReportName.REACHOUT_RMT_SMARTCHECK_REPORT);
		assertEquals("rmt-auto-close@reports.example", to(mails.get(0)));
		// R-E, requested and unanswered three times, is auto-closed the same way for the
		// smart-check campaign.
		assertEquals(Arrays.asList("9200000006|OD-R-E|R-E|NO_ANSWER|NO_ANSWER|NO_ANSWER|Y|rejected"), rows(mails.get(0)));
	}

	private static void callBackCampaigns() throws Exception {
		// An expired first attempt makes a callback due.
		call("RMT_CALLBACK", "9300000001", "R-S", "CALL_EXPIRED", "NO_ANSWER", "NO_ANSWER");
		// All attempts unanswered, so there is nothing to schedule.
		call("RMT_CALLBACK", "9300000002", "R-S", "NO_ANSWER", "NO_ANSWER", "NO_ANSWER");
		// The second attempt has no disposition, so the expired third attempt does not put this
		// customer on the schedule.
		call("RMT_CALLBACK", "9300000003", "R-S", "NO_ANSWER", null, "CALL_EXPIRED");
		// A wrap timeout on the last attempt makes a callback due.
		call("SMARTCHECK_CALLBACK", "9300000004", "R-S", "NO_ANSWER", "NO_ANSWER", "WRAP_TIMEOUT");
	}

	@Test
	public void callScheduleReportListsCallsToScheduleOfEachCampaign() throws Exception {
		callBackCampaigns();
		List<JsonObject> mails = run(ReportName.CALL_SCHEDULE_REPORT);
		// One mail per call-back campaign, RMT first.
		assertEquals(2, mails.size());
		assertEquals("call-schedule-report@reports.example", to(mails.get(0)));
		assertEquals(Arrays.asList("9300000001|OD-R-S|R-S|CALL_EXPIRED|NO_ANSWER|NO_ANSWER"), rows(mails.get(0)));
		assertEquals(Arrays.asList("9300000004|OD-R-S|R-S|NO_ANSWER|NO_ANSWER|WRAP_TIMEOUT"), rows(mails.get(1)));
	}

	@Test
	public void rmtCallbackDashboardCountsRecordsAndCallsToSchedule() throws Exception {
		callBackCampaigns();
		List<JsonObject> mails = run(ReportName.RMT_CALLBACK_DASHBOARD);
		assertEquals("rmt-callback-dashboard@reports.example", to(mails.get(0)));
		// Each row gives campaign, number of records and calls to schedule. 9300000003 is counted
		// as a record but not scheduled.
		assertEquals(Arrays.asList("RMT_CALLBACK|3|1", "SMARTCHECK_CALLBACK|1|1"), rows(mails.get(0)));
	}

	@Test
	public void reachOutDashboardCountsTheReachOutCampaigns() throws Exception {
		call("RMT_REACHOUT", "9400000001", "R-S", "NO_ANSWER", "NO_ANSWER", "CUSTOMER_DISCONNECTED");
		call("RMT_REACHOUT", "9400000002", "R-S", "NO_ANSWER", "NO_ANSWER", "NO_ANSWER");
		List<JsonObject> mails = run(ReportName.REACHOUT_RMT_DASHBOARD);
		assertEquals("rmt-callback-dashboard@reports.example", to(mails.get(0)));
		// A disconnected last attempt counts as a call to schedule. The smart-check row is sent
		// with zeros, to the same recipient as the call-back dashboard.
		assertEquals(Arrays.asList("RMT_REACHOUT|2|1", "SMARTCHECK_REACHOUT|0|0"), rows(mails.get(0)));
	}

	@Test
	public void callJobsFailRatherThanReportNoBreachWhenTheCallRecordsCannotBeRead() throws Exception {
		// With the table renamed away, both jobs must throw IllegalStateException rather than mail
		// a no-breach report.
		StandIns.callScheduleAside(true);
		try {
			for (ReportName reportName : new ReportName[] { ReportName.CALL_ME_BACK_EXCALIBUR, ReportName.CALL_BACK }) {
				try {
					run(reportName);
					// fail throws AssertionError, which the catch below does not take, so a sent
					// report fails the test.
					fail(reportName + " was sent");
				} catch (IllegalStateException expected) {
				}
			}
		} finally {
			// The table must be restored for clearCalls and every later test.
			StandIns.callScheduleAside(false);
		}
	}

	@Test
	public void callBackReportWithoutRecordsSaysSo() throws Exception {
		List<JsonObject> mails = run(ReportName.CALL_BACK);
		// After clearCalls there are no records, so the report carries this single message row.
		assertEquals(Arrays.asList("There are no breach found for today!!"), rows(mails.get(0)));
	}
}
