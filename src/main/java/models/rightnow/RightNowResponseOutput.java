/*
 * Holds the results list of a breached-incidents response; the list stays null until it is set or
 * read from a response.
 */
package models.rightnow;

import java.util.List;

/**
 * The RightNow breached-incidents response.
 */
public class RightNowResponseOutput {
	private List<RightNowIncidentDetail> results;

	public List<RightNowIncidentDetail> getResults() {
		return results;
	}

	public void setResults(List<RightNowIncidentDetail> results) {
		this.results = results;
	}
}
