package report;

import java.util.List;

/**
 * One report as it is mailed: a message, a report name, the column headers and the rows.
 */
public class BreachReport {
	private String message;
	private String reportName;
	private List<String> columnHeaderList;
	private List<ReportRow> reportRowList;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public List<String> getColumnHeaderList() {
		return columnHeaderList;
	}

	public void setColumnHeaderList(List<String> columnHeaderList) {
		this.columnHeaderList = columnHeaderList;
	}

	public List<ReportRow> getReportRowList() {
		return reportRowList;
	}

	public void setReportRowList(List<ReportRow> reportRowList) {
		this.reportRowList = reportRowList;
	}
}
