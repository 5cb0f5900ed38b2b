/*
 * Runs the writer on each data source type and checks the rows each target ends with: H2 databases
 * given modes such as Oracle or MSSQLServer, MariaDB through MYSQL_URL, and PostgreSQL through
 * PG_URL. The source is one H2 table S with IDs 1 to 3. write reads it in chunks of two and pushes
 * each rowset through a prepared writer, calling run and keepConnectionAlive after every write and
 * close at the end. The last test feeds DB2DataSource hand-built metadata result sets to check how
 * it reads target column info.
 */
package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.dt.common.DTRowset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The writer on each data source: PostgreSQL, MariaDB and the H2 stand-ins. */
class WriterSourceTest {

    static final String SRC = Jobs.h2("wsSrc", null);
    static final String READ = "SELECTQUERY=SELECT ID, NAME FROM S ORDER BY ID";

    @BeforeAll
    static void source() throws Exception {
        // @BeforeAll runs once, so S is created once for the class, and the tests only read it.
        Jobs.exec(SRC, "CREATE TABLE S (ID INT, NAME VARCHAR(20))", "INSERT INTO S VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cid')");
    }

    /** Writes the source rows (chunks of two) through a prepared writer, keeps its connection alive once, closes it. */
    static void write(JDBCTransformer w) throws Exception {
        List<DTRowset> sets = Jobs.readAll(Jobs.reader(Jobs.source("GENERIC", SRC, READ, "CHUNKSIZE=2")));
        for (int i = 0; i < sets.size(); i++) {
            // Each rowset is passed with its number counting from 1, then run and the keep-alive
            // are called before the next rowset.
            w.write(sets.get(i), i + 1);
            w.run();
            w.keepConnectionAlive();
        }
        w.close();
    }

    /** Table names go through DefaultCase (ORACLE, DB2, TERADATA upper; INFORMIX lower, on an H2 of lower-case names). */
    @ParameterizedTest
    @CsvSource({"ORACLE,Oracle,t,ID", "SQL,MSSQLServer,T,ID", "SQL2000,MSSQLServer,T,ID", "SYBASE,MSSQLServer,T,ID",
        "SYBASEIQ,MSSQLServer,T,ID", "DB2,DB2,t,ID", "INFORMIX,,T,id", "TERADATA,,t,ID"})
    void h2StandIns(String ds, String mode, String table, String id) throws Exception {
        // INFORMIX gets an H2 that folds names to lower case, so its map targets id and name,
        // while the others keep upper-case columns. table is the name in the case each data source
        // is given.
        String url = Jobs.h2("ws" + ds, mode) + (ds.equals("INFORMIX") ? ";DATABASE_TO_LOWER=TRUE" : "");
        Jobs.exec(url, "CREATE TABLE T (ID INT PRIMARY KEY, NAME VARCHAR(20))", "INSERT INTO T VALUES (2, 'Old')");
        String map = "MAP_COLUMNS=ID:" + id + ";NAME:" + (id.equals("id") ? "name" : "NAME");
        write(Jobs.writer(Jobs.source(ds, url, "TARGETTABLE=" + table, "WRITER_MODE=INSERT_TRUNCATE", "TRUNCATE_TABLE=true", map)));
        // T starts with 2 'Old', and truncating it first leaves exactly the three source rows.
        assertEquals("1,Ann;2,Bob;3,Cid;", Jobs.rows(url, "SELECT ID, NAME FROM T ORDER BY ID"));
    }

