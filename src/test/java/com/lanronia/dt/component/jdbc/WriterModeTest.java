/*
 * Runs each WRITER_MODE of a GENERIC JDBCTransformer against table T and checks the rows left
 * behind and the writer's counters. Before each test, S holds IDs 1 to 3 (Ann, Bob, Cid) and T,
 * keyed on ID, holds 2 'Old' and 4 'Dan'. Every mode therefore meets one matching key and several
 * new ones. load pipes S in chunks of two through a writer built from the given properties and
 * returns it for the counters, and t reads T back as ID,NAME pairs.
 */
package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Every WRITER_MODE and table option: H2 rows piped into an H2 target, then the target read back. */
class WriterModeTest {

    static final String SRC = Jobs.h2("wmSrc", null);
    static final String TRG = Jobs.h2("wmTrg", null);
    static final String MAP = "MAP_COLUMNS=ID:ID;NAME:NAME";

    @BeforeEach
    void tables() throws Exception {
        Jobs.exec(SRC, "DROP TABLE IF EXISTS S", "CREATE TABLE S (ID INT, NAME VARCHAR(20))",
                "INSERT INTO S VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cid')");
        Jobs.exec(TRG, "DROP ALL OBJECTS", "CREATE TABLE T (ID INT PRIMARY KEY, NAME VARCHAR(20))",
                "INSERT INTO T VALUES (2, 'Old'), (4, 'Dan')");
    }

    /** Pipes SELECT ID, NAME FROM S in chunks of two into a GENERIC writer of T. */
    static JDBCTransformer load(String... writerProps) throws Exception {
        JDBCTransformer w = Jobs.writer(Jobs.source("GENERIC", TRG, writerProps));
        return Jobs.pipe(Jobs.source("GENERIC", SRC, "SELECTQUERY=SELECT ID, NAME FROM S ORDER BY ID", "CHUNKSIZE=2"), w);
    }

    static String t() throws Exception {
        return Jobs.rows(TRG, "SELECT ID, NAME FROM T ORDER BY ID");
    }

    @Test
    void insertAppendWithBracketedMap() throws Exception {
        // With 2 removed, every source row is new, so all three inserts succeed and the brackets
        // around column names are accepted on both sides of the map.
        Jobs.exec(TRG, "DELETE FROM T WHERE ID = 2");
        JDBCTransformer w = load("TARGETTABLE=T", "WRITER_MODE=INSERT_APPEND", "MAP_COLUMNS=[ID]:ID;NAME:[NAME]");
        assertEquals("1,Ann;2,Bob;3,Cid;4,Dan;", t());
        assertEquals(3, w.getNumberOfRecordsWritten());
    }

    /** T is referenced by a foreign key, so truncate fails and "delete from PUBLIC.T" empties it. */
    @Test
    void insertTruncateFallsBackToDelete() throws Exception {
        Jobs.exec(TRG, "CREATE TABLE CHILD (PID INT REFERENCES T(ID))");
        load("TARGETTABLE=T", "WRITER_MODE=INSERT_TRUNCATE", "TRUNCATE_TABLE=true", MAP, "OWNER=PUBLIC", "OWNER_DELIMITER=.");
        assertEquals("1,Ann;2,Bob;3,Cid;", t());
    }

    @Test
    void insertUpdate() throws Exception {
        // ID 2 exists, so Bob replaces Old as one update, while 1 and 3 are inserted and 4 is left
        // as it was.
        JDBCTransformer w = load("TARGETTABLE=T", "WRITER_MODE=INSERT_UPDATE", MAP, "UPDATE_COLUMNS=NAME", "CONDITION=ID=?ID?");
        assertEquals("1,Ann;2,Bob;3,Cid;4,Dan;", t());
        assertEquals(2, w.getNumberOfRecordsWritten());
        assertEquals(1, w.getNumberOfRecordsUpdated());
    }

    @Test
    void updateOnly() throws Exception {
        // UPDATE_ONLY never inserts: only ID 2 matches (Old differs from Bob) and is updated,
        // while 1 and 3 are dropped. # takes the place of ? as the column marker in CONDITION.
        JDBCTransformer w = load("TARGETTABLE=T", "WRITER_MODE=UPDATE_ONLY", MAP, "UPDATE_COLUMNS=NAME",
                "COLUMN_SPECIFIER=#", "CONDITION=ID=#ID# AND NAME<>#NAME#");
        assertEquals("2,Bob;4,Dan;", t());
        assertEquals(1, w.getNumberOfRecordsUpdated());
    }

