/*
 * Checks when a JDBCTransformer's pre and post component scripts run: their order across reader
 * and writer, in prepare when the engine asks, on failure or with IGNORE_PREPOST_ERRORS, after
 * abort, and on task restart. Each test starts from SRC with IDs 1 to 3, an empty T keyed on ID,
 * and a LOG whose auto-increment N records the order in which the scripts wrote. log returns those
 * entries in that order.
 */
package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.statistics.StatisticsManager;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Pre and post component scripts, the post script on abort, and task restart, over H2. */
class ScriptTest {
    static final String DB = Jobs.h2("scriptDb", null);

    @BeforeEach
    void tables() throws Exception {
        Jobs.exec(DB, "DROP ALL OBJECTS", "CREATE TABLE SRC (ID INT)", "INSERT INTO SRC VALUES (1), (2), (3)",
                "CREATE TABLE T (ID INT PRIMARY KEY)", "CREATE TABLE LOG (N INT AUTO_INCREMENT, WHAT VARCHAR(20))");
    }

    static Properties read(String where) {
        // where is spliced in before ORDER BY, so an empty string reads all of SRC. Chunks of two
        // split three rows into two rowsets.
        return Jobs.source("GENERIC", DB, "SELECTQUERY=SELECT ID FROM SRC" + where + " ORDER BY ID", "CHUNKSIZE=2");
    }

    static Properties write(String... more) {
        return Jobs.with(Jobs.source("GENERIC", DB, "TARGETTABLE=T", "MAP_COLUMNS=ID:ID", "WRITER_MODE=INSERT_APPEND"), more);
    }

    static String log() throws Exception {
        return Jobs.rows(DB, "SELECT WHAT FROM LOG ORDER BY N");
    }

    @Test
    void preRunsOnceBeforeFirstReadOrWritePostAfterLastRowset() throws Exception {
        // The reader's pre script adds ID 4 before the read, and the writer's post script counts
        // T. So 'wpost4' shows it ran after the last rowset was written.
        Jobs.pipe(Jobs.with(read(""), "PRE_COMPONENT_EXEC=INSERT INTO SRC VALUES (4); INSERT INTO LOG (WHAT) VALUES ('rpre')",
                "POST_COMPONENT_EXEC=INSERT INTO LOG (WHAT) VALUES ('rpost')"),
                Jobs.writer(write("PRE_LOAD_SCRIPTS=INSERT INTO LOG (WHAT) VALUES ('wpre')",
                        "POST_COMPONENT_EXEC=INSERT INTO LOG (WHAT) SELECT 'wpost' || COUNT(*) FROM T")));
        // rpost comes before wpost: the reader's post script ran before the writer finished.
        assertEquals("rpre;wpre;rpost;wpost4;", log());
        assertEquals("1;2;3;4;", Jobs.rows(DB, "SELECT ID FROM T ORDER BY ID"));
    }

    @Test
    void preRunsInPrepareWhenTheEngineAsks() throws Exception {
        String key = "com.lanronia.dt.component.runPreComponentScriptInPrepare";
        // This is an engine-wide setting held by the PropertiesManager singleton, so the finally
        // block sets it back to false for the other tests.
        PropertiesManager.getInstance().set(key, "true");
        try {
            JDBCTransformer writer = Jobs.writer(write("PRE_COMPONENT_EXEC=INSERT INTO LOG (WHAT) VALUES ('pre')"));
            // The script had already run by the time Jobs.writer returned, and piping rows does
            // not run it again.
            assertEquals("pre;", log());
            Jobs.pipe(read(""), writer);
            assertEquals("pre;", log());
        } finally {
            PropertiesManager.getInstance().set(key, "false");
        }
    }

    @Test
    void failingScriptFailsTheComponentUnlessIgnored() throws Exception {
        assertThrows(DTComponentException.class,
                () -> Jobs.pipe(read(""), Jobs.writer(write("PRE_COMPONENT_EXEC=INSERT INTO NOPE VALUES (1)"))));
        assertThrows(DTComponentException.class,
                () -> Jobs.pipe(read(""), Jobs.writer(write("POST_COMPONENT_EXEC=INSERT INTO NOPE VALUES (1)"))));
        Jobs.exec(DB, "DELETE FROM T");
        Jobs.pipe(read(""), Jobs.writer(write("PRE_COMPONENT_EXEC=INSERT INTO NOPE VALUES (1)",
                "POST_COMPONENT_EXEC=INSERT INTO NOPE VALUES (2)", "IGNORE_PREPOST_ERRORS=true")));
        assertEquals("1;2;3;", Jobs.rows(DB, "SELECT ID FROM T ORDER BY ID"));
    }

    @Test
    void abortRollsBackAndRunsThePostScriptWhenTheEngineAsks() throws Exception {
        String key = "com.lanronia.dt.component.runPostComponentScriptIfAborted";
        Jobs.exec(DB, "INSERT INTO T VALUES (3)");
        try {
            // The same load fails twice. T already holds 3, so the single chunk of three hits the
            // primary key and, with threshold 0, the load fails. The post script logs only on the
            // pass with the flag true.
            for (String runPost : new String[] { "false", "true" }) {
                PropertiesManager.getInstance().set(key, runPost);
                JDBCTransformer writer = Jobs.writer(write("COMMIT_ON_COMPLETION=true", "ERROR_THRESHOLD_VALUE=0",
                        "POST_COMPONENT_EXEC=INSERT INTO LOG (WHAT) VALUES ('post" + runPost + "')"));
                assertThrows(DTComponentException.class, () -> Jobs.pipe(Jobs.with(read(""), "CHUNKSIZE=3"), writer));
                writer.abort();
                writer.close();
            }
        } finally {
            PropertiesManager.getInstance().set(key, "false");
        }
        // T still holds only 3: COMMIT_ON_COMPLETION kept 1 and 2 uncommitted, and abort rolled
        // them back.
        assertEquals("3;", Jobs.rows(DB, "SELECT ID FROM T"));
        assertEquals("posttrue;", log());
    }

    @Test
    void restartSkipsScriptsRunAppendsAndAdvancesTheRowMarker() throws Exception {
        Jobs.exec(DB, "INSERT INTO T VALUES (9)");
        Properties p = write("WRITER_MODE=INSERT_TRUNCATE", "TRUNCATE_TABLE=true",
                "PRE_COMPONENT_EXEC=INSERT INTO LOG (WHAT) VALUES ('pre')",
                "POST_COMPONENT_EXEC=INSERT INTO LOG (WHAT) VALUES ('post')", "STATE=WRITER");
        // Run 1 (mode 1) truncates away the 9, writes 1 and 2, and runs both scripts. Run 2 (mode
        // 2), with the same task id, exec id and instance name, appends 3 without truncating or
        // running the scripts again, and the row marker ends at 3.
        for (int mode = 1; mode <= 2; mode++) {
            JDBCTransformer writer = new JDBCTransformer();
            writer.setTaskId("restart");
            writer.setTaskExecId(7);
            writer.setComponentInstanceName("w");
            writer.setTaskRestartMode(mode);
            writer.setProperties(p);
            writer.validateTask();
            writer.prepare();
            Jobs.pipe(read(mode == 1 ? " WHERE ID < 3" : " WHERE ID = 3"), writer);
        }
        assertEquals("1;2;3;", Jobs.rows(DB, "SELECT ID FROM T ORDER BY ID"));
        assertEquals("pre;post;", log());
        assertEquals(3, StatisticsManager.getInstance().getRowMarker("restart", 7, "w"));
    }
}
