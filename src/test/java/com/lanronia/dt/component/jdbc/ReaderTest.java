/*
 * Tests JDBCTransformer as a reader. Most tests prepare it after a successful validation, read
 * every rowset through Jobs.readAll, and compare rows per rowset, column metadata and values as
 * joined strings. The five-row READER3 table is recreated on whichever database a test uses, from
 * in-memory H2 in several modes to the external PostgreSQL and MariaDB. Failure tests check that
 * validateTask returns Failed and that prepare then throws. The flat-file tests serve CSV files
 * from a temporary folder or over a local HTTP server.
 */
package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.agent.client.handler.TaskValidationInfo;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/** Reader jobs: SELECTQUERY read in chunks on every data source, test mode, catalog, validation. */
class ReaderTest {

    /**
     * Ordering by ID fixes which rows land in which chunk.
     */
    static final String QUERY = "SELECT ID, NAME, AMT FROM READER3 ORDER BY ID";

    /** A fresh READER3 of five rows at url; the reader properties of data source ds for it. */
    static Properties source(String ds, String url) throws Exception {
        // Dropping first lets several tests reuse one database. Five rows with CHUNKSIZE=2 come
        // back as rowsets of 2, 2 and 1.
        Jobs.exec(url, "DROP TABLE IF EXISTS READER3", "CREATE TABLE READER3 (ID INT, NAME VARCHAR(20), AMT DECIMAL(8,2))",
                "INSERT INTO READER3 VALUES (1,'Ann',1.50),(2,'Bob',2.25),(3,'Cid',3.00),(4,'Dee',4.75),(5,'Eve',5.10)");
        return Jobs.source(ds, url, "SELECTQUERY=" + QUERY, "CHUNKSIZE=2");
    }

    static Properties h2() throws Exception {
        return source("GENERIC", Jobs.h2("reader3", null));
    }

    /** setProperties, validateTask (which must succeed), prepare. */
    static JDBCTransformer prepared(JDBCTransformer t, Properties p) throws Exception {
        t.setProperties(Jobs.with(p, "STATE=READER"));
        TaskValidationInfo v = t.validateTask();
        assertEquals("Success", v.getStatus(), v.getMessage());
        t.prepare();
        return t;
    }

    static List<DTRowset> read(Properties p) throws Exception {
        return Jobs.readAll(prepared(new JDBCTransformer(), p));
    }

    /** Each column as NAME:type:size:scale. */
    static String meta(DTRowset rs) {
        // Names are upper-cased because PostgreSQL reports them in lower case. Types are
        // java.sql.Types codes, such as 4 for INTEGER, 12 for VARCHAR and 3 for DECIMAL.
        return Arrays.stream(rs.getColumnInfo()).map(c -> c.getColumnName().toUpperCase() + ":" + c.getColumnDataType()
                + ":" + c.getColumnSize() + ":" + c.getScale()).collect(Collectors.joining(","));
    }

    static String rows(List<DTRowset> sets) {
        StringBuilder sb = new StringBuilder();
        for (DTRowset rs : sets) {
            for (int i = 0; i < rs.getRowCount(); i++) {
                // String.valueOf prints a null value as null.
                sb.append(Arrays.stream(rs.getRow(i)).map(String::valueOf).collect(Collectors.joining(","))).append(';');
            }
        }
        return sb.toString();
    }

    static String sizes(List<DTRowset> sets) {
        return sets.stream().map(rs -> String.valueOf(rs.getRowCount())).collect(Collectors.joining(" "));
    }

    @ParameterizedTest
    @ValueSource(strings = {"GENERIC", "POSTGRES", "MYSQL", "ORACLE", "SQL", "SQL2000", "SYBASE", "SYBASEIQ", "DB2",
        "INFORMIX", "TERADATA"})
    void readsTheQueryInChunksOnEachDataSource(String ds) throws Exception {
        // The H2 compatibility mode per data source is Oracle for ORACLE and MSSQLServer for the
        // names beginning with S (SQL, SQL2000, SYBASE, SYBASEIQ). DB2 gets DB2 mode, and INFORMIX
        // and TERADATA get none.
        String mode = ds.equals("ORACLE") ? "Oracle" : ds.startsWith("S") ? "MSSQLServer" : ds.equals("DB2") ? "DB2" : null;
        // GENERIC and POSTGRES both read the external PostgreSQL and MYSQL reads MariaDB; each
        // remaining name has its own H2 database.
        String url = ds.matches("GENERIC|POSTGRES") ? Jobs.PG_URL : ds.equals("MYSQL") ? Jobs.MYSQL_URL : Jobs.h2("reader3" + ds, mode);
        List<DTRowset> sets = read(source(ds, url));
        assertEquals("2 2 1", sizes(sets));
        // The metadata must match on every source: ID as INTEGER of size 11, NAME as VARCHAR(20),
        // and AMT as DECIMAL of size 10 and scale 2.
        assertEquals("ID:4:11:0,NAME:12:20:0,AMT:3:10:2", meta(sets.get(0)));
        assertEquals("1,Ann,1.50;2,Bob,2.25;3,Cid,3.00;4,Dee,4.75;5,Eve,5.10;", rows(sets));
    }

