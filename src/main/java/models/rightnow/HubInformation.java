/*
 * Holds a shipment's tracking id, status, hubs and courier as text. It defines value equality, so
 * records with equal values collapse into one entry of a HashSet or HashMap.
 */
package models.rightnow;

import java.util.Objects;

/**
 * A shipment's state as EKL reports it. Two records with the same values are equal.
 */
public class HubInformation {
	private String tracking_id;
	private String shipmentStatus;
	private String currentHubname;
	private String assignedHubname;
	private String courierPartner;

	public String getTracking_id() {
		return tracking_id;
	}

	public void setTracking_id(String tracking_id) {
		this.tracking_id = tracking_id;
	}

	public String getShipmentStatus() {
		return shipmentStatus;
	}

	public void setShipmentStatus(String shipmentStatus) {
		this.shipmentStatus = shipmentStatus;
	}

	public String getCurrentHubname() {
		return currentHubname;
	}

	public void setCurrentHubname(String currentHubname) {
		this.currentHubname = currentHubname;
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

	/**
	 * Compares all five fields with Objects.equals, so two nulls match. Because the check uses
	 * instanceof, a subclass instance can equal a HubInformation with the same values.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HubInformation)) {
			return false;
		}
		HubInformation that = (HubInformation) o;
		return Objects.equals(tracking_id, that.tracking_id) && Objects.equals(shipmentStatus, that.shipmentStatus)
				&& Objects.equals(currentHubname, that.currentHubname) && Objects.equals(assignedHubname, that.assignedHubname)
				&& Objects.equals(courierPartner, that.courierPartner);
	}

	/**
	 * Hashes the same five fields that equals compares, so equal objects get equal hashes. All
	 * fields have setters, so changing one after insertion into a hash set leaves the entry in the
	 * wrong bucket.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(tracking_id, shipmentStatus, currentHubname, assignedHubname, courierPartner);
	}
}
