/*
 * Moves rows between a relational database and a data-transfer pipeline through JDBC, acting as
 * either a reader or a writer. As a reader it runs a select query, or an ORACLE stored procedure
 * returning a cursor, and hands the result on in chunks as DTRowset objects. As a writer it loads
 * each incoming rowset into a target table through generated insert, update or delete statements,
 * a user script, or a CDC executor. Configuration arrives through setProperties, setProperty or
 * setRuntimeProperty, which fix the state and create a server-specific JDBCReader or JDBCWriter;
 * prepare then opens the connection, reads driver capabilities and, for a writer, truncates, drops
 * or creates and validates the table. After that, run alternates with read or write, and close
 * commits and releases everything, while pre and post component scripts are coordinated across
 * parallel instances through counters in the shared holdPropAcrossTasksInstances map.
 */
package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.agent.client.handler.TaskValidationInfo;
import com.lanronia.dt.common.ColumnInfo;
import com.lanronia.dt.common.ConfigManager;
import com.lanronia.dt.common.DTComponent;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.DTRowsetException;
import com.lanronia.dt.common.DTRowsetMetaData;
import com.lanronia.dt.common.DatabaseConfig;
import com.lanronia.dt.common.ExecModes;
import com.lanronia.dt.common.NativetoJDBCMapper;
import com.lanronia.dt.common.ScriptExecuter;
import com.lanronia.dt.expreval.ExprEvaluator;
import com.lanronia.dt.expreval.parser.ExprEvalException;
import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.DebugLogRecord;
import com.lanronia.dt.logging.LogHelper;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.optimizer.RouterOptimizer;
import com.lanronia.dt.profiler.DTProfiler;
import com.lanronia.dt.profiler.ProfileTrace;
import com.lanronia.dt.profiler.TaskAutoTuner;
import com.lanronia.dt.repository.RepositoryException;
import com.lanronia.dt.statistics.StatisticsManager;
import com.lanronia.dt.util.Tokenizer;
import com.lanronia.dt.util.TypeUtil;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListResourceBundle;
import java.util.Map;
import java.util.Properties;

/**
 * <p>JDBCTransformer is a DT Component designed to provide a Java Client
 * interface to database systems using JDBC.  Essentially, each
 * JDBCTransformer instance will function as either a reader or a writer,
 * depending upon its defined connections and use within a task.</p>
 *
 */
public class JDBCTransformer extends DTComponent {

    /**
     * Valid state values
     */
    public static final int[] VALID_STATES = { -1, 0, 1 };

    /**
     * If the component is functioning as a reader, then state=0.
     * If the component is functioning as a writer, then state=1.
     */
    private int state = -1;
    /**
     * One MessageLogRecord is reused for every logged message; each use sets its code and
     * parameters, and usually its trace, before calling logMessage.
     */
    private MessageLogRecord logger = null;
    /**
     * Loaded once for the class; its keys, such as "PROP_ERROR" or "NULL_RESULTSET", supply the
     * user-facing error texts and the component name.
     */
    private static ListResourceBundle messageBundle = (ListResourceBundle) ListResourceBundle
            .getBundle("com.lanronia.dt.i18n.JDBCMessageBundle");

	/**
	 * Name of the target table
	 */
    private String targetTable = null;
	/**
	 * Name of the target database
	 */
    private String targetDatabase = null;
    /**
     * Catalog the reader's connection is switched to in prepareReader, initializeResources and
     * script execution; null keeps the driver's default catalog.
     */
    private String sourceDatabase = null;
    /**
     * When true and the table exists, prepareWriter issues a truncate and falls back to a delete;
     * when true and the table is missing, preparation fails with TARGET_TABLE_NOT_FOUND.
     */
    private boolean truncateTable = false;
    /**
     * Script run through ScriptExecuter in prepareWriter when CREATE_TABLE finds no table or
     * DROP_AND_RECREATE_TABLE is set; setWriterProperties reads it only when one of those two
     * flags is on.
     */
    private String createTableQuery = null;
    /**
     * Drops an existing target table and then runs createTableQuery; a failed drop is only logged,
     * so the create step reports any real problem.
     */
    private boolean dropAndRecreate = false;
    /**
     * Requires the table to be absent: prepareWriter fails with TARGET_TABLE_FOUND if the table
     * already exists.
     */
    private boolean createTable = false;
    /**
     * Reader query text, either a select or, for ORACLE with isStoredProcedure, a call whose first
     * parameter returns a cursor; validatePropsWithDefault replaces global variables in it before
     * the query is first executed.
     */
    private String query = "";
    /**
     * Honoured only when dbServerName is ORACLE; on every other server the query runs through the
     * plain statement even when this flag is true.
     */
    private boolean isStoredProcedure;
    /**
     * Rows per DTRowset for the reader and the fetch size hint given to the driver; setChunkSize
     * and setRuntimeProperty pass new values through TaskAutoTuner.validateChunkSize first.
     */
    private int chunksize = 0;
    /**
     * Number of data errors tolerated before a write fails; -1 disables counting. Because
     * checkThresholdValue tests errorCount > errorThresholdValue, a value of 0 makes the first
     * data error fail the load.
     */
    private int errorThresholdValue = -1;
	/**
	 * connection instance
	 */
    private Connection con = null;
	/**
	 * database metadata instance
	 */
    private DatabaseMetaData dmeta = null;
    /**
     * Plain statement from initializeResources: the reader runs its query on it, and prepareWriter
     * uses it for truncate, drop, create and identity queries before it is closed and the field
     * cleared.
     */
    private Statement stmt = null;
    /**
     * Callable statement for ORACLE stored procedures; generateDTRowsetMetaData closes the one it
     * uses, and executeQuery creates the one the data is read from.
     */
    private CallableStatement callableStmt = null;
	/**
	 * sql queries to be finally executed
	 */
    private PreparedStatement preparedStatement1 = null;
    /**
     * Statement for queryScripts[1], the second step of the two-statement modes; it is prepared
     * lazily the first time a row needs it and reused for later rows and rowsets.
     */
    private PreparedStatement preparedStatement2 = null;
    /**
     * Reader cursor; it is executed once and each later runReader call pulls the next chunk from
     * it.
     */
    private ResultSet rs = null;
	/**
	 * rowset containing valid rows
	 */
    private DTRowset rowset = null;
    /**
     * Metadata of the rowsets produced as a reader, built by generateDTRowsetMetaData or supplied
     * through setOutputMetaData.
     */
    private DTRowsetMetaData rowsetMetaData = null;
    /**
     * Metadata of the first rowset handed to write; later rowsets must equal it because statements
     * and source column indices are built from it.
     */
    private DTRowsetMetaData srcMetaData = null;
    /**
     * Becomes false once a chunk reports no more data; runReader then stops reading.
     */
    private boolean moreResult = true;
    /**
     * Set once the reader query has run, or once the writer's statements or CDC executor are set
     * up, so later calls skip that setup.
     */
    private boolean queryFired = false;
	/**
	 * total rows available to be committed
	 */
    private int totalRows;
	/**
	 * total rows committed successfully
	 */
    private int rowsWritten;
	/**
	 * total rows updated successfully
	 */
    private int rowsUpdated;
	/**
	 * total rows failed during writing
	 */
    private int rowsFailed;
	/**
	 * Name of the underlying database server.
	 */
    private String dbServerName = null;
    /**
     * Placed between the enclosed owner and table names in the truncate, drop and sample select
     * statements; getFullyQualifiedName uses the configured ObjectDelimiter instead.
     */
    private String ownerDelimiter = ".";
	/**
	 * Stores owner of table.
	 */
    private String owner = null;
	/**
	 * Specifies the case sensitivity of table name.
	 */
    private boolean caseSensitive = true;
    /**
     * Taken from DatabaseMetaData.supportsBatchUpdates; when false, runWriter loads row by row.
     */
    private boolean supportsBatchUpdate = false;
	/**
	 * Contains true value if DBMS supports transactions.
	 */
    private boolean supportsTransactions = false;
    /**
     * Becomes true once the driver accepts setReadOnly(true) in prepareReader; shown by
     * getDatabaseCapabilites.
     */
    private boolean supportsReadOnly = false;
    /**
     * Raw MAP_COLUMNS text; buildMapColumns parses it into trgSrcMap.
     */
    private String mapColumns = null;
	/**
	 * Contains  indexes of the fields on which you can use bulk API of the loader
	 */
    private int[][] sourceIndices = null;
    /**
     * When true, rows the rowset flags as erroneous are skipped and counted as ignored instead of
     * being sent to the database; when false they are loaded and logged as loaded invalid records.
     */
    private boolean ignoreErroneousRecords = true;
    /**
     * ON or OFF for target tables with an identity column; validatePropsWithDefault resets any
     * other value to OFF.
     */
    private String insertIdentityColumn = "OFF";
    /**
     * Comma-separated target columns that update statements set; each must also appear in
     * MAP_COLUMNS, where validateUpdateColumns finds its source column.
     */
    private String updateColumns = null;
    /**
     * Where-clause text for update, delete and sample select statements, parsed into conditionInfo
     * by validateCondition.
     */
    private String condition = null;
    /**
     * Marker ConditionInfo and QueryGenerator.getUserScript use to find column names inside the
     * condition or SQL script; runWriter falls back to "?" when it is null or blank.
     */
    private String columnSpecifier = "?";
	/**
	 * Array of queries to be executed. Only one query for JDBCTransformer 
	 */
    private String[] queryScripts = null;
	/**
	 * pre-component-exec script
	 */
    private String preCompScript = null;
	/**
	 * post-component-exec script
	 */
    private String postCompScript = null;
	/**
	 * To store the flag which tells whether script execution errors have to be ignored
	 * or not. 
	 */
    private boolean ignoreScriptError = false;
	/**
	 * Contains true value if you want to commit transaction(s) on completion.
	 */
    private boolean commitOnCompletion = false;


    /**
     * constructor
     */
    public JDBCTransformer() {
        super();
        // Until STATE is known the component allows one input and one output; setReader and
        // setWriter narrow these limits later.
        MAX_INDEXED_INPUT = 1;
        MAX_INDEXED_OUTPUT = 1;
        logger = new MessageLogRecord();
    }


    /**
     * <p>This method returns the state of the JDBC component.  If it is
     * functioning as a reader, then 0 will be returned.  If functioning
     * as a writer, 1 will be returned. </p>
     *
     * @return int - 0 if reader, 1 if writer
     */
    public int getState() {
        return state;
    }


    /**
     * <p>This method will be used internally by the DT API in order to
     * define the component as a reader or a writer.</p>
     *
     * @param state 0 if reader, 1 if writer
     */
    public void setState(int state) {
        this.state = state;
    }


    /**
     * <p>This method returns a string that identifies the component.</p>
     *
     * @return String  The name of the component - "JDBCTransformer".
     */
    public String getComponentName() {
        // The display name comes from the message bundle rather than from a literal.
        return messageBundle.getString("JDBCTransformer");
    }


    /**
     * <p>This method returns an array representing the valid stream Ids for
     * JDBCTransformer  This component can have zero or one input.</p>
     *
     * @return int[] - {1}
     */
    public int[] getInputStreamList() {
        // A reader takes no input, so null is returned; a writer, and a component whose state is
        // still -1, report stream 1.
        if (state == 0) {
            return null;
        }
        return new int[] { 1 };
    }


    /**
     * <p>This method returns an array representing the valid stream Ids for
     * JDBCTransformer  This component can have zero or one output. </p>
     *
     * @return int[] - {1}
     */
    public int[] getOutputStreamList() {
        // A writer produces no output, so null is returned; a reader, and a component whose state
        // is still -1, report stream 1.
        if (state == 1) {
            return null;
        }
        return new int[] { 1 };
    }


    /**
     * <p>This method will be called by the DTAPI to initialize the
     * resources needed for this component.</p>
     *
     * @exception com.lanronia.dt.common.DTComponentException  error
     */
    public void prepare() throws DTComponentException {
        
        if (Logger.isBasicDebug()) {
            logDbgMsg("JDBCTransformer", "prepare", "prepare being called ...", 1);//NOI18N
        }
        if (Logger.isAdvanceDebug()) {
            logDbgMsg("JDBCTransformer", "prepare", toString(), 2);//NOI18N
        }
        try {
            // Global variables in the query, the scripts, the condition and the SQL script are
            // substituted first, and a missing server name falls back to GENERIC, so every later
            // step works on final values.
            validatePropsWithDefault();
            // The pre-component script runs here only when this system property is "true";
            // otherwise run or write runs it on first use, guarded by isPreScriptExecuted.
            String propVal = (String) PropertiesManager.getInstance().get(PRE_EXEC_IN_PREPARE);
            if (propVal != null) {
                boolean flag = (Boolean.valueOf(propVal.trim())).booleanValue();
                if (flag) {
                    execPreCompScript();
                }
            }
        } catch (DTComponentException dte) {
            // Records the abort, per instance or for the whole parallel task instance, so abort
            // can later decide whether the post script must run.
            setAborted();
            throw dte;
        }
        try {
            // The reader or writer receives the task, execution and component ids before any
            // connection is opened.
            if (state == 0) {
                reader.setTaskID(getTaskId());
                reader.setExecutionID(getTaskExecId());
                reader.setComponentID(getComponentId());    
            } else {
                writer.setTaskID(getTaskId());
                writer.setExecutionID(getTaskExecId());
                writer.setComponentID(getComponentId());    
            }
            // Opens the connection unless one exists, creates stmt and reads driver capabilities
            // such as batch and transaction support.
            initializeResources();
            if (state == 0) {
                prepareReader(con, stmt);
            } else {
                // prepareWriter closes stmt, and the connection unless setConnection supplied it,
                // in its finally block; the references are cleared here so runWriter's first call
                // opens fresh ones through initializeResources.
                prepareWriter(con, stmt);
                stmt = null;
                if (!manualConnection) {
                    con = null;
                }
            }
            if (Logger.isBasicDebug()) {
                logDbgMsg("JDBCTransformer", "prepare", getDatabaseCapabilites(), 1);//NOI18N
            }
        } catch (DTComponentException dtex) {
            setAborted();
            throw dtex;
        } catch (Exception e) {
            logger.setMsgCode("JDBC028");
            logger.setMsgParam(new Object[] { e.getMessage() });
            logger.setTrace(e);
            logMessage(logger);
            setAborted();
            throw new DTComponentException(e);
        }
    }


    /**
     * Executes targetPreSQL.
     * @throws DTComponentException thrown if some error happens while executing targetPreSQL.
     */
    private void execPreCompScript() throws DTComponentException {

        // Check if the script is executed previously
        if(preCompScript != null) {

            // In restart mode 2 the repository is asked whether this component instance already
            // ran its pre script in this task execution; a repository error is only logged and the
            // script then runs as if it had not.
            if (taskRestartMode == 2) {
                boolean wasScriptExecuted = false;
                try {
                    wasScriptExecuted = StatisticsManager.getInstance().wasScriptExecuted(getTaskId(),
                            getTaskExecId(), getComponentInstanceName(),
                            "pre");
                } catch (RepositoryException re) {
                    logger.setMsgCode("TRESTART002"); //NOI18N
                    logger.setMsgParam(new Object[] { re.getMessage(), "pre" });
                    logMessage(logger);
                }
                if (wasScriptExecuted) {
                    // Setting the flag stops run and write from trying again.
                    isPreScriptExecuted = true;
                    return;
                }
            }

            // Execute the script, since it is not yet executed
            execCompScript(_PRE_COMPONENT_EXEC, true);
        }
    }
    
    /**
     * Executes targetPostSQL.
     * @throws DTComponentException thrown if some error happens while executing targetPostSQL.
     */
    private void execPostCompScript() throws DTComponentException {

        // Check if the script is executed previously
        if(postCompScript != null) {

            // Same restart check as for the pre script, recorded under "post".
            if (taskRestartMode == 2) {
                boolean wasScriptExecuted = false;
                try {
                    wasScriptExecuted = StatisticsManager.getInstance().wasScriptExecuted(getTaskId(),
                            getTaskExecId(), getComponentInstanceName(),
                            "post");
                } catch (RepositoryException re) {
                    logger.setMsgCode("TRESTART002"); //NOI18N
                    logger.setMsgParam(new Object[] { re.getMessage(), "post" });
                    logMessage(logger);
                }
                if (wasScriptExecuted) {
                    // Setting the flag prevents another attempt.
                    isPostScriptExecuted = true;
                    return;
                }
            }

            // Execute the script, since it is not yet executed
            execCompScript(_POST_COMPONENT_EXEC, false);
        }
    }

    /**
     * Executes pre-component-script and post-component-script.
     * @param key For pre-component-script, the key is <code>_PRE_COMPONENT_EXEC</code>.
     * For post-component-script the key is <code>_POST_COMPONENT_EXEC</code>.
     * @throws com.lanronia.dt.common.DTComponentException error
     */
    private void execCompScript(String key, boolean preExecution)
        throws DTComponentException {

        // With parallel instances of one task, the shared map holds a counter under key; the
        // decision and the script itself run inside the lock, so other instances wait until the
        // script has finished before deciding.
        if (runParallel) {
            boolean canExecute = false;
            synchronized (holdPropAcrossTasksInstances) {

                // Without a registered counter, which setPropAcrossTransformers adds only for
                // optimizable tasks with a task id, canExecute stays false and no script runs.
                if (holdPropAcrossTasksInstances.containsKey(key)) {
                    // Fetch number of threads running in parallel
                    int count = 0;
                    count = ((Integer) holdPropAcrossTasksInstances.get(key)).intValue();

                    // Update counter and set boolean flag if this is the last thread in the pool
                    // Execute the script immdediately for post-component-exec

                    if (preExecution) { // For pre-component-exec
                        // If canExecute is true that means pre-script needs to be execute else used from previous
                        canExecute = (count == 0);

                        // increment count
                        ++count;

                        // A later instance continues only if script errors are ignored or the
                        // first run left the _PRE_SQL_EXECUTED marker; when the first run failed,
                        // no marker exists and it fails with PRE_SQL_FAILED.
                        if (canExecute == false) { // If pre-script execution failed earlier
                            if (ignoreScriptError || holdPropAcrossTasksInstances.containsKey(getKey(_PRE_SQL_EXECUTED))) {
                                //do nothing
                            } else {
                                // script failure not ignored than clean up for next task/iteration
                                String errorMessage = messageBundle.getString("PRE_SQL_FAILED");
                                throw new DTComponentException(errorMessage);
                            }
                        }
                    } else { // For post-component-exec
                        // increment count
                        ++count;
                        // The post script runs in the instance whose increment reaches
                        // parallelExecNum, the last to finish: with parallelExecNum 4 the counter
                        // reaches 4 on the fourth call.
                        canExecute = (count == parallelExecNum);
                    }
                    holdPropAcrossTasksInstances.put(key, new Integer(count));
                }

                if (canExecute) {
                    // Run the script
                    executeSqlScript(preExecution);

                    // The marker is stored only after a run that did not throw, because
                    // executeSqlScript throws on failure unless errors are ignored.
                    if (preExecution && !ignoreScriptError) {
                        // mark the pre-script as executed when script errors are not ignored
                        holdPropAcrossTasksInstances.put(getKey(_PRE_SQL_EXECUTED), new Object());
                    }

                    if (preExecution) { // If script execution is pre-component-exec
                        isPreScriptExecuted = true; // set the flag
                    } else {
                        isPostScriptExecuted = true;
                    }
                }
            }
        } else {
            // A single instance runs its script directly.
            executeSqlScript(preExecution);
            if(preExecution) { // If script execution is pre-component-exec
                isPreScriptExecuted = true;
            } else {
                isPostScriptExecuted = true;
            }
        }
    }

    /**
     * Returns the key to fetch value from holdPropAcrossTasksInstances
     * @param partialKey
     * @return String generated key based on original component name, task id and task execution id; the output format :
     * key_orignalCompInstName_taskId_taskExecId
     */
    private String getKey(String partialKey) {
        // Builds per-task-instance keys; for example partialKey "_PRE_SQL_EXECUTED", original
        // instance name "W1", task id "T9" and execution id 4 give "_PRE_SQL_EXECUTED_W1_T9_4".
        return partialKey + "_" + originalCompInstName + "_" + getTaskId() + "_" + getTaskExecId();
    }

    /**
     * Sets the component aborted value depending upon whether component instance ran inside
     * MasterCompositeStep or MasterTask.
     */
    private void setAborted() {
        // component aborted from MA or MC
        // check whether component was running inside parallel blocks i.e. Master Composite
        if (runParallel) {
            // Only the first aborting instance records the abort and sets the abort counter to 0;
            // later instances leave both untouched so the counter keeps counting across them.
            synchronized (holdPropAcrossTasksInstances) {
                String key = getKey(_IS_ABORT_STARTED_FROM);
                if (holdPropAcrossTasksInstances.containsKey(key)) {
                    // Do Nothing
                } else {
                    // first master thread of this task instance has started aborting
                    holdPropAcrossTasksInstances.put(key, Boolean.TRUE);
                    key = getKey(_POST_COMPONENT_EXEC_IF_ABORTED);
                    holdPropAcrossTasksInstances.put(key, new Integer(0));
                }
            }
        } else {
            // Read by execPostCompScriptIfAborted when no parallel coordination is in use.
            isComponentAborted = true;
        }
    }

    /**
     * Executes post-component-script, if all the mater threads of this task instance
     * have been aborted.
     * @throws DTComponentException
     */
    private void execPostCompScriptIfAborted() throws DTComponentException {
        // Nothing to do without a post script.
        if (postCompScript == null) {
            return;
        }

        boolean runIfAborted = false;

        PropertiesManager propManager = PropertiesManager.getInstance();
        // After an abort the post script runs only when this system property is "true".
        String propVal = (String) propManager.get(POST_EXEC_IF_ABORTED);
        if (propVal != null) {
            runIfAborted = (Boolean.valueOf(propVal.trim())).booleanValue();
        }
        if (runIfAborted == false) { // Do not execute the script
            return;
        }

        boolean preExecution = false;

        // Each aborting instance increments the counter that setAborted created; the instance
        // whose increment reaches parallelExecNum runs the script. Without a recorded abort the
        // counter is not touched.
        if (runParallel) {
            String key = getKey(_POST_COMPONENT_EXEC_IF_ABORTED);
            synchronized (holdPropAcrossTasksInstances) {
                    boolean canExecute = false;
                    Object exists = holdPropAcrossTasksInstances.get(getKey(_IS_ABORT_STARTED_FROM));

                    if (exists != null) {
                        // Fetch number of threads running in parallel
                        int count = 0;
                        count = ((Integer) holdPropAcrossTasksInstances.get(key)).intValue();

                        // Update counter and set boolean flag if this is the last thread in the pool
                        ++count;

                        canExecute = (count == parallelExecNum);

                        holdPropAcrossTasksInstances.put(key, new Integer(count));
                    }

                    if (canExecute) {
                        executeSqlScript(preExecution);
                    }
                }
        } else {
            // A single instance runs the script only if one of its failure paths called
            // setAborted.
            if (isComponentAborted) {
                executeSqlScript(preExecution);
            }
        }
    }

    /**
     * <p>This method closes all of the resources on early completion</p>
     *
     * @exception com.lanronia.dt.common.DTComponentException  error
     *
     */
    private void earlyCloseReader() throws DTComponentException {

        // close statements and connection
        try {
            // Called by runReader after the last chunk; without a connection there is nothing left
            // to release.
            if (con == null) {
                return;
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (callableStmt != null) {
                    callableStmt.close();
                }
            } catch (SQLException sqle) {

                logger.setMsgCode("JDBC012");
                logger.setMsgParam(sqle.getMessage());
                logger.setTrace(sqle);
                logMessage(logger);

            } finally {
                // A failed close of stmt above skipped the callable statement.
                closePreparedStatement(callableStmt);
                stmt = null;
                callableStmt = null;
            }
            try {
                if (preparedStatement1 != null) {
                    preparedStatement1.close();
                }
            } catch (SQLException sqle) {

                logger.setMsgCode("JDBC012");
                logger.setMsgParam(sqle.getMessage());
                logger.setTrace(sqle);
                logMessage(logger);

            } finally {
                preparedStatement1 = null;
            }

            // A connection supplied through setConnection belongs to the caller and stays open.
            try {
                if (!manualConnection) {
                    if (!isConnectionClosed(con)) {
                        con.close();
                    }
                }
            } catch (SQLException sqle) {

                logger.setMsgCode("JDBC012");
                logger.setMsgParam(sqle.getMessage());
                logger.setTrace(sqle);
                logMessage(logger);

            } finally {
                if (!manualConnection) {
                    con = null;
                }
            }
            dmeta = null;
        } catch (Exception e) {
            logger.setMsgCode("JDBC004");
            logger.setMsgParam(null);
            logger.setTrace(e);
            logMessage(logger);
        }
    }


    /**
     * Character limit passed to logSuccessfullyLoadedInvalidRecord when a flagged row is loaded.
     */
    private static final int NOOF_CHARS_TOLOG = 500;
    /**
     * Writer modes as parsed by getWriterMode(String) from WRITER_MODE; writerMode,
     * validateWriterMode and getQueryScripts compare against these numbers.
     */
    public static final int INSERT_APPEND = 1;
    public static final int INSERT_TRUNCATE = 2;
    public static final int INSERT_UPDATE = 3;
    public static final int UPDATE_ONLY = 4;
    public static final int UPDATE_INSERT = 5;
    public static final int DELETE_ONLY = 6;
    public static final int DELETE_INSERT = 7;
    public static final int USER_SCRIPT = 8;
    public static final int CDC_WRITER = 9;
    public static final int WRITER_MODE_NOT_SET = -1;
    /**
     * WRITER_MODE_NOT_SET also results from unknown mode names and is then reported by
     * validateWriterMode.
     */
    private int writerMode = WRITER_MODE_NOT_SET;

    /**
     * Created in setWriterProperties only for CDC_WRITER; its presence also changes how written,
     * ignored and failed rows are counted.
     */
    private CdcOpExecutor cdcOpExecutor = null;

    /**
     * Forces the per-row executeUpdate loop in runWriter instead of executeBatch; once set during
     * a run it stays set for later rowsets.
     */
    private boolean rowByRowOperation = false;
    /**
     * Script for USER_SCRIPT mode; validateCondition parses it and QueryGenerator.getUserScript
     * rewrites its column markers before it is prepared.
     */
    private String userSqlScript = null;
    /**
     * Rows produced as a reader, or received as a writer, summed over all rowsets.
     */
    private int totalNumberOfRows = 0;
    /**
     * Sum of rowsWritten over all runWriter calls; abort resets it to 0 for the insert modes when
     * commits were deferred.
     */
    private int totalRowsWritten = 0;
    /**
     * Erroneous rows skipped while loading, accumulated in runWriter's finally block.
     */
    private int totalRowsIgnored = 0;
	/**
	 * this specifies total number of rows that will be inserted in target table. 
	 */
    private int rowsToBeInserted = 0;
    /**
     * Time spent in run, summed over all calls.
     */
    private long elapsedTime = 0;