    @Test
    void testModeStopsAtNoOfRowsElseAtNoOfDTRowsets() throws Exception {
        // Each case lists the limits and, after the last comma, the expected rowset sizes. With
        // both limits, three rows stop the read after rowsets of 2 and 1 despite
        // NO_OF_DTROWSETS=1. With only NO_OF_DTROWSETS=2, it stops after two rowsets of 2.
        for (String limits : new String[] {"NO_OF_ROWS=3,NO_OF_DTROWSETS=1,2 1", "NO_OF_DTROWSETS=2,2 2"}) {
            String[] l = limits.split(",");
            JDBCTransformer t = new JDBCTransformer();
            t.setExecutionMode(3);
            // Arrays.copyOf drops the trailing expected sizes, leaving only the KEY=value limits.
            t.setExecutionModeProperties(Jobs.props(Arrays.copyOf(l, l.length - 1)));
            assertEquals(l[l.length - 1], sizes(Jobs.readAll(prepared(t, h2()))));
        }
    }

    @Test
    void setChunkSizeIsKeptInTheEngineRangeAndUsed() throws Exception {
        JDBCTransformer t = prepared(new JDBCTransformer(), h2());
        // A chunk size above the range is capped at 100000. A later value of 3 is used by the
        // reads that follow, giving 3 and 2 rows.
        t.setChunkSize(1_000_000);
        assertEquals(100000, t.getChunkSize());
        t.setChunkSize(3);
        assertEquals("3 2", sizes(Jobs.readAll(t)));
    }

    @Test
    void sourceDatabaseSetsTheCatalog() throws Exception {
        // SOURCEDATABASE=reader3db is what makes the unqualified R3C in the query resolve to that
        // database.
        Jobs.exec(Jobs.MYSQL_URL, "CREATE DATABASE IF NOT EXISTS reader3db", "DROP TABLE IF EXISTS reader3db.R3C",
                "CREATE TABLE reader3db.R3C (ID INT)", "INSERT INTO reader3db.R3C VALUES (7)");
        assertEquals("7;", rows(read(Jobs.source("MYSQL", Jobs.MYSQL_URL, "SELECTQUERY=SELECT ID FROM R3C",
                "SOURCEDATABASE=reader3db"))));
    }

    @Test
    void decimalScaleBelowScaleRangeGetsDefaultScale() throws Exception {
        String key = "com.lanronia.dt.common.jdbc.scaleRange";
        String old = PropertiesManager.getInstance().get(key);
        // With scaleRange 3, AMT's scale 2 falls below it and is reported as scale 6, while A4's
        // scale 4 stays.
        PropertiesManager.getInstance().set(key, "3");
        try {
            // POSTGRES reports numeric, which its TypeMap maps to DECIMAL; INTEGER is left alone.
            Properties p = Jobs.with(source("POSTGRES", Jobs.PG_URL),
                    "SELECTQUERY=SELECT ID, AMT, CAST(AMT AS NUMERIC(9,4)) AS A4 FROM READER3");
            assertEquals("ID:4:11:0,AMT:3:10:6,A4:3:11:4", meta(read(p).get(0)));
        } finally {
            // The previous value goes back even if the assertion fails.
            PropertiesManager.getInstance().set(key, old);
        }
    }

    @Test
    void emptyResultGivesOneEmptyRowset() throws Exception {
        // An empty result still yields one rowset with no rows but full column metadata.
        List<DTRowset> sets = read(Jobs.with(h2(), "SELECTQUERY=SELECT ID FROM READER3 WHERE ID > 9"));
        assertEquals("0", sizes(sets));
        assertEquals("ID:4:11:0", meta(sets.get(0)));
    }

