package ReturnCallBack;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectDB {

    /**
     * A new connection on each call, or null when it cannot be opened.
     */
    public static Connection getDBConnection(String url, String user, String pass) {
        Connection con = null;
        try {
            con = DriverManager.getConnection(url, user, pass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return con;
    }
}