    /**
     * Only stored and shown by toString.
     */
    private String tempWorkingDir = null;

    /**
     *  This variable is used to differentiate the user setting
     * autocommit differently.  This is only applicable to
     * writer mode and not during reader mode.
     */
    private boolean autoCommitSettable = false;

	/**
	 * JDBCWriter instance
	 */
    private JDBCWriter writer = null;
    /**
     * Server-specific reader from getReader; null when the server name is not recognised.
     */
    private JDBCReader reader = null;

    /**
     * Target-to-source column map parsed from MAP_COLUMNS; validation may remove identity or
     * non-insertable columns from it.
     */
    private MapColumns trgSrcMap = null;
    /**
     * Update column map built by validateUpdateColumns, with non-updateable columns removed.
     */
    private MapColumns updateColMap = null;
    /**
     * Parsed condition, or in USER_SCRIPT mode the parsed script; it supplies source column
     * indices and the sample select.
     */
    private ConditionInfo conditionInfo = null;
    /* ConversionPlugIn is built in method checkTargetTable() */
    private  ConversionPlugIn conversionPlugIn=null;
    /**
     * Counts read and write calls for debug messages.
     */
    private int nRowset = 0;
    /**
     * Reused by keepConnectionAlive and closed in close.
     */
    private Statement dummyStmt = null;
    /**
     * Created in prepareReader from the task's execution mode; mode 3 enables the row or rowset
     * limits below.
     */
    private ExecModes executionModes = null;

    /**
     * Rowset limit in execution mode 3; -1 means not set, and setExecModeProperties fills it only
     * when NO_OF_ROWS is absent.
     */
    private int noOfDTRowsetsForTestMode      = -1;
		/*
		 * For Test Mode contains number of Rows to read
		 */
    private int noOfRowsForTestMode      = -1;

	/**
	 * Name of the product.
	 */
    private String databaseProductName = null;
	/**
	 * version of product name.
	 */
    private String databaseProductVersion = null;
	/**
	 * Name of the Driver.
	 */
    private String driverName = null;
	/**
	 * Version of the Driver.
	 */
    private String driverVersion = null;
    /**
     * Number of parallel instances of the task; the post script and the abort post script run in
     * the instance whose counter increment reaches it.
     */
    private int parallelExecNum = 0;
    /**
     * Becomes true only when RouterOptimizer reports the task optimizable; write turns it off
     * again when an end-transaction condition is used.
     */
    private boolean runParallel = false;
    /**
     * Result of RouterOptimizer.isJDBCTransformerOptimizable on the stored properties;
     * setOptimizationProps also writes it back as IS_OPTIMIZABLE.
     */
    private boolean isOptimizable = false;
    /**
     * The Properties object passed to setProperties, kept by reference: getProperty and
     * validateIdentityColumn read it, and setRuntimeReaderWriterProp writes into it.
     */
    private Properties allProps = null;
	/*
	 * Condition evaluated per row to decide when the transaction is committed.
	 * isEndTransactionCondn tells whether such a condition was given, so that
	 * the expression is evaluated only when needed.
	 */
    private String endTransactionCondition = null;
    /**
     * One result per row of the current rowset, computed in write; runWriter commits after row i
     * when entry i is true.
     */
    private boolean[] endTransactionResults = null;
    private boolean isEndTransactionCondn = false;
    /**
     * Base names of shared-map keys; setPropAcrossTransformers replaces the first four with full
     * keys suffixed by task and execution id, and getKey extends the others.
     */
    private String _WRITER_MODE = "_WRITER_MODE"; // NOI18N
    private String _PRE_COMPONENT_EXEC = "_PRE_COMPONENT_EXEC"; // NOI18N
    private String _POST_COMPONENT_EXEC = "_POST_COMPONENT_EXEC"; // NOI18N
    private String _ERROR_THRESHOLD_VALUE = "_ERROR_THRESHOLD_VALUE"; // NOI18N
    private String _IS_ABORT_STARTED_FROM = "_IS_ABORT_STARTED_FROM"; // NOI18N
    private String _POST_COMPONENT_EXEC_IF_ABORTED = "_POST_COMPONENT_EXEC_IF_ABORTED"; // NOI18N
    private String _PRE_SQL_EXECUTED = "_PRE_SQL_EXECUTED"; // NOI18N
    /**
     * System properties read through PropertiesManager.
     */
    private static final String POST_EXEC_IF_ABORTED = "com.lanronia.dt.component.runPostComponentScriptIfAborted"; // NOI18N
    private static final String PRE_EXEC_IN_PREPARE = "com.lanronia.dt.component.runPreComponentScriptInPrepare"; // NOI18N
    /**
     * Property holding the instance name getKey uses, so parallel copies of one component build
     * the same keys.
     */
    private static final String ORIGINAL_COMP_INSTANCE = "_ORIGINAL_COMP_INSTANCE_NAME"; // NOI18N
    private String originalCompInstName = null;
    
    // SQL state class codes.
    private static final int CARDINALITY_VIOLATION = 21;
    /**
     * SQLSTATE class values: checkDataException compares them with the number formed by a state's
     * first two characters, so "23505" counts as class 23.
     */
    private static final int DATA_EXCEPTION = 22;
    private static final int INTEGRITY_CONSTRAINT_VIOLATION = 23;
    private static final int SYNTAX_ERROR = 42;
    private static final int CHECK_OPTION = 44;
    private static final int WARNING = 1;
    /**
     * Data errors seen by this instance; in parallel mode it is refreshed from the shared counter
     * before each increment.
     */
    private int errorCount = 0;
    /**
     * Guards the one-time PERF001 column-count check in runWriter.
     */
    private int count = 1;
    /**
     * True until runWriter's first call has opened resources and set session options.
     */
    private boolean firstTime = true;
    /**
     * Keeps the PERF013 unmapped-column warning to the first write.
     */
    private boolean executedOnce = false;
    /**
     * Set by setConnection: the connection is then reused and is not closed by this class.
     */
    private boolean manualConnection = false;
    /**
     * One-element holder that validateInsertIdentity sets to TRUE when SET IDENTITY_INSERT must be
     * issued; runWriter reads it again on its first call.
     */
    private Object fireSetIdentity[] = null;
    private boolean isComponentAborted = false;
    /**
     * These flags stop the scripts from running twice when prepare, run, write and read each reach
     * them.
     */
    private boolean isPreScriptExecuted = false;
    private boolean isPostScriptExecuted = false;
    

    // Property names of the component.
    public static final String DATASOURCE = "DATASOURCE";
    /**
     * These names match the literal keys compared in setProperty, setWriterProperties,
     * setProperties and setRuntimeProp.
     */
    public static final String DATABASESERVER = "DATABASESERVER";
    public static final String STATE = "STATE";
    public static final String WRITER = "WRITER";
    public static final String TARGETDATABASE = "TARGETDATABASE";
    public static final String TARGETTABLE = "TARGETTABLE";
    public static final String OWNER = "OWNER";
    public static final String OWNER_DELIMITER = "OWNER_DELIMITER";
    public static final String TRUNCATE_TABLE = "TRUNCATE_TABLE";
    public static final String DROP_AND_RECREATE_TABLE = "DROP_AND_RECREATE_TABLE";
    public static final String CREATE_TABLE = "CREATE_TABLE";
    public static final String COLUMN_SPECIFIER = "COLUMN_SPECIFIER";
    public static final String WRITER_MODE = "WRITER_MODE";
    public static final String CONDITION = "CONDITION";
    public static final String MAP_COLUMNS = "MAP_COLUMNS";
    public static final String UPDATE_COLUMNS = "UPDATE_COLUMNS";
    public static final String SQL_SCRIPT = "SQL_SCRIPT";
    public static final String URL = "URL";
    public static final String USER = "USER";
    public static final String PASSWORD = "PASSWORD";
    public static final String DRIVER = "DRIVER";
    public static final String TEMP_WORKING_DIRECTORY = "TEMP_WORKING_DIRECTORY";
    public static final String CREATE_TABLE_QUERY = "CREATE_TABLE_QUERY";
    public static final String STR_INSERT_APPEND = "INSERT_APPEND";
    public static final String STR_INSERT_TRUNCATE = "INSERT_TRUNCATE";
    public static final String STR_INSERT_UPDATE = "INSERT_UPDATE";
    public static final String STR_UPDATE_ONLY = "UPDATE_ONLY";
    public static final String STR_UPDATE_INSERT = "UPDATE_INSERT";
    public static final String STR_USER_SCRIPT = "USER_SCRIPT";

    /**
     * Server names getReader maps to file-based readers; getWriter has no branch for them.
     */
    public static final String TEXT = "TEXT";
    public static final String XML = "XML";
    public static final String EXCEL = "EXCEL";
    public static final String COL_FORMATS = "COL_FORMATS";

    private static final String PRE_COMPONENT_EXEC = "PRE_COMPONENT_EXEC";
    private static final String PRE_LOAD_SCRIPTS = "PRE_LOAD_SCRIPTS";
    private static final String POST_COMPONENT_EXEC = "POST_COMPONENT_EXEC";
    private static final String IGNORE_PREPOST_ERRORS = "IGNORE_PREPOST_ERRORS";
    private static final String READER = "READER";
    private static final String SOURCEDATABASE = "SOURCEDATABASE";
    private static final String SELECTQUERY = "SELECTQUERY";
    private static final String IS_STORED_PROCEDURE = "IS_STORED_PROCEDURE";
    private static final String CHUNKSIZE = "CHUNKSIZE";
    private static final String IGNORE_ERRONEOUS_RECORDS = "IGNORE_ERRONEOUS_RECORDS";
    private static final String LOG_ERROR_RECORDS = "LOG_ERROR_RECORDS";
    private static final String INSERT_IDENTITY_COLUMN = "INSERT_IDENTITY_COLUMN";
    static final String IDENTITY_COLUMN_NAMES = "IDENTITY_COLUMN_NAMES";
    private static final String INSERT_COLUMN_ROWIDS = "INSERT_COLUMN_ROWIDS";
    private static final String ERROR_THRESHOLD_VALUE = "ERROR_THRESHOLD_VALUE";

    private static final String IS_OPTIMIZABLE = "IS_OPTIMIZABLE";
    private static final String RUN_PARALLEL = "RUN_PARALLEL";
    private static final String PARALLEL_EXEC_NUM = "PARALLEL_EXEC_NUM";
    /**
     * Keys of DatabaseConfig values: getFullyQualifiedName reads ObjectDelimiter and convertCase
     * reads DefaultCase.
     */
    private static final String OBJECT_DELIMITER = "ObjectDelimiter";
    private static final String DB_DEFAULT_CASE = "DefaultCase";

    public static final String COMMIT_ON_COMPLETION = "COMMIT_ON_COMPLETION";

    private static final String END_TRANSACTION_CONDITION = "END_TRANSACTION_CONDITION";

    //basic constants
    private static final String STR_DELETE_ONLY = "DELETE_ONLY";
    private static final String STR_DELETE_INSERT = "DELETE_INSERT";
    private static final String STR_CDC_WRITER = "CDC_WRITER";
    private static final String ON = "ON";
    private static final String OFF = "OFF";
    private static final String TRUE = "TRUE";
    private static final String FALSE = "FALSE";



    //system database names
    private static final String SQL = "SQL";
    /**
     * Server names compared with dbServerName ignoring case; getReader rewrites SQL2000 to SQL.
     */
    private static final String SQL2000 = "SQL2000";
    private static final String ORACLE = "ORACLE";
    private static final String SYBASE = "SYBASE";
    private static final String SYBASEIQ = "SYBASEIQ";
    private static final String INFORMIX = "INFORMIX";
    private static final String DB2 = "DB2";
    private static final String MYSQL = "MYSQL";
    private static final String GENERIC = "GENERIC";
    private static final String TERADATA = "TERADATA";
    private static final String POSTGRES = "POSTGRES";

    protected static final String CASE_SENSITIVE = "CASE_SENSITIVE";

	public void close() throws DTComponentException {

		if (Logger.isBasicDebug()) {
			logDbgMsg("JDBCTransformer", "close", "close being called", 1);
		}
		// The reader or writer, and the CDC executor, release their own resources first; then this
		// instance's keys are removed from the shared map.
		if (state == 1) {
			if (writer != null)
				writer.cleanup();
			if (cdcOpExecutor != null)
				cdcOpExecutor.close();
		} else if (state == 0) {
			if (reader != null)
				reader.cleanup();
		}
		cleanupHashtable();
		try {
			// Without a connection there is nothing to commit or close, so the rest is skipped.
			if (con == null) {
				return;
			}
			try {
				if (!isConnectionClosed(con)) {
					// A writer whose connection has autocommit off, because commits were deferred
					// to completion or to an end-transaction condition, commits its remaining work
					// here; a normal close therefore keeps rows that abort would roll back.
					if (state == 1 && supportsTransactions && !con.getAutoCommit()) {
						// connection is connected to and Transactions are
						// supported then commit the transaction
						if (Logger.isAdvanceDebug())
							logDbgMsg("JDBCTransformer", "close", "connection being committed", 2);
						con.commit();
					}
				}
			} catch (SQLException sqle) {
				logger.setMsgCode("JDBC012");
				logger.setMsgParam(sqle.getMessage());
				logger.setTrace(sqle);
				logMessage(logger);
			}

			// regardless of the connectedness of the connection object, the
			// statement can be forcefully closed
			try {
				if (stmt != null)
					stmt.close();

				if (callableStmt != null)
					callableStmt.close();

				if ( dummyStmt != null )
					dummyStmt.close();
			} catch (SQLException sqle) {
				logger.setMsgCode("JDBC012");
				logger.setMsgParam(sqle.getMessage());
				logger.setTrace(sqle);
				logMessage(logger);
			} finally {
				// A failed close above skipped the statements after it: they are closed here
				// (closing twice has no effect) before the references are dropped.
				closePreparedStatement(callableStmt);
				closePreparedStatement(dummyStmt);
				stmt = null;
				callableStmt = null;
				dummyStmt = null;
			}

			// Prepared statements are closed one at a time so a failure on one does not skip the
			// other.
			closePreparedStatement(preparedStatement1);
			closePreparedStatement(preparedStatement2);

			try {
				if (!manualConnection) {
					// Check if the connection is already closed before
					// attempting to close it.
					if (!isConnectionClosed(con)) {
						con.close();
					}
				}
			} catch (SQLException sqle) {
				logger.setMsgCode("JDBC012");
				logger.setMsgParam(sqle.getMessage());
				logger.setTrace(sqle);
				logMessage(logger);
			} finally {
				if (!manualConnection) {
					con = null;
				}
			}

			dmeta = null;
			rowsetMetaData = null;
			rowset = null;

		} catch (Exception e) {
			// Failures outside the individual close steps are logged and rethrown.
			logger.setMsgCode("JDBC004");
			logger.setMsgParam(null);
			logger.setTrace(e);
			logMessage(logger);
			throw new DTComponentException(e);
		}
	}

	/**
	 * Used in cleanup paths: it accepts null and logs a failed close as JDBC012 instead of
	 * throwing, so the steps after it still run.
	 */
	private void closePreparedStatement(Statement ps) {
		try {
			if (ps != null) {
				ps.close();
			}
		} catch (SQLException sqle) {
			logger.setMsgCode("JDBC012");
			logger.setMsgParam(sqle.getMessage());
			logger.setTrace(sqle);
			logMessage(logger);
		}
	}

	public void run() throws DTComponentException {
		if (Logger.isBasicDebug()) {
			logDbgMsg("JDBCTransformer", "run", "run() being called", 1);
		}

		try {
			// The pre script may already have run in prepare or write.
			if (!isPreScriptExecuted) {
				execPreCompScript();
			}
		} catch (DTComponentException dte) {
			// exception executing pre-script
			setAborted();
			throw dte;
		}

		// Timing starts after the pre script.
		long startTime = System.currentTimeMillis();
		if (state == 0) {
			// reader mode
			if (Logger.isAdvanceDebug()) {
				logDbgMsg("JDBCTransformer", "run", "calling runreader", 2);
			}
			try {
				// Builds the next DTRowset from the open cursor; read returns it.
				runReader();
			} catch (DTComponentException dte) {
				// exception running reader
				setAborted();
				throw dte;
			}
		}

		if (state == 1) {
			if (Logger.isAdvanceDebug()) {
				logDbgMsg("JDBCTransformer", "run", "calling runwriter", 2);
			}
			try {
				// Loads the rowset most recently passed to write.
				runWriter();
			} catch (DTComponentException dte) {
				// exception running writer
				setAborted();
				throw dte;
			}

			// After the last rowset, whose moreData is false, the post script runs; its time is
			// included in elapsedTime.
			if (rowset != null && rowset.moreData == false) {
				execPostCompScript();
			}
		}
		long stopTime = System.currentTimeMillis();
		elapsedTime += (stopTime - startTime);
	}

	/**
	 * Each call counts a rowset; the rowset returned is the one the last run built, and is null
	 * before the first run.
	 */
	public DTRowset read(int max) throws DTComponentException {
		nRowset++;
		if (Logger.isBasicDebug()) {
			logDbgMsg("JDBCTransformer", "read", "read() being called for rowset no. " + nRowset, 1);
		}
		/*
		 * If rowset.moreData is false this is the last rowset, so the
		 * post-component script is executed.
		 */
		if (rowset != null && rowset.moreData == false) {
			execPostCompScript();
		}
		return rowset;
	}

	public void abort() throws DTComponentException {
		if (Logger.isBasicDebug()) {
			logDbgMsg("JDBCTransformer", "abort", "abort() being called", 1);
		}
		try {
			// Without transaction support nothing can be undone; the finally block still considers
			// the abort post script.
			if (!supportsTransactions) {
				return;
			}

			try {
				// A reader only cancels its running statements.
				if (state == 0) {
					if (stmt != null)
						stmt.cancel();
					if (callableStmt != null)
						callableStmt.cancel();
					return;
				} else if (state != 1) {
					// A component whose state is still -1 has nothing to roll back.
					return;
				}
				if (con != null) {
					if (Logger.isAdvanceDebug()) {
						logDbgMsg("JDBCTransformer", "abort", "connection being rolled back", 2);
					}
					// Uncommitted work is rolled back; with autocommit on, rows already committed
					// stay.
					if ((!isConnectionClosed(con)) && (!con.getAutoCommit())) {
						con.rollback();
					}

					// With deferred commits the insert modes have rows counted but not yet
					// committed, and the rollback removes them, so the count is reset.
					if (commitOnCompletion) {
						if (writerMode == INSERT_APPEND || writerMode == INSERT_TRUNCATE) {
							// reset the written row count for writer modes 1 and 2
							totalRowsWritten = 0;
						}
					}
				}

				if (cdcOpExecutor != null) {
					cdcOpExecutor.close();
				}
			} catch (Exception ex) {
				logger.setMsgCode("JDBC003");
				logger.setMsgParam(null);
				logger.setTrace(ex);
				logMessage(logger);
				throw new DTComponentException(ex);
			}
		} finally {
			// Runs on every path out of abort, including the early returns above.
			execPostCompScriptIfAborted();
		}

	}

	public int[] getSupportedStates() throws DTComponentException {
		return VALID_STATES;
	}

	public void setProperty(String key, String prop) throws DTComponentException {
		AgentLogRecord alr = null;
		// The value is checked before the key, so an empty value with an empty key reports
		// PROP_VALUE_NULL.
		if (prop == null || prop.equalsIgnoreCase("")) {
			String errorMessage;
			Object[] obj = { key };
			errorMessage = MessageFormat.format(messageBundle.getString("PROP_VALUE_NULL"), obj);
			alr = new AgentLogRecord(errorMessage, 2, true);
			logMessage(alr);
			throw new DTComponentException(errorMessage);
		}

		if (key == null || key.trim().equalsIgnoreCase("")) {
			String errorMessage;
			Object[] obj = { prop };
			errorMessage = MessageFormat.format(messageBundle.getString("PROPERTY_NULL"), obj);
			alr = new AgentLogRecord(errorMessage, 2, true);
			logMessage(alr);
			throw new DTComponentException(errorMessage);
		}

		// These five keys keep the untrimmed value; the chain below trims before storing.
		key = key.trim();
		if (key.equalsIgnoreCase("TARGETTABLE")) {
			targetTable = prop;
		} else if (key.equalsIgnoreCase("TARGETDATABASE")) {
			targetDatabase = prop;
		} else if (key.equalsIgnoreCase("SOURCEDATABASE")) {
			sourceDatabase = prop;
		} else if (key.equalsIgnoreCase("OWNER")) {
			owner = prop;
		} else if (key.equalsIgnoreCase("UPDATE_COLUMNS")) {
			updateColumns = prop;
		}

		prop = prop.trim();
		if (key.equalsIgnoreCase("STATE")) {
			// Values other than READER and WRITER leave the state unchanged.
			if (prop.equalsIgnoreCase("READER")) {
				setReader();
			} else if (prop.equalsIgnoreCase("WRITER")) {
				setWriter();
			}
		} else if (key.equalsIgnoreCase("SELECTQUERY")) {
			query = prop;
		} else if (key.equalsIgnoreCase("TRUNCATE_TABLE")) {
			// new Boolean is true only for "true" in any letter case, so every other value gives
			// false.
			truncateTable = new Boolean(prop).booleanValue();
		} else if (key.equalsIgnoreCase("DROP_AND_RECREATE_TABLE")) {
			dropAndRecreate = new Boolean(prop).booleanValue();
		} else if (key.equalsIgnoreCase("CREATE_TABLE")) {
			createTable = new Boolean(prop).booleanValue();
		} else if (key.equalsIgnoreCase("CREATE_TABLE_QUERY")) {
			createTableQuery = prop;
		} else if (key.equalsIgnoreCase("OWNER_DELIMITER")) {
			ownerDelimiter = prop.trim();
		} else if (key.equalsIgnoreCase("DATASOURCE")) {
			dbServerName = prop;
		} else if (key.equalsIgnoreCase("DATABASESERVER")) {
			dbServerName = prop;
		} else if (key.equalsIgnoreCase("CHUNKSIZE")) {
			// A non-numeric value throws NumberFormatException out of this method.
			chunksize = Integer.parseInt(prop);
		} else if (key.equalsIgnoreCase("IGNORE_ERRONEOUS_RECORDS")) {
			ignoreErroneousRecords = new Boolean(prop).booleanValue();
		} else if (key.equalsIgnoreCase("WRITER_MODE")) {
			setWriterMode(prop);
		} else if (key.equalsIgnoreCase("CONDITION")) {
			condition = prop;
		} else if (key.equalsIgnoreCase("COLUMN_SPECIFIER")) {
			columnSpecifier = prop;
		} else if (key.equalsIgnoreCase("SQL_SCRIPT")) {
			userSqlScript = prop;
		} else if (key.equalsIgnoreCase("PRE_COMPONENT_EXEC") || key.equalsIgnoreCase("PRE_LOAD_SCRIPTS")) {
			preCompScript = prop;
		} else if (key.equalsIgnoreCase("POST_COMPONENT_EXEC")) {
			postCompScript = prop;
		} else if (key.equalsIgnoreCase("IGNORE_PREPOST_ERRORS")) {
			ignoreScriptError = new Boolean(prop).booleanValue();
		} else if (key.equalsIgnoreCase("COMMIT_ON_COMPLETION")) {
			commitOnCompletion = new Boolean(prop).booleanValue();
		} else if (key.equalsIgnoreCase("LOG_ERROR_RECORDS")) {
			logErrorRecords = new Boolean(prop.trim()).booleanValue();
		} else if (key.equalsIgnoreCase("INSERT_IDENTITY_COLUMN")) {
			insertIdentityColumn = prop;
		} else if (key.equalsIgnoreCase("RUN_PARALLEL")) {
			// property is set only if isOptimizable=true
			isOptimizable = checkOptimizable();
			// Accepted only when the optimizer reports the stored properties optimizable;
			// otherwise the value is ignored without error.
			if (isOptimizable) {
				runParallel = new Boolean(prop).booleanValue();
			}
		} else if (key.equalsIgnoreCase("PARALLEL_EXEC_NUM")) {
			// property is set only if runParallel=true
			if (runParallel) {
				parallelExecNum = Integer.parseInt(prop);
			}
		} else if (key.equalsIgnoreCase("ERROR_THRESHOLD_VALUE")) {
			errorThresholdValue = Integer.parseInt(prop);
		} else if (!key.equalsIgnoreCase("TARGETTABLE") && !key.equalsIgnoreCase("TARGETDATABASE")
				&& !key.equalsIgnoreCase("SOURCEDATABASE") && !key.equalsIgnoreCase("OWNER")
				&& !key.equalsIgnoreCase("UPDATE_COLUMNS")) {
			// properties already handled above are not reported as invalid
			String errorMessage;
			Object[] obj = { key };
			errorMessage = MessageFormat.format(messageBundle.getString("INVALID_PROPERTY"), obj);
			alr = new AgentLogRecord(errorMessage, 2, true);
			logMessage(alr);
			throw new DTComponentException(errorMessage);
		}
	}

	public String getProperty(String key) throws DTComponentException {
		AgentLogRecord alr = null;
		if (key == null || key.trim().equalsIgnoreCase("")) {
			alr = new AgentLogRecord(messageBundle.getString("PROPERTY_NULL_ASKED"), 2, true);
			logMessage(alr);
			throw new DTComponentException(messageBundle.getString("PROPERTY_NULL_ASKED"));
		}

		// Reads the stored Properties, so setProperties must have run first; a missing key yields
		// an empty string.
		String value = allProps.getProperty(key);
		return value != null ? value : "";
	}

	public Properties getProperties() throws DTComponentException {
		return allProps;
	}

