/* Stand-in for the engine's DTRowset: one chunk of rows read from a result set, with a flag per
 * row that cannot be read or does not fit its column, and the binding of rows to statements. */
package com.lanronia.dt.common;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTRowset {

    /** Largest size kept for a long character or binary value. */
    public static final int BINARY_FIELD_SIZE = 65536;

    public boolean moreData;
    public int rowCount;
    public int colCount;

    private final DTRowsetMetaData metaData;
    private final List<Object[]> rows = new ArrayList<>();
    private final List<Boolean> errors = new ArrayList<>();
    private boolean oracle;
    private String taskId;
    private int taskExecId;

    /**
     * Reads at most maxRows rows (all that are left for 0). moreData is true when maxRows rows
     * were read, false once the result set is exhausted.
     */
    public DTRowset(ResultSet rs, DTRowsetMetaData metaData, int maxRows) throws DTRowsetException {
        this.metaData = metaData;
        ColumnInfo[] cols = metaData.getColumnInfo();
        colCount = cols.length;
        try {
            while ((maxRows <= 0 || rows.size() < maxRows) && rs.next()) {
                Object[] row = new Object[colCount];
                boolean error = false;
                for (int c = 0; c < colCount; c++) {
                    try {
                        row[c] = read(rs, c + 1, cols[c].getColumnDataType());
                        error |= !fits(row[c], cols[c]);
                    } catch (SQLException | RuntimeException e) {
                        error = true;
                    }
                }
                rows.add(row);
                errors.add(error);
            }
        } catch (SQLException e) {
            throw new DTRowsetException(e.getMessage());
        }
        rowCount = rows.size();
        moreData = maxRows > 0 && rowCount == maxRows;
    }

    private static Object read(ResultSet rs, int i, int type) throws SQLException {
        switch (type) {
        case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR:
        case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.CLOB:
            return rs.getString(i);
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
            return rs.getBytes(i);
        case Types.DECIMAL: case Types.NUMERIC:
            return rs.getBigDecimal(i);
        case Types.DATE:
            return rs.getDate(i);
        case Types.TIME:
            return rs.getTime(i);
        case Types.TIMESTAMP:
            return rs.getTimestamp(i);
        default:
            return rs.getObject(i);
        }
    }

    private static boolean fits(Object value, ColumnInfo col) {
        int size = col.getColumnSize();
        if (size <= 0) {
            return true;
        }
        if (value instanceof String) {
            return ((String) value).length() <= size;
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).length <= size;
        }
        return true;
    }

    public int getRowCount() {
        return rowCount;
    }

    public DTRowsetMetaData getMetaData() {
        return metaData;
    }

    public ColumnInfo[] getColumnInfo() {
        return metaData.getColumnInfo();
    }

    public Object[] getRow(int i) {
        return rows.get(i);
    }

    public boolean isError(int i) {
        return errors.get(i);
    }

    public int getErrorRowCount() {
        int n = 0;
        for (boolean e : errors) {
            n += e ? 1 : 0;
        }
        return n;
    }

    public boolean doesContainErroneousRecords() {
        return errors.contains(Boolean.TRUE);
    }

    /** On Oracle an empty string is a null, so it is bound as one. */
    public void setOracle(boolean oracle) {
        this.oracle = oracle;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskExecId(int taskExecId) {
        this.taskExecId = taskExecId;
    }

    /**
     * Binds rows from..to (inclusive), column indices[k] to parameter k+1, skipping erroneous rows
     * when asked, and adds each to the batch when batch is true. Returns the rows bound; a row that
     * the rowset does not hold is refused.
     */
    public int populateStatementForRows(PreparedStatement ps, int from, int to, boolean batch,
            boolean skipErroneous, int[] indices) throws SQLException, DTRowsetException {
        if (from < 0 || to >= rowCount) {
            throw new DTRowsetException("Rows " + from + " to " + to + " are not in a rowset of " + rowCount);
        }
        int bound = 0;
        ColumnInfo[] cols = metaData.getColumnInfo();
        for (int r = from; r <= to; r++) {
            if (skipErroneous && isError(r)) {
                continue;
            }
            Object[] row = rows.get(r);
            for (int k = 0; k < indices.length; k++) {
                Object value = row[indices[k]];
                if (value == null || (oracle && "".equals(value))) {
                    ps.setNull(k + 1, cols[indices[k]].getColumnDataType());
                } else {
                    ps.setObject(k + 1, value);
                }
            }
            if (batch) {
                ps.addBatch();
            }
            bound++;
        }
        return bound;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("DTRowset task ").append(taskId).append('/').append(taskExecId)
                .append(": ").append(rowCount).append(" rows ").append(Arrays.toString(metaData.getColumnNames()));
        for (int r = 0; r < rowCount; r++) {
            sb.append('\n').append(Arrays.toString(rows.get(r))).append(errors.get(r) ? " (error)" : "");
        }
        return sb.toString();
    }
}
