package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.agent.client.handler.TaskValidationInfo;
import com.lanronia.dt.common.ColumnInfo;
import com.lanronia.dt.common.ConfigManager;
import com.lanronia.dt.common.DTComponent;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.DTRowsetMetaData;
import com.lanronia.dt.common.NativetoJDBCMapper;
import com.lanronia.dt.expreval.ExprEvaluator;
import com.lanronia.dt.expreval.parser.ExprEvalException;
import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.profiler.TaskAutoTuner;
import com.lanronia.dt.util.TypeUtil;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Properties;

/**
 * Acts as the JDBC reader when state is 0 and as the writer when state is 1. Any other state gets
 * only the common lines in toString and an INVALID_STATE_ERROR message from validateTask.
 */
public class JDBCTransformer extends DTComponent {
    private static ListResourceBundle messageBundle;
    private MessageLogRecord logger = null;
    /**
     * Stays -1 until a role is assigned: 0 selects the reader and 1 the writer.
     */
    private int state = -1;
    private String targetTable = null;
    private String targetDatabase = null;
    private String sourceDatabase = null;
    private boolean truncateTable = false;
    private String createTableQuery = null;
    private boolean dropAndRecreate = false;
    private boolean createTable = false;
    private String query = "";
    private boolean isStoredProcedure;
    /**
     * Holds the value returned by TaskAutoTuner.validateChunkSize rather than the requested one,
     * and stays 0 until setChunkSize runs.
     */
    private int chunksize = 0;
    private Connection con = null;
    private Statement stmt = null;
    private CallableStatement callableStmt = null;
    private ResultSet rs = null;
    private DTRowsetMetaData rowsetMetaData = null;
    private String dbServerName = null;
    private String ownerDelimiter = ".";
    private String owner = null;
    private boolean caseSensitive = true;
    private boolean supportsBatchUpdate = false;
    private boolean supportsTransactions = false;
    private boolean supportsReadOnly = false;
    private String mapColumns = null;
    private boolean ignoreErroneousRecords = true;
    private String insertIdentityColumn = "OFF";
    private String updateColumns = null;
    private String condition = null;
    private String columnSpecifier = "?";
    private int writerMode = -1;
    private String userSqlScript = null;
    private String tempWorkingDir = null;
    private JDBCWriter writer = null;
    private JDBCReader reader = null;
    private ConditionInfo conditionInfo = null;
    private Statement dummyStmt = null;
    /**
     * When true, validateTask neither fetches con from the reader or writer nor closes it, so the
     * caller owns the connection and its lifetime.
     */
    private boolean manualConnection = false;
    private Object[] fireSetIdentity = null;