	private void setWriterProperties(Properties writerProps) throws DTComponentException {
		// Errors from each check are appended here and thrown together at the end, so one call
		// reports every problem found.
		StringBuffer errorBuffer = new StringBuffer();
		String value = null;
		String errorMsg = null;

		// An empty value leaves the earlier field value in place, here and for the flags below.
		value = writerProps.getProperty("TARGETDATABASE");
		if (value != null && !value.equalsIgnoreCase("")) {
			targetDatabase = value;
		}

		// Case conversion needs dbServerName, which setProperties sets before calling this method.
		targetTable = writerProps.getProperty("TARGETTABLE");
		// if caseSensitivity is false, convert the case of the names
		if (!caseSensitive) {
			convertCase();
		}

		value = writerProps.getProperty("OWNER");
		if (value != null && !value.equalsIgnoreCase("")) {
			owner = value;
		}

		value = writerProps.getProperty("OWNER_DELIMITER");
		if (validateProp(value)) {
			ownerDelimiter = value.trim();
		}

		value = writerProps.getProperty("TRUNCATE_TABLE");
		if (value != null && !value.equalsIgnoreCase("")) {
			truncateTable = new Boolean(value.trim()).booleanValue();
		}

		value = writerProps.getProperty("DROP_AND_RECREATE_TABLE");
		if (value != null && !value.equalsIgnoreCase("")) {
			dropAndRecreate = new Boolean(value.trim()).booleanValue();
		}

		value = writerProps.getProperty("CREATE_TABLE");
		if (value != null && !value.equalsIgnoreCase("")) {
			createTable = new Boolean(value.trim()).booleanValue();
		}

		value = writerProps.getProperty("IGNORE_ERRONEOUS_RECORDS");
		if (value != null && !value.equalsIgnoreCase("")) {
			ignoreErroneousRecords = new Boolean(value.trim()).booleanValue();
		}

		value = writerProps.getProperty("LOG_ERROR_RECORDS");
		if (value != null && !value.equalsIgnoreCase("")) {
			logErrorRecords = new Boolean(value.trim()).booleanValue();
		}

		value = writerProps.getProperty("COLUMN_SPECIFIER");
		if (value != null && !value.equalsIgnoreCase("")) {
			columnSpecifier = value.trim();
		}
		// Identity insert applies only to SQL and SQL2000; other servers keep the default OFF.
		if (dbServerName.equalsIgnoreCase("SQL") || dbServerName.equalsIgnoreCase("SQL2000")) {
			value = writerProps.getProperty("INSERT_IDENTITY_COLUMN");
			if (value != null && !value.equalsIgnoreCase(""))
				insertIdentityColumn = value.trim();
		}

		value = writerProps.getProperty("ERROR_THRESHOLD_VALUE");
		if (validateProp(value)) {
			errorThresholdValue = Integer.parseInt(value.trim());
		}

		// Per-row commit condition; write evaluates it against each rowset.
		value = writerProps.getProperty("END_TRANSACTION_CONDITION");
		if (validateProp(value)) {
			endTransactionCondition = value.trim();
		}

		/*
		 * read the createTable query only if 1] createTable=true or
		 * 2]dropandrecreate = true.
		 */
		if (dropAndRecreate || createTable) {
			createTableQuery = writerProps.getProperty("CREATE_TABLE_QUERY");
		}

		// WRITER_MODE must be present because its value is trimmed directly; an unknown name
		// becomes WRITER_MODE_NOT_SET and is reported by validateWriterMode.
		setWriterMode(writerProps.getProperty("WRITER_MODE").trim());

		condition = writerProps.getProperty("CONDITION");
		mapColumns = writerProps.getProperty("MAP_COLUMNS");
		updateColumns = writerProps.getProperty("UPDATE_COLUMNS");
		userSqlScript = writerProps.getProperty("SQL_SCRIPT");

		// Required-property checks for the mode; messages are logged as well as returned.
		String errMsg = validateWriterMode(writerMode, targetTable, condition, mapColumns, updateColumns,
				userSqlScript, true);

		if (errMsg != null && !errMsg.equals(""))
			errorBuffer.append(errMsg);

		// These modes pick a second statement per row from the first one's result, or run a user
		// script, so they cannot be batched.
		if (writerMode == UPDATE_INSERT || writerMode == USER_SCRIPT || writerMode == INSERT_UPDATE || writerMode == DELETE_INSERT) {
			rowByRowOperation = true;
		}

		// map columns are built for all writer modes except 6 and 8
		if (writerMode != DELETE_ONLY && writerMode != USER_SCRIPT && mapColumns != null) {
			errorMsg = buildMapColumns(mapColumns, caseSensitive);
			if (errorMsg != null)
				errorBuffer.append(errorMsg);
		}

		// condition is validated only for writer modes 3 to 7
		if ((writerMode == UPDATE_ONLY || writerMode == UPDATE_INSERT || writerMode == DELETE_ONLY
				|| writerMode == DELETE_INSERT || writerMode == INSERT_UPDATE) && condition != null) {
			// Parsing also stores the result in conditionInfo for query generation.
			errorMsg = validateCondition(condition);
			if (errorMsg != null)
				errorBuffer.append(errorMsg);
		}

		if (writerMode == USER_SCRIPT && userSqlScript != null) {
			// The user script is parsed like a condition so its column markers become
			// conditionInfo's source indices.
			errorMsg = validateCondition(userSqlScript);
			if (errorMsg != null)
				errorBuffer.append(errorMsg);
		}

		value = writerProps.getProperty("COMMIT_ON_COMPLETION");
		// Read only when present, so a value given through setProperty survives.
		if (value != null) {
			commitOnCompletion = new Boolean(value).booleanValue();
		}

		/*
		 * give a warn message if commitOnCompletion=true and
		 * endTransactionCondtion is not null or empty string
		 */
		if (commitOnCompletion && (endTransactionCondition != null && endTransactionCondition.length() > 0)) {
			Object[] obj = { this.getComponentInstanceName() };
			logger.setMsgCode("JDBC135");
			logger.setTrace(null);
			logger.setMsgParam(obj);
			logMessage(logger);
		}

		// Optimization settings are decided before setPropAcrossTransformers, which registers
		// shared keys only for optimizable tasks.
		setOptimizationProps(writerProps);

		setPropAcrossTransformers(writerProps);

		// Set properties of writer; errors are collected in errorBuffer.
		try {
			// The writer receives the full property set, including IS_OPTIMIZABLE written back
			// above.
			writer.setProperties(writerProps);
		} catch (DTComponentException e) {
			errorBuffer.append(e.getMessage());
		}
		if (writerMode == CDC_WRITER) {
			// set properties of cdc operation executor
			cdcOpExecutor = new CdcOpExecutor(writer);
			try {
				cdcOpExecutor.setProperties(writerProps);
			} catch (DTComponentException e) {
				errorBuffer.append(e.getMessage());
			}
		}

		if (errorBuffer.length() > 0) {
			throw new DTComponentException(errorBuffer.toString());
		}
	}

	/**
	 * Validates modes
	 * 
	 * @param writerMode
	 * @param targetTable
	 * @param condition
	 * @param mapColumns
	 * @param updateColumns
	 * @param userSqlScript
	 * @param logRequired
	 *            will not log message if it is false
	 * @return error message [empty if all the validations are passed]
	 */
	public static String validateWriterMode(int writerMode, String targetTable, String condition, String mapColumns,
			String updateColumns, String userSqlScript, boolean logRequired) {
		// Static so it can run without a configured instance; returns "" when every check passes.
		AgentLogRecord alr = null;
		StringBuffer errorBuffer = new StringBuffer();

		// An unknown mode is logged even when logRequired is false.
		if (writerMode != UPDATE_INSERT && writerMode != USER_SCRIPT && writerMode != UPDATE_ONLY && writerMode != INSERT_UPDATE
				&& writerMode != DELETE_INSERT && writerMode != DELETE_ONLY && writerMode != INSERT_APPEND
				&& writerMode != INSERT_TRUNCATE && writerMode != CDC_WRITER) {
			String errorMessage = messageBundle.getString("INVALID_WRITER_MODE");
			errorBuffer.append(errorMessage);
			alr = new AgentLogRecord(errorMessage, 2, true);
			logMessage(alr);
		}

		// A user script writes wherever its own SQL says, so table, condition and map are not
		// required for it.
		if (writerMode != USER_SCRIPT) {
			if (targetTable == null || targetTable.equalsIgnoreCase("")) {
				String errorMessage = messageBundle.getString("TARGET_TABLE_NULL");
				errorBuffer.append(errorMessage);
				if (logRequired) {
					alr = new AgentLogRecord(errorMessage, 2, true);
					logMessage(alr);
				}
			}

			// Modes that update or delete match rows through a condition; for example UPDATE_ONLY
			// with a blank condition adds NULL_CONDITION naming "UPDATE_ONLY".
			if (writerMode == UPDATE_ONLY || writerMode == UPDATE_INSERT || writerMode == DELETE_ONLY
					|| writerMode == DELETE_INSERT || writerMode == INSERT_UPDATE) {
				if (condition == null || condition.trim().equalsIgnoreCase("")) {
					Object[] obj = { getWriterMode(writerMode) };
					String errorMsg = MessageFormat.format(messageBundle.getString("NULL_CONDITION"), obj);
					errorBuffer.append(errorMsg);
					if (logRequired) {
						alr = new AgentLogRecord(errorMsg, 2, true);
						logMessage(alr);
					}
				}
			}

			// Every mode except DELETE_ONLY and USER_SCRIPT needs MAP_COLUMNS to build insert or
			// update values.
			if (writerMode != DELETE_ONLY && writerMode != USER_SCRIPT && (mapColumns == null || mapColumns.equalsIgnoreCase(""))) {
				String errorMessage = messageBundle.getString("MAP_COLUMN_NULL");
				errorBuffer.append(errorMessage);
				if (logRequired) {
					alr = new AgentLogRecord(errorMessage, 2, true);
					logMessage(alr);
				}
			}
		}

		// Update columns are required only by the three modes that issue updates, and the script
		// only by USER_SCRIPT.
		if (writerMode != UPDATE_INSERT && writerMode != UPDATE_ONLY && writerMode != INSERT_UPDATE) {
			if (writerMode == USER_SCRIPT) {
				if (userSqlScript == null || userSqlScript.trim().equalsIgnoreCase("")) {
					Object[] obj = { getWriterMode(writerMode) };
					String errorMsg = MessageFormat.format(messageBundle.getString("NULL_SQL_SCRIPT"), obj);
					errorBuffer.append(errorMsg);
					if (logRequired) {
						alr = new AgentLogRecord(errorMsg, 2, true);
						logMessage(alr);
					}
				}
			}
		} else {
			if (updateColumns == null || updateColumns.equalsIgnoreCase("")) {
				Object[] obj = { getWriterMode(writerMode) };
				String errorMsg = MessageFormat.format(messageBundle.getString("NULL_UPDATE_COLUMNS"), obj);
				errorBuffer.append(errorMsg);
				if (logRequired) {
					alr = new AgentLogRecord(errorMsg, 2, true);
					logMessage(alr);
				}
			}
		}

		return errorBuffer.toString();
	}
    
    /**
     * Properties read here :
     *  'STATE'           : 'READER' for a reader, anything else for a writer
     *  'DATASOURCE'      :
     *  'DATABASESERVER'  : used only if DATASOURCE is not specified
     *  'CASE_SENSITIVE'  :
     *  'SOURCEDATABASE'  : 
     *  'SELECTQUERY'     :
     *  'IS_STORED_PROCEDURE' :
     *  'CHUNKSIZE'       :
     * Writer properties are passed on to the writer setup.
     * 
     * @param props
     * @throws DTComponentException
     */
	public void setProperties(Properties props) throws DTComponentException
    {

        if( props == null )
            throw new DTComponentException( messageBundle.getString( "PROPERTIES_NULL" ));

        // store input properties
        allProps = props;
        
        // allProps, stored above, serves getProperty, runtime changes and identity-column
        // validation.
        StringBuffer errorBuffer = new StringBuffer();
        
        
        
        // DATASOURCE takes precedence; DATABASESERVER is used only if
        // DATASOURCE is not specified.
        dbServerName = props.getProperty("DATASOURCE");
        
        // A blank DATASOURCE falls back to DATABASESERVER, which must then be present since it is
        // trimmed directly.
        if(dbServerName == null || dbServerName.trim().length() == 0)
        {
            dbServerName = props.getProperty("DATABASESERVER").trim();
        }
        else
        	dbServerName = dbServerName.trim();

        String caseSens = props.getProperty("CASE_SENSITIVE");
        // A missing CASE_SENSITIVE gives false, so table names are folded to the database's
        // default case.
        caseSensitive = (new Boolean(caseSens)).booleanValue();
        
        // pre-component script, falling back to PRE_LOAD_SCRIPTS
        preCompScript = props.getProperty("PRE_COMPONENT_EXEC");
        // PRE_LOAD_SCRIPTS is consulted only when PRE_COMPONENT_EXEC is missing or blank.
        if(preCompScript == null || preCompScript.trim().length() == 0)
        {
        	preCompScript = props.getProperty("PRE_LOAD_SCRIPTS");
        	if(preCompScript != null)
        		preCompScript = preCompScript.trim();
        }
        
        postCompScript = props.getProperty("POST_COMPONENT_EXEC");
        
        // Ignore Errors in pre/post load scripts.
        String value = null;
        value = props.getProperty("IGNORE_PREPOST_ERRORS");
        
       	ignoreScriptError = new Boolean(value).booleanValue();
        
        
        // STATE must be present; anything other than READER configures a writer.
        value = props.getProperty("STATE");
        value = value.trim();
            
        if(value.equalsIgnoreCase("READER"))
        {
            // This is a READER
            setReader();
            // getReader also rewrites SQL2000 to SQL in dbServerName.
            reader = getReader();
            
            // Check if the source database is given in the properties
            value = props.getProperty("SOURCEDATABASE");
            if(value != null && !value.equalsIgnoreCase(""))
                sourceDatabase = value;
            
       		// SELECTQUERY must be present for a reader, since it is trimmed directly.
       		query = props.getProperty("SELECTQUERY");
       		query = query.trim();

            value = props.getProperty("IS_STORED_PROCEDURE");
            
            if(value != null && !value.equalsIgnoreCase(""))
            {
                isStoredProcedure = (Boolean.valueOf(value.trim())).booleanValue();
            }
            	
            value = props.getProperty("CHUNKSIZE");
            if(validateProp(value))
            {
            	// A non-numeric CHUNKSIZE throws here, before the reader is configured.
            	chunksize = getIntProp(value);
            }

            value = props.getProperty("INSERT_COLUMN_ROWIDS");


            // initialize RowId columns.
            initializeRowidColumns(value);
                        
           	try
           	{
           		// Errors from the reader are collected and reported with the others.
           		reader.setProperties(props);
           	}
            catch(DTComponentException e)
            {
                errorBuffer.append(e.getMessage());
            }

            
        }
        else
        {
            // This is a WRITER
            setWriter();
            // The writer is chosen by server name; setWriterProperties then reads and validates
            // every writer key.
            writer = getWriter(dbServerName,true);

           	try
           	{
           		setWriterProperties(props);           		
           	}
            catch(DTComponentException dte)
            {
                errorBuffer.append(dte.getMessage());
            }
        }

        // All collected messages are wrapped in one PROP_ERROR.
        if( errorBuffer.length() > 0)
            throw new DTComponentException(MessageFormat.format(messageBundle.getString("PROP_ERROR"),new String[] { errorBuffer.toString()}));
    }
    
    /**
     * This method should be used at run-time to change a reader or writer property on-the-fly
     * Allowed Properties ...
     * TARGETDATABASE
     * TARGETTABLE
     * TRUNCATE_TABLE
     * WRITER_MODE
     * COLUMN_SPECIFIER
     * UPDATE_COLUMNS
     * CONDITION
     * OWNER
     * PRE_COMPONENT_EXEC
     * 
     * @param key
     * @param value
     * @return true if the property was accepted
     * @throws DTComponentException
     */
	public boolean setRuntimeProperty(String key, String value) throws DTComponentException
    {
		// A null key fails on trim; a refused value gives false rather than an exception.
		return setRuntimeProp(key.trim(), value);
    }
    
	private boolean setRuntimeProp(String key, String value) throws DTComponentException
    {
        // An empty key throws before the try block, so unlike an unknown key it is not turned into
        // false.
        if( !validateProp(key) )
        {
            throw new DTComponentException();
        }
        
        try
        {
        	
	        // Connection settings are not kept in fields: they are written into the stored
	        // properties and the reader or writer is reconfigured.
	        if(key.equalsIgnoreCase("URL"))
	        {
	        	setRuntimeReaderWriterProp("URL", value);
	        }
	        else if(key.equalsIgnoreCase("USER"))
	        {
	        	setRuntimeReaderWriterProp("USER", value);
	        }
	        else if(key.equalsIgnoreCase("PASSWORD"))
	        {
	        	setRuntimeReaderWriterProp("PASSWORD", value);
	        }
	        else if(key.equalsIgnoreCase("DRIVER"))
	        {
	        	setRuntimeReaderWriterProp("DRIVER", value);
	        }
	        else if(key.equalsIgnoreCase("DATABASESERVER") ||
	        		key.equalsIgnoreCase("DATASOURCE"))
	        {
	            if( !validateProp(value) )
	                return false;
	            dbServerName = value.trim();
	        }
	        else if(key.equals("PRE_COMPONENT_EXEC") || 
	        		key.equals("PRE_LOAD_SCRIPTS"))
	        {
	            if( !validateProp(value) )
	                return false;
	            preCompScript = value;
	        }
	        else if(key.equals("POST_COMPONENT_EXEC"))
	        {
	            if( !validateProp(value) )
	                return false;
	            postCompScript = value;
	        }
	        else if(key.equals("IGNORE_PREPOST_ERRORS"))
	        {
	            ignoreScriptError = (new Boolean(value)).booleanValue();
	        }

	        else if(state == 0)
	        {
	            if(key.equalsIgnoreCase("CHUNKSIZE"))
	            {
	              
	                // A non-number throws inside the try and is returned as false; zero and
	                // negative values are refused too.
	                int tempInt = getIntProp(value.trim());
	                if(tempInt <= 0)
	                    return false;
	                else 
	                {
	                	try 
	                	{
	                		// A value the tuner would correct is refused and chunksize stays
	                		// unchanged.
	                		int validatedChunkSize = TaskAutoTuner.validateChunkSize(tempInt);
	                		if ( validatedChunkSize != tempInt)
	                		{
	                			return false;
	                		}
	                		chunksize = validatedChunkSize;	                				
	                	}
	                	catch (Exception ex)
	                	{
	    	    			return false;
	                	}
	                    
	                }
	            }
	            else if(key.equalsIgnoreCase("TEMP_WORKING_DIRECTORY"))
	            {
	                if( !validateProp(value) )
	                    return false;
	                tempWorkingDir = value;
	            }
	            else if(key.equalsIgnoreCase("SELECTQUERY"))
	            {
	                query = value.trim();
	            }
	            else if(key.equalsIgnoreCase("IS_STORED_PROCEDURE"))
	            {
	            	isStoredProcedure = (Boolean.valueOf(value.trim())).booleanValue();   
	            }
	            else if(key.equalsIgnoreCase("SOURCEDATABASE"))
	            {
	                if( !validateProp(value) )
	                    return false;
	                sourceDatabase = value.trim();
	            }
                else
                {
                    // Unknown reader keys end as false through the catch below.
                    throw new DTComponentException();
                }
	        }
	        else
	        {
	            // Writer keys: some are also pushed into the writer's properties, while
	            // table-preparation keys only change the fields prepareWriter reads.
	            if(key.equalsIgnoreCase("TARGETDATABASE"))
	            {
	                if( !validateProp(value) )
	                    return false;
	            	setRuntimeReaderWriterProp("TARGETDATABASE", value);
	            	targetDatabase = value.trim();
	            }
	            else if(key.equalsIgnoreCase("TARGETTABLE"))
	            {
	            	setRuntimeReaderWriterProp("TARGETTABLE", value);
	            	targetTable = value.trim();
	            }
	            else if(key.equalsIgnoreCase("TRUNCATE_TABLE"))
	            {
	            	setRuntimeReaderWriterProp("TRUNCATE_TABLE", value.trim());
	            	truncateTable = ((new Boolean(value.trim())).booleanValue());
	            }
	            else if(key.equalsIgnoreCase("DROP_AND_RECREATE_TABLE"))
	            {
	            	dropAndRecreate = ((new Boolean(value.trim())).booleanValue());
	            }
	            else if(key.equalsIgnoreCase("CREATE_TABLE"))
	            {
	            	createTable = ((new Boolean(value.trim())).booleanValue());
	            }
	            else if(key.equalsIgnoreCase("OWNER_DELIMITER"))
	            {
	            	ownerDelimiter = value.trim();

	            }
	            else if(key.equalsIgnoreCase("CREATE_TABLE_QUERY"))
	            {
	                if( !validateProp(value) )
	                    return false;
	                createTableQuery = value.trim();
	            }
	            else if( key.equalsIgnoreCase("MAP_COLUMNS") )
	            {
	                mapColumns = value.trim();
	            }
	            else if(key.equalsIgnoreCase("WRITER_MODE"))
	            {
	            	setRuntimeReaderWriterProp("WRITER_MODE", value.trim());
	            	setWriterMode(value);
	            }
	            else if(key.equalsIgnoreCase("COLUMN_SPECIFIER"))
	            {
	        		setRuntimeReaderWriterProp("COLUMN_SPECIFIER", value.trim());
	            	columnSpecifier = value.trim();
	            }
	            else if(key.equalsIgnoreCase("UPDATE_COLUMNS"))
	            {
	                if( !validateProp(value) )
	                    return false;
	                
	                setRuntimeReaderWriterProp("UPDATE_COLUMNS", value.trim());
	                updateColumns = value.trim();
	            }
	            else if(key.equalsIgnoreCase("CONDITION"))
	            {
	                if( !validateProp(value) )
	                    return false;
	                
	                setRuntimeReaderWriterProp("CONDITION", value.trim());
	                condition = value.trim();
	            }
	            else if(key.equalsIgnoreCase("SQL_SCRIPT"))
	            {
	                if( !validateProp(value) )
	                    return false;
	                setRuntimeReaderWriterProp("SQL_SCRIPT", value.trim());
	                userSqlScript = value.trim();
	            }
	            else if(key.equals("COMMIT_ON_COMPLETION"))
	            {
	                if( !validateProp(value) )
	                    return false;
	                commitOnCompletion = new Boolean(value).booleanValue();
	            }
	            else if(key.equalsIgnoreCase("INSERT_IDENTITY_COLUMN"))
	            {
	                insertIdentityColumn = value.trim();
	            }
	            else if(key.equalsIgnoreCase("OWNER"))
	            {
	                if( !validateProp(value) )
	                    return false;
	                setRuntimeReaderWriterProp("OWNER", value);
	                owner = value;
	            }
            else if(key.equalsIgnoreCase("IGNORE_ERRONEOUS_RECORDS"))
            {
                ignoreErroneousRecords = (new Boolean(value.trim())).booleanValue();
            }
            else if( key.equalsIgnoreCase("LOG_ERROR_RECORDS") )
            {
                logErrorRecords = (new Boolean(value.trim())).booleanValue();
            }
            else if(key.equalsIgnoreCase("ERROR_THRESHOLD_VALUE"))
	            {
		                if( !validateProp(value) )
		                    return false;
		                // Negative thresholds are refused; 0 makes the first data error fail the
		                // write.
		                int tempInt = getIntProp(value.trim());
		                if(tempInt >= 0)
		                    errorThresholdValue = tempInt;
		                else
		                    return false;
	            }
	            else
		{
		    throw new DTComponentException();
		}
	        }//end-else
        }//end-try
        catch(DTComponentException de)
        {
            // Any DTComponentException inside, including one from reconfiguring the reader or
            // writer, means the change was refused.
            return false;
        }

        return true;
    }
    
    /**
     * This method sets a property on the reader/writer whose property method is already set. 
     * Basically it updates the reader/writer property object so that the correct value of
     * the property is reflected in this state.
     * 
     * @param property
     * @param value
     * @throws DTComponentException
     */
    private void setRuntimeReaderWriterProp(String property, String value) throws DTComponentException
    {
    	// Writes into the same Properties object setProperties stored, then re-sends the whole
    	// set, so the reader or writer re-reads every key, not only the changed one.
    	Properties compProps = getProperties();
    	compProps.put(property, value);
    	if(state == 0)
    		reader.setProperties(compProps);
    	else
    		writer.setProperties(compProps);
    }


    private void setReader()
    {
        // A reader takes no input and produces exactly one output stream.
        state = 0;
        MAX_INDEXED_INPUT = 0;
        MIN_INDEXED_INPUT = 0;
        MAX_INDEXED_OUTPUT = 1;
        MIN_INDEXED_OUTPUT = 1;
    }

    private void setWriter()
    {
        // A writer takes exactly one input and produces no output.
        state = 1;
        MAX_INDEXED_INPUT = 1;
        MIN_INDEXED_INPUT = 1;
        MAX_INDEXED_OUTPUT = 0;
        MIN_INDEXED_OUTPUT = 0;
    }
    
    /**
     * Converts the case of the target table name to the default case
     * configured for the database (eg. uppercase or lowercase).
     */
    private void convertCase() 
    {
        try
        {
        	// The database's configured DefaultCase decides the folding: "UPPER" upper-cases the
        	// target table and "lower" lower-cases it, both compared ignoring case; any other
        	// value, or any failure, leaves the name unchanged.
        	DatabaseConfig dbConfig = ConfigManager.getInstance().getDatabaseConfig( dbServerName, true );
        	
        	String dbDefaultCase = dbConfig.getValue( "DefaultCase" );
        	
        	if( dbDefaultCase.trim().equalsIgnoreCase("UPPER") )
            	targetTable = targetTable.toUpperCase();
        	else if( dbDefaultCase.trim().equalsIgnoreCase("lower") )
        		targetTable = targetTable.toLowerCase();
        }
        catch (Exception e)
        {
        	//do nothing. Do not change case
        }
    }
    
    /**
     * @return true if the value is neither null nor empty
     */
    private boolean validateProp(String prop)
    {
        // Only null and "" are refused; a value of spaces passes.
        if( prop == null || prop.equals("") )
            return false;
        else
            return true;
    }



    /**
     * @return the value parsed as an int
     * @throws DTComponentException if the value is not a number
     */
    private int getIntProp(String prop) throws DTComponentException
    {
        try
        {
            // NumberFormatException, also raised for null, is converted so callers handle one
            // exception type.
            return Integer.parseInt(prop);
        }
        catch( NumberFormatException nfe )
        {
            throw new DTComponentException(nfe.getMessage());
        }
    }


