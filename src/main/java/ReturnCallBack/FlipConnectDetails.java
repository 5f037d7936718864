/*
 * Loads one campaign's call records by joining each call context with its scheduled attempts and
 * pivoting them. The query groups rows per context, and each max(case ...) moves the disposition
 * of attempt 1, 2 or 3 into its own column. The having clause keeps only contexts whose third
 * attempt ends at or after the start of today. Each call opens a fresh connection through
 * ConnectDB, binds the campaign and the midnight timestamp, and copies each row into a
 * CallBackReportInfo. ExecuteReportUtil calls it once per campaign for each report that needs call
 * records.
 */
package ReturnCallBack;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the call records of a campaign from the excalibur call-schedule database.
 */
public class FlipConnectDetails {
    private static final Logger logger = LoggerFactory.getLogger(FlipConnectDetails.class);

    /**
     * These settings go to ConnectDB on every call; no connection is kept between calls.
     */
    private static String DB_URL = "jdbc:mysql://crm-db.example/excalibur";
    private static String USER = "<DB_USER>";
    private static String PASS = "<DB_PASSWORD>";

    // one row per customer of the campaign whose third attempt is scheduled today, with the
    // disposition of each attempt (null while an attempt has none)
    private static String SQL = "select cc.`phone_number`, cc.`order_id`, cc.`return_id`," +
            " max(case when cs.`attempt_number`=1 then cs.`disposition` end) as first_attempt," +
            " max(case when cs.`attempt_number`=2 then cs.`disposition` end) as second_attempt," +
            " max(case when cs.`attempt_number`=3 then cs.`disposition` end) as third_attempt" +
            " from `call_context` cc JOIN `call_schedule` cs on cs.`context_id`=cc.`id`" +
            " where cc.`campaign`=? group by cc.`id`, cc.`phone_number`, cc.`order_id`, cc.`return_id`" +
            " having max(case when cs.`attempt_number`=3 then cs.`supposed_end` end) >= ? order by cc.`id`";

    /**
     * The campaign's records, or null when there are none. A database that cannot be read throws
     * IllegalStateException, so that it is not reported as no records.
     */
    public static List<CallBackReportInfo> getCallBackPromiseBreach(String campaignName) {
        List<CallBackReportInfo> callBackReportInfoList = new ArrayList<>();
        Connection con = ConnectDB.getDBConnection(DB_URL, USER, PASS);
        // ConnectDB returns null instead of throwing, so this line turns the failure into an
        // exception before any query runs.
        if (con == null) {
            throw new IllegalStateException("Call records of campaign " + campaignName + " could not be read");
        }
        // The connection is listed in the try-with-resources, so it closes together with the
        // statement, also when a read fails.
        try (Connection connection = con; PreparedStatement stmt = connection.prepareStatement(SQL)) {
            stmt.setString(1, campaignName);
            // The value is midnight of today in the JVM's default time zone. A run at 15:40 binds
            // 00:00 of the same day, so third attempts ending later that day or on later days
            // qualify.
            stmt.setTimestamp(2, new Timestamp(DateTime.now().withTimeAtStartOfDay().getMillis()));
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    CallBackReportInfo callBackReportInfo = new CallBackReportInfo();
                    callBackReportInfo.setPhone_number(rs.getString("phone_number"));
                    callBackReportInfo.setOrder_id(rs.getString("order_id"));
                    callBackReportInfo.setReturn_id(rs.getString("return_id"));
                    callBackReportInfo.setFirst_attempt(rs.getString("first_attempt"));
                    callBackReportInfo.setSecond_attempt(rs.getString("second_attempt"));
                    callBackReportInfo.setThird_attempt(rs.getString("third_attempt"));
                    callBackReportInfoList.add(callBackReportInfo);
                }
            }
        } catch (SQLException e) {
            logger.error("Error reading the call records of campaign {}", campaignName, e);
            throw new IllegalStateException("Call records of campaign " + campaignName + " could not be read", e);
        }
        logger.info("Call records of campaign {} : {}", campaignName, callBackReportInfoList.size());
        return callBackReportInfoList.isEmpty() ? null : callBackReportInfoList;
    }
}
