/*
 * Maps one shipment tracking record, with each hub held in a nested object whose name is read
 * through that wrapper.
 */
package models.hub;

import java.util.List;

/**
 * One EKL tracking record; read by Gson.
 */
public class EKLInfo {
	private String external_tracking_id;
	private List<HubHistory> history;
	/**
	 * When a hub object is absent from the JSON, these fields stay null, so check them before
	 * calling getName.
	 */
	private Hub current_hub;
	private Hub assigned_hub;
	private String vendor;

	public String getExternal_tracking_id() {
		return external_tracking_id;
	}

	public List<HubHistory> getHistory() {
		return history;
	}

	public Hub getCurrent_hub() {
		return current_hub;
	}

	public Hub getAssigned_hub() {
		return assigned_hub;
	}

	public String getVendor() {
		return vendor;
	}

	public static class Hub {
		private String name;

		public String getName() {
			return name;
		}
	}
}
