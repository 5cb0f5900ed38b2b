/* Stand-in for the engine's ColumnInfo: the name, JDBC type, size, precision, scale and native
 * type name of one rowset column. */
package com.lanronia.dt.common;

public class ColumnInfo {

    private final String columnName;
    private final int columnDataType;
    private final int columnSize;
    private final int precision;
    private final int scale;
    private final String columnTypeName;

    public ColumnInfo(String columnName, int columnDataType, int columnSize, int precision, int scale,
            String columnTypeName) {
        this.columnName = columnName;
        this.columnDataType = columnDataType;
        this.columnSize = columnSize;
        this.precision = precision;
        this.scale = scale;
        this.columnTypeName = columnTypeName;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getColumnDataType() {
        return columnDataType;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public String getColumnTypeName() {
        return columnTypeName;
    }
}