    /** SQL2000: bracketed names, identity values written (INSERT_IDENTITY_COLUMN=ON); SQL: the identity left to the table. */
    @Test
    void sqlServerIdentity() throws Exception {
        String url = Jobs.h2("wsIdentity", "MSSQLServer");
        // IDENTITYCOL starts at 100 and steps by 1, so values the table generates itself are 100
        // to 102.
        Jobs.exec(url, "CREATE TABLE [My T] (IDENTITYCOL INT IDENTITY(100, 1), ID INT, [My Name] VARCHAR(20))");
        // The source ID is mapped twice: into IDENTITYCOL and into ID.
        String map = "MAP_COLUMNS=ID:IDENTITYCOL;ID:ID;NAME:[My Name]";
        write(Jobs.writer(Jobs.source("SQL2000", url, "TARGETTABLE=My T", "CASE_SENSITIVE=true", "WRITER_MODE=INSERT_APPEND",
                map, "INSERT_IDENTITY_COLUMN=ON", "IDENTITY_COLUMN_NAMES=IDENTITYCOL")));
        write(Jobs.writer(Jobs.source("SQL", url, "TARGETTABLE=My T", "CASE_SENSITIVE=true", "WRITER_MODE=INSERT_APPEND", map)));
        // Rows 1 to 3 come from the SQL2000 load, which wrote ID into IDENTITYCOL. Rows 100 to 102
        // come from the SQL load, where the table generated the identity even though the same map
        // was used.
        assertEquals("1,1,Ann;2,2,Bob;3,3,Cid;100,1,Ann;101,2,Bob;102,3,Cid;", Jobs.rows(url, "SELECT * FROM [My T] ORDER BY 1"));
        // INSERT_IDENTITY_COLUMN=ON with no IDENTITY_COLUMN_NAMES fails and names IDENTITYCOL.
        // Naming NOPE in IDENTITY_COLUMN_NAMES fails as well.
        Exception e = assertThrows(Exception.class, () -> Jobs.writer(Jobs.source("SQL", url, "TARGETTABLE=My T",
                "CASE_SENSITIVE=true", "WRITER_MODE=INSERT_APPEND", "MAP_COLUMNS=ID:ID", "INSERT_IDENTITY_COLUMN=ON")));
        assertTrue(e.getMessage().contains("Identity column : 'IDENTITYCOL'"), e.getMessage());
        e = assertThrows(Exception.class, () -> Jobs.writer(Jobs.source("SQL", url, "TARGETTABLE=My T",
                "CASE_SENSITIVE=true", "WRITER_MODE=INSERT_APPEND", map, "IDENTITY_COLUMN_NAMES=NOPE")));
        assertTrue(e.getMessage().contains("'NOPE' specified in IDENTITY_COLUMN_NAMES"), e.getMessage());
    }

    /** MYSQL: backtick names in another database (TARGETDATABASE), UPDATE_INSERT; USER_SCRIPT with no TARGETTABLE. */
    @Test
    void mariaDb() throws Exception {
        Jobs.exec(Jobs.MYSQL_URL, "DROP DATABASE IF EXISTS ws4", "CREATE DATABASE ws4",
                "CREATE TABLE ws4.`ord er` (ID INT PRIMARY KEY, NAME VARCHAR(20))", "INSERT INTO ws4.`ord er` VALUES (2, 'Old')",
                "DROP TABLE IF EXISTS ws_log", "CREATE TABLE ws_log (id INT, note VARCHAR(20))");
        // TARGETDATABASE points the writer at ws4, and CASE_SENSITIVE keeps the spaced table name
        // as given. UPDATE_INSERT turns Old into Bob and inserts 1 and 3.
        write(Jobs.writer(Jobs.source("MYSQL", Jobs.MYSQL_URL, "TARGETDATABASE=ws4", "TARGETTABLE=ord er", "CASE_SENSITIVE=true",
                "WRITER_MODE=UPDATE_INSERT", "MAP_COLUMNS=ID:ID;NAME:NAME", "UPDATE_COLUMNS=NAME", "CONDITION=ID=?ID?")));
        assertEquals("1,Ann;2,Bob;3,Cid;", Jobs.rows(Jobs.MYSQL_URL, "SELECT * FROM ws4.`ord er` ORDER BY ID"));
        // There is no TARGETTABLE: the script names ws_log itself, uses # as the column marker,
        // and doubles each ID.
        write(Jobs.writer(Jobs.source("MYSQL", Jobs.MYSQL_URL, "WRITER_MODE=USER_SCRIPT", "COLUMN_SPECIFIER=#",
                "SQL_SCRIPT=INSERT INTO ws_log (id, note) VALUES (#ID# * 2, CONCAT('was ', #NAME#))")));
        assertEquals("2,was Ann;4,was Bob;6,was Cid;", Jobs.rows(Jobs.MYSQL_URL, "SELECT * FROM ws_log ORDER BY id"));
    }

