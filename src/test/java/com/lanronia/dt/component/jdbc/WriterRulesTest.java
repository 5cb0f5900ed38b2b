package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.dt.common.DTComponentException;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** Writer rules: erroneous rows, failed batches, thresholds, transactions, row-by-row loading. */
class WriterRulesTest {

    private static final String TRG = Jobs.h2("wr5Trg", null);

    /** A prepared INSERT_APPEND writer of ID and NAME whose instance name names its .error file. */
    private static JDBCTransformer writer(String ds, String url, String table, String name, String... more)
            throws Exception {
        Properties p = Jobs.source(ds, url, "TARGETTABLE=" + table, "WRITER_MODE=INSERT_APPEND",
                "MAP_COLUMNS=ID:ID;NAME:NAME");
        p.putAll(Jobs.props(more));
        JDBCTransformer w = Jobs.writer(p);
        w.setComponentInstanceName(name);
        w.getErrorFile().delete();
        return w;
    }

    private static JDBCTransformer load(Properties src, String table, String name, String... more) throws Exception {
        return Jobs.pipe(src, writer("GENERIC", TRG, table, name, more));
    }

    /** Pipes src into w, expecting the load to fail; aborts and closes w as the engine does. */
    private static String failing(Properties src, JDBCTransformer w) throws Exception {
        String msg = assertThrows(DTComponentException.class, () -> Jobs.pipe(src, w)).getMessage();
        w.abort();
        w.close();
        return msg;
    }

    private static String errors(JDBCTransformer w) throws Exception {
        return Files.readString(w.getErrorFile().toPath()).replace(System.lineSeparator(), ";");
    }

    /** Four rows of ID and NAME, the last NAME 7 characters long, read in chunks of 3. */
    private static Properties people() throws Exception {
        String src = Jobs.h2("wr5Src", null);
        Jobs.exec(src, "DROP TABLE IF EXISTS PEOPLE", "CREATE TABLE PEOPLE (ID INT, NAME VARCHAR(10))",
                "INSERT INTO PEOPLE VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cid'), (4, 'Dorothy')");
        return Jobs.source("GENERIC", src, "SELECTQUERY=SELECT ID, NAME FROM PEOPLE ORDER BY ID", "CHUNKSIZE=3");
    }

    /** Writes and runs the first rowset of src only, then aborts and closes w as the engine does. */
    private static JDBCTransformer abortAfterFirstRowset(Properties src, JDBCTransformer w, String table, String seen)
            throws Exception {
        JDBCTransformer r = Jobs.reader(src);
        r.run();
        w.write(r.read(1), 1);
        w.run();
        r.close();
        assertEquals(seen, Jobs.rows(TRG, "SELECT ID FROM " + table + " ORDER BY ID"));
        w.abort();
        w.close();
        return w;
    }

    @Test
    void erroneousRowsAreSkippedOrLoadedAndLogged() throws Exception {
        // csvjdbc reports 20 characters for a text column: a longer value flags its row erroneous
        File dir = new File("target/wr5csv");
        dir.mkdirs();
        Files.writeString(new File(dir, "emp.csv").toPath(), "ID,NAME\n1,Ann\n2,Bartholomew-Longname-Jones\n3,Cid\n");
        Properties csv = Jobs.source("TEXT", "jdbc:relique:csv:" + dir.getPath(), "USER=", "PASSWORD=",
                "SELECTQUERY=SELECT ID, NAME FROM emp");
        Jobs.exec(TRG, "CREATE TABLE ERR_SKIP (ID VARCHAR(5), NAME VARCHAR(40))",
                "CREATE TABLE ERR_LOAD (ID VARCHAR(5), NAME VARCHAR(40))");

        JDBCTransformer skip = load(csv, "ERR_SKIP", "wr5skip", "IGNORE_ERRONEOUS_RECORDS=true",
                "LOG_ERROR_RECORDS=true");
        assertEquals("1,Ann;3,Cid;", Jobs.rows(TRG, "SELECT * FROM ERR_SKIP ORDER BY ID"));
        assertEquals(2, skip.getNumberOfRecordsWritten());
        assertEquals(1, skip.getNumberOfRecordsIgnored());
        assertEquals("2|Bartholomew-Longname-Jones;", errors(skip));

        JDBCTransformer keep = load(csv, "ERR_LOAD", "wr5load", "IGNORE_ERRONEOUS_RECORDS=false");
        assertEquals("1,Ann;2,Bartholomew-Longname-Jones;3,Cid;", Jobs.rows(TRG, "SELECT * FROM ERR_LOAD ORDER BY ID"));
        assertEquals(3, keep.getNumberOfRecordsWritten());
        assertEquals(0, keep.getNumberOfRecordsIgnored());
    }

