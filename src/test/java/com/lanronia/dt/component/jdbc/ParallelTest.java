/*
 * Runs several writer instances of one task execution over in-memory H2 and checks what they
 * coordinate. Truncation and the pre script happen once, the post script runs after the last
 * close, and errors are counted across instances. Every instance shares the task id and execution
 * id but has its own instance name. Each instance is fed separately and closed only at the end. A
 * last test reads the IS_OPTIMIZABLE property that setProperties derives from the parallel
 * settings.
 */
package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanronia.dt.common.DTComponentException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Writer instances of one task execution running side by side (RUN_PARALLEL), over H2. */
class ParallelTest {
    static final String DB = Jobs.h2("parallelDb", null);

    @BeforeEach
    void tables() throws Exception {
        // DROP ALL OBJECTS resets the database for each test. T already holds id 1, and LOG's
        // auto-increment N records the order of script runs.
        Jobs.exec(DB, "DROP ALL OBJECTS", "CREATE TABLE SRC (ID INT)", "INSERT INTO SRC VALUES (1), (2), (3), (4), (5), (6)",
                "CREATE TABLE T (ID INT PRIMARY KEY)", "INSERT INTO T VALUES (1)",
                "CREATE TABLE LOG (N INT AUTO_INCREMENT, WHAT VARCHAR(20))");
    }

    /** Instance i of "W" in execution exec of task "par"; the engine marks the shared keys with the original name. */
    static JDBCTransformer instance(int exec, int i, String... more) throws Exception {
        JDBCTransformer w = new JDBCTransformer();
        w.setTaskId("par");
        w.setTaskExecId(exec);
        w.setComponentInstanceName("W_" + i);
        w.setProperties(Jobs.with(Jobs.source("GENERIC", DB, "STATE=WRITER", "TARGETTABLE=T", "MAP_COLUMNS=ID:ID",
                "RUN_PARALLEL=true", "_ORIGINAL_COMP_INSTANCE_NAME=W", "_WRITER_MODE_W=", "_PRE_COMPONENT_EXEC_W=",
                "_POST_COMPONENT_EXEC_W=", "_ERROR_THRESHOLD_VALUE_W="), more));
        w.validateTask();
        w.prepare();
        return w;
    }

    /** Writes every rowset of the query without closing the writer: the engine closes all instances at the end. */
    static void feed(JDBCTransformer w, String where) throws Exception {
        Jobs.feed(Jobs.source("GENERIC", DB, "SELECTQUERY=SELECT ID FROM SRC WHERE " + where, "CHUNKSIZE=5"), w);
    }

    @Test
    void oneInstanceTruncatesAndRunsThePreScriptThePostScriptRunsAfterTheLast() throws Exception {
        List<JDBCTransformer> ws = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ws.add(instance(1, i, "WRITER_MODE=INSERT_TRUNCATE", "TRUNCATE_TABLE=true", "PARALLEL_EXEC_NUM=3",
                    "PRE_COMPONENT_EXEC=INSERT INTO LOG (WHAT) VALUES ('pre')",
                    "POST_COMPONENT_EXEC=INSERT INTO LOG (WHAT) SELECT 'post' || COUNT(*) FROM T"));
            // Instance i gets the ids with ID mod 3 = i: 3 and 6, then 1 and 4, then 2 and 5.
            feed(ws.get(i), "MOD(ID, 3) = " + i);
        }
        for (JDBCTransformer w : ws) {
            w.close();
        }
        // Id 1 goes in again without a key violation, which shows T was truncated once, before the
        // first rows, and not between instances.
        assertEquals("1;2;3;4;5;6;", Jobs.rows(DB, "SELECT ID FROM T ORDER BY ID"));
        // There is one pre run and one post run, and the post run already counts all six rows.
        assertEquals("pre;post6;", Jobs.rows(DB, "SELECT WHAT FROM LOG ORDER BY N"));
    }

    @Test
    void theErrorThresholdCountsAcrossInstances() throws Exception {
        JDBCTransformer a = instance(2, 0, "WRITER_MODE=INSERT_APPEND", "PARALLEL_EXEC_NUM=2", "ERROR_THRESHOLD_VALUE=1");
        JDBCTransformer b = instance(2, 1, "WRITER_MODE=INSERT_APPEND", "PARALLEL_EXEC_NUM=2", "ERROR_THRESHOLD_VALUE=1");
        feed(a, "ID IN (1, 2)");
        // Id 1 fails in a. A second error on id 1 in b passes the threshold of 1, counted over
        // both instances.
        assertThrows(DTComponentException.class, () -> feed(b, "ID IN (1, 3)"));
        a.close();
        b.close();
        // Id 2 from a stays; id 3 from b's failed rowset is absent.
        assertEquals("1;2;", Jobs.rows(DB, "SELECT ID FROM T ORDER BY ID"));
    }

    @Test
    void routerOptimizerRefusesCommitOnCompletionAndUnlistedModes() throws Exception {
        String[][] cases = { { "WRITER_MODE=INSERT_APPEND", "true" },
                { "WRITER_MODE=INSERT_APPEND", "false", "COMMIT_ON_COMPLETION=true" },
                { "WRITER_MODE=USER_SCRIPT", "false", "SQL_SCRIPT=DELETE FROM T WHERE ID = ?ID?" } };
        for (String[] c : cases) {
            JDBCTransformer w = new JDBCTransformer();
            Properties p = Jobs.source("GENERIC", DB, "STATE=WRITER", "TARGETTABLE=T", "MAP_COLUMNS=ID:ID",
                    "RUN_PARALLEL=true", "PARALLEL_EXEC_NUM=2", c[0]);
            if (c.length > 2) {
                p.putAll(Jobs.props(c[2]));
            }
            w.setProperties(p);
            // IS_OPTIMIZABLE is read right after setProperties: true for plain INSERT_APPEND,
            // false with COMMIT_ON_COMPLETION or for USER_SCRIPT.
            assertEquals(c[1], w.getProperty("IS_OPTIMIZABLE"), c[0]);
        }
    }
}
