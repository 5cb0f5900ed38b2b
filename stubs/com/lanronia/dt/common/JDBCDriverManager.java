/* Stand-in for the engine's JDBCDriverManager: loads a driver by name and opens a connection. */
package com.lanronia.dt.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class JDBCDriverManager {
    public static Connection getConnection(String driver, String url, String user, String password)
            throws SQLException {
        if (driver != null && driver.trim().length() > 0) {
            try {
                DTClassLoader.getInstance().loadClass(driver.trim());
            } catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver class not found: " + driver, e);
            }
        }
        if (user == null && password == null) {
            return DriverManager.getConnection(url);
        }
        Properties info = new Properties();
        if (user != null) {
            info.setProperty("user", user);
        }
        if (password != null) {
            info.setProperty("password", password);
        }
        return DriverManager.getConnection(url, info);
    }
}
