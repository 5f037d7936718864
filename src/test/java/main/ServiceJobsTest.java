/*
 * Calls job entry points outside ReportUtil directly against the StandIns services, which are
 * started once for the class, and checks what they return. Some calls change the services' data:
 * getBraviMexReport solves incidents and returnAutoDisapproval rejects a return, so a second call
 * sees the changed state. The outage test stops and restarts the services to see whether each
 * client gives up or retries until they return.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BraviMex.BraviMexReport;

import ReturnCallBack.CallBackReport;
import ReturnCallBack.CallBackReportInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dao.PromiseDAO;

import ims.model.Incidents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import models.rightnow.ForwardShipmentDetail;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import report.BreachReport;
import report.ReportRow;

import support.StandIns;

import utility.ImsApiClient;
import utility.RightNowApiClient;

/**
 * The public calls besides ReportUtil that are jobs, against the stand-in services.
 */
public class ServiceJobsTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void braviMexSolvesIncidentsOfDeliveredShipmentsOnly() {
		// FS-4's and FS-5's shipments are delivered. FS-5's status is spelled Delivered, so the
		// delivered check ignores case.
		BreachReport report = new BraviMexReport().getBraviMexReport();
		List<String> solved = new ArrayList<>();
		for (ReportRow row : report.getReportRowList()) {
			solved.add(row.getRowDataList().get(0));
		}
		// status type 1 before 3; FS-1's shipment is in transit and FS-2's quoted pair is not an EKL id
		assertEquals(Arrays.asList("FS-5", "FS-4"), solved);
		// The first call solved both incidents, so a second run finds nothing.
		assertEquals(0, new BraviMexReport().getBraviMexReport().getReportRowList().size());
	}

	@Test
	public void returnStatusAndAutoDisapprovalGoThroughTheOrderService() {
		CallBackReport callBackReport = new CallBackReport();
		CallBackReportInfo info = new CallBackReportInfo();
		info.setReturn_id("R-J");
		assertEquals("requested", callBackReport.returnStatus(info));
		// Disapproving R-J moves its status from requested to rejected.
		assertTrue(callBackReport.returnAutoDisapproval(info));
		assertEquals("rejected", callBackReport.returnStatus(info));
		info.setReturn_id("R-UNKNOWN");
		// An unknown return id gives a null status, and disapproving it returns false.
		assertNull(callBackReport.returnStatus(info));
		assertFalse(callBackReport.returnAutoDisapproval(info));
		info.setReturn_id(null);
		assertNull(callBackReport.returnStatus(info));
	}

	@Test
	public void rightNowReturnsTheBreachedIncidentsOfAQueue() {
		List<String> ids = new ArrayList<>();
		for (JsonElement result : JsonParser.parseString(RightNowApiClient.getRightNowApiResponse("67")).getAsJsonObject().getAsJsonArray("results")) {
			ids.add(result.getAsJsonObject().get("reference_number").getAsString());
		}
		Collections.sort(ids);
		// DR--120 is not yet due, so it is not returned.
		assertEquals(Arrays.asList("DR-1200", "DR-1800", "DR-600", "DR-90"), ids);
	}

	@Test
	public void rightNowWindowsOfTheLastTwentyDaysEndNowInTheAfternoon() {
		// an hour after AFTERNOON-1's deadline
		DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 1, 1, 15, 0).getMillis());
		try {
			assertTrue(RightNowApiClient.getRightNowApiResponseOf5Days("96").contains("AFTERNOON-1"));
		} finally {
			// Restores the system clock so later tests see real time again.
			DateTimeUtils.setCurrentMillisSystem();
		}
	}

	/**
	 * The timeout turns a retry loop that never ends into a test failure instead of a hung build.
	 */
	@Test(timeout = 120000)
	public void outagesEndTheRetriesOrAreRetriedPast() throws Exception {
		// down throughout: IMS and RightNow give up instead of retrying forever
		assertEquals(0, StandIns.outage(5000, () -> ImsApiClient.getIMSApiResponse("999")).size());
		assertNull(StandIns.outage(5000,
				() -> RightNowApiClient.getRightNowApiResponseForEKL("http://incident-service-2.example:27615/unResolvedIncidents?queue=93&statusType=1")));
		// EKL down for the first requests only: a retry fetches the batch
		assertEquals(1, StandIns.outage(1000, () -> PromiseDAO.eklInformation(Arrays.asList("FS1"))).size());
	}

	@Test
	public void imsFetchesEveryPageOfAQueue() {
		List<Incidents> incidents = ImsApiClient.getIMSApiResponse("999");
		// 5001 incidents exceed the 5000-item page, so a second page holding only P-5001 must be
		// fetched.
		assertEquals(5001, incidents.size());
		assertEquals("P-5001", incidents.get(5000).getId());
	}

	@Test
	public void promiseDaoJoinsIncidentsWithEveryEklBatch() {
		List<String> joined = new ArrayList<>();
		for (ForwardShipmentDetail detail : PromiseDAO.getIncidentDetail()) {
			joined.add(detail.getReferenceNumber() + " " + detail.getTrackingId());
		}
		// 32 tracking ids go to EKL in batches of 25 and 7; FS4 is unknown to EKL
		assertEquals(31, joined.size());
		// FSB-26 is in the second batch, so finding it shows that batch was joined too.
		assertTrue(joined.containsAll(Arrays.asList("FS-2 FS2", "FS-2 FS3", "FS-1 FS1", "FSB-1 FSB1", "FSB-26 FSB26")));
	}
}