    /** validateTask's status and message, and prepare failing after it. */
    static String failure(Properties p) throws Exception {
        JDBCTransformer t = new JDBCTransformer();
        t.setProperties(Jobs.with(p, "STATE=READER"));
        // validateTask reports failure in its result rather than throwing; prepare then throws.
        TaskValidationInfo v = t.validateTask();
        assertEquals("Failed", v.getStatus());
        assertThrows(DTComponentException.class, t::prepare);
        return v.getMessage();
    }

    @Test
    void badQueryFailsWithTheDriversMessage() throws Exception {
        String msg = failure(Jobs.with(h2(), "SELECTQUERY=SELECT NOPE FROM READER3"));
        assertTrue(msg.startsWith("Error in executing the select query") && msg.contains("\"NOPE\" not found"), msg);
    }

    @Test
    void unreachableServerIsAConnectionError() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        String url = "jdbc:postgresql://127.0.0.1:" + port + "/postgres?user=postgres";
        String msg = failure(Jobs.source("POSTGRES", url, "SELECTQUERY=SELECT 1"));
        assertTrue(msg.startsWith("Error in establishing connection to the datasource."), msg);
    }

    /** TEXT from a local folder or over HTTP (with or without Schema.ini); XML and EXCEL on csvjdbc. */
    @ParameterizedTest
    @CsvSource({"TEXT,,", "XML,,", "EXCEL,,", "TEXT,http,", "TEXT,http,Schema.ini"})
    void readsFlatFiles(String ds, String http, String schema, @TempDir Path data, @TempDir Path temp) throws Exception {
        // Each case gives a data source, whether to read over HTTP, and an optional Schema.ini
        // name written next to the CSV.
        Files.writeString(data.resolve("emp.csv"), "ID,NAME\n1,Ann\n2,Bob\n3,Cid\n");
        if (schema != null) {
            Files.writeString(data.resolve(schema), "[emp.csv]\nColNameHeader=True\n");
        }
        String url = "jdbc:relique:csv:" + data;
        // The server always starts, local cases included. It serves files from the data folder by
        // request path and answers 404 with no body when a file is missing.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            Path f = data.resolve(ex.getRequestURI().getPath().substring(1));
            byte[] body = Files.exists(f) ? Files.readAllBytes(f) : null;
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        if (http != null) {
            url = "jdbc:relique:csv:http://127.0.0.1:" + server.getAddress().getPort() + "/emp.csv";
        }
        String key = "com.lanronia.dt.component.flatfile.TempArea";
        String old = PropertiesManager.getInstance().get(key);
        // The reader's temporary files go to the test's temp folder, which is checked after
        // prepare and again after close.
        PropertiesManager.getInstance().set(key, temp.toString());
        try {
            JDBCTransformer t = prepared(new JDBCTransformer(), Jobs.source(ds, url, "USER=", "PASSWORD=",
                    "SELECTQUERY=SELECT ID, NAME FROM emp", "CHUNKSIZE=2"));
            try (Stream<Path> files = Files.walk(temp)) {
                // After prepare, Schema.ini is in the temporary area exactly when the case
                // supplied one.
                assertEquals(schema != null, files.anyMatch(f -> f.endsWith("Schema.ini")));
            }
            List<DTRowset> sets = Jobs.readAll(t);
            // Both CSV columns come back as VARCHAR of size 20, ID included.
            assertEquals("ID:12:20:0,NAME:12:20:0", meta(sets.get(0)));
            assertEquals("1,Ann;2,Bob;3,Cid;", rows(sets));
            // Closing the reader in readAll must empty the temporary area.
            assertEquals(0, temp.toFile().list().length, "temporary folder left after close");
        } finally {
            PropertiesManager.getInstance().set(key, old);
            server.stop(0);
        }
    }

    /** A TEXT reader without USER or PASSWORD lines reads; the data sources give such settings back. */
    @Test
    void flatFileWithoutUserOrPassword(@TempDir Path data) throws Exception {
        Files.writeString(data.resolve("emp.csv"), "ID,NAME\n1,Ann\n");
        Properties p = Jobs.source("TEXT", "jdbc:relique:csv:" + data, "SELECTQUERY=SELECT ID, NAME FROM emp");
        assertEquals("1,Ann;", rows(read(p)));
        FlatFileDataSource text = new FlatFileDataSource();
        text.setProperties(p);
        // The TEXT data source fills the absent PASSWORD with an empty string, while the generic
        // one keeps the URL as given.
        assertEquals("", text.getProperties().getProperty("PASSWORD"));
        GenericDataSource generic = new GenericDataSource();
        generic.setProperties(Jobs.with(p, "STATE=READER"));
        assertEquals(p.getProperty("URL"), generic.getProperties().getProperty("URL"));
    }
}
