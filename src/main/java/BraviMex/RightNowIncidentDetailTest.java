package BraviMex;

/**
 * An unresolved incident: its id and its shipment's tracking id.
 */
public class RightNowIncidentDetailTest {
    private String incidentID;
    private String trackingID;

    public String getIncidentID() {
        return incidentID;
    }

    public String getTrackingID() {
        return trackingID;
    }
}
