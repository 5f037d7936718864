package models.rightnow;

import ims.model.Incidentinfo;

/**
 * A breached incident as RightNow returns it; it carries the same fields as Incidentinfo.
 */
public class RightNowIncidentDetail extends Incidentinfo {
}
