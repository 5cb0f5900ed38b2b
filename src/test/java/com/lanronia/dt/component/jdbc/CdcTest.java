/*
 * Drives JDBCTransformer's CDC writer mode: a reader selects the change table in chunks, each
 * rowset is written and run into a writer, and then the target table is queried. Writers are built
 * per data source, H2 in DB2 mode or the external PostgreSQL, with identifiers cased the way the
 * target's metadata spells them. The class-wide repository file holds committed LPIDs, so a later
 * writer of the same task skips the rows an earlier one committed. The error test also replaces
 * that file with a folder and removes it again.
 */
package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.logging.Logger;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** WRITER_MODE=CDC_WRITER: a reader JDBCTransformer over a change table piped into a CDC writer. */
class CdcTest {

    /**
     * One named in-memory H2 database in DB2 mode; DB_CLOSE_DELAY=-1 keeps it alive between the
     * many connections the helpers open.
     */
    private static final String H2 = Jobs.h2("cdc7", "DB2");
    /**
     * seq only orders the rows. cdc_lpid is text, yet the writer compares LPIDs as numbers, as the
     * second run below shows. cdc_null_columns names the columns an update sets to NULL.
     */
    private static final String CHG = "CREATE TABLE cdc7_chg (seq INT, cdc_operation VARCHAR(2), cdc_lpid VARCHAR(30),"
            + " cdc_null_columns VARCHAR(40), id INT, name VARCHAR(20), qty INT)";
    private static final String ALL = "SELECT cdc_operation, cdc_lpid, cdc_null_columns, id, name, qty FROM cdc7_chg";
    private static Path repository;

    /** The last committed LPIDs go to a repository file of this run's own. */
    @BeforeAll
    static void repository() throws Exception {
        // Only a path inside a fresh temporary folder: the file doesn't exist yet, which lets the
        // error test later put a folder at that path.
        repository = Files.createTempDirectory("cdc7").resolve("repository.properties");
        PropertiesManager.getInstance().set("com.lanronia.dt.repositoryFile", repository.toString());
    }

    private static String url(String dataSource) {
        return dataSource.equals("POSTGRES") ? Jobs.PG_URL : H2;
    }

    /** Names as the target table's metadata spells them: lower case on PostgreSQL, upper on H2. */
    private static String names(String dataSource, String text) {
        // H2 folds unquoted identifiers to upper case, so the whole property value is upper-cased,
        // column list and condition included.
        return dataSource.equals("POSTGRES") ? text : text.toUpperCase();
    }

    /** A CDC writer of the task (null: none) and component 7; its row marker fails when asked. */
    private static JDBCTransformer writer(String dataSource, String task, boolean markerFails, String... more)
            throws Exception {
        // The anonymous subclass makes updateRowMarker throw, which the writer reports as "Failed
        // to mark the rows written".
        JDBCTransformer w = !markerFails ? new JDBCTransformer() : new JDBCTransformer() {
            @Override
            public void updateRowMarker(int rows) {
                throw new IllegalStateException("marker store down");
            }
        };
        w.setTaskId(task);
        w.setComponentId(7);
        // Extra pairs go last in Jobs.with, so they replace these defaults, for example
        // MAP_COLUMNS=NAME:NAME or an empty CONDITION.
        w.setProperties(Jobs.with(Jobs.source(dataSource, url(dataSource), "STATE=WRITER", "WRITER_MODE=CDC_WRITER",
                names(dataSource, "TARGETTABLE=cdc7_trg"), names(dataSource, "MAP_COLUMNS=id:id;name:name;qty:qty"),
                names(dataSource, "CONDITION=id = ?id?")), more));
        // Validation and preparation run here, so a bad property makes writer() itself throw, as
        // the empty CONDITION case expects.
        w.validateTask();
        w.prepare();
        return w;
    }

    private static JDBCTransformer pipe(String dataSource, JDBCTransformer w, String select) throws Exception {
        // With CHUNKSIZE=2 the seven change rows arrive as rowsets of 2, 2, 2 and 1; Jobs.pipe
        // closes the writer afterwards.
        return Jobs.pipe(Jobs.source(dataSource, url(dataSource), "SELECTQUERY=" + select, "CHUNKSIZE=2"), w);
    }

    private static String error(JDBCTransformer w, String select) throws Exception {
        String message = assertThrows(DTComponentException.class, () -> pipe("DB2", w, select)).getMessage();
        // Abort ends the failed writer, which pipe left unclosed when it threw.
        w.abort();
        return message;
    }

