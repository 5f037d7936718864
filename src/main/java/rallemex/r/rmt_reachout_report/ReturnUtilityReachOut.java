/*
 * Calls an internal workflow service over HTTP for the return held in a ReachoutReportModel. One
 * method starts a workflow and hands back its parsed status response. The other resumes a given
 * workflow execution with a fixed rejection payload and turns the reported status into a boolean.
 * Both post a map body through one shared HttpHelper, treat any 2xx code as success, parse the
 * body with Gson, and print to stdout on null, non-2xx or unreadable responses instead of
 * throwing.
 */
package rallemex.r.rmt_reachout_report;

import ReturnCallBack.ReturnStatusResponse;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.ning.http.client.Response;

import solvelia.HttpHelper;

import java.io.IOException;
import java.util.Map;

public class ReturnUtilityReachOut {

	/**
	 * One static helper is shared by both methods, and so by every caller of this class.
	 */
	private static HttpHelper httpHelper = new HttpHelper();

	public static ReturnStatusResponse returnStatusCheck(
			ReachoutReportModel reachoutReportModel) {
		// Starts workflow 35 for the return and returns its parsed response
		String return_id = reachoutReportModel.getReturn_id();
		// Created up front so that a null response, a non-2xx code or an IOException still return
		// an empty object rather than null.
		ReturnStatusResponse returnStatusResponse = new ReturnStatusResponse();
		Map<String, Object> body = Maps.newHashMap();

		body.put("return_id", return_id);
		body.put("channel", "voice");
		body.put("client", "sa");
		String url = "http://workflow.internal.example:80/workflow/start/35/";
		Response response = httpHelper.httpPostRequest(url, body);
		// A null response is only logged here; the next check skips parsing, so the empty object
		// from above is returned.
		if (response == null) {
			System.out.println("Response is Null for returnStatusCheck ---- "+ response);
		}
		if (response != null) {
			// Integer division keeps the hundreds digit, so 200 to 299 pass: 204/100 is 2, while
			// 302/100 is 3 and goes to the logging branch.
			if (response.getStatusCode() / 100 == 2) {
				Gson gson = new Gson();
				try {
					returnStatusResponse = gson.fromJson(
							response.getResponseBody(),
							ReturnStatusResponse.class);
					System.out.println("returnStatusResponse -- "+ returnStatusResponse);
					// An empty body parses to null; callers still get the empty object.
					if (returnStatusResponse == null) {
						returnStatusResponse = new ReturnStatusResponse();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {

					System.out.println("Non - 200 Response for returnStatusCheck "+ response + " ---- response body----- "
										+ response.getResponseBody());
				} catch (IOException e) {
					System.out.println("Exception Occurred for returnStatusCheck");
					e.printStackTrace();
				}
			}

		}

		return returnStatusResponse;

	}

	public static boolean returnAutoDisapprovalCheck(ReachoutReportModel reachoutReportModel, String execution_id) {
		// Resumes workflow 2302 to reject the return; true when the reported status is "success"
		String returnStatus = "failed";
		ReturnStatusResponse returnStatusResponse = null;
		String return_id = reachoutReportModel.getReturn_id();
		boolean flag = false;

		Map<String, Object> body = Maps.newHashMap();

		body.put("selected_return_id", return_id);
		body.put("rejection_reason", "Customer not responding to T/S calls");
		body.put("comments", "We try to reach customer but customer did not respond");
		body.put("agent_id", "");
		body.put("channel", "voice");
		// The execution id is appended to the path as is, so it must name the execution to resume.
		String url = "http://workflow.internal.example:80/workflow/resume/2302/"+ execution_id;

		Response response = httpHelper.httpPostRequest(url, body);
		if (response == null) {
			System.out.println("Response is Null for returnAutoDisapprovalCheck---- "+ response);
			// Unlike returnStatusCheck, a null response ends the method at once with false.
			return flag;
		}
		if (response != null) {
			if (response.getStatusCode() / 100 == 2) {
				Gson gson = new Gson();
				try {
					returnStatusResponse = gson.fromJson(response.getResponseBody(), ReturnStatusResponse.class);
					System.out.println("returnStatusResponse for returnAutoDisapprovalCheck -- "+ returnStatusResponse + "url :: " + url);
					// An empty body or one without data leaves returnStatus "failed".
					if (returnStatusResponse != null && returnStatusResponse.getData() != null) {
						returnStatus = returnStatusResponse.getData().getStatus();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {

					System.out.println("Non - 200 Response for returnAutoDisapprovalCheck "+ response + " ---- response body--- "
										+ response.getResponseBody());
				} catch (IOException e) {
					System.out.println("Exception occurred for returnAutoDisapprovalCheck");
					e.printStackTrace();
				}
			}
		}
		
		System.out.println(" returnStatus ::  " +returnStatus);
		// The match ignores case, so "SUCCESS" also yields true; any other value, including the
		// default "failed", yields false.
		if (returnStatus.equalsIgnoreCase("success")) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;

	}

}
