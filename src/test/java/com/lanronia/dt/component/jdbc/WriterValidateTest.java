/*
 * Checks the JDBC writer's property validation in two ways: validateTask on a JDBCTransformer set
 * up as an INSERT_APPEND writer, and JDBCCustomValidator.validate on bare writer properties. Each
 * test first creates its tables, on the H2 target TRG or on the PostgreSQL URL, and then asserts
 * the status, message text or message keys that come back. The customValidator test also runs a
 * row through a writer, to see what the filled-in WRITER_MODE does to the table.
 */
package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.dt.agent.client.handler.TaskValidationInfo;
import com.lanronia.dt.agent.propvalidator.Message;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** validateTask on a writer, and JDBCCustomValidator on a writer's properties. */
class WriterValidateTest {

    static final String TRG = Jobs.h2("wvTrg", null);

    /**
     * Each call builds a fresh transformer, so no state carries over between validations in a
     * test.
     */
    static TaskValidationInfo validate(String url, String... props) throws Exception {
        JDBCTransformer t = new JDBCTransformer();
        t.setProperties(Jobs.with(Jobs.source("GENERIC", url, props), "STATE=WRITER", "WRITER_MODE=INSERT_APPEND"));
        return t.validateTask();
    }

    @Test
    void validateTaskOnTheTarget() throws Exception {
        Jobs.exec(TRG, "CREATE TABLE T (ID INT NOT NULL, NAME VARCHAR(20), N INT DEFAULT 0 NOT NULL)");
        assertEquals("Success", validate(TRG, "TARGETTABLE=T", "MAP_COLUMNS=ID:ID").getStatus());
        TaskValidationInfo v = validate(TRG, "TARGETTABLE=X", "MAP_COLUMNS=ID:ID");
        assertEquals("Failed", v.getStatus());
        assertTrue(v.getMessage().contains("Table:'X'"), v.getMessage());
        v = validate(TRG, "TARGETTABLE=T", "MAP_COLUMNS=ID:ID;NAME:NOPE");
        assertEquals("Failed", v.getStatus());
        assertTrue(v.getMessage().contains("'NOPE' specified in the MAP_COLUMNS"), v.getMessage());
        v = validate(TRG, "TARGETTABLE=T", "MAP_COLUMNS=NAME:NAME");
        assertEquals("Failed", v.getStatus());
        // Mapping only NAME leaves two NOT NULL columns unmapped; ID must be reported, and N must
        // not be, since it has a default.
        assertTrue(v.getMessage().contains("Column 'ID' is non-nullable") && !v.getMessage().contains("'N'"), v.getMessage());
    }

    /** A role that may only SELECT from the table gets a warning, not a failure. */
    @Test
    void missingPermissionIsAWarning() throws Exception {
        Jobs.exec(Jobs.PG_URL, "DROP TABLE IF EXISTS wv_t", "DROP ROLE IF EXISTS wv_ro", "CREATE ROLE wv_ro LOGIN",
                "CREATE TABLE wv_t (id INT)", "GRANT SELECT ON wv_t TO wv_ro");
        // Connects as the SELECT-only role by swapping the user in the URL, with USER set to
        // match.
        TaskValidationInfo v = validate(Jobs.PG_URL.replace("user=postgres", "user=wv_ro"), "USER=wv_ro",
                "TARGETTABLE=wv_t", "MAP_COLUMNS=ID:id");
        assertEquals("Success", v.getStatus());
        // The status stays Success even though the missing INSERT grant produces a message.
        assertTrue(v.getMessage().startsWith("WARNING: User 'wv_ro' may not have permission for INSERT"), v.getMessage());
    }

    /** The engine's property check fills WRITER_MODE (and TRUNCATE_TABLE for INSERT_TRUNCATE) before the writer runs. */
    @Test
    void customValidator() throws Exception {
        Jobs.exec(TRG, "CREATE TABLE C (ID INT)", "INSERT INTO C VALUES (9)");
        Properties p = Jobs.source("GENERIC", TRG, "TARGETTABLE=C", "MAP_COLUMNS=ID:ID");
        // The validator writes into p itself: WRITER_MODE, absent before, is now INSERT_APPEND.
        assertEquals(0, new JDBCCustomValidator().validate(p, null).length);
        assertEquals("INSERT_APPEND", p.getProperty("WRITER_MODE"));
        p.setProperty("WRITER_MODE", "INSERT_TRUNCATE");
        assertEquals(0, new JDBCCustomValidator().validate(p, null).length);
        Jobs.pipe(Jobs.source("GENERIC", TRG, "SELECTQUERY=SELECT 1 AS ID"), Jobs.writer(p));
        // C held 9 before the run and now holds only 1, so INSERT_TRUNCATE emptied the table
        // before inserting.
        assertEquals("1;", Jobs.rows(TRG, "SELECT ID FROM C"));
        p = Jobs.props("CREATE_TABLE=true", "TRUNCATE_TABLE=true");
        List<String> keys = new ArrayList<>();
        for (Message m : new JDBCCustomValidator().validate(p, null)) {
            keys.add(m.getKey());
        }
        // Compared as a list string, so both the keys and their order are fixed.
        assertEquals("[INVALID_CREATE_TABLE_QUERY, IGNORE_TRUNCATE_TABLE, ERROR_PVF006]", keys.toString());
        // TRUNCATE_TABLE=true with no WRITER_MODE becomes WRITER_MODE=INSERT_TRUNCATE, and
        // TRUNCATE_TABLE is reset to false.
        assertEquals("INSERT_TRUNCATE,false", p.getProperty("WRITER_MODE") + "," + p.getProperty("TRUNCATE_TABLE"));
        p = Jobs.props("DATASOURCE=GENERIC", "WRITER_MODE=UPDATE_ONLY", "TRUNCATE_TABLE=true");
        // Truncation requested with UPDATE_ONLY is rejected, and that message comes first.
        assertEquals("INVALID_INSERT_TRUNCATE", new JDBCCustomValidator().validate(p, null)[0].getKey());
    }
}