    /**
     * fetches data from the source table in the form of resultset.
     *
     * @throws SQLException if the query can't be executed
     */
    private void executeQuery() throws SQLException
    {
    	if(DTProfiler.isEnabled())
    	{
    		ProfileTrace.logMemoryStatus("Extract Query", "Before execution of extract statement");
    		ProfileTrace.startExecutionTimeLog("Extract Query", "Query Execution time");
    	}

        if (Logger.isAdvanceDebug()) {
            logDbgMsg("JDBCTransformer","executeQuery", "executing query : '" + query + "' " + "for reader" , 2);
        }
        
        // For an ORACLE stored procedure the call's first parameter is registered as the cursor
        // output and read back as the result set.
        if(dbServerName.equalsIgnoreCase("ORACLE") && isStoredProcedure)
        {
        	try 
        	{
        		// getting forward, read-only cursor.
        		callableStmt = con.prepareCall(query,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
        	}
        	catch(AbstractMethodError e)
        	{
        		// A driver lacking the three-argument prepareCall raises AbstractMethodError, and
        		// the plain form is used.
        		callableStmt = con.prepareCall(query);
        	}
        	// Rows fetched per round trip match the chunk size.
        	callableStmt.setFetchSize(chunksize);
        	// -10 is the Oracle cursor type
        	callableStmt.registerOutParameter(1, -10);
        	callableStmt.execute();
        	rs = (ResultSet)callableStmt.getObject(1);
        }
        else
        {
        	// Only SYBASE plain queries get the fetch size here; other servers received theirs in
        	// prepareReader.
        	if (dbServerName.equalsIgnoreCase("SYBASE") && !isStoredProcedure) {
        		// set chunk size for sybase.
				stmt.setFetchSize(chunksize);
			}
        	rs = stmt.executeQuery(query);
    	}

        // set chunk size on the result set for sybase.
        try {
        	if (dbServerName.equalsIgnoreCase("SYBASE")) {
        		rs.setFetchSize(chunksize);
        	}
        } catch(AbstractMethodError e) { ; }
        
        if(DTProfiler.isEnabled())
        {
        	ProfileTrace.logMemoryStatus("Extract Query", "After execution of extract statement");
        	ProfileTrace.stopExecutionTimeLog("Extract Query", "Query Execution time");
        }

    }

    private void runReader() throws DTComponentException
    {
        // The query runs on the first call only; later calls read further chunks from the same
        // cursor.
        if(!queryFired)
        {
            try
            {
                executeQuery();

            }
            catch(SQLException e)
            {
                logger.setMsgCode("JDBC009");

                // The parameters carry database and driver details gathered in
                // initializeResources.
                logger.setMsgParam(new Object[]{ query, e.getMessage(), databaseProductName, databaseProductVersion, e.getSQLState(), driverName, driverVersion} );

                logger.setTrace(e);
                logMessage(logger);
                throw new DTComponentException( e );
            }
            
			queryFired = true;    
            
            if (Logger.isAdvanceDebug()) {
            	logDbgMsg("JDBCTransformer","runReader", "select query successful", 2);
            }
        }

        // After the last chunk, further calls change nothing and rowset still holds the last
        // chunk.
        if(!moreResult)
        {
        	if (Logger.isBasicDebug()) {
        		logDbgMsg("JDBCTransformer","runReader", "no more rows to read from the database", 1);
        	}
        }
        else
        {
            if (Logger.isAdvanceDebug()) {
            	logDbgMsg("JDBCTransformer","runReader", "rows remaining to be read from the database", 2);
            }

            try
            {
            	// A stored procedure can hand back a null cursor.
            	if(rs == null)
            	{
                    logger.setMsgCode("JDBC010");
                    logger.setMsgParam( query );
                    logger.setTrace(null);
                    logMessage(logger);
            		
                    throw new DTComponentException( messageBundle.getString("NULL_RESULTSET"));
            	}
		
        		if(DTProfiler.isEnabled())
        		{
        			ProfileTrace.logMemoryStatus("DTRowset Creation", "Before creation of DTRowset");
        			ProfileTrace.startExecutionTimeLog("DTRowset Creation", "DTRowset Creation time");
        		}
            	// Execution mode 3 limits what is read; the limits come from
            	// setExecModeProperties.
            	if( executionModes.isModeApplicable(3) )
                {
                    // Example: chunksize 1000 and 2500 rows allowed give chunks of 1000, 1000 and
                    // 500; the counter then reaches 0 and moreData is forced false.
                    if(noOfRowsForTestMode > 0)
                    {
                        int rowsToRead = chunksize;
                        if(chunksize > noOfRowsForTestMode)
                            rowsToRead = noOfRowsForTestMode;

                        if (Logger.isAdvanceDebug()) {
                            logDbgMsg("JDBCTransformer","runReader", "Transformer is running in EXECUTE_TEST_MODE, Hence creating " +
                                      "DTRowset with number of rows: " + rowsToRead,2 );
                        }

                        rowset = new DTRowset(rs,rowsetMetaData,rowsToRead);
                        rowset.setOracle( dbServerName.equals("ORACLE") );

                        noOfRowsForTestMode -= rowsToRead;

                        if(noOfRowsForTestMode == 0)
                            rowset.moreData = false;
                    }
                    else if(noOfDTRowsetsForTestMode > 0)
                    {
                        // Example: 3 rowsets allowed give three full chunks, the third marked as
                        // the last.
                        if (Logger.isAdvanceDebug()) {
                            logDbgMsg("JDBCTransformer","runReader", "Transformer is running in EXECUTE_TEST_MODE Hence, creating the DTRowset" +
                                " with chunksize : " + chunksize,2 );
                        }

                        rowset = new DTRowset(rs,rowsetMetaData,chunksize);
                        rowset.setOracle( dbServerName.equals("ORACLE") );

                        noOfDTRowsetsForTestMode--;

                        if(noOfDTRowsetsForTestMode == 0)
                            rowset.moreData = false;
                    }
                }
                else
                {
                    if (Logger.isAdvanceDebug()) {
                        logDbgMsg("JDBCTransformer","runReader", "creating DTRowset with chunksize : " + chunksize,2 );
                    }

                    rowset = new DTRowset(rs,rowsetMetaData,chunksize);
                    rowset.setOracle( dbServerName.equals("ORACLE") );
                }

        		if(DTProfiler.isEnabled())
        		{
        			ProfileTrace.logMemoryStatus("DTRowset Creation", "After creation of DTRowset");
        			ProfileTrace.stopExecutionTimeLog("DTRowset Creation", "DTRowset Creation time");
        		}

            	rowset.setTaskId( getTaskId() );
            	rowset.setTaskExecId( getTaskExecId() );
                
            	// moreData is false once the cursor is exhausted or a test limit ends the read.
            	moreResult = rowset.moreData;

                if( !moreResult )
                {
                    if (Logger.isAdvanceDebug()) {
                    	logDbgMsg("JDBCTransformer","runReader", "no more rows to read from the database", 2);
                    }
                    // close all the resources as data read is done.
                    earlyCloseReader();
                }
                
                // check if rowset is not null
                if ( rowset != null ) {
                	// The sum is what getNumberOfRecordsprocessed reports.
                	totalNumberOfRows += rowset.getRowCount();
                }
                
            }
            catch(DTComponentException dtException)
            {
            	// Rethrown unchanged so its message is not wrapped again.
            	throw dtException;
            }
            catch(DTRowsetException e)
            {
                logger.setMsgCode("JDBC026");
                Object[] obj = { e.toString() };
                logger.setMsgParam( obj );
                logger.setTrace(e);
                logMessage(logger);
                throw new DTComponentException( e );
            }
            catch(Exception e)
            {
                logger.setMsgCode("JDBC029");
                Object[] obj = { e.toString() };
                logger.setMsgParam( obj );
                logger.setTrace(e);
                logMessage(logger);
                throw new DTComponentException( e );
            }
        }
    }





	private void runWriter() throws DTComponentException {
		// The first call reopens the connection and statement that prepare released, and sets
		// session options on them.
		if (firstTime) {
			initializeResources();
			/*
			 * Here we are checking the number of columns of rowset and target table if both are equal then we will give performance message otherwise increasing the count
			 */
			if (writerMode == INSERT_APPEND) {
				// Uses the target column collection loaded by checkTargetTable.
				TargetColInfoCollection targetColInfoCollection = writer.getTargetColInfoCollection();
				int tableColCount = targetColInfoCollection.getColInfoSize();
				// The count guard limits this check to one pass: a match logs PERF001, a mismatch
				// increments count.
				if (count <= 1) {
					if (rowset.colCount == tableColCount) {
						logger.setMsgParam(null);
						logger.setMsgCode("PERF001");
						logger.setTrace(null);
						logMessage(logger);
					} else {
						count++;
					}
				}
			}
			// The new connection needs the target catalog again.
			setCatalog(con, targetDatabase);
			if (writerMode != USER_SCRIPT) {
				// SET IDENTITY_INSERT affects the session it runs on, so it is repeated on the new
				// connection when validation asked for it.
				Boolean fireIdentity = (Boolean) fireSetIdentity[0];
				if (fireIdentity) {
					setIdentityInsert(stmt, getFullyQualifiedName(dbServerName,owner,targetTable,caseSensitive,true),logger);
				}
			}
			// Autocommit is switched off when commits are deferred to close or to the
			// end-transaction condition.
			if (supportsTransactions && (commitOnCompletion || isEndTransactionCondn)) {
				try {
					con.setAutoCommit(false);
				} catch (SQLException e1) {
					throw new DTComponentException(e1);
				}
			}
			// Statements from earlier use are dropped so this connection prepares its own.
			preparedStatement1 = null;
			preparedStatement2 = null;
			firstTime = false;
		}

		// Setup on the first rowset: condition check, statement text and source column positions.
		if (!queryFired && writerMode != CDC_WRITER) {
			try {
				if (writerMode == INSERT_UPDATE || writerMode == UPDATE_ONLY || writerMode == UPDATE_INSERT
						|| writerMode == DELETE_ONLY || writerMode == DELETE_INSERT) {
					if(Logger.isAdvanceDebug()){
						logDbgMsg("JDBCTransformer","runWriter","calling runSampleSelectQuery() to validate condition : "+condition,2);
					}
					// Runs the condition as a select bound to the first row, so a bad condition
					// fails before any row is changed.
					runSampleSelectQuery();
				}
			} catch (DTComponentException e) {
				logger.setMsgCode("JDBC069");
				Object[] obj = { condition, e.getMessage()};
				logger.setMsgParam(obj);
				logger.setTrace(null);
				logMessage(logger);
				throw new DTComponentException(e.getMessage());

			}

			try {
				
				int[] insertColIndices = null;
				int[] updateColIndices = null;
				int[] conColIndices = null;
				int[] updateIndices = null;
								
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","calling getQuery() of JDBCWriter to get the insert/update/delete queries generated",1);
				}
				// Builds up to two statements for the mode; the loop below substitutes the column
				// markers.
				queryScripts = getQueryScripts(writerMode,owner,targetTable,writer,dbServerName,trgSrcMap,updateColMap,conditionInfo,columnSpecifier,writer.getTargetColInfoCollection(),srcMetaData,userSqlScript,conversionPlugIn,caseSensitive,true);
				
				for (int i = 0; i < queryScripts.length; i++) {
					// A null or blank specifier falls back to "?". Null or blank scripts are left
					// as they are. Only a user script (mode 8) uses the specifier: generated
					// statements mark their columns as ?col?.
					String columnSpecifierTemp = (columnSpecifier == null || columnSpecifier.trim().length() == 0 )? "?": columnSpecifier;
					if(queryScripts[i] != null && queryScripts[i].trim().length() != 0 ){
						queryScripts[i] = writerMode == USER_SCRIPT ? QueryGenerator.getUserScript(queryScripts[i],columnSpecifierTemp,true) : QueryGenerator.getGeneratedScript(queryScripts[i], conditionInfo);
					}					
				}
								
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","calling getSourceIndices() of JDBCWriter to get the indices for columns in the insert/update/delete queries",1);
				}
				
				// Slot 0 holds source indices for queryScripts[0] and slot 1 for queryScripts[1];
				// this replaces the array runSampleSelectQuery left behind.
				sourceIndices = new int[2][];

				if(trgSrcMap != null){
					insertColIndices = trgSrcMap.getSourceIndices(srcMetaData);
				}
				int updateIndiceslength = 0;
				// Update values come before condition values in the merged list; for example
				// update columns fed from sources 2 and 5 and a condition on source 0 give {2, 5,
				// 0}.
				if(updateColMap != null){
					updateColIndices = updateColMap.getSourceIndices(srcMetaData);
					updateIndiceslength += updateColIndices.length;
				}
				if(conditionInfo != null){
					conColIndices = conditionInfo.getSourceIndices(srcMetaData);
					updateIndiceslength += conColIndices.length;
				}
				
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","merging the indices of update columns and condition columns ",1);
				}
				
				//merging the update column indices and the condition column indices into one list.
				updateIndices = new int[updateIndiceslength];
				int sourceIndex = 0;
				
				if(updateColIndices != null){
					for(int i=0; i<updateColIndices.length; i++){
						updateIndices[sourceIndex] = updateColIndices[i];
						sourceIndex++;
					}
				}
				if(conColIndices != null){
					for(int i=0; i<conColIndices.length; i++){
						updateIndices[sourceIndex] = conColIndices[i];
						sourceIndex++;
					}
				}
				
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","Assigning the column indices based on the writer mode ",1);
				}
				
