package ims.model;

import java.util.List;

/**
 * One page of the IMS breach report: the total count of the queue's incidents and this page of them.
 */
public class ImsIncidentDetail {
	private int count;
	private List<Incidents> incidents;

	public int getCount() {
		return count;
	}

	public List<Incidents> getIncidents() {
		return incidents;
	}
}
