/*
 * Picks out the incidents in one status, matched case-insensitively, as a new list in the input's
 * order; the input list is not changed.
 */
package utility;

import ims.model.Incidentinfo;

import java.util.ArrayList;
import java.util.List;

public class StatusTypeUtils {

	/**
	 * Keeps the incidents whose status equals the given one, ignoring case.
	 */
	public static List<Incidentinfo> filterListBasedOnStatus(List<Incidentinfo> rightNowIncidentDetailList, String status) {
		List<Incidentinfo> rightNowIncidentDetails = new ArrayList<>();
		for (Incidentinfo rightNowIncidentDetail : rightNowIncidentDetailList) {
			// An incident whose status is null never matches, because equalsIgnoreCase returns
			// false for a null argument.
			if (status.equalsIgnoreCase(rightNowIncidentDetail.getStatus())) {
				rightNowIncidentDetails.add(rightNowIncidentDetail);
			}
		}
		return rightNowIncidentDetails;
	}
}
