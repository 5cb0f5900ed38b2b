/* Stand-in for the engine's DTRowsetMetaData: the columns of a rowset, looked up by name with or
 * without regard to case. */
package com.lanronia.dt.common;

import java.util.Arrays;

public class DTRowsetMetaData {

    private final ColumnInfo[] columns;
    private final boolean caseSensitive;

    public DTRowsetMetaData(ColumnInfo[] columns, boolean caseSensitive) {
        this.columns = columns;
        this.caseSensitive = caseSensitive;
    }

    /** Returns the 0-based index of the named column, -1 when there is none. */
    public int getColumnIndex(String name) {
        for (int i = 0; i < columns.length; i++) {
            String col = columns[i].getColumnName();
            if (caseSensitive ? col.equals(name) : col.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public ColumnInfo getColumnInfo(String name) {
        int i = getColumnIndex(name);
        return i == -1 ? null : columns[i];
    }

    public ColumnInfo[] getColumnInfo() {
        return columns;
    }

    public int[] getColumnTypes() {
        int[] types = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            types[i] = columns[i].getColumnDataType();
        }
        return types;
    }

    public String[] getColumnNames() {
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].getColumnName();
        }
        return names;
    }

    /** Equal when the columns have the same names and JDBC types, in the same order. */
    @Override
    public boolean equals(Object o) {
        return o instanceof DTRowsetMetaData
                && Arrays.equals(getColumnNames(), ((DTRowsetMetaData) o).getColumnNames())
                && Arrays.equals(getColumnTypes(), ((DTRowsetMetaData) o).getColumnTypes());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getColumnNames());
    }
}