    /**
     * Returns a string representation of the JDBCTransformer, listing the reader or writer
     * properties depending on the current state.
     *
     * @return  the string representation of the object.
     */
    public String toString() {
        StringBuffer str = new StringBuffer("The properties of the transformer are : ");

        str.append("\nDATABASESERVER : ").append(this.dbServerName);
        str.append("\nDATASOURCE : ").append(this.dbServerName);
        if (this.state == 0) {
            if (this.reader != null) {
                str.append(this.reader.toString());
            }
            str.append("\nSTATE : ").append("READER");
            str.append("\nSOURCEDATABASE : '").append(this.sourceDatabase).append("'");
            str.append("\nSELECTQUERY : '").append(this.query).append("'");
            str.append("\nIS_STORED_PROCEDURE : '").append(this.isStoredProcedure).append("'");
            str.append("\nCHUNKSIZE : ").append(this.chunksize);
            str.append("\nTEMP_WORKING_DIRECTORY : ").append(this.tempWorkingDir);
        } else if (this.state == 1) {
            if (this.writer != null) {
                str.append(this.writer.toString());
            }
            str.append("\nSTATE : ").append("WRITER");
            str.append("\nTARGETTABLE : '").append(this.targetTable).append("'");
            str.append("\nTARGETDATABASE : '").append(this.targetDatabase).append("'");
            str.append("\nCREATE_TABLE : ").append(this.createTable);
            str.append("\nCREATE_TABLE_QUERY : '").append(this.createTableQuery).append("'");
            str.append("\nTRUNCATE_TABLE : ").append(this.truncateTable);
            str.append("\nDROP_AND_RECREATE_TABLE : ").append(this.dropAndRecreate);
            str.append("\nOWNER : '").append(this.owner).append("'");
            str.append("\nOWNER_DELIMITER : '").append(this.ownerDelimiter).append("'");
            str.append("\nWRITER_MODE : ").append(getWriterMode(this.writerMode));
            str.append("\nUPDATE_COLUMNS : '").append(this.updateColumns).append("'");
            str.append("\nMAP_COLUMNS : '").append(this.mapColumns).append("'");
            str.append("\nCONDITION : '").append(this.condition).append("'");
            str.append("\nCOLUMN_SPECIFIER : '").append(this.columnSpecifier).append("'");
            str.append("\nIGNORE_ERRONEOUS_RECORDS : ").append(this.ignoreErroneousRecords);
            str.append("\nLOG_ERROR_RECORDS : ").append(this.logErrorRecords);
            str.append("\nINSERT_IDENTITY_COLUMN : ").append(this.insertIdentityColumn);
            str.append("\nSQL_SCRIPT : '").append(this.userSqlScript).append("'");
        }
        str.append("\n");
        return str.toString();
    }

    /**
     * Gets the database capabilities supported by the JDBC transformer: SUPPORTS_RO,
     * SUPPORTS_BATCH_UPDATE and SUPPORTS_TRANSACTIONS.
     *
     * @return   the string which contains the capabilities information of the transformer.
     */
    public String getDatabaseCapabilites() {
        StringBuffer string = new StringBuffer();
        string.append(messageBundle.getString("DB_CAPABILITIES"));
        if (this.state == 0) {
            string.append(messageBundle.getString("READER"));
        } else if (this.state == 1) {
            string.append(messageBundle.getString("WRITER"));
        }

        string.append("---------------------------------------------------\n").append(
                messageBundle.getString("NAME")).append(messageBundle.getString("VALUES")).append(
                messageBundle.getString("SUPPORTS_RO")).append(
                new StringBuffer(String.valueOf(this.supportsReadOnly)).append("\r\n").toString()).append(
                messageBundle.getString("SUPPORTS_BATCH_UPDATE")).append(
                new StringBuffer(String.valueOf(this.supportsBatchUpdate)).append("\r\n").toString()).append(
                messageBundle.getString("SUPPORTS_TRANSACTIONS")).append(
                new StringBuffer(String.valueOf(this.supportsTransactions)).append("\r\n").toString());
        if (Logger.isBasicDebug()) {
            logDbgMsg("JDBCTransformer", "getDatabaseCapabilites", string.toString(), 1);
        }

        return string.toString();
    }

    /**
     * Generates the meta data information (column names, size, type) for the reader query.
     * All the column information is encoded in a DTRowsetMetaData object.
     *
     * @exception  DTComponentException       if there is a problem in creating rowset meta data.
     */

