/*
 * Selects incidents by their resolution deadline strings, stripping single quotes and parsing what
 * remains with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. filter keeps incidents
 * whose deadline or re-deadline falls inside a window the caller gives. filterList keeps those
 * whose deadline lies more than a given number of whole hours before now. Both return a new list
 * in input order and skip incidents that lack the chosen deadline.
 */
package utility;

import ims.model.Incidentinfo;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateTimeUtils {

    private static final Logger logger = LoggerFactory.getLogger(DateTimeUtils.class);

    /**
     * promise_type picks the field, ignoring case: "promisebreach" tests the resolution deadline
     * and "repromisebreach" tests the re-deadline. Any other value matches neither branch and
     * yields an empty list. The window is closed at both ends, so with minTime 10:00 and maxTime
     * 12:00 a deadline of exactly 12:00 is kept through isEqual, while 12:00:01 is not.
     */
    public static List<Incidentinfo> filter(List<Incidentinfo> rightNowIncidentDetailList, DateTime minTime, DateTime maxTime, String promise_type) {
        
        List<Incidentinfo> rightNowIncidentDetails = new ArrayList<>();
        String deadlineText = "";
        for (Incidentinfo rightNowIncidentDetail : rightNowIncidentDetailList) {

            DateTime resolutionDeadLine;
            DateTime resolutionReDeadLine;
            
            if (promise_type.equalsIgnoreCase("promisebreach")) {
        	
        	if (rightNowIncidentDetail.getResolution_deadline() == null)
        	    continue;
        	
        	if (rightNowIncidentDetail.getResolution_deadline() != null) {
        	    deadlineText = rightNowIncidentDetail.getResolution_deadline().replaceAll("'", "");

        	    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        	    resolutionDeadLine = formatter.parseDateTime(deadlineText);
        	    if ((resolutionDeadLine.isAfter(minTime) && resolutionDeadLine.isBefore(maxTime)) || resolutionDeadLine.isEqual(maxTime)
                            || resolutionDeadLine.isEqual(minTime)) {
        		logger.info("Resolution Deadline : \t " + resolutionDeadLine.toString("dd/MM/yyyy hh:mm:ss a"));
        		rightNowIncidentDetails.add(rightNowIncidentDetail);
        	    }
        	}

            }
            
            if (promise_type.equalsIgnoreCase("repromisebreach")) {
                if (rightNowIncidentDetail.getResolution_redeadline() == null)
            	continue;
            	
            if (rightNowIncidentDetail.getResolution_redeadline() != null) {
        	deadlineText = rightNowIncidentDetail.getResolution_redeadline().replaceAll("'", "");

        	    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        	    resolutionReDeadLine = formatter.parseDateTime(deadlineText);
        	    if ((resolutionReDeadLine.isAfter(minTime) && resolutionReDeadLine.isBefore(maxTime)) || resolutionReDeadLine.isEqual(maxTime)
                            || resolutionReDeadLine.isEqual(minTime)) {
        		logger.info("Resolution ReDeadline : \t " + resolutionReDeadLine.toString("dd/MM/yyyy hh:mm:ss a"));
        		rightNowIncidentDetails.add(rightNowIncidentDetail);
        	    }
        	}
        	
            }
        }
        return rightNowIncidentDetails;
    }


	// keep incidents whose resolution deadline passed more than the given number of hours ago
	public static List<Incidentinfo> filterList(List<Incidentinfo> rightNowIncidentDetailList, int hour) {

		List<Incidentinfo> rightNowIncidentDetails = new ArrayList<>();

		for (Incidentinfo rightNowIncidentDetail : rightNowIncidentDetailList) {

			DateTime resolutionDeadLine;

			if(rightNowIncidentDetail.getResolution_deadline() == null){
				continue;
			}

			String deadlineText = rightNowIncidentDetail.getResolution_deadline().replaceAll("'", "");

			DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
			resolutionDeadLine = formatter.parseDateTime(deadlineText);

			// The current time is read afresh for each incident, so later entries in a long list
			// are measured against slightly later instants.
			DateTime maxTime = DateTime.now();
			// hoursBetween counts whole hours and drops the remainder, and the test below is
			// strict. With hour 24, a deadline 24h 59m ago gives 24 and is dropped, while one 25h
			// ago gives 25 and is kept. A future deadline gives a negative count, so it is never
			// kept while hour is zero or more.
			int time = Hours.hoursBetween(resolutionDeadLine,maxTime).getHours();

			if(time>hour)
				rightNowIncidentDetails.add(rightNowIncidentDetail);
		}
		return rightNowIncidentDetails;
	}
}
