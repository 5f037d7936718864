package models.hub;

/**
 * One entry of an EKL shipment's history, newest first.
 */
public class HubHistory {
	private String status;

	public String getStatus() {
		return status;
	}
}