    /** GENERIC (INSERT_UPDATE) and POSTGRES (truncate, batch; the table name folded to lower case) on PostgreSQL. */
    @Test
    void postgres() throws Exception {
        Jobs.exec(Jobs.PG_URL, "DROP TABLE IF EXISTS ws_g, ws_p", "CREATE TABLE ws_g (id INT PRIMARY KEY, name VARCHAR(20))",
                "INSERT INTO ws_g VALUES (2, 'Old')", "CREATE TABLE ws_p (id INT, name VARCHAR(20))", "INSERT INTO ws_p VALUES (9, 'Old')");
        write(Jobs.writer(Jobs.source("GENERIC", Jobs.PG_URL, "TARGETTABLE=ws_g", "WRITER_MODE=INSERT_UPDATE",
                "MAP_COLUMNS=ID:id;NAME:name", "UPDATE_COLUMNS=name", "CONDITION=id=?ID?")));
        // TARGETTABLE is given in upper case, yet the POSTGRES writer finds ws_p, truncates away
        // the 9 and inserts the three rows.
        write(Jobs.writer(Jobs.source("POSTGRES", Jobs.PG_URL, "TARGETTABLE=WS_P", "WRITER_MODE=INSERT_TRUNCATE",
                "TRUNCATE_TABLE=true", "MAP_COLUMNS=ID:id;NAME:name")));
        assertEquals("1,Ann;2,Bob;3,Cid;", Jobs.rows(Jobs.PG_URL, "SELECT * FROM ws_g ORDER BY id"));
        assertEquals("1,Ann;2,Bob;3,Cid;", Jobs.rows(Jobs.PG_URL, "SELECT * FROM ws_p ORDER BY id"));
    }

    /** DB2 target metadata: a CHAR column gets a length; a scan that a driver error ends reports no metadata. */
    @Test
    void db2TargetMetadata() throws Exception {
        String url = Jobs.h2("wsDb2Meta", "DB2");
        DB2DataSource db2 = new DB2DataSource();
        db2.setProperties(Jobs.source("DB2", url, "STATE=WRITER", "TARGETTABLE=T", "WRITER_MODE=INSERT_APPEND"));
        // %s fills the TYPE_NAME of the second column D, and every row reports COLUMN_SIZE 5.
        String rows = "SELECT NULL TABLE_CAT, NULL TABLE_SCHEM, 'T' TABLE_NAME, C COLUMN_NAME, TY TYPE_NAME, NULL COLUMN_DEF,"
                + " 'YES' IS_NULLABLE, '5' COLUMN_SIZE, NULL DECIMAL_DIGITS FROM (VALUES ('C', 'CHAR'), ('D', %s)) V(C, TY)";
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            // A full scan returns false and records C's length as 5. A NULL TYPE_NAME on the
            // second row makes the scan return true.
            assertFalse(db2.buildTargetColInfo(st.executeQuery(String.format(rows, "'CHAR'")), "DB2"));
            assertEquals("5", db2.getTargetColInfoCollection().getTargetColumn("C").getValue("length"));
            // no TYPE_NAME on the second row
            assertTrue(db2.buildTargetColInfo(st.executeQuery(String.format(rows, "NULL")), "DB2"));
        }
    }
}
