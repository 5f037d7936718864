/*
 * Carries one incident's fields as plain text for the report builders. ExecuteReportUtil reads the
 * reference number, sub-issue, status, assigned account and resolution deadline to build its rows.
 */
package ims.model;

/**
 * The incident fields that the reports read, with deadlines as "yyyy-MM-dd HH:mm:ss" text.
 */
public class Incidentinfo {
	private String reference_number;
	private String assigned_account;
	private String issue;
	private String sub_issue;
	private String status;
	private String tracking_id;
	/**
	 * ExecuteReportUtil.deadline strips single quotes before parsing, so a quoted value parses
	 * like the bare text, and 18:30:00 is shown as 06:30:00 PM. Any other layout makes the Joda
	 * parser throw, which stops that report.
	 */
	private String resolution_deadline;
	private String resolution_redeadline;

	public String getReference_number() {
		return reference_number;
	}

	public void setReference_number(String reference_number) {
		this.reference_number = reference_number;
	}

	public String getAssigned_account() {
		return assigned_account;
	}

	public void setAssigned_account(String assigned_account) {
		this.assigned_account = assigned_account;
	}

	/**
	 * Unlike the other fields, issue has a getter but no setter.
	 */
	public String getIssue() {
		return issue;
	}

	public String getSub_issue() {
		return sub_issue;
	}

	public void setSub_issue(String sub_issue) {
		this.sub_issue = sub_issue;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTracking_id() {
		return tracking_id;
	}

	public void setTracking_id(String tracking_id) {
		this.tracking_id = tracking_id;
	}

	public String getResolution_deadline() {
		return resolution_deadline;
	}

	public void setResolution_deadline(String resolution_deadline) {
		this.resolution_deadline = resolution_deadline;
	}

	public String getResolution_redeadline() {
		return resolution_redeadline;
	}

	public void setResolution_redeadline(String resolution_redeadline) {
		this.resolution_redeadline = resolution_redeadline;
	}
}
