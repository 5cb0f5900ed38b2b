/*
 * Checks how a JDBCTransformer takes settings after setProperties: runtime properties that count
 * only for its reader or writer role, setProperty and getProperty, a connection handed in by the
 * caller, the keep-alive query, and the capability and toString reports. The H2 tests share DB,
 * which is reset before each test, and the connection test runs on PostgreSQL. Results are checked
 * through the rowsets read and through the target and LOG tables read back.
 */
package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** setRuntimeProperty, setProperty/getProperty, a connection handed in, keep-alive, capabilities and toString. */
class RuntimeTest {
    static final String DB = Jobs.h2("runtimeDb", null);

    @BeforeEach
    void tables() throws Exception {
        // DROP ALL OBJECTS comes first, so rows written or logged by an earlier test never reach
        // these assertions.
        Jobs.exec(DB, "DROP ALL OBJECTS", "CREATE TABLE SRC (ID INT)", "INSERT INTO SRC VALUES (1), (2), (3)", "CREATE TABLE A (ID INT)",
                "CREATE TABLE B (ID INT)", "CREATE TABLE LOG (WHAT VARCHAR(20))");
    }

    @Test
    void runtimePropertiesApplyForTheirRoleOnly() throws Exception {
        JDBCTransformer reader = Jobs.reader(Jobs.source("GENERIC", DB, "SELECTQUERY=SELECT ID FROM SRC", "CHUNKSIZE=10"));
        // Reader-role keys are accepted and return true, including a key with a leading space. A
        // zero CHUNKSIZE and the writer-only TARGETTABLE return false, while an empty key throws.
        assertTrue(reader.setRuntimeProperty("SELECTQUERY", "SELECT ID FROM SRC WHERE ID > 1 ORDER BY ID"));
        assertTrue(reader.setRuntimeProperty(" CHUNKSIZE", "1"));
        assertTrue(reader.setRuntimeProperty("PRE_COMPONENT_EXEC", "INSERT INTO LOG VALUES ('rpre')"));
        assertFalse(reader.setRuntimeProperty("CHUNKSIZE", "0"));
        assertFalse(reader.setRuntimeProperty("TARGETTABLE", "B"));
        assertThrows(DTComponentException.class, () -> reader.setRuntimeProperty("", "x"));
        assertTrue(reader.toString().contains("SELECTQUERY : 'SELECT ID FROM SRC WHERE ID > 1 ORDER BY ID'"));
        List<DTRowset> sets = Jobs.readAll(reader);
        assertEquals(3, sets.size());
        // The first value read is 2, which only the replaced query returns.
        assertEquals(2, sets.get(0).getRow(0)[0]);

        JDBCTransformer writer = new JDBCTransformer();
        writer.setProperties(Jobs.source("GENERIC", DB, "STATE=WRITER", "TARGETTABLE=A", "MAP_COLUMNS=ID:ID",
                "WRITER_MODE=INSERT_APPEND"));
        // The writer takes TARGETTABLE and its post script but refuses the reader-only SELECTQUERY
        // and a negative threshold.
        assertTrue(writer.setRuntimeProperty("TARGETTABLE", "B"));
        assertTrue(writer.setRuntimeProperty("POST_COMPONENT_EXEC", "INSERT INTO LOG VALUES ('wpost')"));
        assertFalse(writer.setRuntimeProperty("SELECTQUERY", "SELECT 1"));
        assertFalse(writer.setRuntimeProperty("ERROR_THRESHOLD_VALUE", "-1"));
        writer.validateTask();
        writer.prepare();
        Jobs.pipe(Jobs.source("GENERIC", DB, "SELECTQUERY=SELECT ID FROM SRC"), writer);
        // A stays empty and B holds every row, so the runtime TARGETTABLE won over the one set
        // earlier. LOG shows that the reader's pre script and the writer's post script both ran.
        assertEquals("", Jobs.rows(DB, "SELECT ID FROM A"));
        assertEquals("1;2;3;", Jobs.rows(DB, "SELECT ID FROM B ORDER BY ID"));
        assertEquals("rpre;wpost;", Jobs.rows(DB, "SELECT WHAT FROM LOG ORDER BY WHAT"));
        assertTrue(writer.toString().contains("TARGETTABLE : 'B'"));
    }

    @Test
    void setPropertyAndGetProperty() throws Exception {
        JDBCTransformer reader = new JDBCTransformer();
        reader.setProperties(Jobs.source("GENERIC", DB, "STATE=READER", "SELECTQUERY=SELECT ID FROM SRC"));
        // Padding around the query does not stop it from being used: the read below returns only
        // ID 2.
        reader.setProperty("SELECTQUERY", " SELECT ID FROM SRC WHERE ID = 2 ");
        reader.setProperty("POST_COMPONENT_EXEC", "INSERT INTO LOG VALUES ('post')");
        assertThrows(DTComponentException.class, () -> reader.setProperty("NO_SUCH_KEY", "x"));
        assertThrows(DTComponentException.class, () -> reader.setProperty("OWNER", ""));
        assertEquals("READER", reader.getProperty("STATE"));
        // getProperty returns an empty string for an unknown key, where setProperty throws.
        assertEquals("", reader.getProperty("NO_SUCH_KEY"));
        reader.validateTask();
        reader.prepare();
        List<DTRowset> sets = Jobs.readAll(reader);
        assertEquals(1, sets.get(0).getRowCount());
        assertEquals(2, sets.get(0).getRow(0)[0]);
        assertEquals("post;", Jobs.rows(DB, "SELECT WHAT FROM LOG"));
    }

    /** PostgreSQL shows the last statement of each session, so the dummy query can be seen there. */
    @Test
    void handedInConnectionStaysOpenAndIsKeptAlive() throws Exception {
        Jobs.exec(Jobs.PG_URL, "DROP TABLE IF EXISTS rt_keep", "CREATE TABLE rt_keep (id INT)");
        // ApplicationName lets pg_stat_activity pick out this session. The try block closes the
        // connection, and the check below shows the pipe left it open.
        try (Connection con = DriverManager.getConnection(Jobs.PG_URL + "&ApplicationName=rtKeep")) {
            JDBCTransformer writer = new JDBCTransformer();
            writer.setConnection(con);
            writer.setProperties(Jobs.source("POSTGRES", Jobs.PG_URL, "STATE=WRITER", "TARGETTABLE=rt_keep",
                    "MAP_COLUMNS=id:ID", "WRITER_MODE=INSERT_APPEND"));
            writer.validateTask();
            writer.prepare();
            // With no input rows the writer only sends its keep-alive query, which the session
            // then shows as SELECT 1.
            writer.executeWhenNoInputDataAvailable();
            assertEquals("SELECT 1;", Jobs.rows(Jobs.PG_URL,
                    "SELECT query FROM pg_stat_activity WHERE application_name = 'rtKeep'"));
            Jobs.pipe(Jobs.source("GENERIC", DB, "SELECTQUERY=SELECT ID FROM SRC"), writer);
            assertFalse(con.isClosed());
            assertEquals("1;2;3;", Jobs.rows(Jobs.PG_URL, "SELECT id FROM rt_keep ORDER BY id"));
            assertTrue(writer.getDatabaseCapabilites().contains("SupportsBatchUpdate  --> true"));
        }
    }
}
