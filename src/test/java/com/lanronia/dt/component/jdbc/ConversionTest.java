package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanronia.dt.common.DTComponentException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** The conversion matrix of config/<DATASOURCE>_Config.xml in generated statements, and @ORASEQ. */
class ConversionTest {

    private static final String SRC = Jobs.h2("cv5Src", null);

    private static Properties src(String select) {
        return Jobs.source("GENERIC", SRC, "SELECTQUERY=" + select);
    }

    private static JDBCTransformer writer(String ds, String url, String table, String map, String... more)
            throws Exception {
        Properties p = Jobs.source(ds, url, "TARGETTABLE=" + table, "MAP_COLUMNS=" + map, "WRITER_MODE=INSERT_APPEND");
        p.putAll(Jobs.props(more));
        return Jobs.writer(p);
    }

    @Test
    void matrixFunctionWrapsInsertAndUpdateValues() throws Exception {
        // PostgreSQL takes no VARCHAR parameter into a date, int4, int8, float8 or bool column: only the matrix's
        // CAST(? AS <native name>) lets it in; VARCHAR to varchar is an implicit entry, and INTEGER to int4 a pair
        // the matrix doesn't know (implicit too). GENERIC inserts, POSTGRES updates.
        String pg = Jobs.PG_URL;
        Jobs.exec(pg, "DROP TABLE IF EXISTS cv5_dates",
                "CREATE TABLE cv5_dates (id int, d date, note varchar(9), i int4, l int8, f float8, ok bool)");
        String map = "ID:id;D:d;NOTE:note;I:i;L:l;F:f;OK:ok";
        Jobs.pipe(src("SELECT 1 ID, '2024-03-17' D, 'a' NOTE, '5' I, '9000000000' L, '2.5' F, 'true' OK"
                + " UNION ALL SELECT 2, '2024-03-18', 'b', '6', '1', '0.25', 'false'"),
                writer("GENERIC", pg, "cv5_dates", map));
        assertEquals("1,2024-03-17,a,5,9000000000,2.5,t;2,2024-03-18,b,6,1,0.25,f;",
                Jobs.rows(pg, "SELECT * FROM cv5_dates ORDER BY id"));
        Jobs.pipe(src("SELECT 2 ID, '2025-01-01' D, 'c' NOTE, '-7' I, '-8' L, '1e3' F, 'yes' OK"),
                writer("POSTGRES", pg, "cv5_dates", map, "WRITER_MODE=UPDATE_ONLY", "UPDATE_COLUMNS=d,note,i,l,f,ok",
                "CONDITION=id = ?ID?"));
        assertEquals("1,2024-03-17,a,5,9000000000,2.5,t;2,2025-01-01,c,-7,-8,1000,t;",
                Jobs.rows(pg, "SELECT * FROM cv5_dates ORDER BY id"));
    }

    @Test
    void oracleDateFormatComesFromColFormats() throws Exception {
        String ora = Jobs.h2("cv5Ora", "Oracle");
        Jobs.exec(ora, "CREATE TABLE DATES (ID NUMBER, D DATE)");
        Jobs.pipe(src("SELECT 1 ID, '17/03/2024' D"),
                writer("ORACLE", ora, "DATES", "ID:ID;D:D", "COL_FORMATS=,DD/MM/YYYY"));
        assertEquals("1,2024-03-17 00:00:00;", Jobs.rows(ora, "SELECT ID, D FROM DATES"));
    }

    @Test
    void oracleSequenceGivesTheNextValue() throws Exception {
        String ora = Jobs.h2("cv5Seq", "Oracle");
        Jobs.exec(ora, "CREATE SEQUENCE SEQ5 START WITH 10", "CREATE TABLE SEQ_T (ID NUMBER(5), NAME VARCHAR2(9))");
        Jobs.pipe(src("SELECT 'a' NAME UNION ALL SELECT 'b'"),
                writer("ORACLE", ora, "SEQ_T", "@ORASEQ(SEQ5):ID;NAME:NAME"));
        assertEquals("10,a;11,b;", Jobs.rows(ora, "SELECT ID, NAME FROM SEQ_T ORDER BY ID"));
    }

