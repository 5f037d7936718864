/*
 * A plain holder that callers fill field by field through setters. It does no parsing or checks,
 * so every value, including the deadline, stays as the text it was given. The hub and courier
 * fields parallel those of HubInformation, and the incident fields parallel those of Incidentinfo.
 */
package models.rightnow;

/**
 * One row of the forward shipment report: an incident joined with the EKL record of its shipment.
 */
public class ForwardShipmentDetail {
	private String referenceNumber;
	private String trackingId;
	private String issue;
	private String subIssue;
	private String queueName;
	private String assignedAccount;
	/**
	 * The deadline is kept as text, so whoever fills or reads the row must apply any display
	 * format, such as the 12-hour layout of ExecuteReportUtil.
	 */
	private String resolutionDeadline;
	/**
	 * incidentStatus and status are separate fields, and setting one does not touch the other.
	 */
	private String incidentStatus;
	private String status;
	/**
	 * hubName pairs with HubInformation.currentHubname, while the assigned hub and courier fields
	 * keep the same names in both classes.
	 */
	private String hubName;
	private String assignedHubname;
	private String courierPartner;

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getTrackingId() {
		return trackingId;
	}

	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getSubIssue() {
		return subIssue;
	}

	public void setSubIssue(String subIssue) {
		this.subIssue = subIssue;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String getAssignedAccount() {
		return assignedAccount;
	}

	public void setAssignedAccount(String assignedAccount) {
		this.assignedAccount = assignedAccount;
	}

	public String getResolutionDeadline() {
		return resolutionDeadline;
	}

	public void setResolutionDeadline(String resolutionDeadline) {
		this.resolutionDeadline = resolutionDeadline;
	}

	public String getIncidentStatus() {
		return incidentStatus;
	}

	public void setIncidentStatus(String incidentStatus) {
		this.incidentStatus = incidentStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHubName() {
		return hubName;
	}

	public void setHubName(String hubName) {
		this.hubName = hubName;
	}

	public String getAssignedHubname() {
		return assignedHubname;
	}

	public void setAssignedHubname(String assignedHubname) {
		this.assignedHubname = assignedHubname;
	}

	public String getCourierPartner() {
		return courierPartner;
	}

	public void setCourierPartner(String courierPartner) {
		this.courierPartner = courierPartner;
	}
}
