/* Stand-in for the engine's CDC Constants: operation values, control column names and repository
 * keys of CDC rowsets. */
package com.lanronia.cdc;

public final class Constants {
    /** Values of the operation column. */
    public static final String INSERT = "I";
    public static final String UPDATE = "U";
    public static final String DELETE = "D";
    public static final String COMMIT = "C";

    /** Control columns of a CDC rowset: operation, LPID (log position id) and null columns. */
    public static final String OP_COLUMN = "CDC_OPERATION";
    public static final String LPID_COLUMN = "CDC_LPID";
    public static final String NULL_COLUMN = "CDC_NULL_COLUMNS";

    /** Repository properties: the LPID of the last commit written, and where CDC starts from. */
    public static final String LAST_COMMIT_LPID = "LAST_COMMIT_LPID";
    public static final String CDC_START_POINT = "CDC_START_POINT";

    /** How many update statements (one per set of changed columns) a CDC writer keeps. */
    public static final int CACHE_SIZE = 100;

    private Constants() {
    }
}