    private void generateDTRowsetMetaData() throws DTComponentException {

        // Only SYBASE gets a statement of its own here, closed at the end. Every other server
        // reuses this.stmt, which must already be open on con, and it is left open.
        Statement stmts = null;
        try {
            // Drivers that lack the newer JDBC methods throw AbstractMethodError. Row and fetch
            // limits are only hints for this metadata query, so such drivers simply run it without
            // them.
            try {
                if (this.dbServerName.equalsIgnoreCase("EXCEL") || this.dbServerName.equalsIgnoreCase("GENERIC")
                        || this.dbServerName.equalsIgnoreCase("SYBASE")) {
                    if (this.dbServerName.equalsIgnoreCase("SYBASE")) {
                        try {
                            // The two-argument form is tried first, and the plain createStatement
                            // is the fallback for drivers that do not implement it.
                            stmts = this.con.createStatement(1003, 1007);
                        } catch (AbstractMethodError a) {
                            stmts = this.con.createStatement();
                        }
                        // Only column metadata is needed, so at most one row is fetched and field
                        // data is capped at BINARY_FIELD_SIZE.
                        stmts.setMaxFieldSize(DTRowset.BINARY_FIELD_SIZE);

                        stmts.setMaxRows(1);
                    } else if (this.dbServerName.equalsIgnoreCase("MYSQL")) {
                        try {
                            stmt.setMaxRows(1);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    stmt.setFetchSize(1);
                }
            } catch (AbstractMethodError ame) {
                // do nothing
            }

            if (Logger.isBasicDebug()) {
                logDbgMsg("JDBCTransformer", "generateDTRowsetMetaData",
                        new StringBuffer("executing reader query : ").append(this.query).toString(), 1);
            }
            ResultSet resultset = null;
            // For an Oracle stored procedure, the result set comes back through out parameter 1.
            // The query must therefore be a call whose first parameter is that out parameter.
            if (this.dbServerName.equalsIgnoreCase("ORACLE") && this.isStoredProcedure) {
                try {
                    callableStmt = con.prepareCall(this.query, ResultSet.TYPE_FORWARD_ONLY, 1007);
                } catch (AbstractMethodError a) {
                    callableStmt = con.prepareCall(this.query);
                }
                callableStmt.setFetchSize(1);
                callableStmt.registerOutParameter(1, -10);
                callableStmt.execute();
                resultset = (ResultSet) callableStmt.getObject(1);
            } else if (this.dbServerName.equalsIgnoreCase("SYBASE")) {
                resultset = stmts.executeQuery(this.query);
            } else {
                resultset = stmt.executeQuery(this.query);
            }

            // A null result set is logged as JDBC010 with the query and then thrown, so no
            // metadata is built from it.
            if (resultset == null) {
                this.logger.setMsgCode("JDBC010");
                this.logger.setMsgParam(this.query);
                this.logger.setTrace(null);
                logMessage(this.logger);
                throw new DTComponentException(messageBundle.getString("NULL_RESULTSET"));
            }
            ResultSetMetaData rsmda = resultset.getMetaData();
            int colCount = rsmda.getColumnCount();

            if (Logger.isAdvanceDebug()) {
                logDbgMsg("JDBCTransformer", "generateDTRowsetMetaData",
                        new StringBuffer("creating DTRowsetMetaData objects for ").append(colCount).append(" columns").toString(), 2);
            }

            ColumnInfo[] columnInfo = new ColumnInfo[colCount];
            String columnName = null;
            String columnTypeName = null;

            for (int i = 0; i < colCount; i++) {
                int columnSize = -1;
                int columnType = -1;
                // The label comes first so that column aliases in the query survive, with the name
                // as a fallback when the driver returns no label.
                columnName = rsmda.getColumnLabel(i + 1);
                if (columnName == null) {
                    columnName = rsmda.getColumnName(i + 1);
                }

                int precision = -1;
                // When the driver cannot report precision as an int, BINARY_FIELD_SIZE stands in
                // and JDBC134 logs the column name with that size. Column processing continues.
                try {
                    precision = rsmda.getPrecision(i + 1);
                } catch (NumberFormatException nfe) {
                    // fall back to the binary field size when the precision cannot be read
                    precision = DTRowset.BINARY_FIELD_SIZE;
                    this.logger.setMsgCode("JDBC134");
                    this.logger.setMsgParam(new Object[] { columnName, new StringBuffer().append(
                            DTRowset.BINARY_FIELD_SIZE).toString() });
                    logMessage(this.logger);

                }

                // The scale is read before mapping because the mapper takes both precision and
                // scale to choose the JDBC type.
                int scale = rsmda.getScale(i + 1);
                columnTypeName = rsmda.getColumnTypeName(i + 1);
                try {
                    NativetoJDBCMapper mapper = ConfigManager.getInstance().getJDBCMapper(this.dbServerName);
                    // mapping native type to JDBC types
                    columnType = mapper.getJDBCType(rsmda.getColumnTypeName(i + 1), TypeUtil.toString(rsmda
                            .getColumnType(i + 1)), precision, scale);
                    // A DECIMAL scale below the configured scaleRange is replaced by defaultScale.
                    // For example, with scaleRange 0 and defaultScale 6, a reported scale of -127
                    // is stored as 6. The mapper has already seen the unadjusted scale. If either
                    // property is missing, parseInt fails and the error is wrapped below.
                    Properties prop = PropertiesManager.getInstance().getProperties();
                    if (columnType == Types.DECIMAL) {
                        if (scale < Integer.parseInt(prop.getProperty("com.lanronia.dt.common.jdbc.scaleRange"))) {
                            scale = Integer.parseInt(prop.getProperty("com.lanronia.dt.common.jdbc.defaultScale"));
                        }
                    }
                } catch (Exception e) {
                    // Any failure while mapping types or reading the properties aborts the whole
                    // metadata build.
                    throw new DTComponentException(e);
                }
                boolean isSqlOrSybaseServer = (this.dbServerName.equalsIgnoreCase("SQL")
                        || this.dbServerName.equalsIgnoreCase("SQL2000") || this.dbServerName.equals("SYBASE"));
                boolean isApproximateNumeric = (columnType == Types.REAL || columnType == Types.FLOAT);
                // For these servers, REAL and FLOAT columns are recorded with scale -1 whatever
                // the driver reported.
                if (isSqlOrSybaseServer & isApproximateNumeric) {
                    scale = -1;
                }
                // The display size is passed through the reader's per-type restriction, so the
                // stored column size may be smaller than the driver's value.
                columnSize = this.reader.getRestrictedColumnSize(columnType, (rsmda.getColumnDisplaySize(i + 1)));
                columnInfo[i] = new ColumnInfo(columnName, columnType, columnSize, precision, scale, columnTypeName);
            }

            this.rowsetMetaData = new DTRowsetMetaData(columnInfo, this.caseSensitive);
            // Close failures are ignored because rowsetMetaData has already been set by this
            // point.
            try {
                resultset.close();
                if (this.dbServerName.equalsIgnoreCase("SYBASE")) {
                    stmts.close();
                }
            } catch (SQLException sqle) {
                // do nothing
            }
        }
        catch (SQLException sqle) {
            // Clearing the metadata before rethrowing means callers never see a partial
            // rowsetMetaData from a failed query. The failure is logged as JDBC005 with its trace.
            this.rowsetMetaData = null;
            this.logger.setMsgCode("JDBC005");
            this.logger.setMsgParam(sqle.getMessage());
            this.logger.setTrace(sqle);
            logMessage(this.logger);
            throw new DTComponentException(sqle);
        }
    }

    /**
     * Parses the given condition into a ConditionInfo.
     *
     * @param condition  the condition to validate
     * @return           null if the condition is valid, else the error message
     */
    private String validateCondition(String condition) throws DTComponentException {
        // On success, the parsed condition replaces conditionInfo. On failure, the previous
        // conditionInfo is kept and the message is logged and returned rather than thrown.
        try {
            this.conditionInfo = new ConditionInfo(condition, this.columnSpecifier);
        } catch (Exception e) {
            AgentLogRecord alr = new AgentLogRecord(e.getMessage(), 2, true);
            logMessage(alr);
            return e.getMessage();
        }
        return null;
    }

    /**
     * Sets the chunk size that specifies the maximum number of rows to be sent from reader to
     * writer. The value is validated and corrected if it is out of range.
     *
     * @param cs             the number of rows to fetch in a single iteration.
     * @exception  DTComponentException  if the chunk size cannot be validated or reported.
     */
    public void setChunkSize(int cs) throws DTComponentException {
        // Builds the component tag used in the messages, e.g. "id:7 name:load", or just "id:7"
        // when there is no instance name.
        StringBuffer compInfo = new StringBuffer("id:");
        compInfo.append(new StringBuffer().append(this.getComponentId()).toString());
        if (this.getComponentInstanceName() != null) {
            compInfo.append(" name:").append(this.getComponentInstanceName());
        }
        try {
            // chunksize is assigned before any message is written, so it is already updated even
            // if the messaging below throws.
            chunksize = TaskAutoTuner.validateChunkSize(cs);
            // A corrected value is reported at level 4 with both the requested and the corrected
            // numbers. An accepted value is reported at level 5.
            if (cs != chunksize) {
                Object[] obj1 = { compInfo, new StringBuffer().append(cs).toString(),
                        new StringBuffer().append(chunksize).toString() };
                writeAgentMessage(MessageFormat.format(messageBundle.getString("CHUNKSIZE_INVALID_RANGE_CORRECTION"),
                        obj1), null, 4, true);
            } else {
                Object[] obj1 = { compInfo, new StringBuffer().append(chunksize).toString() };
                writeAgentMessage(MessageFormat.format(messageBundle.getString("CHUNKSIZE_VALUE"), obj1), null,
                        5, true);
            }
        } catch (Exception ex) {

            throw new DTComponentException(ex);

        }
    }

    /**
     * Returns the chunk size for the current task. Default value is 0.
     *
     * @return   the chunk size.
     */
    public int getChunkSize() {
        return chunksize;
    }

    /**
     * Validates the transformer: obtains a connection, then for a reader executes the select
     * query, and for a writer checks the target table, its properties and permissions.
     * The connection is closed afterwards unless it was set manually.
     *
     * @return                                 the validation status and messages.
     * @throws DTComponentException            if there is a problem validating the transformer
     */
    public TaskValidationInfo validateTask() throws DTComponentException {
        // Errors collect in buffer and decide the status. Warnings collect separately and are
        // added only to the message, so warnings alone still leave the status at Success.
        TaskValidationInfo validationInfo = super.validateTask();
        StringBuffer buffer = new StringBuffer();
        StringBuffer warningBuffer = new StringBuffer();
        boolean conIsValid = false;
        boolean tableExists = false;
        Object[] fireSetIdentity = { Boolean.FALSE };
        try {
            // With a manual connection, con is used as it stands, and a null con becomes a
            // CONNECTION_ERROR.
            if (!this.manualConnection) {
                if (this.state == 0) {
                    this.con = this.reader.getConnection();
                } else {
                    this.con = this.writer.getConnection();
                }
            }
            if (this.con == null) {
                buffer.append(messageBundle.getString("CONNECTION_ERROR"));
            } else {
                conIsValid = true;
            }
        } catch (DTComponentException sq) {
            buffer.append(messageBundle.getString("CONNECTION_ERROR"));
            buffer.append(sq.getMessage());
            buffer.append("\n");
        } finally {
            if (!this.manualConnection && this.con != null && !conIsValid) {
                try {
                    this.con.close();
                    this.con = null;
                } catch (SQLException se) {
                }
            }
        }
        if (conIsValid && this.state == 0) {
            try {
                // A bad catalog is recorded as an error, but validation goes on with the select
                // query on the current catalog.
                if (this.sourceDatabase != null) {
                    try {
                        this.con.setCatalog(this.sourceDatabase);
                    } catch (SQLException sqle) {
                        Object[] obj = { this.sourceDatabase };
                        buffer.append(MessageFormat.format(messageBundle.getString("INVALID_DATABASE_CATALOG"), obj));
                        buffer.append(sqle.getMessage());
                        buffer.append("\n");
                    }
                }
                try {
                    this.stmt = this.con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                } catch (AbstractMethodError a) {
                    this.stmt = this.con.createStatement();
                }
                try {
                    // A one-row fetch hint keeps validation cheap, since only execution of the
                    // query is being tested. EXCEL, GENERIC and SYBASE are left at their defaults.
                    if (!this.dbServerName.equalsIgnoreCase("EXCEL") && !this.dbServerName.equalsIgnoreCase("GENERIC")
                            && !this.dbServerName.equalsIgnoreCase("SYBASE")) {
                        this.stmt.setFetchSize(1);
                    } else if (this.dbServerName.equalsIgnoreCase("MYSQL")) {
                        this.stmt.setMaxRows(1);
                    }
                } catch (AbstractMethodError a) {
                }
                String parsedQuery = null;
                try {
                    // Global variables are substituted before execution. If substitution fails, it
                    // becomes a warning and the query is not run at all.
                    parsedQuery = ExprEvaluator.parseGlobalVars(this.query);
                    if (this.dbServerName.equalsIgnoreCase("ORACLE") && this.isStoredProcedure) {
                        try {
                            this.callableStmt = this.con.prepareCall(parsedQuery, ResultSet.TYPE_FORWARD_ONLY,
                                    ResultSet.CONCUR_READ_ONLY);
                        } catch (AbstractMethodError a) {
                            this.callableStmt = this.con.prepareCall(parsedQuery);
                        }
                        this.callableStmt.setFetchSize(1);
                        this.callableStmt.registerOutParameter(1, -10);
                        this.callableStmt.execute();
                        // Uses the same out-parameter convention as generateDTRowsetMetaData, so
                        // the first parameter of the call must return the cursor.
                        this.rs = (ResultSet) this.callableStmt.getObject(1);
                    } else {
                        this.rs = this.stmt.executeQuery(parsedQuery);
                    }
                    try {
                        if (this.dbServerName.equalsIgnoreCase("SYBASE")) {
                            this.rs.setFetchSize(1);
                        }
                    } catch (AbstractMethodError a) {
                    }
                } catch (ExprEvalException ee) {
                    Object[] obj = { "SELECTQUERY", ee.getMessage() };
                    warningBuffer.append(MessageFormat.format(messageBundle.getString("GLOBAL_VAR_ACCESS_FAILED"), obj));
                }
                // The query runs only to prove it executes. Its result set is closed at once and
                // nothing is read from it.
                if (this.rs != null) {
                    this.rs.close();
                    this.rs = null;
                }
                String errMsg = this.reader.validate(this.con);
                if (errMsg != null) {
                    buffer.append(errMsg).append("\n");
                }
            } catch (SQLException e) {
                buffer.append(messageBundle.getString("ERROR_IN_SELECT_QUERY"));
                buffer.append(new StringBuffer(". ").append(e.getMessage()).toString());
                buffer.append("\n");
            } catch (NullPointerException ne) {
            } finally {
                // Statements are closed before the connection, and the connection is closed only
                // when this component obtained it.
                try {
                    if (this.stmt != null) {
                        this.stmt.close();
                        this.stmt = null;
                    }
                    if (this.callableStmt != null) {
                        this.callableStmt.close();
                        this.callableStmt = null;
                    }
                    if (!this.manualConnection) {
                        this.con.close();
                        this.con = null;
                    }
                } catch (SQLException se) {
                }
            }
        } else if (conIsValid && this.state == 1) {
            if (this.targetDatabase != null && !this.targetDatabase.equalsIgnoreCase("")) {
                try {
                    this.con.setCatalog(this.targetDatabase);
                } catch (SQLException sqle) {
                    Object[] obj = { this.targetDatabase };
                    buffer.append(MessageFormat.format(messageBundle.getString("INVALID_DATABASE_CATALOG"), obj));
                    buffer.append(sqle.getMessage());
                    buffer.append("\n");
                }
            }
            try {
                DatabaseMetaData metaData = this.con.getMetaData();
                String errMsg = "";
                // If the table is to be created or recreated, its existence and property checks
                // are skipped and a warning is added instead. tableExists is set only so that the
                // permission check below is skipped too.
                if (!this.createTable && !this.dropAndRecreate) {
                    errMsg = checkTargetTable(metaData, false);
                    errMsg = new StringBuffer(String.valueOf(errMsg))
                            .append(checkTargetTableProperties(false, fireSetIdentity)).toString();
                } else {
                    tableExists = true;
                    Object[] obj = { this.targetTable };
                    warningBuffer.append(MessageFormat.format(messageBundle.getString("VALIDATING_WARNING"), obj));
                }
                // Permissions are checked only when the table checks found no errors, and their
                // output counts as a warning, not an error.
                if (errMsg.length() == 0) {
                    if (!tableExists) {
                        warningBuffer = warningBuffer.append(this.writer.checkTargetTablePermissions(metaData,
                                this.con, this.writerMode));
                    }
                } else {
                    buffer.append(errMsg);
                    buffer.append("\n");
                }
                // The writer's own validation runs whether or not the table checks failed.
                errMsg = this.writer.validate(this.con);
                if (errMsg != null) {
                    buffer.append(errMsg).append("\n");
                }
            } catch (SQLException sq) {
                Object[] msgArgs = { "validating", sq.getMessage() };
                buffer.append(MessageFormat.format(messageBundle.getString("SQLEXCEPTION_OCCURED"), msgArgs));
                buffer.append("\n");
            } catch (NullPointerException ne) {
            } finally {
                try {
                    if (!this.manualConnection) {
                        this.con.close();
                        this.con = null;
                    }
                } catch (SQLException se) {
                }
            }
        } else if (!this.manualConnection && conIsValid) {
            // For an unknown state, an owned connection is closed and the state number is reported
            // as an error.
            if (this.con != null) {
                try {
                    this.con.close();
                    this.con = null;
                } catch (SQLException e) {
                }
            }
            Object[] obj = { Integer.toString(this.state) };
            buffer.append(MessageFormat.format(messageBundle.getString("INVALID_STATE_ERROR"), obj));
        }
        // The status is fixed here, before warnings are added, so a message containing only
        // WARNING_HEADER still goes with Success.
        if (buffer.length() == 0) {
            validationInfo.setStatus("Success");
        } else {
            validationInfo.setStatus("Failed");
            validationInfo.setMessage(buffer.toString());
        }
        if (warningBuffer.length() != 0) {
            Object[] msgArgs = { warningBuffer };
            // The warnings go after any error text, wrapped by WARNING_HEADER, and this combined
            // text replaces the message.
            buffer.append(MessageFormat.format(messageBundle.getString("WARNING_HEADER"), msgArgs));
            validationInfo.setMessage(buffer.toString());
        }
        return validationInfo;
    }

    /**
     * Runs the reader's or writer's dummy query on the current connection to keep it open.
     * Any failure is ignored.
     */
    public void keepConnectionAlive() {
        // Every failure, including a missing reader or writer, is swallowed, so a failed
        // keep-alive is never reported to the caller.
        try {
            String dummyQuery = null;
            // Every state other than 0 uses the writer's dummy query.
            if (this.state == 0) {
                dummyQuery = this.reader.getDummyQuery();
            } else {
                dummyQuery = this.writer.getDummyQuery();
            }
            if (this.con != null) {
                // dummyStmt is created once and reused on later calls. It is never closed here,
                // and nothing runs while con is null.
                if (this.dummyStmt == null) {
                    try {
                        this.dummyStmt = this.con.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                                ResultSet.CONCUR_READ_ONLY);
                    } catch (AbstractMethodError a) {
                        this.dummyStmt = this.con.createStatement();
                    }
                }
                ResultSet dummyResult = this.dummyStmt.executeQuery(dummyQuery);
                dummyResult.close();
                dummyResult = null;
            }
        } catch (Exception se) {
         // do nothing
        }
    }
}