    @Test
    void notAllowedFailsWhileAMissingOrMalformedMatrixConvertsImplicitly() throws Exception {
        String trg = Jobs.h2("cv5Trg", null);
        Jobs.exec(trg, "CREATE TABLE FLAGS (ID INT, F BOOLEAN)", "CREATE TABLE \"nums\" (\"id\" INT, \"n\" INT)");
        // GENERIC_Config.xml names VARCHAR to BOOLEAN without a conversion: "Not Allowed"
        JDBCTransformer flags = writer("GENERIC", trg, "FLAGS", "ID:ID;F:F");
        String msg = assertThrows(DTComponentException.class, () -> Jobs.pipe(src("SELECT 1 ID, 'true' F"), flags))
                .getMessage();
        assertTrue(msg.contains("VARCHAR  to target type BOOLEAN is not allowed"), msg);

        // INFORMIX's matrix read from a copy of config/: its empty placeholder spoils the whole matrix, the
        // "Not Allowed" VARCHAR to INTEGER before it included, so every conversion is implicit
        Path informix = homeWithMatrix("INFORMIX", "<src type=\"VARCHAR\"><target type=\"INTEGER\"/><target type=\"X\">"
                + "<conversion function=\"F(?)\"><placeholder/></conversion></target></src>");
        String home0 = System.getProperty("DT_HOME");
        System.setProperty("DT_HOME", informix.getParent().getParent().toString());
        try {
            Jobs.pipe(src("SELECT 1 ID, '7' N"), writer("INFORMIX", trg, "nums", "ID:id;N:n", "CASE_SENSITIVE=true"));
            // without the file, too, every conversion is implicit
            Files.delete(informix);
            Jobs.pipe(src("SELECT 2 ID, '8' N"), writer("INFORMIX", trg, "nums", "ID:id;N:n", "CASE_SENSITIVE=true"));
        } finally {
            System.setProperty("DT_HOME", home0);
        }
        assertEquals("1,7;2,8;", Jobs.rows(trg, "SELECT * FROM \"nums\" ORDER BY 1"));
    }

    /** A matrix entry with two placeholders for one "?" fails each writer that uses it, the cached entry too. */
    @Test
    void placeholderMismatchFailsEveryTime() throws Exception {
        String trg = Jobs.h2("cv5Td", null);
        Jobs.exec(trg, "CREATE TABLE NUMS (ID INT, N INT)");
        Path teradata = homeWithMatrix("TERADATA", "<src type=\"VARCHAR\"><target type=\"INTEGER\"><conversion"
                + " function=\"CAST(? AS INTEGER)\"><placeholder>value</placeholder><placeholder>precision</placeholder>"
                + "</conversion></target></src>");
        String home0 = System.getProperty("DT_HOME");
        System.setProperty("DT_HOME", teradata.getParent().getParent().toString());
        try {
            for (int i = 0; i < 2; i++) {
                String msg = assertThrows(DTComponentException.class, () -> Jobs.pipe(src("SELECT 1 ID, '7' N"),
                        writer("TERADATA", trg, "NUMS", "ID:ID;N:N"))).getMessage();
                assertTrue(msg.contains("number of placeholders"), msg);
            }
        } finally {
            System.setProperty("DT_HOME", home0);
        }
    }

    /** A copy of config/ whose ds_Config.xml holds the given conversion matrix; returns that file. */
    private static Path homeWithMatrix(String ds, String matrix) throws Exception {
        Path config = Files.createDirectory(Files.createTempDirectory("cv5home").resolve("config"));
        for (File f : new File("dthome/config").listFiles()) {
            Files.copy(f.toPath(), config.resolve(f.getName()));
        }
        Path file = config.resolve(ds + "_Config.xml");
        Files.writeString(file, Files.readString(file).replaceAll("(?s)<ConversionMatrix>.*</ConversionMatrix>",
                "<ConversionMatrix>" + matrix + "</ConversionMatrix>"));
        return file;
    }
}