    @Test
    void failedBatchIsRetriedRowByRowUpToTheThreshold() throws Exception {
        Properties people = people();
        Jobs.exec(TRG, "CREATE TABLE DUP (ID INT PRIMARY KEY, NAME VARCHAR(3))", "INSERT INTO DUP VALUES (2, 'Old')",
                "CREATE TABLE CAP (ID INT PRIMARY KEY, NAME VARCHAR(3))", "INSERT INTO CAP VALUES (2, 'Old')");

        // a duplicate key and a value too long: the batch is rolled back, the other rows land one by one
        JDBCTransformer w = load(people, "DUP", "wr5dup", "LOG_ERROR_RECORDS=true", "ERROR_THRESHOLD_VALUE=2");
        assertEquals("1,Ann;2,Old;3,Cid;", Jobs.rows(TRG, "SELECT * FROM DUP ORDER BY ID"));
        assertEquals(2, w.getNumberOfRecordsWritten());
        assertEquals(2, w.getNumberOfRecordsFailed());
        assertEquals("2|Bob;4|Dorothy;", errors(w));

        String msg = failing(people, writer("GENERIC", TRG, "CAP", "wr5cap", "ERROR_THRESHOLD_VALUE=1"));
        assertTrue(msg.contains("ERROR_THRESHOLD_VALUE"), msg);
        assertEquals("1,Ann;2,Old;3,Cid;", Jobs.rows(TRG, "SELECT * FROM CAP ORDER BY ID"));
    }

    @Test
    void nonDataErrorFailsTheWriteAndLongColumnsLoadRowByRow() throws Exception {
        String my = Jobs.MYSQL_URL;
        Jobs.exec(my, "DROP TABLE IF EXISTS wr5_src, wr5_batch, wr5_rows",
                "CREATE TABLE wr5_src (ID INT, NAME LONGTEXT)", "INSERT INTO wr5_src VALUES (1,'a'), (2,'b'), (3,'c')",
                "CREATE TABLE wr5_batch (ID INT, NAME CHAR(9))", "CREATE TABLE wr5_rows (ID INT, NAME CHAR(9))");
        for (String t : new String[] {"wr5_batch", "wr5_rows"}) {
            // SQL state 45000 (an unhandled user exception) is no data error
            Jobs.exec(my, "CREATE TRIGGER " + t + "_no BEFORE INSERT ON " + t + " FOR EACH ROW IF NEW.ID = 2 THEN "
                    + "SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'refused'; END IF");
        }
        String query = "SELECTQUERY=SELECT ID, %s FROM wr5_src ORDER BY ID";
        // a VARCHAR source loads in one batch: the failure fails the write and abort leaves nothing
        failing(Jobs.source("MYSQL", my, String.format(query, "CAST(NAME AS CHAR(20)) NAME")),
                writer("MYSQL", my, "wr5_batch", "wr5batch"));
        assertEquals("", Jobs.rows(my, "SELECT * FROM wr5_batch"));
        // a LONGTEXT (LONGVARCHAR) source loads row by row, each row committed as it goes
        failing(Jobs.source("MYSQL", my, String.format(query, "NAME")), writer("MYSQL", my, "wr5_rows", "wr5rows"));
        assertEquals("1,a;", Jobs.rows(my, "SELECT * FROM wr5_rows"));
    }

    @Test
    void commitOnCompletionAndEndTransactionCondition() throws Exception {
        Jobs.exec(TRG, "CREATE TABLE COC (ID INT, NAME VARCHAR(10))", "CREATE TABLE ETC (ID INT, NAME VARCHAR(10))");
        // nothing is committed before the last rowset: abort leaves the table as it was
        JDBCTransformer w = writer("GENERIC", TRG, "COC", "wr5coc", "COMMIT_ON_COMPLETION=true");
        assertEquals(0, abortAfterFirstRowset(people(), w, "COC", "").getNumberOfRecordsWritten());
        assertEquals("", Jobs.rows(TRG, "SELECT ID FROM COC"));
        load(people(), "COC", "wr5coc", "COMMIT_ON_COMPLETION=true");
        assertEquals("1;2;3;4;", Jobs.rows(TRG, "SELECT ID FROM COC ORDER BY ID"));
        // each row whose condition is true commits the rows up to it; abort takes back the rest
        abortAfterFirstRowset(people(), writer("GENERIC", TRG, "ETC", "wr5etc", "END_TRANSACTION_CONDITION=ID == 2"),
                "ETC", "1;2;");
        assertEquals("1;2;", Jobs.rows(TRG, "SELECT ID FROM ETC ORDER BY ID"));
    }
}
