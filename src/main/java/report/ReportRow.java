package report;

import java.util.List;

/**
 * One row of a BreachReport, its cells in the order of the report's column headers.
 */
public class ReportRow {
	private List<String> rowDataList;

	public List<String> getRowDataList() {
		return rowDataList;
	}

	public void setRowDataList(List<String> rowDataList) {
		this.rowDataList = rowDataList;
	}
}
