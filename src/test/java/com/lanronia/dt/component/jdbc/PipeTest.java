/*
 * Copies three rows from one in-memory H2 database to another through Jobs.pipe, then checks both
 * the target rows and the writer's count.
 */
package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A reader JDBCTransformer piped into a writer JDBCTransformer over H2. */
class PipeTest {

    @Test
    void readerRowsReachTheWriterTable() throws Exception {
        String src = Jobs.h2("pipeSrc", null);
        String trg = Jobs.h2("pipeTrg", null);
        Jobs.exec(src, "CREATE TABLE EMP (ID INT, NAME VARCHAR(20))",
                "INSERT INTO EMP VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cid')");
        Jobs.exec(trg, "CREATE TABLE EMP_COPY (ID INT, NAME VARCHAR(20))");
        JDBCTransformer writer = Jobs.writer(Jobs.source("GENERIC", trg, "TARGETTABLE=EMP_COPY",
                "WRITER_MODE=INSERT_APPEND", "MAP_COLUMNS=ID:ID;NAME:NAME"));
        // CHUNKSIZE=2 splits the three rows into rowsets of 2 and 1, and the written count sums
        // both.
        Jobs.pipe(Jobs.source("GENERIC", src, "SELECTQUERY=SELECT ID, NAME FROM EMP ORDER BY ID", "CHUNKSIZE=2"), writer);
        assertEquals("1,Ann;2,Bob;3,Cid;", Jobs.rows(trg, "SELECT ID, NAME FROM EMP_COPY ORDER BY ID"));
        assertEquals(3, writer.getNumberOfRecordsWritten());
    }
}
