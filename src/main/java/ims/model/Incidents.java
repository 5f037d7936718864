/*
 * Mirrors the nested JSON of one incident. The assignee, issue name, status text and tracking id
 * each sit inside a small object, while the id and both deadlines are top-level strings.
 */
package ims.model;

/**
 * One incident as the IMS breach report returns it; read by Gson.
 */
public class Incidents {
	private String id;
	private Allocation allocation;
	private Issue issue;
	private Status status;
	private CustomFields customFields;
	private String resolutionDeadline;
	private String resolutionReDeadline;

	public String getId() {
		return id;
	}

	public Allocation getAllocation() {
		return allocation;
	}

	public Issue getIssue() {
		return issue;
	}

	public Status getStatus() {
		return status;
	}

	public CustomFields getCustomFields() {
		return customFields;
	}

	public String getResolutionDeadline() {
		return resolutionDeadline;
	}

	public String getResolutionReDeadline() {
		return resolutionReDeadline;
	}

	public static class Allocation {
		private String assignedTo;

		public String getAssignedTo() {
			return assignedTo;
		}
	}

	public static class Issue {
		private String name;

		public String getName() {
			return name;
		}
	}

	/**
	 * This nested type is distinct from BraviMex.Status. Its status string is the incident's
	 * status text, and the outer getStatus returns this wrapper, not the text.
	 */
	public static class Status {
		private String status;

		public String getStatus() {
			return status;
		}
	}

	public static class CustomFields {
		private String trackingId;

		public String getTrackingId() {
			return trackingId;
		}
	}
}
