/*
 * Checks the rules the report jobs rely on, using hand-built Incidentinfo, CallBackReportInfo and
 * HubInformation values instead of the services. The rules covered are deadline filtering by a
 * time window and by whole hours late, when a call-back is due, how report keys map to mail
 * addresses, and how forward-shipment incidents are joined with hub records. The incident and hub
 * helpers fill only the fields these rules read.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ReturnCallBack.CallBackReport;
import ReturnCallBack.CallBackReportInfo;

import com.google.gson.Gson;

import dao.PromiseDAO;

import ims.model.Incidentinfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import models.hub.EKLInfo;
import models.rightnow.ForwardShipmentDetail;
import models.rightnow.HubInformation;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;

import solvelia.Email;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest {

	private static Incidentinfo incident(String id, String deadline, String reDeadline, String trackingId) {
		Incidentinfo incident = new Incidentinfo();
		incident.setReference_number(id);
		incident.setResolution_deadline(deadline);
		incident.setResolution_redeadline(reDeadline);
		incident.setTracking_id(trackingId);
		return incident;
	}

	private static List<String> ids(List<Incidentinfo> incidents) {
		List<String> ids = new ArrayList<>();
		for (Incidentinfo incident : incidents) {
			ids.add(incident.getReference_number());
		}
		return ids;
	}

	@Test
	public void filterKeepsDeadlinesWithinBothBoundsIncluded() {
		List<Incidentinfo> incidents = Arrays.asList(incident("before", "2026-01-01 09:59:59", "'2026-01-01 10:00:00'", null),
				incident("min", "'2026-01-01 10:00:00'", "2026-01-01 12:00:01", null),
				incident("max", "2026-01-01 12:00:00", "2026-01-01 09:59:59", null),
				incident("after", "2026-01-01 12:00:01", null, null), incident("none", null, "2026-01-01 12:00:00", null));
		DateTime min = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime("2026-01-01 10:00:00");
		DateTime max = min.plusHours(2);
		// Promise-breach mode reads the resolution deadline. "min" sits exactly on the lower
		// bound, even with its value in single quotes, and "max" on the upper, so both bounds are
		// inclusive. "none" has no deadline.
		assertEquals(Arrays.asList("min", "max"), ids(DateTimeUtils.filter(incidents, min, max, "promisebreach")));
		// Re-promise mode reads the re-promised deadline instead: "before" at 10:00 and "none" at
		// 12:00 pass, while 12:00:01 and 09:59:59 fall outside.
		assertEquals(Arrays.asList("before", "none"), ids(DateTimeUtils.filter(incidents, min, max, "RePromiseBreach")));
		// A mode that matches neither keeps nothing.
		assertEquals(0, DateTimeUtils.filter(incidents, min, max, "other").size());
	}

	@Test
	public void filterListCountsWholeHoursPastTheDeadline() {
		String pattern = "yyyy-MM-dd HH:mm:ss";
		List<Incidentinfo> incidents = Arrays.asList(incident("2h59m", DateTime.now().minusMinutes(179).toString(pattern), null, null),
				incident("3h", DateTime.now().minusHours(3).toString(pattern), null, null), incident("none", null, null, null),
				incident("due", DateTime.now().plusHours(1).toString(pattern), null, null));
		// Only whole hours count: 179 minutes is 2 hours, which does not exceed 2, while 3 hours
		// does.
		assertEquals(Arrays.asList("3h"), ids(DateTimeUtils.filterList(incidents, 2)));
		// With 0 both late incidents pass. The one due in an hour and the one without a deadline
		// are left out.
		assertEquals(Arrays.asList("2h59m", "3h"), ids(DateTimeUtils.filterList(incidents, 0)));
	}

	private static boolean callBack(String first, String second, String third) {
		CallBackReportInfo info = new CallBackReportInfo();
		info.setFirst_attempt(first);
		info.setSecond_attempt(second);
		info.setThird_attempt(third);
		return new CallBackReport().filterCallBack(info);
	}

	@Test
	public void callBackIsDueWhenAskedForOrWhenACallExpired() {
		// Callback requests, wrap timeouts and disconnects count on the last attempt, in any
		// letter case.
		assertTrue(callBack("NO_ANSWER", "NO_ANSWER", "customer_requested_callback"));
		assertTrue(callBack("NO_ANSWER", "NO_ANSWER", "WRAP_TIMEOUT"));
		assertTrue(callBack("NO_ANSWER", "NO_ANSWER", "CUSTOMER_DISCONNECTED"));
		// An expired call counts on the first or second attempt as well.
		assertTrue(callBack("NO_ANSWER", "call_expired", "NO_ANSWER"));
		assertTrue(callBack("CALL_EXPIRED", "NO_ANSWER", "NO_ANSWER"));
		// Callback requests and wrap timeouts on the first two attempts do not make a callback
		// due.
		assertFalse(callBack("CUSTOMER_REQUESTED_CALLBACK", "WRAP_TIMEOUT", "NO_ANSWER"));
	}

	@Test
	public void addressListIgnoresCaseButNothingElse() {
		assertTrue(new Gson().toJson(Email.getAddressList("fs 8 HOURS")).contains("forward-shipment-8-hours@reports.example"));
		assertTrue(new Gson().toJson(Email.getAddressList("Task_Management")).contains("task-management@reports.example"));
		// The trailing space is not trimmed, so the key is not found. An unknown key gives null,
		// and sendEmail for it sends nothing and returns false.
		assertNull(Email.getAddressList("FS 8 hours "));
		assertNull(Email.getAddressList("SR 0 hours"));
		assertFalse(Email.sendEmail(new HashMap<>(), "SR 0 hours"));
	}

	private static HubInformation hub(String trackingId) {
		HubInformation hub = new HubInformation();
		hub.setTracking_id(trackingId);
		hub.setShipmentStatus("delivered");
		return hub;
	}

	@Test
	public void forwardShipmentsMatchEachPieceOfASplitTrackingId() {
		List<Incidentinfo> incidents = Arrays.asList(incident("quoted", "2026-01-01 13:05:00", null, "\"A\",\"B\""),
				incident("spaced", null, null, "C, D"), incident("none", null, null, null));
		List<String> joined = new ArrayList<>();
		for (ForwardShipmentDetail detail : PromiseDAO.getForwardShipmentDetailsList(incidents,
				Arrays.asList(hub("A"), hub("B"), hub("C"), hub("D"), hub(" D"), hub("E")))) {
			joined.add(detail.getReferenceNumber() + " " + detail.getTrackingId() + " " + detail.getResolutionDeadline());
		}
		// Each piece must equal a hub's tracking id exactly, so " D" joins the hub " D" and not
		// "D", and E has no incident. Deadlines are reformatted to a 12-hour clock, so 13:05:00
		// becomes 01:05:00 PM, and a missing deadline prints as null.
		assertEquals(Arrays.asList("quoted A 01/01/2026 01:05:00 PM", "quoted B 01/01/2026 01:05:00 PM", "spaced C null", "spaced  D null"), joined);
		// A tracking record with an empty history gives the shipment status "-".
		assertEquals("-", PromiseDAO.getHubInformation(new Gson().fromJson("{\"external_tracking_id\":\"E\",\"history\":[]}", EKLInfo.class)).getShipmentStatus());
	}
}