				// Each slot gets the indices its statement binds: UPDATE_INSERT, for example,
				// updates first with update and condition values, then inserts with the mapped
				// values.
				switch (writerMode) {
				case INSERT_APPEND:
				case INSERT_TRUNCATE:
					sourceIndices[0] = insertColIndices;
					break;

				case INSERT_UPDATE:
					sourceIndices[0] = insertColIndices;
					sourceIndices[1] = updateIndices;
					break;

				case UPDATE_ONLY:
					sourceIndices[0] = updateIndices;
					break;

				case UPDATE_INSERT:
					sourceIndices[0] = updateIndices;
					sourceIndices[1] = insertColIndices;
					break;

				case DELETE_ONLY:
					sourceIndices[0] = updateIndices;
					break;

				case DELETE_INSERT:
					sourceIndices[0] = updateIndices;
					sourceIndices[1] = insertColIndices;
					break;
				case USER_SCRIPT:
					sourceIndices[0] = updateIndices;
					break;

				default:
					break;
				}
			} catch (DTComponentException e) {
				logger.setMsgCode("JDBC062");
				Object[] obj = { e.getMessage() };
				logger.setMsgParam(obj);
				logger.setTrace(e);
				logMessage(logger);
				throw new DTComponentException(e.getMessage());
			}
			/*
			 * Here we are checking for the optimized update/insert statements
			 * or not if not giving performance message to the user.
			 */
			if (writerMode == UPDATE_INSERT || writerMode == UPDATE_ONLY || writerMode == DELETE_INSERT
					|| writerMode == DELETE_ONLY) {
				logger.setMsgParam(null);
				logger.setMsgCode("PERF009");
				logger.setTrace(null);
				logMessage(logger);
			}

			if (sourceIndices == null) {
				logger.setMsgCode("JDBC064");
				logger.setMsgParam(null);
				logger.setTrace(null);
				logMessage(logger);
				throw new DTComponentException(messageBundle.getString("SOURCE_INDICES_NULL"));
			}
			if(Logger.isAdvanceDebug()){
				StringBuffer indicesText = new StringBuffer();
				if (sourceIndices[0] != null){
					for (int i = 0; i < sourceIndices[0].length; i++) {
						indicesText.append(" ").append(sourceIndices[0][i]);
					}
					logDbgMsg("JDBCTransformer","runWriter","Indices of the source columns which take part in the loading are : " + indicesText.toString(),2);
				}
				if (sourceIndices[1] != null){
					indicesText.setLength(0);
					for (int i = 0; i < sourceIndices[1].length; i++) {
						indicesText.append(" ").append(sourceIndices[1][i]);
					}
					logDbgMsg("JDBCTransformer","runWriter","Indices of the source columns which take part in the loading are : " + indicesText.toString(),2);
				}
			}

			// No statements exist for an unknown mode, so nothing is loaded.
			if(queryScripts == null) {
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","insert/update/delete queries have not been generated",1);
				}
				return;
			} else {
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","Primary query is : '"+queryScripts[0]+"'",1);
				}
				// The two-statement modes log JDBC015.
				if(queryScripts[1] != null){
					if(Logger.isBasicDebug()){
						logDbgMsg("JDBCTransformer","runWriter","Secondary query is : '"+queryScripts[1]+"'",1);
					}
					logger.setMsgCode("JDBC015");
					logger.setMsgParam(null);
					logger.setTrace(null);
					logMessage(logger);
				}
			}
			queryFired = true;

		// prepare the CDC executor
		} else if (!queryFired && writerMode == CDC_WRITER) {
			try {
				// The CDC executor prepares its own statements from the first rowset's metadata.
				cdcOpExecutor.prepare(con, rowset.getMetaData(), conversionPlugIn, getTaskId(), getComponentId());
			} catch (DTComponentException e) {
				throw new DTComponentException(e.getMessage());
			}
			queryFired = true;
		}

		// The primary statement is prepared once and reused for every later rowset.
		if (preparedStatement1 == null && writerMode != CDC_WRITER) {
			try {
				if(Logger.isAdvanceDebug()){
					logDbgMsg("JDBCTransformer","runWriter","preparing statement for query",2);
				}
				preparedStatement1 = con.prepareStatement(queryScripts[0]);
			} catch (SQLException e) {
				Object[] msgArgs = { queryScripts[0] };
				logger.setMsgCode("JDBC038");
				logger.setMsgParam(new Object[] {queryScripts[0],
						databaseProductName, databaseProductVersion,e.getSQLState(),driverName,driverVersion });
				logger.setTrace(e);
				logMessage(logger);
				throw new DTComponentException(MessageFormat.format(messageBundle.getString("FAILED_QUERY_INSERT"), msgArgs));
			}
		}

		rowsToBeInserted = 0;
		int i = -1;
		try {
			// LONGVARCHAR or LONGVARBINARY columns and per-row commit conditions force the
			// row-by-row path, and TERADATA uses it in every case.
			if (streamDataPresent(srcMetaData) || isEndTransactionCondn){
				rowByRowOperation = true;
			}
			if("TERADATA".equals(dbServerName)) {
			    rowByRowOperation = true;
			}
			if (writerMode == CDC_WRITER) {
				cdcOpExecutor.setSource(this);
				cdcOpExecutor.execute(rowset);
			} else if (supportsBatchUpdate && !rowByRowOperation) {
				// In batch mode autocommit is switched off so executeBatch can commit once per
				// batch.
				if (supportsTransactions && autoCommitSettable && con.getAutoCommit()) {
					con.setAutoCommit(false);
				}
				executeBatch();

			} else if (!supportsBatchUpdate || rowByRowOperation) {
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","row by row operation and commit will be done for every row",1);
				}
				// Without deferred commits the row path uses autocommit, so each executeUpdate is
				// committed by itself.
				if (supportsTransactions && !commitOnCompletion && !isEndTransactionCondn && !con.getAutoCommit() ){
					con.setAutoCommit(true);
				}
				if(DTProfiler.isEnabled())	{
					ProfileTrace.logMemoryStatus(
							"Prepare statement without batch",
							"Before prepare and execution of prepare statement without batch update");
					ProfileTrace.startExecutionTimeLog(
							"Prepare statement without batch",
							"statement preparation and execution time without batch update.");
				}

				// rowsWritten covers this rowset only, while rowsUpdated and rowsFailed keep
				// growing over all rowsets.
				rowsWritten = 0;
				rowsToBeInserted = totalRows;
				int rowsAffected = 0;
				for (i = 0; i < totalRows; i++) {
					// Flagged rows are skipped, counted and written to the error file.
					if(ignoreErroneousRecords && rowset.isError(i)){
						rowsToBeInserted--;
						rowsFailed++;

						logErrorRecord(rowset.getRow(i),rowset.getColumnInfo());
					} else {
						// note that i am setting prepared statement for single row
						rowset.populateStatementForRows(preparedStatement1, i, i, false,ignoreErroneousRecords,sourceIndices[0]);
						// -1 marks a failed statement, so no earlier row's count decides for this one.
						rowsAffected = -1;
						try {
							rowsAffected = preparedStatement1.executeUpdate();
							// In UPDATE_INSERT the first statement is the update, so its count
							// goes to updated rows; in the other modes it counts as written rows.
							if (writerMode == UPDATE_INSERT) {
								this.rowsUpdated += rowsAffected;
							} else {
								rowsWritten += rowsAffected;
							}
							if(rowsAffected == 0){
								if(Logger.isAdvanceDebug()){
									logDbgMsg("JDBCTransformer", "runWriter", "No rows are affected in the target table because condition is not satisfied.",2);
								}
							} else if (!ignoreErroneousRecords && rowset.isError(i)) {
								logSuccessfullyLoadedInvalidRecord(rowset.getRow(i),NOOF_CHARS_TOLOG);
							}
						} catch (SQLException sqle) {
							// Data errors are logged and counted and the row is skipped; other
							// errors end the write.
							sqlExceptionHandler(sqle, i, queryScripts[0]);
						}
						
						preparedStatement1.clearParameters();
						
						try {
							// The second statement runs when the first one's outcome asks for it:
							// UPDATE_INSERT inserts a row whose update matched nothing,
							// INSERT_UPDATE updates a row whose insert failed or affected nothing
							// (-1 or 0), and DELETE_INSERT inserts after a delete removed at least
							// one row.
							if ((rowsAffected > 0 && writerMode == DELETE_INSERT)
									|| (rowsAffected == 0 && writerMode == UPDATE_INSERT)
									|| (rowsAffected <= 0 && writerMode == INSERT_UPDATE)) {
								// Prepared on first need and reused afterwards.
								if (preparedStatement2 == null) {
									if(Logger.isBasicDebug()){
										logDbgMsg("JDBCTransformer", "runWriter", "  preparing statement for INSERT query",1);
									}
									preparedStatement2 = con.prepareStatement(queryScripts[1]);
								} else {
									preparedStatement2.clearParameters();
								}
								
								rowsToBeInserted = rowset.populateStatementForRows(preparedStatement2, i, i, false, 
										ignoreErroneousRecords, sourceIndices[1]);

								int rowsCount = preparedStatement2.executeUpdate();

								// In INSERT_UPDATE the second statement is the update.
								if (writerMode == INSERT_UPDATE) {
									this.rowsUpdated += rowsCount;
								} else {
									rowsWritten += rowsCount;
								}
								
								if(!ignoreErroneousRecords && rowset.isError(i)){
									logSuccessfullyLoadedInvalidRecord(rowset.getRow(i),NOOF_CHARS_TOLOG);
								}
							}
						} catch (SQLException sqle) {
							sqlExceptionHandler(sqle, i, queryScripts[1]);
						}
						
					}
					// In restart modes the row marker advances one row at a time.
					if (taskRestartMode != 0){
						updateRowMarker(1); // Update the row marker as we go along...
					}
					// endTransactionResults is indexed like the rowset, so row i is committed
					// right after it when its condition was true.
					if(isEndTransactionCondn &&supportsTransactions && endTransactionResults[i] && !isConnectionClosed(con) && !con.getAutoCommit() ){
							con.commit();
					}
				}// end for loop

				// After the last rowset any uncommitted work is committed.
				if(!rowset.moreData ){
					if(!isConnectionClosed(con) && !con.getAutoCommit()){
						con.commit();
					}
				}

				if(DTProfiler.isEnabled())	{
					ProfileTrace.logMemoryStatus(
							"Prepare statement withoutbatch",
							"After prepare and execution of prepare statement without batch update.");
					ProfileTrace.stopExecutionTimeLog(
							"Prepare statement without batch",
							"statement prepartion and execution time without batch update.");
				}

			}
		} catch (SQLException sqle) {
			// SQL errors outside the per-row handlers, such as from autocommit switches or
			// commits, end the write.
			logger.setMsgCode("JDBC058");
			logger.setMsgParam(new Object[] {sqle.getMessage(),databaseProductName, databaseProductVersion,sqle.getSQLState(),driverName,driverVersion });
			logger.setTrace(sqle);
			logMessage(logger);
			throw new DTComponentException(sqle);
		}catch(DTComponentException dte){
			throw dte;
		}catch (Exception e){
			logger.setMsgCode("JDBC042");
			logger.setMsgParam(e.getMessage());
			logger.setTrace(e);
			logMessage(logger);
			throw new DTComponentException(e);
		}finally{
		    // Counters are updated even when the write fails. With a CDC executor its counts are
		    // used; otherwise the rowset's error rows count as ignored only when they were
		    // skipped.
		    if(cdcOpExecutor != null){
		        rowsWritten = cdcOpExecutor.getRowsWritten();
		        totalRowsIgnored += cdcOpExecutor.getRowsIgnored();
		    }else{
		        if(ignoreErroneousRecords){
		            totalRowsIgnored += rowset.getErrorRowCount();
		        }	
		    }
		    totalRowsWritten += rowsWritten;
		}	
	}
	
	
	/**
	 * True if any column is of type LONGVARCHAR or LONGVARBINARY. Such columns force row-by-row
	 * loading in runWriter.
	 */
	public static boolean streamDataPresent(DTRowsetMetaData srcMetaData){
		// Looks at column types only; the first stream-type column ends the scan.
		int[] types = srcMetaData.getColumnTypes();
		int size = types.length;
		for(int i = 0; i < size; i++) {
			if(types[i] == Types.LONGVARCHAR || types[i] == Types.LONGVARBINARY ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * on calling write method for the DTRowset.
	 *
	 * @param      newRowset     the <code>DTRowset</code> which contains the source data to be loaded.
	 * @param      rowsetNumber     the <code>rowsetNumber</code> rowset number over which write() method is being called for every task.
	 * @return     false if the rowset passed is null, otherwise true.
	 * @throws DTComponentException    if any error occurs during inserting the data to the database.
	 */


	public boolean write(DTRowset newRowset, int rowsetNumber) throws DTComponentException {
		try {
			// The pre script runs before the first rowset when prepare did not run it.
			if (!isPreScriptExecuted) {
				execPreCompScript();
			}
		} catch (DTComponentException dte) {
			setAborted();
			throw dte;
		}

		// An end-transaction condition overrides deferred commit and parallel execution on every
		// call.
		if (endTransactionCondition != null && !endTransactionCondition.equals("")){
			isEndTransactionCondn = true;
			commitOnCompletion = false;
			runParallel = false;
		}

		try {

			if (newRowset == null) {
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","write","write() will not be executed as rowset passed to it is null",1);
				}
				return false;
			}

			// Evaluation error flags, one per row; the results array lines up with the rowset's
			// rows.
			boolean[] errors = new boolean[newRowset.rowCount];
				if (isEndTransactionCondn) {
					try {
						endTransactionResults = ExprEvaluator
								.evaluateConditionalExpression(
										endTransactionCondition, newRowset, errors);
					} catch (ExprEvalException ex) {
						throw new DTComponentException(ex.getMessage());
					}
				}


			// The first rowset's metadata is kept: the statements and source indices are built from it.
			if (srcMetaData == null)
				srcMetaData = newRowset.getMetaData();

			// Validating whether column names(user specified source columns)
			// which are in mapped columns are present in DTRowset or not, at run time.

			if(trgSrcMap != null){
				// Every rowset is checked for mapped source columns it lacks; the first missing
				// name fails the write.
				String srcName = trgSrcMap.validateSrcColsInMap(srcMetaData);
				if(srcName != null){
					logger.setMsgCode("JDBC056");
					Object[] obj = {srcName,"MAP_COLUMNS"};
					logger.setMsgParam(obj);
					logMessage(logger);
					throw new DTComponentException(MessageFormat.format(messageBundle.getString("INVALID_SOURCE_COLUMN"), obj));
				}
				// For insert modes, source columns absent from the map are listed once as PERF013.
				if (!executedOnce && (writerMode == INSERT_APPEND || writerMode == INSERT_TRUNCATE)) {
					ArrayList unMappedCols = new ArrayList();
					String[] colNames = srcMetaData.getColumnNames();
					for (int i = 0; i < colNames.length; i++) {
						if (!trgSrcMap.isSourceColumnInMap(colNames[i])) {
							unMappedCols.add(colNames[i]);
						}
					}
					if (!unMappedCols.isEmpty()) {
						logger.setMsgCode("PERF013");
						Object[] obj = {unMappedCols};
						logger.setMsgParam(obj);
						logMessage(logger);
					}
					executedOnce = true;
				}
			}

			if(updateColMap != null){
				String srcName = updateColMap.validateSrcColsInMap(srcMetaData);
				if(srcName != null){
					logger.setMsgCode("JDBC056");
					Object[] obj = {srcName,"MAP_COLUMNS"};
					logger.setMsgParam(obj);
					logMessage(logger);
					throw new DTComponentException(MessageFormat.format(messageBundle.getString("INVALID_SOURCE_COLUMN"), obj));
				}
			}


			//This checking has been put so that at later stage source column indices used for target column-source column mapping will not be miss matched.
			if(!srcMetaData.equals(newRowset.getMetaData())){
				throw new DTComponentException(messageBundle.getString("METADATA_MISMATCH"));
			}

			// Condition columns must exist in the source.
			if(conditionInfo != null){
				String srcCol = conditionInfo.validateSrcCols(srcMetaData);
				if(srcCol != null){
					logger.setMsgCode("JDBC091");
					Object[] obj = {srcCol};
					logger.setMsgParam(obj);
					logMessage(logger);
					throw new DTComponentException(MessageFormat.format(messageBundle.getString("INVALID_CONDITION_COLUMN"), obj));
				}
			}

			nRowset++;

			if(Logger.isAdvanceDebug()){
				logDbgMsg("JDBCTransformer","write","write for DTRowset no. "+ nRowset,2);
			}
			// The rowset is only stored here; run loads it.
			rowset = newRowset;

			// totalRows drives the loops in runWriter and executeBatch.
			totalRows = rowset.getRowCount();
			totalNumberOfRows += totalRows;
			return true;
		} catch (DTComponentException dte) {
			setAborted();
			throw dte;
		}
	}

	/**
	 * This method will return the number of rows written by Jdbc transformer.
	 *
	 * @return      return the rowsWritten i.e. number of rows written by JDBCTransformer.
	 */
	public int getRowsWritten() {
		if(Logger.isBasicDebug()){
			logDbgMsg("JDBCTransformer","getRowsWritten","getting rows written : " + rowsWritten,1);
		}
		// Reset at each runWriter call, so this is the count for the last rowset;
		// getNumberOfRecordsWritten returns the total.
		return rowsWritten;
	}
	/**
	 * This method will set of the metadata of the rowset which is being loaded by the JDBCTransformer.
	 * @param  rsmeta contains the metadata of the rowset which is being loaded
	 */
	public void setOutputMetaData(DTRowsetMetaData rsmeta){
		if(Logger.isBasicDebug()){
			logDbgMsg("JDBCTransformer","setOutputMetaData","setting output metadata",1);
		}
		rowsetMetaData = rsmeta;
	}
	/**
	 * This method will return metadata of the rowset being loaded.
	 */
	public DTRowsetMetaData getOutputMetaData(){
		return rowsetMetaData;
	}

    /**
     * Returns a string representation of the JDBCTransformer, listing the reader or writer
     * properties depending on the current state.
     *
     * @return  the string representation of the object.
     */
    public String toString() {
        StringBuffer str = new StringBuffer("The properties of the transformer are : ");

        // Both keys print dbServerName because either property fills the same field.
        str.append("\nDATABASESERVER : ").append(this.dbServerName);
        str.append("\nDATASOURCE : ").append(this.dbServerName);
        // Only the current state's properties are listed; a component whose state is -1 shows the
        // server only.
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
        // The flags are filled by initializeResources and prepareReader, so before prepare all
        // three read false.
        if (this.state == 0) {
            string.append(messageBundle.getString("READER"));
        } else if (this.state == 1) {
            string.append(messageBundle.getString("WRITER"));
        }

        string.append("---------------------------------------------------\n").append(
                messageBundle.getString("NAME")).append(messageBundle.getString("VALUES")).append(
                messageBundle.getString("SUPPORTS_RO")).append(
                this.supportsReadOnly + "\r\n").append(
                messageBundle.getString("SUPPORTS_BATCH_UPDATE")).append(
                this.supportsBatchUpdate + "\r\n").append(
                messageBundle.getString("SUPPORTS_TRANSACTIONS")).append(
                this.supportsTransactions + "\r\n");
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

        // The reader query is executed once only to read column metadata; the cursor is closed and
        // executeQuery later runs the query again.
        Statement sybaseStmt = null;
        try {
            try {
                // Server-specific limits keep this probe small: SYBASE gets its own statement
                // limited to one row and to the binary field size, most other servers a one-row
                // fetch hint.
                if (this.dbServerName.equalsIgnoreCase("EXCEL") || this.dbServerName.equalsIgnoreCase("GENERIC")
                        || this.dbServerName.equalsIgnoreCase("SYBASE")) {
                    if (this.dbServerName.equalsIgnoreCase("SYBASE")) {
                        try {
                            sybaseStmt = this.con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                        } catch (AbstractMethodError a) {
                            sybaseStmt = this.con.createStatement();
                        }
                        sybaseStmt.setMaxFieldSize(DTRowset.BINARY_FIELD_SIZE);

                        sybaseStmt.setMaxRows(1);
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
                        "executing reader query : " + this.query, 1);
            }
            ResultSet resultset = null;
            // Same stored-procedure call as in executeQuery, with a one-row fetch.
            if (this.dbServerName.equalsIgnoreCase("ORACLE") && this.isStoredProcedure) {
                try {
                    callableStmt = con.prepareCall(this.query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                } catch (AbstractMethodError a) {
                    callableStmt = con.prepareCall(this.query);
                }
                callableStmt.setFetchSize(1);
                callableStmt.registerOutParameter(1, -10);
                callableStmt.execute();
                resultset = (ResultSet) callableStmt.getObject(1);
            } else if (this.dbServerName.equalsIgnoreCase("SYBASE")) {
                resultset = sybaseStmt.executeQuery(this.query);
            } else {
                resultset = stmt.executeQuery(this.query);
            }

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
                        "creating DTRowsetMetaData objects for " + colCount + " columns", 2);
            }

            ColumnInfo[] columnInfo = new ColumnInfo[colCount];
            String columnName = null;
            String columnTypeName = null;

            for (int i = 0; i < colCount; i++) {
                int columnSize = -1;
                int columnType = -1;
                // The column label is preferred so aliases in the query become rowset column
                // names.
                columnName = rsmda.getColumnLabel(i + 1);
                if (columnName == null) {
                    columnName = rsmda.getColumnName(i + 1);
                }

                int precision = -1;
                try {
                    precision = rsmda.getPrecision(i + 1);
                } catch (NumberFormatException nfe) {
                    // fall back to the binary field size when the precision cannot be read
                    precision = DTRowset.BINARY_FIELD_SIZE;
                    this.logger.setMsgCode("JDBC134");
                    this.logger.setMsgParam(new Object[] { columnName, String.valueOf(DTRowset.BINARY_FIELD_SIZE) });
                    logMessage(this.logger);

                }

                int scale = rsmda.getScale(i + 1);
                columnTypeName = rsmda.getColumnTypeName(i + 1);
                try {
                    // The configured mapper turns the native type name and JDBC type into the type
                    // the rowset uses.
                    NativetoJDBCMapper mapper = ConfigManager.getInstance().getJDBCMapper(this.dbServerName);
                    // mapping native type to JDBC types
                    columnType = mapper.getJDBCType(rsmda.getColumnTypeName(i + 1), TypeUtil.toString(rsmda
                            .getColumnType(i + 1)), precision, scale);
                    Properties prop = PropertiesManager.getInstance().getProperties();
                    // DECIMAL scales below the configured scaleRange are replaced by defaultScale;
                    // both properties must exist, or the parse failure is wrapped. Example:
                    // scaleRange 0 and defaultScale 6 turn a reported scale of -1 into 6.
                    if (columnType == Types.DECIMAL) {
                        if (scale < Integer.parseInt(prop.getProperty("com.lanronia.dt.common.jdbc.scaleRange"))) {
                            scale = Integer.parseInt(prop.getProperty("com.lanronia.dt.common.jdbc.defaultScale"));
                        }
                    }
                } catch (Exception e) {
                    throw new DTComponentException(e);
                }
                // For SQL, SQL2000 and SYBASE, REAL and FLOAT columns get scale -1.
                boolean isSqlOrSybaseServer = (this.dbServerName.equalsIgnoreCase("SQL")
                        || this.dbServerName.equalsIgnoreCase("SQL2000") || this.dbServerName.equalsIgnoreCase("SYBASE"));
                boolean isApproximateNumeric = (columnType == Types.REAL || columnType == Types.FLOAT);
                if (isSqlOrSybaseServer & isApproximateNumeric) {
                    scale = -1;
                }
                // The reader may cap the display size for the type.
                columnSize = this.reader.getRestrictedColumnSize(columnType, (rsmda.getColumnDisplaySize(i + 1)));
                columnInfo[i] = new ColumnInfo(columnName, columnType, columnSize, precision, scale, columnTypeName);
            }

            this.rowsetMetaData = new DTRowsetMetaData(columnInfo, this.caseSensitive);
            try {
                // Closing errors are ignored since the metadata is already built.
                resultset.close();
                if (this.dbServerName.equalsIgnoreCase("SYBASE")) {
                    sybaseStmt.close();
                }
                // The stored procedure's call was made for its metadata only; the read calls it again.
                if (callableStmt != null) {
                    callableStmt.close();
                    callableStmt = null;
                }
            } catch (SQLException sqle) {
                // do nothing
            }
        }
        catch (SQLException sqle) {
            // A failed probe leaves no metadata behind.
            this.rowsetMetaData = null;
            this.logger.setMsgCode("JDBC005");
            this.logger.setMsgParam(sqle.getMessage());
            this.logger.setTrace(sqle);
            logMessage(this.logger);
            throw new DTComponentException(sqle);
        } finally {
            // SYBASE's own statement, with its result set, is closed on the error paths too.
            closePreparedStatement(sybaseStmt);
        }
    }

    /**
     * Parses the given condition into a ConditionInfo.
     *
     * @param condition  the condition to validate
     * @return           null if the condition is valid, else the error message
     */
    private String validateCondition(String condition) throws DTComponentException {
        // Besides validating, this sets conditionInfo, which query generation and source index
        // lookup then use.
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
        StringBuffer compInfo = new StringBuffer("id:");
        compInfo.append(this.getComponentId());
        if (this.getComponentInstanceName() != null) {
            compInfo.append(" name:").append(this.getComponentInstanceName());
        }
        try {
            // The tuner returns the value it accepts; a corrected value is reported with message
            // type 4, an accepted one with type 5.
            chunksize = TaskAutoTuner.validateChunkSize(cs);
            if (cs != chunksize) {
                Object[] msgArgs = { compInfo, String.valueOf(cs),
                        String.valueOf(chunksize) };
                writeAgentMessage(MessageFormat.format(messageBundle.getString("CHUNKSIZE_INVALID_RANGE_CORRECTION"),
                        msgArgs), null, 4, true);
            } else {
                Object[] msgArgs = { compInfo, String.valueOf(chunksize) };
                writeAgentMessage(MessageFormat.format(messageBundle.getString("CHUNKSIZE_VALUE"), msgArgs), null,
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
        // Errors go to buffer and decide the status; warnings go to warningBuffer.
        TaskValidationInfo validationInfo = super.validateTask();
        StringBuffer buffer = new StringBuffer();
        StringBuffer warningBuffer = new StringBuffer();
        boolean conIsValid = false;
        boolean tableExists = false;
        // A local holder, so validation does not change the fireSetIdentity flag used when
        // loading.
        Object[] fireSetIdentity = { Boolean.FALSE };
        try {
            // With a manual connection the supplied one is validated.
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
        // Reader check: catalog, then the query executed with global variables substituted, then
        // the reader's own validation.
        if (conIsValid && this.state == 0) {
            try {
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
                    // query is being tested. MYSQL gets a one-row limit instead; EXCEL, GENERIC and
                    // SYBASE are left at their defaults.
                    if (!this.dbServerName.equalsIgnoreCase("EXCEL") && !this.dbServerName.equalsIgnoreCase("GENERIC")
                            && !this.dbServerName.equalsIgnoreCase("SYBASE") && !this.dbServerName.equalsIgnoreCase("MYSQL")) {
                        this.stmt.setFetchSize(1);
                    } else if (this.dbServerName.equalsIgnoreCase("MYSQL")) {
                        this.stmt.setMaxRows(1);
                    }
                } catch (AbstractMethodError a) {
                }
                String parsedQuery = null;
                try {
                    // The substituted text is local; the query field keeps its configured value.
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
                buffer.append(". ").append(e.getMessage());
                buffer.append("\n");
            } catch (NullPointerException ne) {
                buffer.append(ne).append("\n");
            } finally {
                // Statements and a non-manual connection are closed whatever the outcome.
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
                // Unless the table is to be created, its columns and the column properties are
                // checked, returning messages instead of throwing.
                if (!this.createTable && !this.dropAndRecreate) {
                    errMsg = checkTargetTable(metaData, false);
                    errMsg = errMsg + checkTargetTableProperties(false, fireSetIdentity);
                } else {
                    // A table still to be created may not exist yet, so permissions are not
                    // checked and a warning is added instead.
                    tableExists = true;
                    Object[] obj = { this.targetTable };
                    warningBuffer.append(MessageFormat.format(messageBundle.getString("VALIDATING_WARNING"), obj));
                }
                if (errMsg.length() == 0) {
                    if (!tableExists) {
                        // Missing permissions for the mode are warnings only.
                        warningBuffer = warningBuffer.append(this.writer.checkTargetTablePermissions(metaData,
                                this.con, this.writerMode));
                    }
                } else {
                    buffer.append(errMsg);
                    buffer.append("\n");
                }
                errMsg = this.writer.validate(this.con);
                if (errMsg != null) {
                    buffer.append(errMsg).append("\n");
                }
            } catch (SQLException sq) {
                Object[] msgArgs = { "validating", sq.getMessage() };
                buffer.append(MessageFormat.format(messageBundle.getString("SQLEXCEPTION_OCCURED"), msgArgs));
                buffer.append("\n");
            } catch (NullPointerException ne) {
                buffer.append(ne).append("\n");
            } finally {
                try {
                    if (!this.manualConnection) {
                        this.con.close();
                        this.con = null;
                    }
                } catch (SQLException se) {
                }
            }
        } else if (conIsValid) {
            // A component whose state is -1 cannot be validated.
            if (!this.manualConnection && this.con != null) {
                try {
                    this.con.close();
                    this.con = null;
                } catch (SQLException e) {
                }
            }
            Object[] obj = { Integer.toString(this.state) };
            buffer.append(MessageFormat.format(messageBundle.getString("INVALID_STATE_ERROR"), obj));
        }
        // Any error text makes the status Failed.
        if (buffer.length() == 0) {
            validationInfo.setStatus("Success");
        } else {
            validationInfo.setStatus("Failed");
            validationInfo.setMessage(buffer.toString());
        }
        // Warnings are appended under WARNING_HEADER after the errors; with no errors the status
        // stays Success but the message carries the warnings.
        if (warningBuffer.length() != 0) {
            Object[] msgArgs = { warningBuffer };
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
        // Any failure is swallowed. A writer without setConnection has no connection between
        // prepare and its first runWriter call, so nothing is sent then.
        try {
            String dummyQuery = null;
            if (this.state == 0) {
                dummyQuery = this.reader.getDummyQuery();
            } else {
                dummyQuery = this.writer.getDummyQuery();
            }
            if (this.con != null) {
                // The statement is created once and closed in close.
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
    
    
    /**
     * Loads the target table's columns into the writer and builds the conversion plug-in from
     * them; with logRequired true problems are thrown, with false they are returned as text.
     */
    private String checkTargetTable(DatabaseMetaData metaData, 
                                    boolean logRequired) 
                                    throws DTComponentException, SQLException
    {
        StringBuffer buffer = new StringBuffer();
        boolean resultSetIsEmpty = true;
        ResultSet targetColumns = null;
        try
        {   
            if(Logger.isBasicDebug() && logRequired)
                logDbgMsg("JDBCTransformer", 
                        "checkTargetTable",
                        "getting metadata of target table", 
                        1); 
            
            String tempTargetTable = targetTable;
            // Unless the table is case sensitive, the name is folded to the case the metadata
            // lookup expects for MySQL (lower) and Oracle (upper). Other servers get the name
            // exactly as given; a writer without a target table (USER_SCRIPT) has none.
            if(!caseSensitive && targetTable != null)
            {
                if(dbServerName.equalsIgnoreCase("MYSQL"))
                    tempTargetTable = targetTable.toLowerCase();
                else if(dbServerName.equalsIgnoreCase("ORACLE"))
                    tempTargetTable = targetTable.toUpperCase();
            }
            
            // MySQL is searched within targetDatabase as catalog; other servers pass a null
            // catalog, which JDBC treats as not narrowing the search.
            if(!dbServerName.equalsIgnoreCase("MYSQL"))
            {
                targetColumns = metaData.getColumns(null, 
                                        owner, 
                                        tempTargetTable, 
                                        null);
            }
            else
            {
                 targetColumns = metaData.getColumns(targetDatabase, 
                                        owner, 
                                        tempTargetTable, 
                                        null);
            }
        }
        catch(SQLException sqle)
        {
            if(logRequired)
            {
                logger.setMsgCode("JDBC006");
                Object[] msgParams = new Object[] { targetTable, 
                                                    targetDatabase, 
                                                    owner, 
                                                    sqle.getMessage(),
                                                    databaseProductName, 
                                                    databaseProductVersion, 
                                                    sqle.getSQLState(), 
                                                    driverName, 
                                                    driverVersion };
                logger.setMsgParam(msgParams);
                logger.setTrace(sqle);
                logMessage(logger);
              
                Object[] args = {targetTable, targetDatabase, owner};
                throw new DTComponentException(
                    MessageFormat.format(messageBundle.getString("METADATA_ERROR"),
                                         args));
            }
        }
        // With logRequired false, a SQLException above is swallowed and targetColumns stays null, so the
        // "no columns" message below reports the failure instead.
        if(targetColumns != null)
        {
            // buildTargetColInfo reports true when the table yielded no columns.
            resultSetIsEmpty = writer.buildTargetColInfo(targetColumns, dbServerName);
            // The columns cursor is released once the collection is built.
            targetColumns.close();
        }
        
        
        // if there are no columns in the target, throw an error
        if(resultSetIsEmpty || targetColumns == null)
        {
            Object[] msgParams = { targetTable, targetDatabase, owner };
            if(logRequired)
            {
                logger.setMsgCode("JDBC066");
                logger.setMsgParam(msgParams);
                logger.setTrace(null);
                logMessage(logger);
            
                throw new DTComponentException(MessageFormat.format(messageBundle.getString("METADATA_NOT_MATCHING"),
                                                                    msgParams));
            }
            
            buffer.append(MessageFormat.format(messageBundle.getString("METADATA_NOT_MATCHING"),
                                               msgParams));
        
            // The buffer is non-empty here, so the message returns before the plug-in is built.
            if(buffer.length() != 0)
                return buffer.toString();
        }
        
        
        TargetColInfoCollection coll = writer.getTargetColInfoCollection();
        if(coll != null)
        {
            // The plug-in wraps the column collection for query generation.
            conversionPlugIn = new DBPlugIn(coll);
        }
        
        return buffer.toString();
    }
    
    
    /**
     * Runs the column checks that apply to the writer mode; with logRequired the checks throw, so
     * messages are collected only when it is false.
     */
    private String checkTargetTableProperties(boolean logRequired, Object[] fireSetIdentity) 
                                                                throws DTComponentException
    {
        StringBuffer buffer = new StringBuffer();
        Object[] updateColWrapper = new Object[1];
        
        TargetColInfoCollection targetColInfoCollection = writer.getTargetColInfoCollection();
        
        String err = null;
        // USER_SCRIPT, DELETE_ONLY and CDC_WRITER skip the identity and map checks.
        if(writerMode != USER_SCRIPT && writerMode != DELETE_ONLY && writerMode != CDC_WRITER )
        {
            /*---- Validate IDENTITY_COLUMN_NAMES - Starts ----*/
            validateIdentityColumn(targetColInfoCollection);
            /*---- Validate IDENTITY_COLUMN_NAMES - Ends ----*/
            
            err = validateMapColumns(trgSrcMap, 
                                     targetColInfoCollection, 
                                     targetTable, 
                                     dbServerName, 
                                     writerMode, 
                                     logger, 
                                     logRequired);
            
            err += validateInsertIdentity(trgSrcMap, 
                                          targetColInfoCollection, 
                                          targetTable, 
                                          insertIdentityColumn, 
                                          writerMode, 
                                          fireSetIdentity, 
                                          logger, 
                                          logRequired);
        }
        
        if((err != null && !err.equals("")) && !logRequired)
        {
            buffer.append(err);
            buffer.append("\n");
        }

        // validate UPDATE_COLUMNS
        if(writerMode == UPDATE_INSERT || writerMode == UPDATE_ONLY || writerMode == INSERT_UPDATE)
        {
            // Update columns are validated for the three updating modes, and the map built from
            // them replaces updateColMap.
            err = validateUpdateColumns(updateColumns, 
                                        trgSrcMap,
                                        targetColInfoCollection, 
                                        updateColWrapper, 
                                        targetTable, 
                                        logger, 
                                        logRequired);
            
            if(err != null && err.length() > 0 && !logRequired)
            {
                buffer.append(err);
                buffer.append("\n");
            }
            
            updateColMap = (MapColumns)updateColWrapper[0];
        }
        
        return buffer.toString();
    }


    private void validateIdentityColumn(TargetColInfoCollection targetColInfoCollection) throws DTComponentException
    {
        // IDENTITY_COLUMN_NAMES is split on commas, honouring the configured escape character; the
        // first name not in the target table fails, whatever the logging setting.
        String value = allProps.getProperty("IDENTITY_COLUMN_NAMES");
        if(value != null && value.trim().length() > 0)
        {
            Tokenizer identityColumns = new Tokenizer(value, ",", PropertiesManager.getInstance().getEscapeChar() );
            String[] cols = identityColumns.getTokens();
            if (cols != null && cols.length > 0)
            {
                for (int i=0; i<cols.length; i++)
                {
                    if (targetColInfoCollection.isColumnInCollection(cols[i]) == false)
                    {
                        throw new DTComponentException(MessageFormat.format(messageBundle.getString("INVALID_IDENTITY_COLUMN"),
                                new String[]{cols[i]}));
                    }
                }
            }
        }
    }


    public static String validateInsertIdentity(MapColumns trgSrcMap, 
                                                TargetColInfoCollection targetColInfoCollection, 
                                                String targetTable, 
                                                String insertIdentityColumn, 
                                                int writerMode, 
                                                Object[] fireSetIdentity, 
                                                MessageLogRecord logger,
                                                boolean logRequired) throws DTComponentException
    {
        StringBuffer buffer = new StringBuffer();
        
        // The identity column name comes from the target collection, which prepareWriter fills for
        // SQL Server tables.
        String identityColName = targetColInfoCollection.getIdentityColumnName();
        
        if(identityColName != null)
        {
            // With OFF the identity column cannot receive values, so it is removed from the map
            // after a JDBC053 warning.
            if(insertIdentityColumn.equalsIgnoreCase("OFF"))          
            {       
                if(trgSrcMap.isTargetColumnInMap(identityColName))
                {
                    //prompt the user that the identity column cannot be in the map in off condition
                    Object[] obj = {identityColName, targetTable};
                    logger.setMsgCode("JDBC053");
                    logger.setMsgParam(obj);
                    logger.setTrace(null);
                    logMessage(logger);
                    trgSrcMap.removeTgtColFromMap(identityColName);
                }
            }
            else
                if(insertIdentityColumn.equalsIgnoreCase("ON"))
                {
                    // With ON an inserting mode must map the identity column; if it is mapped, or
                    // the mode inserts nothing, the holder is set TRUE so the caller issues SET
                    // IDENTITY_INSERT ... ON.
                    if((trgSrcMap.isTargetColumnInMap(identityColName) == false)
                                && (isInsertPossible(writerMode)))
                    {
                        Object[] obj = { identityColName };     
                        
                        if(logRequired)
                        {   
                            logger.setMsgCode("JDBC045");
                            logger.setMsgParam(obj);
                            logger.setTrace(null);
                            logMessage(logger);
                                              
                            throw new DTComponentException(MessageFormat.format(messageBundle.getString("IDENTITY_MAP_ABSENT"),obj));
                        }
                        else
                        {
                            buffer.append(MessageFormat.format(messageBundle.getString("IDENTITY_MAP_ABSENT"),obj));
                            buffer.append("\n");
                        }   
                    }
                    else
                    { 
                        fireSetIdentity[0] = Boolean.TRUE;
                    }
                }
        }
        // Values other than ON and OFF change nothing here.
        return buffer.toString();
    }


    public static String validateMapColumns(MapColumns trgSrcMap, 
                                            TargetColInfoCollection targetColInfoCollection, 
                                            String targetTable, 
                                            String dbServerName, 
                                            int writerMode, 
                                            MessageLogRecord logger,
                                            boolean logRequired) throws DTComponentException
    {
        // Three steps on the map: every target name must exist, non-insertable targets are
        // dropped, and every required column must be mapped; a null map skips all of them.
        StringBuffer buffer = new StringBuffer();
        if(trgSrcMap != null)
        {
            
                /*---- Validate MAP_COLUMNS Column names - Starts ----*/ 
                
                if(Logger.isAdvanceDebug() && logRequired)
                    logMsg("JDBCTransformer", 
                            "checkTargetTableProperties",
                            "checking for the columns specified in MAP_COLUMNS",
                            2); 
                
                
                // Returns the offending target names, or null when all exist.
                String err = trgSrcMap.validateTgtColsInMap(targetColInfoCollection);
                
            
            
                if(err != null)
                {
                    Object[] errorObj = {err,targetTable};
                    
                    if(logRequired)
                    {
                        logger.setMsgCode("JDBC063");
                        logger.setMsgParam(errorObj);
                        logger.setTrace(null);
                        logMessage(logger);
                                                      
                        throw new DTComponentException(MessageFormat.format(messageBundle.getString("INVALID_TARGET_COLUMN"),err,"MAP_COLUMNS",targetTable));
                    }
            
                    buffer.append(MessageFormat.format(messageBundle.getString("INVALID_TARGET_COLUMN"),err,"MAP_COLUMNS",targetTable));
                    return buffer.toString();
                }
            
                // remove the non-insertable columns from the map
                // get the map of target against source
                Iterator it = trgSrcMap.getTrgSrcMap();
                ArrayList list = new ArrayList();
                while(it.hasNext())
                {
                    Map.Entry ent = (Map.Entry)it.next();
                    String colName = (String)ent.getKey();
                    TargetColInfo colInfo = targetColInfoCollection.getTargetColumn(colName);
                    
                    if(colInfo.isInsertable() == false)
                    {
                        if(Logger.isAdvanceDebug())
                            logMsg("JDBCTransformer", 
                                    "checkTargetTableProperties",
                                    "removing non-insertable column " +
                                    colName + " from the map",
                                    2); 
                    
                        if(logRequired)
                        {
                            logger.setMsgCode("JDBC118");
                            logger.setMsgParam(colName);
                            logger.setTrace(null);
                            logMessage(logger);
                        }
                    
                        list.add(colName);
                    }
                }
                String[] nonInsertables = new String[list.size()];
                list.toArray(nonInsertables);
                trgSrcMap.removeTgtColumnsFromMap(nonInsertables);
                
            
                // check for non-nullable columns                   
                int size = targetColInfoCollection.getColInfoSize();
                ArrayList colInfos = targetColInfoCollection.getColInfo();
                // A column is required when it is insertable, not identity, not nullable and has
                // no default; UPDATE_ONLY inserts nothing, so it is exempt.
                for(int i = 0; i < size; ++i)
                {
                    TargetColInfo colInfo = (TargetColInfo)colInfos.get(i);
                    if(colInfo.isIdentity() == false && colInfo.isInsertable() == true)
                    {
                        String colName = colInfo.getColumnName();
                        if(writerMode != UPDATE_ONLY && 
                           colInfo.isNullable() == false && 
                           colInfo.getDefaultValue() == null &&
                           trgSrcMap.isTargetColumnInMap(colName) == false)
                        {
                            Object[] obj = {colName};
                            // For SYBASE a missing required column is only logged as JDBC096, not
                            // reported as an error.
                            if(dbServerName.equalsIgnoreCase("SYBASE"))
                            {
                                if(logRequired)
                                { 
                                    logger.setMsgParam(obj);
                                    logger.setMsgCode("JDBC096");
                                    logMessage(logger);
                                }
                            }
                            else
                            {
                                if(logRequired)
                                {
                                    logger.setMsgCode("JDBC060");
                                    logger.setMsgParam(obj);
                                    Logger.getInstance().writeLogRecord(logger);
                              
                                    throw new DTComponentException(MessageFormat.format(messageBundle.getString("NON_NULLABLE_COLUMN"), 
                                                                                        obj));
                                }
                                else
                                {
                                    buffer.append(MessageFormat.format(messageBundle.getString("NON_NULLABLE_COLUMN"), 
                                                obj));
                                    buffer.append("\n");
                                }
                            }
                        }
                    }
                }
                
                /*---- Validate MAP_COLUMNS Column names - Ends ----*/
        }
    
        if(Logger.isAdvanceDebug() && logRequired)
            logMsg("JDBCTransformer", 
                    "checkTargetTableProperties",
                    "checking for the columns specified in UPDATE_COLUMNS",
                    2); 

        return buffer.toString();
    }

    
    // set the writer mode from its string form
    private void setWriterMode(String newMode)
    {
        writerMode = getWriterMode(newMode);
            
        if(Logger.isAdvanceDebug())
            logDbgMsg("JDBCTransformer", 
                        "setWriterMode", 
                        "setting writer mode : " + newMode, 
                        2); 
    }
    
    
    public static int getWriterMode(String value)
    {
        // Names match ignoring case but not surrounding spaces; anything else gives
        // WRITER_MODE_NOT_SET, and null throws.
        if (value.equalsIgnoreCase("INSERT_APPEND"))
            return INSERT_APPEND;
        if (value.equalsIgnoreCase("INSERT_TRUNCATE"))
            return INSERT_TRUNCATE;
        if (value.equalsIgnoreCase("INSERT_UPDATE"))
            return INSERT_UPDATE;
        if (value.equalsIgnoreCase("UPDATE_ONLY"))
            return UPDATE_ONLY;
        if (value.equalsIgnoreCase("UPDATE_INSERT"))
            return UPDATE_INSERT;
        if (value.equalsIgnoreCase("DELETE_ONLY"))
            return DELETE_ONLY;
        if (value.equalsIgnoreCase("DELETE_INSERT"))
            return DELETE_INSERT;
        if (value.equalsIgnoreCase("USER_SCRIPT"))
            return USER_SCRIPT;
        if (value.equalsIgnoreCase("CDC_WRITER"))
            return CDC_WRITER;
        return WRITER_MODE_NOT_SET;
    }
    
    
    public static String getWriterMode(int mode)
    {
        // Inverse of the string mapping; an unknown number gives null.
        String value = null;
        switch(mode)
        {
            case INSERT_APPEND:   value = "INSERT_APPEND" ;
                        break;
            case INSERT_TRUNCATE:   value = "INSERT_TRUNCATE" ;
                        break;
            case INSERT_UPDATE:   value = "INSERT_UPDATE" ;
                        break;
            case UPDATE_ONLY:   value = "UPDATE_ONLY" ;
                        break;
            case UPDATE_INSERT:   value = "UPDATE_INSERT" ;
                        break;
            case DELETE_ONLY:   value = "DELETE_ONLY" ;
                        break;
            case DELETE_INSERT:   value = "DELETE_INSERT" ;
                        break;
            case USER_SCRIPT:   value = "USER_SCRIPT" ;
                        break; 
            case CDC_WRITER:   value = "CDC_WRITER" ;
                        break;                         
        }
        return value;
    }

    
    private String buildMapColumns(String mapCols, boolean caseSensitive)
    {
        String errorMsg = null;
        // On a parse error trgSrcMap keeps its previous value and the message is logged and
        // returned.
        try
        {

            // create a MapColumns object to validate MAP_COLUMNS on user's input
            // with the case sensitivity given in the target table properties
            trgSrcMap = new MapColumns(mapCols);
            trgSrcMap.setCaseSensitivity(caseSensitive);
        }
        catch (Exception e)
        {
            errorMsg = e.getMessage();
            Object[] obj = {errorMsg};
            logger.setMsgCode("JDBC061");
            logger.setMsgParam(obj);
            logger.setTrace(null);
            logMessage(logger);
        }
        return errorMsg;
    }
    

    public static String validateUpdateColumns(String updateColumns, 
                                         MapColumns trgSrcMap,
                                         TargetColInfoCollection targetColInfoCollection,
                                         Object[] updateColMapWrapper,
                                         String targetTable,
                                         MessageLogRecord logger,
                                         boolean logRequired) throws DTComponentException
    {
        // Builds an update map text of source:target pairs; for example UPDATE_COLUMNS
        // "NAME,CITY", with MAP_COLUMNS sending C_NAME to NAME and C_CITY to CITY, gives
        // "C_NAME:NAME;C_CITY:CITY".
        Tokenizer updCols = new Tokenizer(updateColumns, ",", PropertiesManager.getInstance().getEscapeChar() );
        String[] updColNames = updCols.getTokens();
        StringBuffer errorMsg = new StringBuffer();
        String trgCheck= null;
        StringBuffer updateMap = new StringBuffer();
        for(int i = 0; i < updColNames.length; i++)
        {
            trgCheck = updColNames[i];
            TargetColInfo trgInfo = targetColInfoCollection.getTargetColumn(trgCheck);
            // Non-insertable columns are skipped without error.
            if(trgInfo != null && trgInfo.isInsertable() == false)
                continue;// skip non-insertable columns
            // An unknown column is an error; since it is also absent from the map, the branch
            // below adds an INVALID_COL_MAP message for it as well when not logging.
            if( targetColInfoCollection.isColumnInCollection(trgCheck) == false)
            {
                Object[] errorObj = {trgCheck,"UPDATE_COLUMNS",targetTable};
                if(logRequired)
                {
                logger.setMsgCode("JDBC112");
                logger.setMsgParam(new Object[]{trgCheck,targetTable});
                logger.setTrace(null);
                logMessage(logger);
                                              
                throw new DTComponentException(MessageFormat.format(messageBundle.getString("INVALID_TARGET_COLUMN"),errorObj));
                }
                errorMsg.append(MessageFormat.format(messageBundle.getString("INVALID_TARGET_COLUMN"),errorObj));
                errorMsg.append("\n");
            }
            
            if( trgSrcMap != null && trgSrcMap.isTargetColumnInMap(trgCheck)==true)
            {
                String srcName = null;
                
                srcName = trgSrcMap.getSrcColumn(trgCheck);
                if(srcName != null)
                {
                    // ";" and ":" separate pairs and names in the map text, so occurrences inside
                    // names are escaped first.
                    srcName = insertEscapeChar(srcName, ';');
                    srcName = insertEscapeChar(srcName, ':');
                    trgCheck = insertEscapeChar(trgCheck, ';');
                    trgCheck = insertEscapeChar(trgCheck, ':');
                                        
                    updateMap.append(srcName).append(":").append(trgCheck);
                    updateMap.append(";");
                }
            }
            else
            {
                Object[] errorObj = {trgCheck,targetTable};
                if(logRequired)
                { 
                logger.setMsgCode("JDBC112");
                logger.setMsgParam(errorObj);
                logger.setTrace(null);
                logMessage(logger);
                
                throw new DTComponentException(MessageFormat.format(messageBundle.getString("INVALID_COL_MAP"),errorObj));
                }
                errorMsg.append(MessageFormat.format(messageBundle.getString("INVALID_COL_MAP"),errorObj));
                errorMsg.append("\n");
            }
        }
    
        // removing last ';'
        if(updateMap.length() > 1)
            updateMap.delete(updateMap.length()-1, updateMap.length());
                            
        try
        {
            // The pairs are parsed back into a MapColumns, returned through the wrapper.
            updateColMapWrapper[0] = new MapColumns(updateMap.toString());
            MapColumns updateColumnMap = (MapColumns)updateColMapWrapper[0];
            if(targetColInfoCollection != null)
            {
                // Case sensitivity follows the target table's collection.
                updateColumnMap.setCaseSensitivity(targetColInfoCollection.isCaseSensitive());
                
                // remove the non-updateable columns from the map
                // get the map of target against source
                Iterator it = updateColumnMap.getTrgSrcMap();
                ArrayList list = new ArrayList();
                while(it.hasNext())
                {
                    Map.Entry ent = (Map.Entry)it.next();
                    String colName = (String)ent.getKey();
                    TargetColInfo colInfo = targetColInfoCollection.getTargetColumn(colName);
                    
                    // Non-updateable columns, such as an identity column marked in prepareWriter,
                    // are removed.
                    if(colInfo.isUpdateable() == false)
                    {
                        if(Logger.isAdvanceDebug())
                            logMsg("JDBCTransformer", 
                                    "checkTargetTableProperties",
                                    "removing non-updateable column " +
                                    colName + " from the map",
                                    2); 
                    
                        if(logRequired)
                        {
                            logger.setMsgCode("JDBC119");
                            logger.setMsgParam(colName);
                            logger.setTrace(null);
                            logMessage(logger);
                        }
                    
                        list.add(colName);
                    }
                }
                String[] nonUpdateables = new String[list.size()];
                list.toArray(nonUpdateables);
                updateColumnMap.removeTgtColumnsFromMap(nonUpdateables);
            }
        
        }
        catch(Exception e)
        {
            // Parse failures are thrown when logging, else appended to the returned text.
            Object[] obj = {e.getMessage()};
            if(logRequired)
            { 
            logger.setMsgCode("JDBC111");
            logger.setMsgParam(obj);
            logger.setTrace(null);
            logMessage(logger);
      
            throw new DTComponentException(e.getMessage());
            }
            errorMsg.append(e.getMessage());
        }
        return errorMsg.toString();
    }
    
    
    static String insertEscapeChar(String s, char c)
    {
        // Puts the configured escape character before each occurrence of c; if it were "\",
        // "a;b;c" with ";" would give "a\;b\;c". After each insertion the search resumes two
        // places on, past the escape and the matched character.
        char escChar = PropertiesManager.getInstance().getEscapeChar();
        StringBuffer sbf = new StringBuffer(s);
        String temp = s;
        int start = 0;
        int end = 0;
        while(true)
        {
            end = temp.indexOf(c, start);
            if(end < 0)
                break;
            sbf.insert(end, escChar);
            start = end+2;
            temp = sbf.toString();
        }
        return sbf.toString();
    }
    
    
    /**
     * Require to change the IDENTITY INSERT property of SQL Server before inserting
     * into the SQL Server table having identity column.
     *
     * @param stmt statement used to execute the query
     *
     * @param tableName table having the identity column
     * 
     * @param logger Message logger  
     */
    public static void setIdentityInsert(Statement stmt,
                                         String tableName,
                                         MessageLogRecord logger)
    {
        // Issues SET IDENTITY_INSERT table ON; a failure is logged as JDBC052 and loading
        // continues.
        StringBuffer query = new StringBuffer();
        query.append("SET IDENTITY_INSERT ");
        query.append(tableName);
        query.append(" ON");
        try
        {
            if(Logger.isAdvanceDebug())
                logMsg("JDBCTransformer", 
                    "setIdentityInsert",
                    "setting SQL Server flag to ON for insertion into Identity column. " +
                         "Executing the query : " + query.toString(), 
                    2);             
            stmt.execute(query.toString());
        }
        catch(SQLException sqe)
        {
            logger.setMsgCode("JDBC052");
            Object[] obj = {sqe.getMessage()};
            logger.setMsgParam(obj);
            logger.setTrace(null);
            logMessage(logger);
        }
    }
    

    private void validatePropsWithDefault() throws DTComponentException
    {
        Object[] obj;
        
        // A missing server name is logged and replaced by GENERIC.
        if(dbServerName == null || dbServerName.equals(""))
        {
            // validate the DBServer part
            logger.setMsgCode("JDBC097");
            obj = new Object[0];
            logger.setMsgParam(obj);
            logger.setTrace(null);
            logMessage(logger);
            dbServerName = "GENERIC";
        }
        
        // validate the insertIdentityColumn part
        if(insertIdentityColumn.equalsIgnoreCase("ON") || insertIdentityColumn.equalsIgnoreCase("OFF"))
        {
        }
        else
        {   
            // Any value other than ON or OFF is logged and treated as OFF.
            logger.setMsgCode("JDBC046");
            obj = new Object[] { insertIdentityColumn };
            logger.setMsgParam(obj);
            logger.setTrace(null);
            logMessage(logger);
            insertIdentityColumn = "OFF";
        }
        
        // update the other properties such as query, etc., with global variables
        StringBuffer errBuffer = new StringBuffer();
        // Every property is processed even after a failure, so errBuffer lists all failing names,
        // for example "SELECTQUERY, CONDITION".
        query = preprocessProperty("SELECTQUERY", 
                                   query, 
                                   errBuffer);
        preCompScript = preprocessProperty("PRE_COMPONENT_EXEC", 
                                           preCompScript, 
                                           errBuffer);
        postCompScript = preprocessProperty("POST_COMPONENT_EXEC", 
                                            postCompScript, 
                                            errBuffer);
        condition = preprocessProperty("CONDITION", 
                                       condition, 
                                       errBuffer);
        userSqlScript = preprocessProperty("SQL_SCRIPT", 
                                            userSqlScript, 
                                            errBuffer);
        if(errBuffer.length() > 0)
            throw new DTComponentException(MessageFormat.format(messageBundle.getString("PROP_ERROR"),
                    new String[]{errBuffer.toString()}));
    }
    
    
    private String preprocessProperty(String name, String value, StringBuffer errBuffer)
    {
        // On failure the unparsed value is returned and the name appended to errBuffer, comma
        // separated.
        String pValue = null;
        try
        {
            pValue = ExprEvaluator.parseGlobalVars(value);
        }
        catch(ExprEvalException ee)
        {
            Object[] obj = { name, value, ee.getMessage() };
            logger.setMsgCode("CMP_CMN_014");
            logger.setMsgParam(obj);
            logger.setTrace(null);
            logMessage(logger);
            if(errBuffer.length() > 0)
                errBuffer.append(", " + name);
            else
                errBuffer.append(name);                
            return value;
        }
        return pValue;
    }
    
    
    public static boolean isInsertPossible(int writerMode)
    {
        // Modes that execute an insert statement at some point; validateInsertIdentity uses this.
        if(writerMode == INSERT_APPEND || writerMode == INSERT_TRUNCATE || writerMode == INSERT_UPDATE || writerMode == UPDATE_INSERT || writerMode == DELETE_INSERT || writerMode == CDC_WRITER)
            return true;
        return false;
    }
	
	
	
	/**
	 * Executes a select built from the condition, bound from the first row of the current rowset,
	 * only to prove the condition works; for INSERT_UPDATE failures are only logged.
	 */
	private void runSampleSelectQuery() throws DTComponentException{
		String query = null;// a sample select query 
		String tableName = null;
		// The table name is built with the writer's enclosure and ownerDelimiter.
		if(owner != null) {
			//prefix owner and ownerDelimiter to the query
			tableName = writer.getEnclosedName(owner) + ownerDelimiter + writer.getEnclosedName(targetTable);
		}
		else {
			tableName = writer.getEnclosedName(targetTable);
		}
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try {
			query = QueryGenerator.getSampleSelectQuery(this.conditionInfo, tableName);

			try {
				prepStmt = con.prepareStatement(query);
				//we are passing sourceIndices for where criteria values. 
				//We can use rowset having second rowsetMetadata for where clause also but then we need to reset the DTrowsetMetaData
				sourceIndices = new int[2][];
				sourceIndices[0] = this.conditionInfo.getSourceIndices(srcMetaData);
				// Slot 1 of sourceIndices is left null; only slot 0 carries
				// the where-clause positions.
				rowset.populateStatementForRows(prepStmt, 0, 0, false, false, sourceIndices[0]);
			}
			catch(SQLException sqe) {
				Object[] obj = {query};
				logger.setTrace(null);
				// For modes other than INSERT_UPDATE a prepare failure ends the load.
				if(this.writerMode != INSERT_UPDATE) {
					logger.setMsgCode("JDBC089");
					logger.setMsgParam(new Object[]{query,this.databaseProductName, this.databaseProductVersion, sqe.getSQLState(), this.driverName, this.driverVersion});
					logMessage(logger);					
					throw new DTComponentException(sqe.getMessage());			
				}
				else {
					logger.setMsgCode("JDBC099");
					logger.setMsgParam(obj);
					logMessage(logger);

				}
			} catch (DTRowsetException dte) {
				Object[] obj = {query};
				logger.setMsgParam(obj);
				logger.setTrace(dte);	
				if(this.writerMode != INSERT_UPDATE) {
					logger.setMsgCode("JDBC090");
					logMessage(logger);					
					throw new DTComponentException(MessageFormat.format(JDBCTransformer.messageBundle.getString("PREPARE_ERROR"), obj));
				}
				else {
					logger.setMsgCode("JDBC100");
					logMessage(logger);					
				}
				
			}
			if(Logger.isAdvanceDebug()) {
				logDbgMsg("JDBCTransformer", "runSampleSelectQuery", 
					"executing sample select query : " + query, 2);
			}
			// the statement is missing when preparing it failed in writer mode 3
			if(prepStmt != null) {
				rs = prepStmt.executeQuery();
			}
		}
		catch(SQLException e){
			Object[] obj = {query};
			logger.setTrace(null);
			if(this.writerMode != INSERT_UPDATE) {
				logger.setMsgCode("JDBC088");
				logger.setMsgParam(new Object[]{query,this.databaseProductName, this.databaseProductVersion, e.getSQLState(), this.driverName, this.driverVersion});
				logMessage(logger);
				throw new DTComponentException(e.getMessage());
			}
			else {
				logger.setMsgCode("JDBC101");
				logger.setMsgParam(obj);
				logMessage(logger);
			}

		}
		finally{
			/* close resultset and statement */
			try{
				if(rs != null){
					rs.close();
					rs = null;
				}
				if(prepStmt != null){
					prepStmt.clearParameters();
					prepStmt.close();
					prepStmt = null;
				}
			}catch(SQLException dbe){
				// A failed close of the result set, or clearParameters, skipped the close above.
				closePreparedStatement(prepStmt);

			}
		}
	}
	
	
	public static String[] getQueryScripts(int writerMode, String owner, String targetTable, JDBCWriter writer, String dataSource, MapColumns trgSrcMap, MapColumns updateColMap, ConditionInfo conditionInfo, String columnSpecifier, 
			TargetColInfoCollection targetColInfoCollection, DTRowsetMetaData srcMetaData, String userSqlScript, ConversionPlugIn conversionPlugIn, boolean caseSensitive, boolean logSwitch) throws DTComponentException {
				
		// Static so statements can be built without an instance; slot 1 stays null for
		// single-statement modes and the array is null for an unknown mode.
		String tableName = getFullyQualifiedName(dataSource, owner, targetTable, caseSensitive, logSwitch);

		String[] queryScripts = new String[2];
		
		switch (writerMode) {
		
			case INSERT_APPEND:
			case INSERT_TRUNCATE:
				queryScripts[0] = QueryGenerator.getInsertQuery(trgSrcMap, targetColInfoCollection, srcMetaData, conversionPlugIn, tableName, logSwitch);
	            break;							
			case INSERT_UPDATE:
				//insert
				queryScripts[0] = QueryGenerator.getInsertQuery(trgSrcMap, targetColInfoCollection, srcMetaData, conversionPlugIn, tableName, logSwitch);
				//update
				queryScripts[1] = QueryGenerator.getUpdateQuery(updateColMap, targetColInfoCollection, srcMetaData, conditionInfo, conversionPlugIn, tableName, logSwitch);
	            break;							
			case UPDATE_ONLY:
				queryScripts[0] = QueryGenerator.getUpdateQuery(updateColMap, targetColInfoCollection, srcMetaData, conditionInfo, conversionPlugIn, tableName, logSwitch);
	            break;				
			case UPDATE_INSERT:
				queryScripts[0] = QueryGenerator.getUpdateQuery(updateColMap, targetColInfoCollection, srcMetaData, conditionInfo, conversionPlugIn, tableName, logSwitch);
				queryScripts[1] = QueryGenerator.getInsertQuery(trgSrcMap, targetColInfoCollection, srcMetaData, conversionPlugIn, tableName, logSwitch);
	            break;				
			case DELETE_ONLY: 
				queryScripts[0] = QueryGenerator.getDeleteQuery(conditionInfo, tableName, logSwitch);
	            break;				
			case DELETE_INSERT:
				//delete
				queryScripts[0] = QueryGenerator.getDeleteQuery(conditionInfo, tableName, logSwitch);
				//insert
				queryScripts[1] = QueryGenerator.getInsertQuery(trgSrcMap, targetColInfoCollection, srcMetaData, conversionPlugIn, tableName, logSwitch);
	            break;				
			case USER_SCRIPT:
				//user supplied script
				queryScripts[0] = userSqlScript;
				break;				
			default:
				queryScripts = null;
		}
		return queryScripts;
	}
	/**
	 * @param dataSource
	 * @param owner
	 * @param targetTable
	 * @param caseSensitive
	 * @param logSwitch
	 * @return
	 * @throws DTComponentException
	 */
	public static String getFullyQualifiedName(String dataSource,
			String owner, String targetTable, boolean caseSensitive, boolean logSwitch)
			throws DTComponentException
	{
		String ownerDelimiter = null;
		String enclosedName = null;
		DatabaseConfig dbConfig = null;
		try {
			dbConfig = ConfigManager.getInstance().getDatabaseConfig(dataSource, logSwitch);
			// The ObjectDelimiter must be configured for the data source; without it the call
			// fails with ERROR_GETTING_DELIMITER.
			ownerDelimiter = dbConfig.getValue("ObjectDelimiter");
		} catch (Exception e) {
			Object[] obj = {dataSource};
			throw new DTComponentException(MessageFormat.format(JDBCTransformer.messageBundle.getString("ERROR_GETTING_DELIMITER"), obj));
		}
		
		try {
			dbConfig = ConfigManager.getInstance().getDatabaseConfig(dataSource, logSwitch);
			enclosedName = dbConfig.getEnclosedName(targetTable, caseSensitive);
			
		}
		catch(Exception e) {
			// If enclosing fails, the raw table name is used.
			enclosedName = targetTable;
		}
		
		// Example: owner "sales", table "orders" and delimiter "." give the enclosed owner, then
		// ".", then the enclosed table.
		if(owner != null) {
			enclosedName = dbConfig.getEnclosedName(owner, caseSensitive) + ownerDelimiter + enclosedName;
		}
		return enclosedName;
	}
	
	/**
	 * Static factory keyed on the server name ignoring case; an unrecognised name, including TEXT,
	 * XML and EXCEL, yields null.
	 */
	public static JDBCWriter getWriter(String dbServerName, boolean logRequired) {
		JDBCWriter writer = null;
		String className = "JDBCTransformer";
		String methodName = "getWriter";
		String dbgMessage = null;
		int dbgLevel = 1;
				
		if(dbServerName.equalsIgnoreCase("SQL") ||dbServerName.equalsIgnoreCase("SQL2000")) {
			// Only the parameter is normalised; the caller's dbServerName keeps SQL2000.
			dbServerName = "SQL";
			if(logRequired && Logger.isBasicDebug()) {
				dbgMessage = "creating the SQLDataSource object as writer";
				logMsg(className, methodName, dbgMessage, dbgLevel);
			}
			writer = new SQLDataSource();
		}
		else if(dbServerName.equalsIgnoreCase("ORACLE")) {
			if(logRequired && Logger.isBasicDebug()) {
				dbgMessage = "creating the OracleDataSource object as writer";
				logMsg(className, methodName, dbgMessage, dbgLevel);
			}
			writer = new OracleDataSource();	
		}
		else if(dbServerName.equalsIgnoreCase("SYBASE")) {
			if(logRequired && Logger.isBasicDebug()) {
				dbgMessage = "creating the SybaseDataSource object as writer";
				logMsg(className, methodName, dbgMessage, dbgLevel);
			}
			writer = new SybaseDataSource();
		}
		else if(dbServerName.equalsIgnoreCase("SYBASEIQ")) {
			if(logRequired && Logger.isBasicDebug()) {
				dbgMessage = "creating the SybaseDataSource object as writer";
				logMsg(className, methodName, dbgMessage, dbgLevel);
			}
			// SYBASEIQ shares the Sybase writer.
			writer = new SybaseDataSource();
		}
		else if(dbServerName.equalsIgnoreCase("INFORMIX")) {
			if(logRequired && Logger.isBasicDebug()) {
				dbgMessage = "creating the InformixDataSource object as writer";
				logMsg(className, methodName, dbgMessage, dbgLevel);
			}
			writer = new InformixDataSource();

		}
		else if(dbServerName.equalsIgnoreCase("DB2")) {
			if(logRequired && Logger.isBasicDebug()) {
				dbgMessage = "creating the DB2DataSource object as writer";
				logMsg(className, methodName, dbgMessage, dbgLevel);
			}
			writer = new DB2DataSource();
			
		}
		else if(dbServerName.equalsIgnoreCase("MYSQL")) {
			if(logRequired && Logger.isBasicDebug()) {
				dbgMessage = "creating the MYSQLDataSource object as writer";
				logMsg(className, methodName, dbgMessage, dbgLevel);
			}
			writer = new MYSQLDataSource();
		}
		else if(dbServerName.equalsIgnoreCase("GENERIC") || dbServerName.equalsIgnoreCase("POSTGRES")) {
			if(logRequired && Logger.isBasicDebug()) {
				dbgMessage = "creating the GenericDataSource object as writer";
				logMsg(className, methodName, dbgMessage, dbgLevel);
			}
			// POSTGRES is served by the generic writer.
			writer = new GenericDataSource();
		}
		else if(dbServerName.equalsIgnoreCase("TERADATA")) {
			if(logRequired && Logger.isBasicDebug()) {
				dbgMessage = "creating the Teradata object as writer";
				logMsg(className, methodName, dbgMessage, dbgLevel);
			}
			writer = new TeradataDataSource();
		}
		return writer;
    }
	
	/**
	 * Static counterpart of logDbgMsg for static methods: writes "class:method:message" at the
	 * given debug level.
	 */
	static void logMsg(String className,String methodName,String dbgMessage,int dbgLevel) {
		StringBuffer dbgMsgBuf = new StringBuffer();
		dbgMsgBuf.append(className).append(":");
		dbgMsgBuf.append(methodName).append(":");
		dbgMsgBuf.append(dbgMessage);
		
		DebugLogRecord dbgRecord =
			new DebugLogRecord(
					dbgMsgBuf.toString(),
					dbgLevel);
		Logger.getInstance().writeLogRecord(dbgRecord);
	}
	
	
	
	/**
	 * Unlike getWriter this also accepts TEXT, XML and EXCEL; other unknown names give null.
	 */
	private JDBCReader getReader() throws DTComponentException {
		JDBCReader reader = null;
		
		if(dbServerName.equalsIgnoreCase("SQL") ||dbServerName.equalsIgnoreCase("SQL2000")) {
			// The field itself is rewritten, so after this a reader configured as SQL2000 compares
			// as SQL everywhere.
			dbServerName = "SQL";
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the SQLDataSource object as reader", 1);
			}
			reader = new SQLDataSource();
		}
		else if(dbServerName.equalsIgnoreCase("ORACLE")) {
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the OracleDataSource object as reader", 1);
			}
			reader = new OracleDataSource();	
		}
		else if(dbServerName.equalsIgnoreCase("SYBASE")) {
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the SybaseDataSource object as reader", 1);
			}
			reader = new SybaseDataSource();
		}
		else if(dbServerName.equalsIgnoreCase("SYBASEIQ")) {
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the SybaseIQDataSource object as reader", 1);
			}
			reader = new SybaseDataSource();
		}
		else if(dbServerName.equalsIgnoreCase("INFORMIX")) {
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the InformixDataSource object as reader", 1);
			}
			reader = new InformixDataSource();

		}
		else if(dbServerName.equalsIgnoreCase("DB2")) {
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the DB2DataSource object as reader", 1);
			}
			reader = new DB2DataSource();
			
		}
		else if(dbServerName.equalsIgnoreCase("TEXT")) {
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the FlatFileDataSource object as reader", 1);
			}
			reader = new FlatFileDataSource();
		}
		else if(dbServerName.equalsIgnoreCase("XML")) {
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the XMLDataSource object as reader", 1);
			}
			reader = new XMLDataSource();
			
		}
		else if(dbServerName.equalsIgnoreCase("EXCEL")) {
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the ExcelDataSource object as reader", 1);
			}
			reader = new ExcelDataSource();	
		}
		else if(dbServerName.equalsIgnoreCase("MYSQL")) {
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the MYSQLDataSource object as reader", 1);
			}
			reader = new MYSQLDataSource();
		}
		else if(dbServerName.equalsIgnoreCase("GENERIC") || dbServerName.equalsIgnoreCase("POSTGRES")) {
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the GenericDataSource object as reader", 1);
			}
			reader = new GenericDataSource();
		}
		else if(dbServerName.equalsIgnoreCase("TERADATA")) {
			if(Logger.isBasicDebug()) {
				logDbgMsg("JDBCTransformer", "getReader", "creating the TeradataDataSource object as reader", 1);
			}
			reader = new TeradataDataSource();
		}
		return reader;
	}
	
	
	private void prepareReader(Connection con, Statement stmt) throws DTComponentException{
		if(Logger.isBasicDebug()) {
			logDbgMsg("JDBCTransformer", "prepareReader", "preparing reader", 1);
		}
		executionModes = new ExecModes(this.getExecutionMode());
		
		// Execution mode 3 reads the row or rowset limits.
		if(this.executionModes.isModeApplicable(3)) {
			if(Logger.isAdvanceDebug()) {
				logDbgMsg("JDBCTransformer", "prepareReader", "preparing the Transformer in EXECUTE_TEST_MODE", 2);
			}
			setExecModeProperties();
		}
		try {
			try {
				/* First of all we need to check if the DB driver
				 supports read only property or if driver implements
				 AbstractMethodError thrown by non implemented driver
				 */
				con.setReadOnly(true);	
				supportsReadOnly = true;
			} catch (AbstractMethodError ame) {				
			} catch (SQLException sqe) {
				/* DO NOTIFICATION THAT DB ERROR OCCURED WHILE SETTING CONNECTION READONLY TRUE*/				
				logger.setMsgCode("JDBC007");
				logger.setMsgParam(null);		
				logger.setTrace(null);
				logMessage(logger);
			}

			/* In case source database is provided we should set it */
			if(sourceDatabase != null) {
				setCatalog(con, sourceDatabase);
			}

			if(Logger.isAdvanceDebug()) {
				logDbgMsg("JDBCTransformer", "prepareReader", "generating dtrowset metadata", 2);
			}
			// Builds rowsetMetaData by running the query once.
			generateDTRowsetMetaData();

			//set the Cursor fetchSize for Source Data Streams
			try {
				// EXCEL, GENERIC and SYBASE get no fetch size here; executeQuery sets the SYBASE
				// one itself.
				if(!dbServerName.equalsIgnoreCase("EXCEL") && !dbServerName.equalsIgnoreCase("GENERIC") && 
				   !dbServerName.equalsIgnoreCase("SYBASE")){
					stmt.setFetchSize(chunksize);
				}
				else if(dbServerName.equalsIgnoreCase("MYSQL")) {
					//setting maxRowsLimit = 0
					stmt.setMaxRows(0);
					stmt.setFetchSize(Integer.MIN_VALUE);
				}
				//the FetchSize property is not set for Excel, Generic and Sybase
			} catch (AbstractMethodError ame) {				
			} catch (SQLException sqe) {
				logger.setMsgCode("JDBC008");
				logger.setMsgParam(sqe.getMessage());		
				logger.setTrace(sqe);
				logMessage(logger);
			}		
		}
		catch (DTComponentException dtCompException) {
			throw dtCompException;
		}
		catch (Exception e) {
			logger.setMsgCode("JDBC028");
			logger.setMsgParam(new Object[]{e.getMessage()});				
			logger.setTrace(e);
			logMessage(logger);
			throw new DTComponentException(e);
		}
	}

		/**
		 * Prepares the target table for writing: truncates, drops and recreates or creates it
		 * as configured and validates the task against it.
		 * @param con Connection object
		 * @param stmt Statement object
		 * @throws DTComponentException incase of failure
		 */
		private void prepareWriter(Connection con, Statement stmt) throws DTComponentException
		{
			try
			{
				// A fresh holder for this preparation.
				fireSetIdentity = new Object[] { Boolean.FALSE };
				if (Logger.isBasicDebug())
					logDbgMsg("JDBCTransformer", "prepareWriter", "preparing writer", 1);
				try
				{
					if (supportsTransactions)
					{
						// autoCommitSettable lets the batch path manage autocommit.
						autoCommitSettable = true;
					}

					setCatalog(con, targetDatabase);

					StringBuffer query = new StringBuffer();
					String modTargetTable = null;
					// Enclosed table name for the truncate, drop and identity statements.
					modTargetTable = writer.getEnclosedName(targetTable);
					if (owner != null)
					{
						modTargetTable = writer.getEnclosedName(owner) + ownerDelimiter + modTargetTable;
					}

					// Existence decides which of truncate, drop and create apply.
					boolean exist = checkTargetTableExist(dmeta, true);
					boolean mustPrepareTable = true;
					// The shared _WRITER_MODE flag, registered only for optimizable
					// INSERT_TRUNCATE tasks, lets one instance prepare the table: the first flips
					// it from false to true, later ones find true and switch to plain append.
					synchronized (holdPropAcrossTasksInstances)
					{
						if (holdPropAcrossTasksInstances.containsKey(_WRITER_MODE))
						{
							boolean value = ((Boolean) holdPropAcrossTasksInstances.get(_WRITER_MODE)).booleanValue();
							if (value == false)
							{
								holdPropAcrossTasksInstances.put(_WRITER_MODE, new Boolean(!value));
							}
							else
								mustPrepareTable = false;
						}
					}
					if (mustPrepareTable == false)
					{
						writerMode = INSERT_APPEND;
						truncateTable = false;
						dropAndRecreate = false;
						createTable = false;
					}
					// Restarted tasks run without parallel coordination.
					if (taskRestartMode != 0)
					{
						this.runParallel = false;
					}
					// A restart in mode 2 appends instead of truncating, so rows loaded before the
					// restart stay in the table.
					if ( (taskRestartMode == 2) && (writerMode == INSERT_TRUNCATE) )
					{
						writerMode = INSERT_APPEND;
						truncateTable = false;
						dropAndRecreate = false;
						createTable = false;
					}
					// TRUNCATE TABLE is tried first; if the database refuses it, DELETE FROM
					// removes the rows instead.
					if (truncateTable == true && exist == true)
					{
						if (Logger.isAdvanceDebug())
							logDbgMsg("JDBCTransformer", "prepareWriter", "preparing query to truncate table", 2);
						query.append("truncate table ");
						query.append(modTargetTable);
						if (Logger.isBasicDebug())
						{
							logDbgMsg("JDBCTransformer", "prepareWriter", "Truncate Table query in JDBC Writer Transformer: " + query, 1);
						}
						Object[] tableArgs = { modTargetTable };
						logger.setMsgCode("JDBC030");
						logger.setMsgParam(tableArgs);
						logger.setTrace(null);
						logMessage(logger);
						try
						{
							stmt.executeUpdate(query.toString());
						}
						catch (SQLException e)
						{
							try
							{
								query.delete(0, query.length());
								query.append("delete from ");
								query.append(modTargetTable);
								if (Logger.isBasicDebug())
								{
									logDbgMsg("JDBCTransformer", "prepareWriter", "Truncate Table query in JDBC Writer Transformer: " + query, 1);
								}
								logger.setMsgCode("JDBC031");
								logger.setMsgParam(tableArgs);
								logger.setTrace(null);
								logMessage(logger);
								stmt.executeUpdate(query.toString());
							}
							catch (SQLException ex)
							{
								logger.setMsgCode("JDBC035");
								logger.setMsgParam(new Object[] { query, databaseProductName, databaseProductVersion, ex.getSQLState(), driverName, driverVersion });
								logger.setTrace(ex);
								logMessage(logger);

								throw new DTComponentException(messageBundle.getString("FAILED_QUERY_TRUNCATE") + query);
							}
						}
					}
					// Truncating a missing table is an error.
					if (truncateTable == true && exist == false)
					{
						logger.setMsgCode("JDBC104");
						logger.setMsgParam(new Object[] { targetTable });
						logger.setTrace(null);
						logMessage(logger);

						Object[] msgArgs =
						{ targetTable, targetDatabase, owner };
						throw new DTComponentException(MessageFormat.format(messageBundle.getString("TARGET_TABLE_NOT_FOUND"), msgArgs));
					}

					// A failed drop is only logged; the create step below then reports any real
					// problem.
					if (dropAndRecreate == true && exist == true)
					{
						Object[] tableArgs = { modTargetTable };
						logger.setMsgCode("JDBC032");
						logger.setMsgParam(tableArgs);
						logger.setTrace(null);
						logMessage(logger);

						if (Logger.isAdvanceDebug())
						{
							logDbgMsg("JDBCTransformer", "prepareWriter", "preparing query to drop and recreate target table", 2);
						}
						query.delete(0, query.length());
						query.append("drop table ");
						query.append(modTargetTable);
						if (Logger.isBasicDebug())
						{
							logDbgMsg("JDBCTransformer", "prepareWriter", "Drop target table query in JDBC Writer Transformer: " + query, 1);
						}

						try
						{
							stmt.executeUpdate(query.toString());
							if (Logger.isAdvanceDebug())
							{
								logDbgMsg("JDBCTransformer", "prepareWriter", "Table dropped successfully : " + targetTable, 2);
							}
						}
						catch (SQLException e)
						{
							logger.setMsgCode("JDBC036");
							logger.setMsgParam(query.toString());
							logger.setTrace(e);
							logMessage(logger);
						}
					}
					if (dropAndRecreate == true && exist == false)
					{
						logger.setMsgCode("JDBC105");
						logger.setMsgParam(new Object[] { targetTable });
						logger.setTrace(null);
						logMessage(logger);
					}

					if (createTable == true && exist == true)
					{
						Object[] msgArgs =
						{ targetTable };
						logger.setMsgCode("JDBC106");
						logger.setMsgParam(msgArgs);
						logMessage(logger);
						throw new DTComponentException(MessageFormat.format(messageBundle.getString("TARGET_TABLE_FOUND"), msgArgs));
					}
					// Creation also runs for drop-and-recreate when the table did not exist.
					if ( (createTable == true && exist == false) || dropAndRecreate == true)
					{
						if (Logger.isBasicDebug())
						{
							logDbgMsg("JDBCTransformer", "prepareWriter", "Create target table query in JDBC Writer Transformer: " + createTableQuery, 1);
						}
						try
						{
							ScriptExecuter.execute(stmt, createTableQuery);
						}
						catch (SQLException e)
						{
							Object[] msgArgs =
							{ createTableQuery };
							logger.setMsgCode("JDBC037");
							logger.setMsgParam(new Object[] { createTableQuery, databaseProductName, databaseProductVersion, e.getSQLState(), driverName, driverVersion });
							logger.setTrace(e);
							logMessage(logger);

							throw new DTComponentException(MessageFormat.format(messageBundle.getString("FAILED_QUERY_CREATE"), msgArgs));
						}
					}
					/*
					 * Checking the Task for the target table Match
					 */
					try
					{
						// With logRequired true, a table without columns or a metadata error
						// throws here.
						if (writerMode != USER_SCRIPT)
						{
							if (Logger.isAdvanceDebug())
								logDbgMsg("JDBCTransformer", "prepareWriter", "validating task for target table", 2);
							checkTargetTable(dmeta, true);
						}
					}
					catch (SQLException sqle)
					{
						logger.setMsgCode("JDBC071");
						logger.setMsgParam(new Object[] { sqle.getMessage(), databaseProductName, databaseProductVersion, sqle.getSQLState(), driverName, driverVersion });
						logger.setTrace(sqle);
						logMessage(logger);

						throw new DTComponentException(sqle);
					}
					TargetColInfoCollection targetColInfoCollection = writer.getTargetColInfoCollection();

					// For SQL and SQL2000 an identity query finds the identity column, which is
					// then marked in the collection and made non-updateable.
					if ( (writerMode != USER_SCRIPT) && (dbServerName.equalsIgnoreCase("SQL") || dbServerName.equalsIgnoreCase("SQL2000")))
					{
						if (Logger.isAdvanceDebug())
							logDbgMsg("JDBCTransformer", "prepareWriter", "Getting Identity column name from the target table metadata", 2);
						String idQuery = QueryGenerator.getIdentityQuery(modTargetTable);
						ResultSet rs = null;
						ResultSetMetaData rsmd = null;
						boolean identityPresent = true;
						try
						{
							rs = stmt.executeQuery(idQuery);
						}
						catch (SQLException sqe)
						{
							/*
							 * Checking to see whether the target table is present or not.
							 * If the table is present, the identity query is not supported for the target;
							 * otherwise the target is not present.
							 **/
							try
							{
								// "where 1=2" returns no rows; the probe only tests whether the
								// table can be queried. If it fails preparation stops; if it
								// works, the identity lookup is unsupported and loading continues
								// without it.
								String dummyQuery = "select * from " + modTargetTable + " where 1=2";
								stmt.executeQuery(dummyQuery);
							}
							catch (SQLException sq)
							{
								logger.setMsgCode("JDBC058");
								logger.setMsgParam(new Object[] { sq.getMessage(), databaseProductName, databaseProductVersion, sq.getSQLState(), driverName, driverVersion });
								logger.setTrace(sq);
								logMessage(logger);
								throw new DTComponentException(sq);
							}

							if (insertIdentityColumn.equalsIgnoreCase("ON"))
							{
								logger.setMsgCode("JDBC047");
								logger.setMsgParam(new Object[] { targetTable });
								logger.setTrace(null);
								logMessage(logger);
							}
							identityPresent = false;
						}
						if (identityPresent == true)
						{
							try
							{
								rsmd = rs.getMetaData();
								// The identity query's first result column is taken as the
								// identity column.
								String identityColumnName = rsmd.getColumnName(1);
								targetColInfoCollection.setIdentity(identityColumnName);
								TargetColInfo tgInfo = targetColInfoCollection.getTargetColumn(identityColumnName);
								tgInfo.setUpdateable(false);
							}
							catch (SQLException sqe)
							{
								if (Logger.isAdvanceDebug())
									logDbgMsg("JDBCTransformer", "prepareWriter", "exception occured at the time of finding out Identity column name.", 2);
							}
						}
					}

					/*
					 * Checking of the target Table Task properties
					 */

					if (writerMode != USER_SCRIPT)
					{
						if (Logger.isAdvanceDebug())
							logDbgMsg("JDBCTransformer", "prepareWriter", "validating task for target table properties MAP_COLUMNS and UPDATE_COLUMNS", 2);
						// Map and update column checks, which also decide whether identity insert
						// is needed.
						checkTargetTableProperties(true, fireSetIdentity);

						Boolean fireIdentity = (Boolean) fireSetIdentity[0];
						if (fireIdentity.booleanValue() == true)
						{
							setIdentityInsert(stmt, getFullyQualifiedName(dbServerName, owner, targetTable, caseSensitive, true), logger);
						}
					}
					if (taskRestartMode != 0)
					{
						// Restart modes prepare the row marker.
						initializeRowMarker();
					}
				}
				catch (DTComponentException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					logger.setMsgCode("JDBC028");
					logger.setMsgParam(new Object[] { e.getMessage() });
					logger.setTrace(e);
					logMessage(logger);

					throw new DTComponentException(e);
				}
			}
			finally
			{
				// stmt and a non-manual connection are closed through reflection whatever
				// happened; prepare clears the fields afterwards.
				callClose(stmt);
				if (manualConnection == false)
				{
					callClose(con);
				}
			}
		}

		/**
		 * Set the underlying data base of the JDBC connetion
		 * @param con Connection object
		 * @param database name of the database to set
		 * @throws DTComponentException
		 */
		private void setCatalog(Connection con, String database) throws DTComponentException
		{
			// Null or empty names keep the current catalog; a failure stops with ERROR_IN_PREPARE.
			if (database != null && !database.equalsIgnoreCase(""))
			{
				try
				{
					con.setCatalog(database);
				}
				catch (SQLException sqle)
				{
					logger.setMsgCode("JDBC073");
					logger.setMsgParam(new Object[] { sqle.getMessage(), databaseProductName, databaseProductVersion, sqle.getSQLState(), driverName, driverVersion });
					logger.setTrace(sqle);
					logMessage(logger);
					throw new DTComponentException(MessageFormat.format(messageBundle.getString("ERROR_IN_PREPARE"), null) + "\n");
				}
			}
		}

		private void writeAgentMessage(final String msg, final Exception e, final int msgType, final boolean logToConsole)
			{
				// msgType and logToConsole are passed through unchanged to AgentLogRecord.
				AgentLogRecord alr = new AgentLogRecord(msg,e, msgType, logToConsole);
				Logger.getInstance().writeLogRecord(alr);
			}

		/**
		 * This method will create the JDBC statement cursor
		 */
		private void initializeResources() throws DTComponentException
			{

				try
					{
						// An existing connection, from setConnection or an earlier call, is
						// reused.
						if (con == null)
							{
								con = getConnection();
							}
						if (state == 0)
							{
								setCatalog(con, sourceDatabase);
							}
						else
							{
								setCatalog(con, targetDatabase);
							}
						try
							{
								// TERADATA gets a default statement; other servers a forward-only,
								// read-only one where the driver supports that form.
								if (dbServerName.equals("TERADATA"))
									{
										stmt = con.createStatement();
									}
								else
									{
										stmt = con.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
									}
							}
						catch (AbstractMethodError e)
							{
								// driver does not implement createStatement(int, int)
								stmt = con.createStatement();
							}
						// The metadata is used later for table existence and column lookups.
						dmeta = con.getMetaData();
						printDriverInfo();
						/*
						 * Check for setMaxFieldSize support by driver, if not supported 
						 * then do nothing
						 */
						try
							{
								// Caps the data returned per field at the rowset's binary field
								// size.
								stmt.setMaxFieldSize(DTRowset.BINARY_FIELD_SIZE);
							}
						catch (AbstractMethodError e)
							{

							}
						catch (SQLException e)
							{
								// a DB2 error here is ignored
								if (!dbServerName.equalsIgnoreCase("DB2"))
									{
										logger.setMsgCode("JDBC016");
										logger.setMsgParam(e.getMessage());
										logger.setTrace(e);
										logMessage(logger);
									}

							}

						/*
						 * Check for batch update. If Driver doesn't support it don't do anything
						 * with this.
						 */
						try
							{
								// A missing method or an error leaves the flag false, so loading
								// goes row by row.
								supportsBatchUpdate = dmeta.supportsBatchUpdates();
							}
						catch (AbstractMethodError e)
							{
							}
						catch (SQLException e)
							{

								logger.setMsgCode("JDBC017");
								logger.setMsgParam(e.getMessage());
								logger.setTrace(e);
								logMessage(logger);
							}
						//setting the variable supportsTransations, which indicates
						//whether the transactions are supported by the Driver or Not.
						try
							{
								// Same rule for transactions: false disables the commit and
								// rollback handling.
								supportsTransactions = dmeta.supportsTransactions();
							}
						catch (AbstractMethodError e)
							{
								//Do nothing
							}
						catch (SQLException e)
							{
								logger.setMsgCode("JDBC018");
								logger.setMsgParam(e.getMessage());
								logger.setTrace(e);
								logMessage(logger);
							}
						// Stored for error messages.
						databaseProductName = dmeta.getDatabaseProductName();
						databaseProductVersion = dmeta.getDatabaseProductVersion();
						driverName = dmeta.getDriverName();
						driverVersion = dmeta.getDriverVersion();
					}
				catch (Exception e)
					{
						// Any failure, including a missing connection, is logged as JDBC019 and
						// rethrown with its message only.
						logger.setMsgCode("JDBC019");
						logger.setMsgParam(new Object[]{e.getMessage()});
						logger.setTrace(e);
						logMessage(logger);

						throw new DTComponentException(e.getMessage());

					}

			}

		/**
		 * This method returns the connection property
		 * @return con connection
		 */
		private Connection getConnection() throws DTComponentException
			{
				// Asks the reader or writer for a new connection; a null result is logged as
				// JDBC002 and fails.
				if (Logger.isAdvanceDebug())
					logDbgMsg("JDBCTransformer", "getConnection", "getting connection...", 2);
				Connection conn = null;
				if (state == 0)
					{
						conn = reader.getConnection();
					}
				else
					{
						conn = writer.getConnection();
					}
				if (conn == null)
					{
						logger.setMsgCode("JDBC002");
						logger.setMsgParam(new Object[]{""});
						logger.setTrace(null);
						logMessage(logger);

						throw new DTComponentException();

					}
				return conn;
			}

		/**
		 * Reads the number of rows or DTRowsets to process from the execution mode properties.
		 */
		private void setExecModeProperties()
			{
				if (Logger.isAdvanceDebug())
					logDbgMsg("JDBCTransformer", "setExecModeProperties", "setting the properties if Execution Mode is EXECUTE_TEST_MODE", 2);
				Properties props = null;
				try
					{
						// Missing execution mode properties leave both limits at -1.
						props = getExecutionModeProperties();
					}
				catch (Exception e)
					{
						//do nothing
					}
				if (props != null)
					{
						String noOfRows = props.getProperty("NO_OF_ROWS");
						String noOfDTRowsets = props.getProperty("NO_OF_DTROWSETS");

						// NO_OF_ROWS wins when both are given; a non-numeric value throws
						// NumberFormatException.
						if (noOfRows != null)
							{
								noOfRowsForTestMode = Integer.parseInt(noOfRows);
								if (Logger.isAdvanceDebug())
									logDbgMsg("JDBCTransformer", "setExecModeProperties", "Number of Rows to read by the transformer is : " + noOfRowsForTestMode, 2);
							}
						else if (noOfDTRowsets != null)
							{
								noOfDTRowsetsForTestMode = Integer.parseInt(noOfDTRowsets);
								if (Logger.isAdvanceDebug())
									logDbgMsg("JDBCTransformer", "setExecModeProperties", "Number of DTRowsets to read by the transformer is : " + noOfDTRowsetsForTestMode, 2);
							}
					}
			}

		/**
		 * This method executes the post/pre scripts
		 * @param scripts queries to be executed
		 * @param executionType execution type
		 */
		private void executeScripts(String scripts, String executionType) throws DTComponentException
			{
				Connection jdbcConn = null;
				try
					{
						// Scripts run on a connection from getConnection, switched to the catalog
						// of the current state.
						jdbcConn = getConnection();
						String db = state == 1 ? targetDatabase : sourceDatabase;

						setCatalog(jdbcConn, db);
						try
							{
								ScriptExecuter.execute(jdbcConn, scripts);
								// In restart modes the run is recorded so a restart can skip it; a
								// recording failure is only logged.
								if (taskRestartMode != 0)
									{
										try
											{
												StatisticsManager.getInstance().updateScriptExecuted(this.getTaskId(), this.getTaskExecId(), this.getComponentInstanceName(), executionType);
											}
										catch (RepositoryException re)
											{
												logger.setMsgCode("TRESTART001");
												logger.setMsgParam(new Object[]
												{ re.getMessage(), executionType, this.getComponentInstanceName() });
												logMessage(logger);
											}
									}
							}
						catch (SQLException e)
							{
								logger.setMsgCode("JDBC103");
								logger.setMsgParam(new Object[] { scripts, databaseProductName, databaseProductVersion, driverName, driverVersion, e.getSQLState(), String.valueOf(e.getErrorCode()) });
								logger.setTrace(e);
								logMessage(logger);
								throw new DTComponentException(MessageFormat.format(messageBundle.getString("SCRIPT_ERROR"), executionType, scripts, e.getMessage()));
							}
					}
				finally
					{
						if (manualConnection == false)
							{
								callClose(jdbcConn);
							}
					}
			}

		/**
		 * Closes the given object through its close() method, if it has one
		 */
		private void callClose(Object obj)
			{
				// Calls a public no-argument close() on any object through reflection, so
				// Statement and Connection share one path; failures, a wrapped SQLException
				// included, are ignored.
				if (obj == null) return;
				try
					{
						Class cls = obj.getClass();
						Method method = cls.getMethod("close", null);
						method.invoke(obj, null);
					}
				catch (NoSuchMethodException | SecurityException | InvocationTargetException | IllegalAccessException e)
					{
					}
			}

		/**
		 * This method returns the number of records that are processed.
		 * @return rowsProcessed number of records that are processed
		 */
		public int getNumberOfRecordsprocessed()
			{
				return totalNumberOfRows;
			}

		/**
		 * This method returns the number of records that are written.
		 * @return rowsWritten number of records that are written
		 */
		public int getNumberOfRecordsWritten()
			{
				// Only the four modes listed report written rows; all other modes report 0.
				if (writerMode == INSERT_APPEND || writerMode == INSERT_TRUNCATE || writerMode == INSERT_UPDATE || writerMode == UPDATE_INSERT)
					return totalRowsWritten;
				else
					return 0;
			}

		/**
		 * This method returns the number of records that are updated.
		 * @return rowsUpdated number of records that are updated
		 */
		public int getNumberOfRecordsUpdated()
			{
				return rowsUpdated;
			}

		/**
		 * This method returns the number of records that fail to process/write
		 */
		public int getNumberOfRecordsFailed()
			{
				// A reader fails no records.
				if (state == 0)
					{
						return 0;
					}
				else
					{
						if (cdcOpExecutor == null)
							{
								return rowsFailed+totalRowsIgnored;
							}
						else
							{
								// With CDC, failures are derived: 100 received, 5 ignored and 90
								// written give 5.
								return totalNumberOfRows - totalRowsIgnored - totalRowsWritten;
							}
					}
			}

		/**
		 * This method returns the number of records that are ignored
		 */
		public int getNumberOfRecordsIgnored()
			{
				return totalRowsIgnored;
			}
	
	
	

	private void executeBatch() throws DTComponentException, DTRowsetException, SQLException {
		// Example: 2500 rows with a batch size of 1000 make 3 batches (rows 0-999, 1000-1999,
		// 2000-2499); 2000 rows give 2 full batches; a batch size of 2500 or more gives 1 batch of
		// all rows.
		int rowsPerBatch=totalRows;
		int rowsInLastBatch=rowsPerBatch;
		int loopCount = 1;   //total number of batches executed

		// The writer chooses the batch size from the rowset and the number of bound columns.
		rowsPerBatch = writer.getRowsForBatch(rowset,sourceIndices[0].length);

		//This condition will be false when all rows fit into a single batch.
		if(rowsPerBatch < totalRows) {

			loopCount = 0;   //total number of batches executed
			rowsInLastBatch = totalRows % rowsPerBatch;
			if(rowsInLastBatch!=0){
				loopCount = ((totalRows)/rowsPerBatch)+1;

			}
			else{
				loopCount = ((totalRows)/rowsPerBatch);
			}

		}
		if(loopCount==1){
			rowsPerBatch=rowsInLastBatch;    
		}

		int[] results;
		rowsWritten = 0;
		int rowsBatched = 0;
		int startRow = 0;
		int endRow = -1;
		int affectedRC;
		for (int count=0;count < loopCount ;count++) {
			

			// The last batch shrinks to the remainder.
			if(count==loopCount-1 && rowsInLastBatch!=0){
				rowsPerBatch=rowsInLastBatch;
			}
			// endRow is inclusive, so a batch of 1000 starting at row 0 ends at 999.
			endRow += rowsPerBatch;  //rowsperBatch cotains number of rows to be updated in current batch
			// Returns the number of rows added to the batch; erroneous rows may be left out.
			rowsBatched = rowset.populateStatementForRows(preparedStatement1, startRow, endRow, true, ignoreErroneousRecords,sourceIndices[0]);

			if(rowsBatched > 0){
				try {

					// Executing query in batch mode.
					if(Logger.isAdvanceDebug()){
						logDbgMsg("JDBCTransformer", "runWriter", "executing query 1 in batch mode",2);
					}
					
					results=preparedStatement1.executeBatch();
					if(results!=null){
						// The writer turns the driver's per-row results into a count.
						affectedRC=writer.getUpdatedRows(results);
						// Insert modes count written rows, every other mode updated rows.
						if(writerMode != INSERT_APPEND && writerMode != INSERT_TRUNCATE){
							rowsUpdated+=affectedRC;
						}
						else{
							rowsWritten+=affectedRC;
						}
						//if marker has to be updated then execute this method
						if(taskRestartMode!=0){
							
							updateRowMarker(rowsPerBatch);
						}
					}   
					//Clearing batch
					preparedStatement1.clearBatch();

					/* Log invalid records. */
					if(Logger.isBasicDebug()){
						logDbgMsg("JDBCTransformer", "runWriter", "logging invalid records",1);
					}
					// logInvalidRecords takes an exclusive end row.
					logInvalidRecords(rowset, startRow, endRow+1 );

					if(!ignoreErroneousRecords && rowset.doesContainErroneousRecords()){

						for(int r = startRow; r <= endRow; r++)
							if(rowset.isError(r)) {
								/* Log successfully loaded invalid records in correct log file. */
								logSuccessfullyLoadedInvalidRecord(rowset.getRow(r), NOOF_CHARS_TOLOG);
							}
					}
		
				} 	catch (BatchUpdateException buex) {
					// BatchUpdateException is itself a SQLException; both go to the same handler,
					// which retries the batch row by row for data errors.
					batchUpdateExceptionHandler(buex, startRow, endRow);
				} catch (SQLException sqle) {
					batchUpdateExceptionHandler(sqle, startRow, endRow);
				}
			} 
			else {
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer", "runWriter", "rows cannot be inserted. Logging the invalid rows",1);
				}
				logInvalidRecords(rowset, startRow, endRow+1 );
			} 
			
			// Each batch is committed when autocommit is off and commits are not deferred to
			// close.
			if(supportsTransactions && ! con.getAutoCommit() && !commitOnCompletion && !isConnectionClosed(con) && !con.getAutoCommit()
				){
				
				con.commit();
			}

			startRow += rowsPerBatch;
			rowsToBeInserted +=rowsBatched;
		}	
	}
	
	
	


	/**
	 * Looks the table up with getTables and requires an exact name match against the folded name.
	 */
	private boolean checkTargetTableExist(DatabaseMetaData metaData, boolean logRequired) throws DTComponentException, SQLException {
		ResultSet rs = null;
		boolean exist = false;
		try {

			if(Logger.isBasicDebug() && logRequired){
				logDbgMsg("JDBCTransformer", "checkTargetTable", "getting metadata of target table",1);
			}
			// Unquoted names are folded the way the server stores them: lower case for MySQL,
			// upper case for Oracle, unchanged for all others; a writer without a target table (USER_SCRIPT) has none.
			String tempTargetTable = targetTable;
			if(!caseSensitive && targetTable != null) {
				if(dbServerName.equalsIgnoreCase("MYSQL"))
					tempTargetTable = targetTable.toLowerCase();
				else if(dbServerName.equalsIgnoreCase("ORACLE"))
					tempTargetTable = targetTable.toUpperCase();

			}			
			// As in checkTargetTable, only MySQL narrows the search by targetDatabase.
			if (!dbServerName.equalsIgnoreCase("MYSQL")) 
				rs = metaData.getTables(null,owner, tempTargetTable, null);
			else 
				rs = metaData.getTables(targetDatabase,owner, tempTargetTable, null);
			if (rs != null ){
				String table = null; 
				String database = null; 
				while (rs.next()) {
					table = rs.getString("TABLE_NAME");

					// With a target database given, the row's catalog must match it ignoring case,
					// or be null.
					if( targetDatabase != null && !(targetDatabase.length()==0) )
						database = rs.getString("TABLE_CAT");


					if(database == null || (database != null && database.equalsIgnoreCase(targetDatabase))) {
						if(table != null && table.equals(tempTargetTable)) {
							exist = true;
							break;
						}
					}
				}
			}
		}
		catch (SQLException sqle) {
			// Without logRequired a lookup failure is swallowed and the table counts as missing.
			if(logRequired) {
				logger.setMsgCode("JDBC006");
				logger.setMsgParam(new Object[] {targetTable, targetDatabase,
				owner, sqle.getMessage(), this.databaseProductName,
				this.databaseProductVersion, sqle.getSQLState(), this.driverName,
				this.driverVersion }); 
				logger.setTrace(sqle);
				logMessage(logger);
				Object[] args = {targetTable, targetDatabase,
				owner};
				throw new DTComponentException(MessageFormat.format(messageBundle.getString("METADATA_ERROR"),args));
			}
		
		} finally {
			// The tables cursor is released whether or not the lookup succeeded.
			if (rs != null)
				rs.close();
		}

		return exist;
	}
	
	/**
	 * Returns the boolean value that stores whether transformer is optimizable or not
	 * @return true if the transformer is optimizable
	 */
	private boolean checkOptimizable() {
	     
	    //calls Router Optimizer's method to determine whether transformer is optimizable or not
		return RouterOptimizer.isJDBCTransformerOptimizable(allProps); 
		       
	}

	private void setOptimizationProps(Properties properties) throws DTComponentException {
		String value = null;
	   
		// The result is written back as IS_OPTIMIZABLE so the writer sees it.
		isOptimizable = checkOptimizable();
		properties.setProperty("IS_OPTIMIZABLE",String.valueOf(isOptimizable));
		value =  properties.getProperty("RUN_PARALLEL");
		if(this.isOptimizable){	
			
			runParallel = new Boolean(value).booleanValue();
			// PARALLEL_EXEC_NUM must be numeric when RUN_PARALLEL is true.
			if(runParallel){
				value = properties.getProperty("PARALLEL_EXEC_NUM");
				parallelExecNum = Integer.parseInt(value);
							   	
			}else{
				
				logger.setMsgCode("PERF003");
				logger.setTrace(null);
				logMessage(logger);
			}
		}
		else 
		{ 
		  // A parallel request that is not honoured is reported with JDBC136 when commit on
		  // completion is set.
		  if(value!=null && value.trim().equalsIgnoreCase("true")){
		  	if(this.commitOnCompletion == true){
			  	logger.setMsgCode("JDBC136");
				logger.setTrace(null);
				logMessage(logger);
		  	}
		  	
		  }
		  	
				
		}
	}	
	
	
	private void setPropAcrossTransformers(Properties properties) {
		String keyPrefix = null; Object initialValue = null;
		// Shared counters are registered only for optimizable tasks with a task id; each
		// registration replaces its field with the full key.
		if(this.isOptimizable && this.getTaskId() != null){
			// The truncate flag exists only for INSERT_TRUNCATE and starts false, so the first
			// instance prepares the table.
			if(this.writerMode == INSERT_TRUNCATE){
				keyPrefix = _WRITER_MODE;
				initialValue = new Boolean(false);
				_WRITER_MODE = putIntoHashtable(properties, keyPrefix, initialValue);
			}
			if(errorThresholdValue != -1){
				keyPrefix = _ERROR_THRESHOLD_VALUE;
				initialValue = new Integer(0);
				_ERROR_THRESHOLD_VALUE = putIntoHashtable(properties, keyPrefix, initialValue);
			}
			if(this.preCompScript != null){
				keyPrefix = _PRE_COMPONENT_EXEC;
				initialValue = new Integer(0);
				_PRE_COMPONENT_EXEC = putIntoHashtable(properties, keyPrefix, initialValue);
			}
			if(this.postCompScript != null){
				keyPrefix = _POST_COMPONENT_EXEC;
				initialValue = new Integer(0);
				_POST_COMPONENT_EXEC = putIntoHashtable(properties, keyPrefix, initialValue);
			}
			originalCompInstName = properties.getProperty("_ORIGINAL_COMP_INSTANCE_NAME");
		 	
		}
		
	}
	
	
	private String putIntoHashtable(Properties properties, String keyPrefix, Object initialValue) {
		// The key is the first property name starting with keyPrefix, suffixed with task and
		// execution id: "_PRE_COMPONENT_EXEC_W1" in task T9, execution 4 gives
		// "_PRE_COMPONENT_EXEC_W1_T9_4". Only the first instance stores initialValue; with no
		// matching property the bare prefix is returned and nothing is stored.
		Enumeration enu = properties.propertyNames();
		String key = returnKeyInEnumeration(enu,keyPrefix, properties.size());
		if(key != null){
			String keyEnd = "_"+getTaskId()+"_"+getTaskExecId();
			key = key + keyEnd;
			keyPrefix = key;
			synchronized (holdPropAcrossTasksInstances) {
				if(!holdPropAcrossTasksInstances.containsKey(key)){
					holdPropAcrossTasksInstances.put(key,initialValue);
				}
			}
		}
		return keyPrefix;		
	}


	//to clean up hashtable which stores properties across Transformers
	private void cleanupHashtable() {
		
		// Removes this instance's shared keys at close.
		holdPropAcrossTasksInstances.remove(this._ERROR_THRESHOLD_VALUE);
		holdPropAcrossTasksInstances.remove(this._WRITER_MODE);
		holdPropAcrossTasksInstances.remove(this._PRE_COMPONENT_EXEC);
		holdPropAcrossTasksInstances.remove(this._POST_COMPONENT_EXEC);
		holdPropAcrossTasksInstances.remove(this.getKey(this._POST_COMPONENT_EXEC_IF_ABORTED));
		holdPropAcrossTasksInstances.remove(this.getKey(this._IS_ABORT_STARTED_FROM));
		holdPropAcrossTasksInstances.remove(this.getKey(this._PRE_SQL_EXECUTED));
	}

	
	
	private String returnKeyInEnumeration(Enumeration enu,String keyPrefix, int size) {
		String key = null; 
		// Visits at most size names and returns the first one starting with the prefix.
		for(int i = size;i != 0; i--){
			key = (String) enu.nextElement();
			if(key.startsWith(keyPrefix)){
				return key;
			}
		}
		return null;
	}

	private void batchUpdateExceptionHandler(SQLException e, int startRow, int endRow) throws DTComponentException, DTRowsetException, SQLException {

		// Messages of the whole exception chain are joined with newlines for the log; the logged
		// state is the last one in the chain, while the classification below uses the first
		// exception's state.
		SQLException e2 = e.getNextException();
		StringBuffer errMsgSB = null;
		String errMsgStr = e.getMessage();
		String sqlState = e.getSQLState();
		String separator = "\n";
		while (e2 != null){
			if(errMsgSB == null){
				errMsgSB = new StringBuffer(errMsgStr);
				errMsgSB.append(separator);
			}
			errMsgSB.append(e2.getMessage());
			errMsgSB.append(separator);
			sqlState = e2.getSQLState();
			e2 = e2.getNextException();
		}
		if(errMsgSB != null){
			errMsgStr = errMsgSB.toString();
		}
		// Data errors retry the batch row by row so good rows still load; other errors end the
		// write.
		if(checkDataException(e.getSQLState(),dbServerName)) {
			// Log the message.
			logger.setMsgCode("JDBC050");
			logger.setMsgParam(new Object[]{errMsgStr});
			logger.setTrace(e);
			logMessage(logger);

			individualInsert(startRow, endRow);
		}
		else {
			// log the message
			logger.setMsgCode("JDBC072");
			logger.setMsgParam(new Object [] {errMsgStr, databaseProductName, databaseProductVersion, sqlState,driverName, driverVersion} );
			logger.setTrace(e);
			logMessage(logger);
			throw new DTComponentException(e);
		}
	}

	/**
	 * This method returns a boolean value, which determines the type 
	 * of SQLException which is raised. If there is a data exception, true is returned.
	 * Otherwise, false is returned.
	 * 
	 * @param sqlState SQL state of the exception
	 * @param dbServerName name of the database server
	 * @return true for a data exception
	 */
	public static boolean checkDataException(String sqlState, String dbServerName) {
	
		// For SYBASEIQ only the listed states count, and no generic check follows.
		if(dbServerName.equalsIgnoreCase("SYBASEIQ")) {
			boolean flag = false;
			if(sqlState == null)
				return false;
			else {
				if(sqlState.equalsIgnoreCase("JZ0BE") 
						|| sqlState.equalsIgnoreCase("53018") 
						|| sqlState.equalsIgnoreCase("01W12")
						|| sqlState.equalsIgnoreCase("QBC57") 
						|| sqlState.equalsIgnoreCase("QCA43"))
					flag = true;
			}
			return flag;
		}

		// for the following servers an unmatched state falls through to the generic check
		if(dbServerName.equalsIgnoreCase("SYBASE")) {
			boolean flag = false;
			// For SYBASE a missing state counts as a data error.
			if(sqlState == null) {
				return true;
			}
			else {
				if(sqlState.equalsIgnoreCase("JZ0BE") 
						|| sqlState.equalsIgnoreCase("ZZZZZ") 
						|| sqlState.equalsIgnoreCase("01ZZZ"))
					flag = true;
			}
			if(flag)
				return flag;
		}

		if(dbServerName.equalsIgnoreCase("TERADATA")) {
			boolean flag = false;
			if(sqlState == null)
				return false;
			else {
				if(sqlState.equalsIgnoreCase("23000"))
					flag = true;
			}
			if(flag)
				return flag;
		}

		if(dbServerName.equalsIgnoreCase("DB2")) {
			boolean flag = false;
			if(sqlState == null) {
				return false;
			}
			else {
				if(sqlState.equalsIgnoreCase("55019"))
					flag = true;				
			}
			if(flag)
				return flag;
		}		

		// Generic rule: the first two characters give the SQLSTATE class. Example: "23505" gives
		// 23 and true, "08001" gives 8 and false, and a state whose first two characters are not
		// digits is logged as JDBC110 and gives false.
		int primaryState = 0;
		try {

			if(sqlState != null && sqlState.length() > 1)
			{
				primaryState = Integer.parseInt(sqlState.substring(0,2));
			}
			else
				return false;
		} 
		catch(NumberFormatException e) {
			MessageLogRecord logger = new MessageLogRecord();
			logger.setMsgCode("JDBC110");
			logger.setMsgParam(null);
			logger.setTrace(null);
			logMessage(logger);

			if(Logger.isBasicDebug()){
				logMsg("JDBCTransformer","checkDataException", e.getMessage(),1);
			}
			return false;
		}

		switch(primaryState) {

		case WARNING:
		case CARDINALITY_VIOLATION:
		case DATA_EXCEPTION:
		case INTEGRITY_CONSTRAINT_VIOLATION:
		case SYNTAX_ERROR:
		case CHECK_OPTION:
			return true;

		default: 
			return false;
		}
	}

	private void individualInsert(int startRow, int endRow) throws DTComponentException, DTRowsetException, SQLException  {

		// The failed batch is rolled back when autocommit is off, and without deferred commits
		// autocommit is switched on so each retried row commits by itself.
		if(supportsTransactions && autoCommitSettable && !con.getAutoCommit() ) {
			if(Logger.isBasicDebug()){
				logDbgMsg("JDBCTransformer", "individualInsert", "rolling back as batch execution failed, commit will be done for every row",1);
			}
			if(!isConnectionClosed(con) && !con.getAutoCommit()) {
				con.rollback();
			}
			
			if(! commitOnCompletion) 
					con.setAutoCommit(true);
		}

		if(Logger.isAdvanceDebug()){
			logDbgMsg("JDBCTransformer", "individualInsert", "query to be executed in non-batch mode",2);
		}
		int rowSuccess = 0;
		int result = 0; 
		// endRow is inclusive.
		for (int i=startRow; i < endRow + 1; i++) {
			rowSuccess = rowset.populateStatementForRows(preparedStatement1, i, i, false, ignoreErroneousRecords,sourceIndices[0]);
			// 1 means the row was bound; otherwise the rowset left it out as erroneous.
			if(rowSuccess == 1) {
				try {
					result = preparedStatement1.executeUpdate();
					if(result > 0)
						rowsWritten ++ ;

	
					// A flagged row that still loaded is counted as failed and written to the
					// error file.
					if(rowset.isError(i)){
						rowsFailed++;
						logErrorRecord(rowset.getRow(i), rowset.getColumnInfo());
					}
			
					if(!ignoreErroneousRecords && rowset.isError(i)){
						logSuccessfullyLoadedInvalidRecord(rowset.getRow(i), NOOF_CHARS_TOLOG);
					}
				} catch (SQLException sqle) {

					sqlExceptionHandler(sqle, i, queryScripts[0]);
				} 
			}
			else {
				// populateStatementForRows did not populate the row, so it was an erroneous row 
				rowsFailed++;
				logErrorRecord(rowset.getRow(i), rowset.getColumnInfo());
			} 
		}
	}

	private void sqlExceptionHandler(SQLException sqle, int rowIndex, String query ) throws DTComponentException, DTRowsetException {

		// if exception is of type data exception
		if(checkDataException(sqle.getSQLState(),dbServerName)) {

			// Data errors count toward the threshold; in parallel mode the shared count is read,
			// incremented, checked and stored under the lock, so all instances share one limit,
			// and a count that fails the check is not stored.
			if(errorThresholdValue !=-1){
				if(this.runParallel){
					synchronized (holdPropAcrossTasksInstances) {
						if(holdPropAcrossTasksInstances.containsKey(_ERROR_THRESHOLD_VALUE)){
							this.errorCount = ((Integer)holdPropAcrossTasksInstances.get(_ERROR_THRESHOLD_VALUE)).intValue();
							this.errorCount++;
							checkThresholdValue(this.errorCount); 
							holdPropAcrossTasksInstances.put(_ERROR_THRESHOLD_VALUE,new Integer(this.errorCount));
						}
					}
					
				}
				else{
					this.errorCount++;
					checkThresholdValue(this.errorCount);
				}
				
			}

			// Log the message.

			logger.setMsgCode("JDBC057");
			logger.setMsgParam(new Object [] {query,sqle.getMessage(),databaseProductName, databaseProductVersion,
			sqle.getSQLState(), driverName, driverVersion} );
			logger.setTrace(null);
			logMessage(logger);

			// The row goes to the error file and loading continues.
			this.rowsFailed++;
			// add failed row to the .error file
			logErrorRecord(rowset.getRow(rowIndex), rowset.getColumnInfo());

		} // if exception is of any other type and call logger
		else {
			// Other errors end the load.
			logger.setMsgCode("JDBC058");
			logger.setMsgParam(new Object [] {sqle.getMessage(), databaseProductName, databaseProductVersion,
			sqle.getSQLState(), driverName, driverVersion});
			logger.setTrace(null);
			logMessage(logger);

			throw new DTComponentException(sqle);
		}
	}

	//fails once the error count exceeds the error threshold value
    private void checkThresholdValue(int errorCount) throws DTComponentException {
        
        // Example: with a threshold of 3 the fourth data error fails the write.
        if (errorCount > errorThresholdValue) {
            
        	logger.setMsgCode("JDBC109");
            logger.setMsgParam(String.valueOf(errorThresholdValue));
            logger.setTrace(null);
            logMessage(logger);
            
            Object[] msgArgs = { String.valueOf(errorThresholdValue) };
            throw new DTComponentException(MessageFormat.format(
                    messageBundle.getString("DATA_ERROR_THRESHOLD"), msgArgs));
        }
    }
    
    private void executeSqlScript(boolean preExecution) throws DTComponentException {

		// "pre" or "post" also serves as the key in the restart repository.
		String executionType = preExecution ? "pre" : "post";
		Object [] msgArgs = { executionType, this.getComponentInstanceName()};

		logger.setMsgCode("JDBC131");
		logger.setMsgParam(msgArgs);
		logMessage(logger);

		String script = preExecution ? preCompScript : postCompScript;
	
		try {
			executeScripts(script, executionType);
		} catch (DTComponentException dte){
			// With ignoreScriptError the failure stays in the log and the component carries on.
			if(!ignoreScriptError){
				throw new DTComponentException(dte);
			}
		}

	}
    
    public boolean keepTransformerAlive(){
		
		if(Logger.isBasicDebug()){
			LogHelper.logBasicDbgMsg("JDBCTranformer","keepTransformerAlive","method called...");
		}
		//the connection is always to be kept alive
		return true;
	}

	public void executeWhenNoInputDataAvailable(){
		if(Logger.isBasicDebug()){
			LogHelper.logBasicDbgMsg("JDBCTranformer",
					"executeWhenNoInputDataAvailable","method called...");
		}
		// When no input arrives, the connection is pinged with the dummy query.
		this.keepConnectionAlive();
	}

	

	public void setConnection(Connection connection){
		
		// The supplied connection is used by initializeResources and validateTask and is not
		// closed by this class.
		con = connection;
		manualConnection = true;
	}

	
	private void printDriverInfo() {
		// Output is produced only at basic debug level; failures to read metadata are logged, not
		// thrown.
		if(Logger.isBasicDebug()) {
			try {
				StringBuffer data = new StringBuffer("\nDATABASE & DRIVER INFO:");
				data.append("\n=======================");
				data.append("\nDatabase Product Name:");
				data.append(dmeta.getDatabaseProductName());
				
				data.append("\nDatabase Product Version: ");
				data.append(dmeta.getDatabaseProductVersion());

				data.append("\nDriver Name: ");
				data.append(dmeta.getDriverName());
				
				data.append("\nDriver Version: ");
				data.append(dmeta.getDriverVersion());

				LogHelper.logBasicDbgMsg("JDBCTransformer", "printDriverInfo", data.toString());

			} catch(Exception e) {
				LogHelper.logBasicDbgMsg("JDBCTransformer", "printDriverInfo", 
						"Error while logging driver info: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Get the status of connection
	 * @param conn
	 * @return boolean indicating the status
	 * @throws SQLException
	 */
	private boolean isConnectionClosed(Connection conn) throws SQLException {
		// Every closed check in this class goes through here.
		boolean isClosed = conn.isClosed();
		// the Teradata driver reports the closed state inverted
		if("TERADATA".equals(dbServerName)) {
			isClosed = !isClosed; 
		}
		return isClosed;
	}


}
