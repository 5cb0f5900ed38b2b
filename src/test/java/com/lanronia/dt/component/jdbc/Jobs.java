package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.DTRowset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Test helpers: runs JDBCTransformers the way UnitTestJDBCTransformer and the engine do. */
final class Jobs {

    /** PostgreSQL and MariaDB come from scripts/test.sh; H2 databases live in memory. */
    static final String PG_URL = System.getProperty("pg.url");
    static final String MYSQL_URL = System.getProperty("mysql.url");

    private Jobs() {
    }

    /** Properties from "KEY=value" pairs. */
    static Properties props(String... pairs) {
        Properties p = new Properties();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            p.setProperty(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return p;
    }

    /** Connection properties of a data source: DATASOURCE, DRIVER, URL (user and password in the URL). */
    static Properties source(String dataSource, String url, String... more) {
        Properties p = props(more);
        p.setProperty("DATASOURCE", dataSource);
        p.setProperty("DRIVER", DriverManagerDriver.of(url));
        p.setProperty("URL", url);
        return p;
    }

    static String h2(String name, String mode) {
        return "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1" + (mode == null ? "" : ";MODE=" + mode);
    }

    static Properties with(Properties base, String... pairs) {
        Properties p = new Properties();
        p.putAll(base);
        p.putAll(props(pairs));
        return p;
    }

    /** A reader: setProperties, validateTask, prepare. */
    static JDBCTransformer reader(Properties p) throws Exception {
        JDBCTransformer t = new JDBCTransformer();
        p = with(p, "STATE=READER");
        t.setProperties(p);
        t.validateTask();
        t.prepare();
        return t;
    }

    /** Runs and reads a prepared reader until moreData is false; returns every rowset and closes it. */
    static List<DTRowset> readAll(JDBCTransformer reader) throws Exception {
        List<DTRowset> sets = new ArrayList<>();
        DTRowset rs;
        do {
            reader.run();
            rs = reader.read(1);
            sets.add(rs);
        } while (rs.moreData);
        reader.close();
        return sets;
    }

    /** A writer: setProperties, validateTask, prepare. */
    static JDBCTransformer writer(Properties p) throws Exception {
        JDBCTransformer t = new JDBCTransformer();
        t.setProperties(with(p, "STATE=WRITER"));
        t.validateTask();
        t.prepare();
        return t;
    }

    /** Writes every rowset of the reader into the prepared writer (write, run) and closes the reader only. */
    static void feed(Properties readerProps, JDBCTransformer writer) throws Exception {
        JDBCTransformer reader = reader(readerProps);
        int n = 1;
        DTRowset rs;
        do {
            reader.run();
            rs = reader.read(1);
            writer.write(rs, n++);
            writer.run();
        } while (rs.moreData);
        reader.close();
    }

    /** Pipes every rowset of the reader into the prepared writer (write, run), then closes both. */
    static JDBCTransformer pipe(Properties readerProps, JDBCTransformer writer) throws Exception {
        feed(readerProps, writer);
        writer.close();
        return writer;
    }

    static void exec(String url, String... sql) throws SQLException {
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            for (String s : sql) {
                st.execute(s);
            }
        }
    }

    /** The rows of a query, each as its values joined by ',' and rows joined by ';'. */
    static String rows(String url, String sql) throws SQLException {
        StringBuilder sb = new StringBuilder();
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            int cols = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                for (int i = 1; i <= cols; i++) {
                    sb.append(i > 1 ? "," : "").append(rs.getString(i));
                }
                sb.append(';');
            }
        }
        return sb.toString();
    }

    /** The driver class for a JDBC URL. */
    static final class DriverManagerDriver {
        static String of(String url) {
            if (url.startsWith("jdbc:postgresql:")) {
                return "org.postgresql.Driver";
            }
            if (url.startsWith("jdbc:mariadb:")) {
                return "org.mariadb.jdbc.Driver";
            }
            if (url.startsWith("jdbc:relique:")) {
                return "org.relique.jdbc.csv.CsvDriver";
            }
            return "org.h2.Driver";
        }
    }
}
