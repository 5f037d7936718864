package rallemex.r.rmt_reachout_report;

/**
 * A call record that names a return.
 */
public class ReachoutReportModel {
	private String return_id;

	public String getReturn_id() {
		return return_id;
	}

	public void setReturn_id(String return_id) {
		this.return_id = return_id;
	}
}