    @ParameterizedTest
    @ValueSource(strings = { "POSTGRES", "DB2" })
    void changesReachTheTargetUpToTheLastCommit(String ds) throws Exception {
        String url = url(ds);
        // The target starts with ids 1, 2 and 4. Before the commit at LPID 13 come an insert of id
        // 3 and an update of id 1 to qty 11, where name is NULL but not listed, so 'a' stays. Next
        // is an update of id 2 that lists NAME as null and keeps qty at 20, then a delete of id 4.
        Jobs.exec(url, "DROP TABLE IF EXISTS cdc7_chg", "DROP TABLE IF EXISTS cdc7_trg", CHG,
                "CREATE TABLE cdc7_trg (id INT PRIMARY KEY, name VARCHAR(20), qty INT)",
                "INSERT INTO cdc7_trg VALUES (1, 'a', 10), (2, 'b', 20), (4, 'd', 40)",
                "INSERT INTO cdc7_chg VALUES (1, 'I', '9', NULL, 3, 'c', 30), (2, 'U', '10', NULL, 1, NULL, 11),"
                        + " (3, 'U', '11', 'NAME', 2, NULL, NULL), (4, 'D', '12', NULL, 4, NULL, NULL),"
                        + " (5, 'C', '13', NULL, NULL, NULL, NULL), (6, 'I', '14', NULL, 5, 'e', 50),"
                        + " (7, 'U', '15', NULL, 1, 'z', NULL)");
        String trg = "SELECT id, name, qty FROM cdc7_trg ORDER BY id";
        // the commit row comes in the third rowset; rows 6 and 7 follow the last commit
        JDBCTransformer w = pipe(ds, writer(ds, "cdc7-" + ds, false), ALL + " ORDER BY seq");
        // Rows 6 and 7 are uncommitted, so id 5 is missing and id 1 keeps 'a'.
        assertEquals("1,a,11;2,null,20;3,c,30;", Jobs.rows(url, trg));
        // Held-back rows after the last commit don't count as ignored.
        assertEquals(0, w.getNumberOfRecordsIgnored());

        // LPIDs 9..13 are not after the committed 13 (as numbers): inserting id 3 again would fail
        Jobs.exec(url, "INSERT INTO cdc7_chg VALUES (8, 'C', '16', NULL, NULL, NULL, NULL)");
        // The same task id makes this writer read LPID 13 from the repository. The five rows up to
        // and including the first commit are ignored. It then inserts id 5, sets id 1's name to z
        // while keeping its qty, and commits at 16.
        w = pipe(ds, writer(ds, "cdc7-" + ds, false), ALL + " ORDER BY seq");
        assertEquals("1,z,11;2,null,20;3,c,30;5,e,50;", Jobs.rows(url, trg));
        assertEquals(5, w.getNumberOfRecordsIgnored());
    }

    @Test
    void eachCdcErrorIsReported() throws Exception {
        // This target has no key. Its change rows are an insert, a commit, an update whose values
        // are all NULL with no null columns listed, and an unknown operation X.
        Jobs.exec(H2, "DROP TABLE IF EXISTS cdc7_chg", "DROP TABLE IF EXISTS cdc7_trg", CHG,
                "CREATE TABLE cdc7_trg (id INT, name VARCHAR(20), qty INT)",
                "INSERT INTO cdc7_chg VALUES (1, 'I', '1', NULL, 1, 'a', 1), (2, 'C', '2', NULL, NULL, NULL, NULL),"
                        + " (3, 'U', '3', NULL, 1, NULL, NULL), (4, 'X', '4', NULL, 1, 'b', 2)");
        // Just the insert and the commit rows, leaving out the empty update and the X operation.
        String committed = ALL + " WHERE seq <= 2 ORDER BY seq";

        // a writer of no task (as the program's start runs it) commits; NO_UPDATE_COLS is logged and the row
        // ignored; then the unknown operation fails
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Logger.getInstance().setOutput(new PrintStream(log, true));
        JDBCTransformer w = writer("DB2", null, false);
        try {
            assertEquals("Invalid operation column value : X", error(w, ALL + " ORDER BY seq"));
        } finally {
            Logger.getInstance().setOutput(null);
        }
        assertTrue(log.toString().contains("No columns are updated in the row having LPID : 3"), log.toString());
        // The empty update at LPID 3 is the only row ignored.
        assertEquals(1, w.getNumberOfRecordsIgnored());

        assertTrue(error(writer("DB2", "cdc7-nolpid", false),
                "SELECT cdc_operation, id, name, qty FROM cdc7_chg").startsWith("Invalid rowset structure"));
        // The condition's key ID is left out of the mapping.
        assertTrue(error(writer("DB2", "cdc7-key", false, "MAP_COLUMNS=NAME:NAME"), committed)
                .startsWith("Source key column 'ID' in not mapped"));
        // a repository file that can't be written: a folder stands at its path
        Files.deleteIfExists(repository);
        // A folder where the file should be makes storing the committed LPID fail; the message
        // names the LAST_COMMIT_LPID key and writer id 7.
        Files.createDirectory(repository);
        try {
            assertTrue(error(writer("DB2", "cdc7-rep", false), committed).contains("LAST_COMMIT_LPID] of writer: [Id: 7]"));
        } finally {
            Files.delete(repository);
        }
        assertEquals("Failed to mark the rows written", error(writer("DB2", "cdc7-mark", true), committed));
        assertTrue(assertThrows(DTComponentException.class, () -> writer("DB2", "cdc7-cond", false, "CONDITION="))
                .getMessage().contains("CONDITION property cannot be null"));

        // a connection closed between two rowsets
        Connection con = DriverManager.getConnection(H2);
        // Built by hand around a connection the test holds, so closing that connection later cuts
        // the writer off; no validateTask is run here.
        w = new JDBCTransformer();
        w.setConnection(con);
        w.setTaskId("cdc7-lost");
        w.setProperties(Jobs.source("DB2", H2, "STATE=WRITER", "TARGETTABLE=CDC7_TRG", "WRITER_MODE=CDC_WRITER",
                "MAP_COLUMNS=ID:ID;NAME:NAME", "CONDITION=ID = ?ID?"));
        w.prepare();
        // CHUNKSIZE=1 gives two rowsets: the insert, then the commit.
        JDBCTransformer r = Jobs.reader(Jobs.source("DB2", H2, "SELECTQUERY=" + committed, "CHUNKSIZE=1"));
        for (int n = 1; n <= 2; n++) {
            r.run();
            DTRowset rs = r.read(1);
            w.write(rs, n);
            // After the first rowset is written and run, the connection is closed; the second
            // rowset, the commit, is only handed to write.
            if (n == 1) {
                w.run();
                con.close();
            }
        }
        assertEquals("Connection lost while loading CDC data.",
                assertThrows(DTComponentException.class, w::run).getMessage());
        r.close();
    }
}
