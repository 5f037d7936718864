/*
 * Builds an emailable BreachReport listing the phone numbers whose third scheduled call attempt,
 * due within the last two hours, still has no disposition. getRenmeLixDetails queries the call
 * database through ConnectDB and returns the numbers. getRenmeLixReport then turns each number
 * into a one-column row under a "Phone-Number" header. The connection, statement and result set
 * are static fields, so all instances and calls share them.
 */
package renmelix;

import ReturnCallBack.ConnectDB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import report.BreachReport;
import report.ReportRow;

public class RenmelixReport {
    private static final Logger logger = LoggerFactory.getLogger(RenmelixReport.class);
    private static Connection con = null;
	private static Statement stmt = null;
	private static ResultSet rs = null;

	public  BreachReport getRenmeLixReport()
	{
		List<ReportRow> reportRowList = new ArrayList<ReportRow>();
		BreachReport renmelixReport = new  BreachReport();
		// The message is HTML, which is why line breaks are written as <br/>.
		renmelixReport.setMessage("Hi,<br/><br/>PFB the list of customers to whom we could not connect after 3 attempts. Please act on them.");
		// The timestamp is day-month-year on a 12-hour clock with an AM/PM marker, unlike the
		// 24-hour form used in the query.
		renmelixReport.setReportName(
				"Renmelix not connected (Max retries done) : " +DateTime.now().toString("dd-MM-yyyy hh:mm:ss a")
				);

		List<String> columnHeaderList = new ArrayList<String>();
		columnHeaderList.add("Phone-Number");
		renmelixReport.setColumnHeaderList(columnHeaderList);
		logger.info("In Get renmelix");
		List<String> phoneNumbers = getRenmeLixDetails();
		// An empty result still produces a report with one placeholder row, so the recipient sees
		// an explicit "no breach" line instead of an empty table.
		if(phoneNumbers.size() == 0) {
			ReportRow reportRow = new ReportRow();
			List<String> row = new ArrayList<String>();
			row.add("There is no breach found !!");
			reportRow.setRowDataList(row);
			reportRowList.add(reportRow);
			renmelixReport.setReportRowList(reportRowList);
			return renmelixReport;
        }
		// Null entries are skipped here as a second guard, since getRenmeLixDetails already drops
		// them.
		for(String str : phoneNumbers) {
			if(str == null) {
				continue;
			}
			ReportRow reportRow = new ReportRow();
			List<String> row = new ArrayList<String>();
			row.add(str);
			reportRow.setRowDataList(row);
			reportRowList.add(reportRow);
		}
		renmelixReport.setReportRowList(reportRowList);
		return renmelixReport;
	}

	private static String DB_URL = "jdbc:mysql://crm-db.example/excalibur";
	private static String USER = "<DB_USER>";
	private static String PASS = "<DB_PASSWORD>";

	/**
	 * Opens a new connection on each call, runs one query and closes it. Any failure throws
	 * IllegalStateException, which propagates out of getRenmeLixReport.
	 */
	private  List<String> getRenmeLixDetails() {
        List<String> phoneNumbers = new ArrayList<String>();
		con = ConnectDB.getDBConnection(DB_URL,USER,PASS);
		// The window is the two hours ending now, with both bounds inclusive, formatted on a
		// 24-hour clock. A run at 14:30:00 checks supposed_end from 12:30:00 to 14:30:00 of the
		// same day.
		DateTime end= DateTime.now();
		String  end_date = end.toString("yyyy-MM-dd HH:mm:ss");
		DateTime start= DateTime.now().minusHours(2);
		String  start_date = start.toString("yyyy-MM-dd HH:mm:ss");

		System.out.println("end Date= "+ end_date + " start date :: " + start_date );
		// third attempts with no disposition whose scheduled end lies in the last two hours
		String sql = "select cc.`phone_number` from `call_schedule` cs JOIN `call_context` cc on cs.`context_id`=cc.`id`" +
				" where cs.`attempt_number`='3' and cs.`disposition` IS NULL and cs.`supposed_end` >= '"+start_date+"' " +
						"and cs.`supposed_end` <= '"+ end_date +"';" ;

		System.out.println(" sql query :: " + sql);

		try{
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);

			// Rows whose phone_number is SQL NULL come back as null from getString and are
			// skipped.
			while (rs.next()) {
				String phone_number = rs.getString("phone_number");
                if(phone_number == null) {
					continue;
                }
                phoneNumbers.add(phone_number);
			}
            System.out.println("phoneNumbers size-- " + phoneNumbers.size());
			// These objects are closed here on success, and the finally block closes the statement
			// and connection again on every path. Closing an already closed JDBC object has no
			// effect.
			rs.close();
			stmt.close();
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new IllegalStateException("Call records could not be read", e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Call records could not be read", e);
		} finally {
			try {
				// Close errors are ignored so they cannot replace an exception thrown from the try
				// block.
				if (stmt != null) stmt.close();
			} catch (SQLException se2) {
			}
			try {
				if (con != null) con.close();
			} catch (SQLException se) {
				se.printStackTrace();
			}
		}
        // A failed connection or query throws instead, so it is not reported as no breach.
        return phoneNumbers;
	}



}
