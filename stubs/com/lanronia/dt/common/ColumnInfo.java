/* Stand-in for the engine's ColumnInfo: the name, JDBC type, size and scale of one rowset column
 * (the precision and native type name it is built with are not read here). */
package com.lanronia.dt.common;

public class ColumnInfo {

    private final String columnName;
    private final int columnDataType;
    private final int columnSize;
    private final int scale;

    public ColumnInfo(String columnName, int columnDataType, int columnSize, int precision, int scale,
            String columnTypeName) {
        this.columnName = columnName;
        this.columnDataType = columnDataType;
        this.columnSize = columnSize;
        this.scale = scale;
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

    public int getScale() {
        return scale;
    }
}
