package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.common.DTComponent;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.DTRowsetMetaData;
import com.lanronia.dt.common.ExecModes;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.repository.RepositoryException;
import com.lanronia.dt.statistics.StatisticsManager;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ListResourceBundle;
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
    private MessageLogRecord logger = null;
    /**
     * Loaded once at class initialization. A missing bundle, or one that is not a
     * ListResourceBundle, fails class loading.
     */
    private static ListResourceBundle messageBundle = (ListResourceBundle) ListResourceBundle
            .getBundle("com.lanronia.dt.i18n.JDBCMessageBundle");

    private String targetTable = null;
    private String targetDatabase = null;
    private String sourceDatabase = null;
    private boolean truncateTable = false;
    private String createTableQuery = null;
    private boolean dropAndRecreate = false;
    private boolean createTable = false;
    /**
     * Starts empty rather than null.
     */
    private String query = "";
    private boolean isStoredProcedure;
    private int chunksize = 0;
    /**
     * -1 means no threshold was configured.
     */
    private int errorThresholdValue = -1;
    private Connection con = null;
    private DatabaseMetaData dmeta = null;
    private Statement stmt = null;
    private CallableStatement callableStmt = null;
    private PreparedStatement preparedStatement1 = null;
    private PreparedStatement preparedStatement2 = null;
    private ResultSet rs = null;
    private DTRowset rowset = null;
    private DTRowsetMetaData rowsetMetaData = null;
    private DTRowsetMetaData srcMetaData = null;
    private boolean moreResult = true;
    private boolean queryFired = false;
    private int totalRows;
    private int rowsWritten;
    private int rowsUpdated;
    private int rowsFailed;
    private String dbServerName = null;
    private String ownerDelimiter = ".";
    private String owner = null;
    private boolean caseSensitive = true;
    private boolean supportsBatchUpdate = false;
    private boolean supportsTransactions = false;
    private boolean supportsReadOnly = false;
    private String mapColumns = null;
    private int[][] sourceIndices = null;
    /**
     * Defaults to true.
     */
    private boolean ignoreErroneousRecords = true;
    /**
     * Holds ON or OFF; defaults to OFF.
     */
    private String insertIdentityColumn = "OFF";
    private String updateColumns = null;
    private String condition = null;
    /**
     * The placeholder for each column value defaults to the JDBC parameter marker.
     */
    private String columnSpecifier = "?";
    private String[] queryScripts = null;
    private String preCompScript = null;
    private String postCompScript = null;
    private boolean ignoreScriptError = false;
    private boolean commitOnCompletion = false;


    /**
     * constructor
     */
    public JDBCTransformer() {
        super();
        // One indexed input and one indexed output at most, matching the single stream id 1.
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
        // getString throws MissingResourceException if the bundle lacks this key.
        return messageBundle.getString("JDBCTransformer");
    }


    /**
     * <p>This method returns an array representing the valid stream Ids for
     * JDBCTransformer  This component can have zero or one input.</p>
     *
     * @return int[] - {1}
     */
    public int[] getInputStreamList() {
        // A reader takes no input. Writer or unset state (-1) reports the single stream 1.
        if (state == 0) {
            return null;
        }
        int[] arr = new int[] { 1 };
        return arr;
    }


    /**
     * <p>This method returns an array representing the valid stream Ids for
     * JDBCTransformer  This component can have zero or one output. </p>
     *
     * @return int[] - {1}
     */
    public int[] getOutputStreamList() {
        // A writer has no output. Reader or unset state reports the single stream 1.
        if (state == 1) {
            return null;
        }
        int[] arr = new int[] { 1 };
        return arr;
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
            validatePropsWithDefault();
            // Running the pre-script during prepare is opt-in through a global property. Only a
            // trimmed "true", in any case, enables it.
            String propVal = (String) PropertiesManager.getInstance().get(PRE_EXEC_IN_PREPARE);
            if (propVal != null) {
                boolean flag = (Boolean.valueOf(propVal.trim())).booleanValue();
                if (flag) {
                    execPreCompScript();
                }
            }
        } catch (DTComponentException dte) {
            // The component is marked aborted before rethrowing, so the aborted post-script logic
            // can count this thread.
            setAborted();
            throw dte;
        }
        try {
            if (state == 0) {
                reader.setTaskID(getTaskId());
                reader.setExecutionID(getTaskExecId());
                reader.setComponentID(getComponentId());    
            } else {
                writer.setTaskID(getTaskId());
                writer.setExecutionID(getTaskExecId());
                writer.setComponentID(getComponentId());    
            }
            initializeResources();
            // Reader and writer each need the connection opened by initializeResources. The reader
            // keeps con and stmt for later reads.
            if (state == 0) {
                prepareReader(con, stmt);
            } else {
                prepareWriter(con, stmt);
                // After prepareWriter the statement is dropped. The connection is also dropped
                // unless it is manual, which is kept for the component's lifetime.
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

            // Only in restart mode 2 is the repository asked whether this execution already ran
            // the script. If it did, the script is marked executed and skipped.
            if (taskRestartMode == 2) {
                boolean wasScriptExecuted = false;
                try {
                    wasScriptExecuted = StatisticsManager.getInstance().wasScriptExecuted(getTaskId(),
                            getTaskExecId(), getComponentInstanceName(),
                            "pre");
                } catch (RepositoryException re) {
                    // A repository failure is logged and the check counts as "not executed", so
                    // the script runs again.
                    logger.setMsgCode("TRESTART002"); //NOI18N
                    logger.setMsgParam(new Object[] { re.getMessage(), "pre" });
                    logMessage(logger);
                }
                if (wasScriptExecuted) {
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
    private void execCompScript(String key, boolean executionType)
        throws DTComponentException {

        if (runParallel) {
            boolean canExecute = false;
            // Counter updates and the script run itself both happen inside this lock, so a thread
            // arriving while the pre-script runs waits until it ends and then sees the marker
            // written below.
            synchronized (holdPropAcrossTasksInstances) {

                if (holdPropAcrossTasksInstances.containsKey(key)) {
                    // Fetch number of threads running in parallel
                    int count = 0;
                    count = ((Integer) holdPropAcrossTasksInstances.get(key)).intValue();

                    // Update counter and set boolean flag if this is the last thread in the pool
                    // Execute the script immdediately for post-component-exec

                    if (executionType) { // For pre-component-exec
                        // If canExecute is true that means pre-script needs to be execute else used from previous
                        canExecute = (count == 0) ? true : false;

                        // increment count
                        ++count;

                        if (canExecute == false) { // If pre-script execution failed earlier
                            if (ignoreScriptError || holdPropAcrossTasksInstances.containsKey(getKey(_PRE_SQL_EXECUTED))) {
                                //do nothing
                            } else {
                                // script failure not ignored than clean up for next task/iteration
                                String errorMessage = messageBundle.getString("PRE_SQL_FAILED");
                                // Throwing here skips the put below, so this thread's increment is
                                // not stored.
                                throw new DTComponentException(errorMessage);
                            }
                        }
                    } else { // For post-component-exec
                        // increment count
                        ++count;
                        // The post-script runs only for the thread whose increment reaches
                        // parallelExecNum. With parallelExecNum 3 and a start of 0, the stored
                        // counts go 1, 2, 3 and only the third thread runs it.
                        canExecute = (count == parallelExecNum) ? true : false;
                    }
                    holdPropAcrossTasksInstances.put(key, new Integer(count));
                }

                if (canExecute) {
                    // Run the script
                    executeSqlScript(executionType);

                    // This marker is written only after executeSqlScript returns normally. If the
                    // script throws, later threads find no marker and fail with PRE_SQL_FAILED
                    // unless ignoreScriptError is set.
                    if (executionType && !ignoreScriptError) {
                        // mark the pre-script as executed when script errors are not ignored
                        holdPropAcrossTasksInstances.put(getKey(_PRE_SQL_EXECUTED), new Object());
                    }

                    if (executionType) { // If script execution is pre-component-exec
                        isPreScriptExecuted = true; // set the flag
                    } else {
                        isPostScriptExecuted = true;
                    }
                }
            }
        } else {
            executeSqlScript(executionType);
            if(executionType) { // If script execution is pre-component-exec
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
        // Scoping keys by original instance name, task id and execution id keeps counters and
        // markers of separate executions apart. For example, name "Load", task 12 and execution 3
        // give "_PRE_SQL_EXECUTED_Load_12_3".
        return new StringBuffer().append(partialKey).append("_").
                append(orignalCompInstName).append("_").append(getTaskId()).
                append("_").append(getTaskExecId()).toString();
    }

    /**
     * Sets the component aborted value depending upon whether component instance ran inside
     * MasterCompositeStep or MasterTask.
     */
    private void setAborted() {
        // component aborted from MA or MC
        // check whether component was running inside parallel blocks i.e. Master Composite
        if (runParallel) {
            synchronized (holdPropAcrossTasksInstances) {
                String key = getKey(_IS_ABORT_STARTED_FROM);
                // Only the first aborting thread of a parallel execution writes the flag and
                // resets the aborted-post counter to 0. Later threads leave both alone, so the
                // counter keeps their increments.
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
            // Outside parallel runs this flag alone decides whether execPostCompScriptIfAborted
            // runs the post-script.
            isComponentAborted = true;
        }
    }

    /**
     * Executes post-component-script, if all the mater threads of this task instance
     * have been aborted.
     * @throws DTComponentException
     */
    private void execPostCompScriptIfAborted() throws DTComponentException {
        if (postCompScript == null) {
            return;
        }

        boolean runIfAborted = false;

        PropertiesManager propManager = PropertiesManager.getInstance();
        String propVal = (String) propManager.get(POST_EXEC_IF_ABORTED);
        if (propVal != null) {
            // Boolean.valueOf gives true only for "true" in any case. Any other value, or no
            // property, leaves the aborted post-script disabled.
            runIfAborted = (Boolean.valueOf(propVal.trim())).booleanValue();
        }
        if (runIfAborted == false) { // Do not execute the script
            return;
        }

        // false selects the post-script in executeSqlScript, as in execPostCompScript.
        boolean executionType = false;

        if (runParallel) {
            String key = getKey(_POST_COMPONENT_EXEC_IF_ABORTED);
            synchronized (holdPropAcrossTasksInstances) {
                    boolean canExecute = false;
                    Object exists = holdPropAcrossTasksInstances.get(getKey(_IS_ABORT_STARTED_FROM));

                    if (exists != null) {
                        // Fetch number of threads running in parallel
                        int count = 0;
                        // This relies on setAborted having stored an Integer under this key in the
                        // same lock as the abort flag. Both are written together, so a present
                        // flag implies a present counter.
                        count = ((Integer) holdPropAcrossTasksInstances.get(key)).intValue();

                        // Update counter and set boolean flag if this is the last thread in the pool
                        ++count;

                        // As with the normal post-script, only the last of parallelExecNum aborted
                        // threads runs it. This path does not set isPostScriptExecuted.
                        canExecute = (count == parallelExecNum) ? true : false;

                        holdPropAcrossTasksInstances.put(key, new Integer(count));
                    }

                    if (canExecute) {
                        executeSqlScript(executionType);
                    }
                }
        } else {
            if (isComponentAborted) {
                executeSqlScript(executionType);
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
            // With no connection this returns before touching the statements, which then stay
            // assigned.
            if (con == null) {
                return;
            }
            // Each resource closes in its own try, so a failing close is logged as JDBC012 and
            // does not stop the rest. The finally blocks clear the fields either way.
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

            try {
                // A manual connection is neither closed nor cleared, so it stays available to the
                // caller.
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


    private static final int NOOF_CHARS_TOLOG = 500;
    public static final int INSERT_APPEND = 1;
    public static final int INSERT_TRUNCATE = 2;
    public static final int INSERT_UPDATE = 3;
    public static final int UPDATE_ONLY = 4;
    public static final int UPDATE_INSERT = 5;
    public static final int DELETE_ONLY = 6;
    public static final int DELETE_INSERT = 7;
    public static final int USER_SCRIPT = 8;
    public static final int CDC_WRITER = 9;
    /**
     * Stays -1 until a writer mode is chosen; the modes run 1 to 9.
     */
    public static final int WRITER_MODE_NOT_SET = -1;
    private int writerMode = WRITER_MODE_NOT_SET;

    private CdcOpExecutor cdcOpExecutor = null;

    private boolean rowByRowOperation = false;
    private String userSqlScript = null;
    private int totalNumberOfRows = 0;
    private int totalRowsWritten = 0;
    private int totalRowsIgnored = 0;
    private int rowsToBeInserted = 0;
    private long elapsedTime = 0;

    private String tempWorkingDir = null;

    /**
     *  This variable is used to differentiate the user setting
     * autocommit differently.  This is only applicable to
     * writer mode and not during reader mode.
     */
    private boolean autoCommitSettable = false;

    private JDBCWriter writer = null;
    private JDBCReader reader = null;

    private MapColumns trgSrcMap = null;
    private MapColumns updateColMap = null;
    private ConditionInfo conditionInfo = null;
    private  ConversionPlugIn conversionPlugIn=null;
    private int nRowset = 0;
    private Statement dummyStmt = null;
    private ExecModes executionModes = null;

    private int noOfDTRowsetsForTestMode      = -1;
    private int noOfRowsForTestMode      = -1;

    private String databaseProductName = null;
    private String databaseProductVersion = null;
    private String driverName = null;
    private String driverVersion = null;
    /**
     * Number of parallel threads of one execution. The pre and post counters are compared against
     * it.
     */
    private int parallelExecNum = 0;
    private boolean runParallel = false;
    private boolean isOptimizable = false;
    private Properties allProps = null;
    private String endTransactionCondition = null;
    private boolean[] endTransactionResults = null;
    private boolean isEndTransactionCondn = false;
    private String _WRITER_MODE = "_WRITER_MODE"; // NOI18N
    private String _PRE_COMPONENT_EXEC = "_PRE_COMPONENT_EXEC"; // NOI18N
    private String _POST_COMPONENT_EXEC = "_POST_COMPONENT_EXEC"; // NOI18N
    private String _ERROR_THRESHOLD_VALUE = "_ERROR_THRESHOLD_VALUE"; // NOI18N
    private String _IS_ABORT_STARTED_FROM = "_IS_ABORT_STARTED_FROM"; // NOI18N
    private String _POST_COMPONENT_EXEC_IF_ABORTED = "_POST_COMPONENT_EXEC_IF_ABORTED"; // NOI18N
    private String _PRE_SQL_EXECUTED = "_PRE_SQL_EXECUTED"; // NOI18N
    private static final String POST_EXEC_IF_ABORTED = "com.lanronia.dt.component.runPostComponentScriptIfAborted"; // NOI18N
    private static final String PRE_EXEC_IN_PREPARE = "com.lanronia.dt.component.runPreComponentScriptInPrepare"; // NOI18N
    /**
     * Property key under which the original instance name is stored; getKey uses that name so all
     * parallel instances share counters.
     */
    private static final String ORIGINAL_COMP_INSTANCE = "_ORIGINAL_COMP_INSTANCE_NAME"; // NOI18N
    private String orignalCompInstName = null;
    
    // SQL state class codes.
    private static final int CARDINALITY_VIOLATION = 21;
    private static final int DATA_EXCEPTION = 22;
    private static final int INTEGRITY_CONSTRAINT_VIOLATION = 23;
    private static final int SYNTAX_ERROR = 42;
    private static final int CHECK_OPTION = 44;
    /**
     * Class "01" is the SQLSTATE warning class.
     */
    private static final int WARNING = 1;
    private int errorCount = 0;
    /**
     * Starts at 1, not 0.
     */
    private int count = 1;
    private boolean firstTime = true;
    private boolean executedOnce = false;
    private boolean manualConnection = false;
    /**
     * Java array syntax placed after the name; this is an Object[].
     */
    private Object fireSetIdentity[] = null;
    private boolean isComponentAborted = false;
    private boolean isPreScriptExecuted = false;
    private boolean isPostScriptExecuted = false;
    

    // Property names of the component.
    public static final String DATASOURCE = "DATASOURCE";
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


}
