/*
 * Builds email-style reports of forward-shipment incidents whose resolution deadline has passed,
 * in four variants with thresholds of more than 0, 8, 16 and 24 whole hours. getForwardShipment
 * loads the incident details through PromiseDAO into an instance field. The other three methods
 * read that field without reloading, so getForwardShipment must run first on the same instance.
 * Each method parses every deadline string, counts whole hours from it to the current time with
 * Joda-Time, and adds an eleven-column row when the count meets its threshold. Each report also
 * gets a fixed message, a name stamped with the generation time, and a header list in row order.
 */
package report;

import dao.PromiseDAO;

import java.util.ArrayList;
import java.util.List;

import models.rightnow.ForwardShipmentDetail;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BreachReportGenerate {

	private static final Logger logger = LoggerFactory.getLogger(BreachReportGenerate.class);
	/**
	 * Set only by getForwardShipment and read by all four report methods; it holds whatever list
	 * was last loaded, and stays null until that first call.
	 */
	private List<ForwardShipmentDetail> forwardShipmentDetailList = null;

	/**
	 * To generate Forward Shipment Breach Report
	 * 
	 * @return Breach Report
	 */
	public BreachReport getForwardShipment() {

		List<ReportRow> reportRowList = new ArrayList<>();

		BreachReport forwardShipmentReport = new BreachReport();

		// The message embeds HTML break tags, so the text is laid out for HTML display.
		forwardShipmentReport.setMessage("Hi,<br/><br/>Please find the list of incidents for Forward Shipment where we have breached on oathkeeper promises made to customers. "
						+ "Please act on them.");

		// The pattern uses a 12-hour clock with a marker, so a generation time of 14:05:09 appears
		// as 02:05:09 PM.
		forwardShipmentReport.setReportName(
				"Oathkeeper promises breached (Forward Shipment) : " + 
				DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));

		// Eleven headers whose order must match the row.add calls below. The first column is
		// titled "Incident id" here and "Reference" in the other reports, but every variant fills
		// it from getReferenceNumber.
		List<String> columnHeaderList = new ArrayList<>();

		columnHeaderList.add("Incident id");
		columnHeaderList.add("Sub-Issue");
		columnHeaderList.add("Incident Status");
		columnHeaderList.add("Shipping Status");
		columnHeaderList.add("Queue");
		columnHeaderList.add("Assigned Account");
		columnHeaderList.add("Tracking Id");
		columnHeaderList.add("Current HubName ");
		columnHeaderList.add("Courier Partner");
		columnHeaderList.add("Resolution Deadline");
		columnHeaderList.add("Assigned Delivery HubName");

		forwardShipmentReport.setColumnHeaderList(columnHeaderList);

		logger.info("In Get ForwardShipment");
		// Stored in the field rather than a local so the threshold reports can reuse this same
		// list.
		forwardShipmentDetailList = PromiseDAO.getIncidentDetail();
		
		// Declared outside the loop and overwritten on every iteration; no value carries over
		// between incidents.
		DateTime resolutionDeadLine = null;
		int hours = 0;
		for (ForwardShipmentDetail forwardShipmentDetail : forwardShipmentDetailList) {
			
			String deadlineText = forwardShipmentDetail.getResolutionDeadline();
			// Incidents with no deadline text are skipped and never appear in any of the four
			// reports.
			if(deadlineText != null ){
				if(deadlineText != null){
					// Deadlines must be day/month/year with a 12-hour time and AM/PM marker; text
					// in any other shape makes parseDateTime throw IllegalArgumentException, which
					// ends the whole report.
					DateTimeFormatter formatter = DateTimeFormat
							.forPattern("dd/MM/yyyy hh:mm:ss a");
					resolutionDeadLine = formatter
							.parseDateTime(deadlineText);
					
					DateTime maxTime = DateTime.now();

					// hoursBetween counts whole hours and drops the remainder. For a deadline of
					// 10:00, a current time of 11:59 gives 1, 10:59 gives 0, and a deadline still
					// in the future gives a negative count.
					hours = Hours.hoursBetween(resolutionDeadLine,
							maxTime).getHours();
					
					// Only incidents at least one full hour past their deadline are listed, so one
					// missed by 59 minutes is left out.
					if( hours > 0){

						ReportRow reportRow = new ReportRow();
						List<String> row = new ArrayList<>();
						row.add(forwardShipmentDetail.getReferenceNumber());
						row.add(forwardShipmentDetail.getSubIssue());
						row.add(forwardShipmentDetail.getIncidentStatus());
						row.add(forwardShipmentDetail.getStatus());
						row.add(forwardShipmentDetail.getQueueName());
						row.add(forwardShipmentDetail.getAssignedAccount());
						row.add(forwardShipmentDetail.getTrackingId());
						row.add(forwardShipmentDetail.getHubName());
						row.add(forwardShipmentDetail.getCourierPartner());
						// The deadline column shows the stored text, not the parsed value.
						row.add(forwardShipmentDetail.getResolutionDeadline());
						row.add(forwardShipmentDetail.getAssignedHubname());

						reportRow.setRowDataList(row);

						reportRowList.add(reportRow);
					}
						
				}

			}

		
		}
		forwardShipmentReport.setReportRowList(reportRowList);

		return forwardShipmentReport;
	}
	/**
	 * To generate Forward Shipment Breach Report for promises more than 8 hours. 
	 * 
	 * @return Breach Report
	 */


	public BreachReport getForwardShipment8Hours() {

		// Same steps as getForwardShipment with a threshold of 8 hours, over the list it loaded.
		List<ReportRow> reportRowList = new ArrayList<>();

		DateTime resolutionDeadLine = null;

		int hours = 0;

		BreachReport forwardShipmentReport8Hours = new BreachReport();

		forwardShipmentReport8Hours.setMessage("Hi,<br/><br/>Please find the list of incidents for Forward Shipment where we have breached on oathkeeper promises made to customers for more than 8 hours. Please act on them.");

		forwardShipmentReport8Hours.setReportName("Oathkeeper promises breached for more than 8 hours (Forward Shipment) :"+ DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));

		List<String> columnHeaderList = new ArrayList<>();

		columnHeaderList.add("Reference");
		columnHeaderList.add("Sub-Issue");
		columnHeaderList.add("Incident Status");
		columnHeaderList.add("Shipping Status");
		columnHeaderList.add("Queue");
		columnHeaderList.add("Assigned Account");
		columnHeaderList.add("Tracking Id");
		columnHeaderList.add("Current HubName ");
		columnHeaderList.add("Courier Partner");
		columnHeaderList.add("Resolution Deadline");
		columnHeaderList.add("Assigned Delivery HubName");

		forwardShipmentReport8Hours.setColumnHeaderList(columnHeaderList);
		logger.info("In Get ForwardShipment for 8 hours");

		// Iterates the list stored by getForwardShipment; incidents added to the source since then
		// are not seen here.
		for (ForwardShipmentDetail forwardShipmentDetail : forwardShipmentDetailList) {

			String deadlineText = forwardShipmentDetail
					.getResolutionDeadline();

			if (deadlineText != null ){

				if(deadlineText != null ){

					DateTimeFormatter formatter = DateTimeFormat
							.forPattern("dd/MM/yyyy hh:mm:ss a");

					resolutionDeadLine = formatter
							.parseDateTime(deadlineText);

					DateTime maxTime = DateTime.now();

					hours = Hours.hoursBetween(resolutionDeadLine,
							maxTime).getHours();

					// A deadline exactly 8 hours ago is listed, while one 7 hours 59 minutes ago
					// gives 7 and is skipped. Each method reads the current time on its own, so an
					// incident near a boundary can land on different sides in different reports.
					if(hours >= 8){
						
						ReportRow reportRow = new ReportRow();
						List<String> row = new ArrayList<>();
						row.add(forwardShipmentDetail.getReferenceNumber());
						row.add(forwardShipmentDetail.getSubIssue());
						row.add(forwardShipmentDetail.getIncidentStatus());
						row.add(forwardShipmentDetail.getStatus());

						row.add(forwardShipmentDetail.getQueueName());
						row.add(forwardShipmentDetail.getAssignedAccount());

						row.add(forwardShipmentDetail.getTrackingId());
						row.add(forwardShipmentDetail.getHubName());
						row.add(forwardShipmentDetail.getCourierPartner());
						row.add(forwardShipmentDetail.getResolutionDeadline());
						row.add(forwardShipmentDetail.getAssignedHubname());
						reportRow.setRowDataList(row);
						reportRowList.add(reportRow);

					}

				}

			}
		}
		forwardShipmentReport8Hours.setReportRowList(reportRowList);
		
		return forwardShipmentReport8Hours;
	}

	/**
	 * To generate Forward Shipment Breach Report for promises more than 16 hours. 
	 * @return Breach Report
	 */


	public BreachReport getForwardShipment16Hours() {

		// Same steps with a threshold of 16 hours, over the list loaded by getForwardShipment.
		List<ReportRow> reportRowList = new ArrayList<>();

		DateTime resolutionDeadLine = null;

		int hours = 0;

		BreachReport forwardShipmentReport16Hours = new BreachReport();

		forwardShipmentReport16Hours.setMessage("Hi,<br/><br/>Please find the list of incidents for Forward Shipment where we have breached on oathkeeper promises made to customers for more than 16 hours. Please act on them.");

		forwardShipmentReport16Hours.setReportName("Oathkeeper promises breached for more than 16 hours (Forward Shipment) :"+ DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));

		List<String> columnHeaderList = new ArrayList<>();

		columnHeaderList.add("Reference");
		columnHeaderList.add("Sub-Issue");
		columnHeaderList.add("Incident Status");
		columnHeaderList.add("Shipping Status");
		columnHeaderList.add("Queue");
		columnHeaderList.add("Assigned Account");
		columnHeaderList.add("Tracking Id");
		columnHeaderList.add("Current HubName ");
		columnHeaderList.add("Courier Partner");
		columnHeaderList.add("Resolution Deadline");
		columnHeaderList.add("Assigned Delivery HubName");

		forwardShipmentReport16Hours.setColumnHeaderList(columnHeaderList);

		for (ForwardShipmentDetail forwardShipmentDetail : forwardShipmentDetailList) {

			String deadlineText = forwardShipmentDetail
					.getResolutionDeadline();

			if (deadlineText != null ){

				if(deadlineText != null ){

					DateTimeFormatter formatter = DateTimeFormat
							.forPattern("dd/MM/yyyy hh:mm:ss a");

					resolutionDeadLine = formatter
							.parseDateTime(deadlineText);

					DateTime maxTime = DateTime.now();

					hours = Hours.hoursBetween(resolutionDeadLine,
							maxTime).getHours();

					// For example, a deadline 16 hours 30 minutes ago gives 16 and is listed,
					// while 15 hours 59 minutes gives 15 and is skipped.
					if( hours >= 16){
						
						ReportRow reportRow = new ReportRow();
						List<String> row = new ArrayList<>();
						row.add(forwardShipmentDetail.getReferenceNumber());
						row.add(forwardShipmentDetail.getSubIssue());
						row.add(forwardShipmentDetail.getIncidentStatus());
						row.add(forwardShipmentDetail.getStatus());
						row.add(forwardShipmentDetail.getQueueName());
						row.add(forwardShipmentDetail.getAssignedAccount());
						row.add(forwardShipmentDetail.getTrackingId());
						row.add(forwardShipmentDetail.getHubName());
						row.add(forwardShipmentDetail.getCourierPartner());
						row.add(forwardShipmentDetail.getResolutionDeadline());
						row.add(forwardShipmentDetail.getAssignedHubname());
						reportRow.setRowDataList(row);
						reportRowList.add(reportRow);


					}

				}

			}

		}

			forwardShipmentReport16Hours.setReportRowList(reportRowList);
			
			return forwardShipmentReport16Hours;
		}
		
	/**
	 * To generate Forward Shipment Breach Report for promises more than 24 hours. 
	 * 
	 * @return Breach Report
	 */
		
		public BreachReport getForwardShipment24Hours() {

			// Same steps with a threshold of 24 hours, over the list loaded by getForwardShipment.
			List<ReportRow> reportRowList = new ArrayList<>();

			DateTime resolutionDeadLine = null;

			int hours = 0;

			BreachReport forwardShipmentReport24Hours = new BreachReport();

			forwardShipmentReport24Hours.setMessage("Hi,<br/><br/>Please find the list of incidents for Forward Shipment where we have breached on oathkeeper promises made to customers for more than 24 hours. Please act on them.");

			forwardShipmentReport24Hours.setReportName("Oathkeeper promises breached for more than 24 hours (Forward Shipment) :"+ DateTime.now().toString("dd-MM-yyyy hh:mm:ss a"));

			List<String> columnHeaderList = new ArrayList<>();

			columnHeaderList.add("Reference");
			columnHeaderList.add("Sub-Issue");
			columnHeaderList.add("Incident Status");
			columnHeaderList.add("Shipping Status");
			columnHeaderList.add("Queue");
			columnHeaderList.add("Assigned Account");
			columnHeaderList.add("Tracking Id");
			columnHeaderList.add("Current HubName ");
			columnHeaderList.add("Courier Partner");
			columnHeaderList.add("Resolution Deadline");
			columnHeaderList.add("Assigned Delivery HubName");

			forwardShipmentReport24Hours.setColumnHeaderList(columnHeaderList);

			logger.info("IN getForwardShipment24Hours ");
			
			for (ForwardShipmentDetail forwardShipmentDetail : forwardShipmentDetailList) {

				String deadlineText = forwardShipmentDetail
						.getResolutionDeadline();

				if (deadlineText != null ){

					if(deadlineText != null ){

						DateTimeFormatter formatter = DateTimeFormat
								.forPattern("dd/MM/yyyy hh:mm:ss a");

						resolutionDeadLine = formatter
								.parseDateTime(deadlineText);

						DateTime maxTime = DateTime.now();

						hours = Hours.hoursBetween(resolutionDeadLine,
								maxTime).getHours();

						// A deadline one full day ago gives exactly 24 and is listed; such an
						// incident also appears in the 8 and 16 hour reports.
						if( hours >= 24){
							
							ReportRow reportRow = new ReportRow();
							List<String> row = new ArrayList<>();
							row.add(forwardShipmentDetail.getReferenceNumber());
							row.add(forwardShipmentDetail.getSubIssue());
							row.add(forwardShipmentDetail.getIncidentStatus());
							row.add(forwardShipmentDetail.getStatus());
							row.add(forwardShipmentDetail.getQueueName());
							row.add(forwardShipmentDetail.getAssignedAccount());
							row.add(forwardShipmentDetail.getTrackingId());
							row.add(forwardShipmentDetail.getHubName());
							row.add(forwardShipmentDetail.getCourierPartner());
							row.add(forwardShipmentDetail.getResolutionDeadline());
							row.add(forwardShipmentDetail.getAssignedHubname());
							reportRow.setRowDataList(row);
							reportRowList.add(reportRow);


						}

					}

				}

			}

				forwardShipmentReport24Hours.setReportRowList(reportRowList);
				
				// Logs the number of rows kept, at debug level only.
				logger.debug("List size forwardShipmentReport24Hours {}", Integer.valueOf(reportRowList.size()));
				
				return forwardShipmentReport24Hours;

		
		
	      
}
}
