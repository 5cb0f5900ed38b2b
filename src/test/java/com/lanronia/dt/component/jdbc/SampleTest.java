/*
 * Runs the sample program end to end and checks that the four CSV employee rows land in the
 * EMPLOYEES table of the H2 file database under target/sample.
 */
package com.lanronia.dt.component.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

/** The program's start: UnitTestJDBCTransformer pipes the sample CSV into an H2 table. */
class SampleTest {

    @Test
    void sampleCopiesTheCsvRowsIntoTheTargetTable() throws Exception {
        // Deleting the database file first means the table holds only what this run wrote, not
        // rows left from a previous run.
        new File("target/sample/sampledb.mv.db").delete();
        UnitTestJDBCTransformer.main(new String[0]);
        try (Connection con = DriverManager.getConnection("jdbc:h2:./target/sample/sampledb", "sa", "");
                ResultSet rs = con.createStatement().executeQuery("SELECT ID, NAME, SALARY FROM EMPLOYEES ORDER BY ID")) {
            StringBuilder rows = new StringBuilder();
            while (rs.next()) {
                rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(';');
            }
            assertEquals("1 Alice Martin 5200;2 Bruno Costa 6100;3 Chen Wei 4800;4 Dana Novak 7300;", rows.toString());
        }
    }
}