    @Test
    void updateInsert() throws Exception {
        JDBCTransformer w = load("TARGETTABLE=T", "WRITER_MODE=UPDATE_INSERT", MAP, "UPDATE_COLUMNS=NAME", "CONDITION=ID=?ID?");
        assertEquals("1,Ann;2,Bob;3,Cid;4,Dan;", t());
        // 1 inserted and 2 updated from the first rowset, 3 inserted from the second
        assertEquals("3 2 1 0 0 1", w.getNumberOfRecordsprocessed() + " " + w.getNumberOfRecordsWritten() + " "
                + w.getNumberOfRecordsUpdated() + " " + w.getNumberOfRecordsFailed() + " " + w.getNumberOfRecordsIgnored()
                + " " + w.getRowsWritten());
    }

    @Test
    void deleteOnly() throws Exception {
        // No MAP_COLUMNS is needed to delete. Source IDs 1 to 3 delete 2 and leave 4.
        load("TARGETTABLE=T", "WRITER_MODE=DELETE_ONLY", "CONDITION=ID=?ID? AND ID>=?ID?");
        assertEquals("4,Dan;", t());
    }

    /** Only a row that was deleted is inserted again. */
    @Test
    void deleteInsert() throws Exception {
        // Row 2 changes from Old to Bob, while 1 and 3 are never added because nothing matched
        // them.
        load("TARGETTABLE=T", "WRITER_MODE=DELETE_INSERT", MAP, "CONDITION=ID=?ID?");
        assertEquals("2,Bob;4,Dan;", t());
    }

    @Test
    void userScript() throws Exception {
        // USER_SCRIPT runs the script for each row with $ID$ and $NAME$ replaced by that row's
        // values. MERGE on ID updates 2 and inserts 1 and 3.
        load("WRITER_MODE=USER_SCRIPT", "COLUMN_SPECIFIER=$", "SQL_SCRIPT=MERGE INTO T KEY (ID) VALUES ($ID$, $NAME$)");
        assertEquals("1,Ann;2,Bob;3,Cid;4,Dan;", t());
    }

    /** CREATE_TABLE on a missing table, DROP_AND_RECREATE_TABLE on the table made; a table that is there, or missing for truncate, fails. */
    @Test
    void createAndRecreate() throws Exception {
        String q = "CREATE_TABLE_QUERY=CREATE TABLE N (ID INT, NAME VARCHAR(20))";
        // The first load creates N from the query, and the second drops and recreates it, so N
        // ends with one copy of the rows, not two.
        load("TARGETTABLE=N", "WRITER_MODE=INSERT_TRUNCATE", "CREATE_TABLE=true", q, MAP);
        load("TARGETTABLE=N", "WRITER_MODE=INSERT_TRUNCATE", "DROP_AND_RECREATE_TABLE=true", q, MAP);
        assertEquals("1,Ann;2,Bob;3,Cid;", Jobs.rows(TRG, "SELECT * FROM N ORDER BY ID"));
        // A third CREATE_TABLE load on the now existing N fails, and so does truncating the
        // missing X.
        Exception e = assertThrows(Exception.class, () -> load("TARGETTABLE=N", "WRITER_MODE=INSERT_TRUNCATE", "CREATE_TABLE=true", q, MAP));
        assertTrue(e.getMessage().contains("'N' exists"), e.getMessage());
        e = assertThrows(Exception.class, () -> load("TARGETTABLE=X", "WRITER_MODE=INSERT_TRUNCATE", "TRUNCATE_TABLE=true", MAP));
        assertTrue(e.getMessage().contains("Target table specified 'X'"), e.getMessage());
    }

    /** Wrong or missing options fail with their messages, at setProperties, prepare or the first write. */
    @Test
    void optionErrors() throws Exception {
        // Each case is the expected message followed by the writer properties. The message slot is
        // overwritten with TARGETTABLE=T in the copy before loading.
        String[][] cases = {
            {"CONDITION property cannot be null", "WRITER_MODE=UPDATE_ONLY", MAP},
            {"Column Mapping 'NAME' specified for targetTable 'T' is invalid", "WRITER_MODE=UPDATE_ONLY", "MAP_COLUMNS=ID:ID",
                "UPDATE_COLUMNS=NAME", "CONDITION=ID=?ID?"},
            {"Column 'NOPE' in CONDITION does not exist", "WRITER_MODE=DELETE_ONLY", "CONDITION=ID=?NOPE?"},
            {"Column : 'NOPE' specified in the MAP_COLUMNS", "WRITER_MODE=INSERT_APPEND", "MAP_COLUMNS=NOPE:ID"}};
        for (String[] c : cases) {
            String[] props = java.util.Arrays.copyOf(c, c.length);
            props[0] = "TARGETTABLE=T";
            Exception e = assertThrows(Exception.class, () -> load(props));
            assertTrue(e.getMessage().contains(c[0]), e.getMessage());
        }
        // None of the failing cases wrote anything, so T still holds its starting rows.
        assertEquals("2,Old;4,Dan;", t());
    }
}
