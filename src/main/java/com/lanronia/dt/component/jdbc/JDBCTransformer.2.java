package com.lanronia.dt.component.jdbc;
import com.lanronia.dt.common.DTComponent;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.DTRowsetMetaData;
import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Properties;

public class JDBCTransformer extends DTComponent {

	public static final int[] VALID_STATES;

	private static ListResourceBundle messageBundle;
	private MessageLogRecord logger = null;
	/**
	 * Here -1 means no state has been set, 0 is reader and 1 is writer. close, run and abort
	 * branch on these values.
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
	private int chunksize = 0;
	private int errorThresholdValue = -1;
	private Connection con = null;
	private DatabaseMetaData dmeta = null;
	private Statement stmt = null;
	private CallableStatement callableStmt = null;
	private PreparedStatement preparedStatement1 = null;
	private PreparedStatement preparedStatement2 = null;
	private DTRowset rowset = null;
	private DTRowsetMetaData rowsetMetaData = null;
	private String dbServerName = null;
	private String ownerDelimiter = ".";
	private String owner = null;
	private boolean caseSensitive = true;
	private boolean supportsTransactions = false;
	private String mapColumns = null;
	private boolean ignoreErroneousRecords = true;
	private String insertIdentityColumn = "OFF";
	private String updateColumns = null;
	private String condition = null;
	private String columnSpecifier = "?";
	private String preCompScript = null;
	private String postCompScript = null;
	private boolean ignoreScriptError = false;
	private boolean commitOnCompletion = false;
	private boolean isPreScriptExecuted = false;
	private int writerMode = -1;
	private CdcOpExecutor cdcOpExecutor = null;
	private boolean rowByRowOperation = false;
	private String userSqlScript = null;
	private int totalRowsWritten = 0;
	private long elapsedTime = 0L;
	private JDBCWriter writer = null;
	private JDBCReader reader = null;
	private int nRowset = 0;
	private Statement dummyStmt = null;
	private int parallelExecNum = 0;
	private boolean runParallel = false;
	private boolean isOptimizable = false;
	private Properties allProps = null;
	private String endTransactionCondition = null;
	private boolean manualConnection = false;

	public void close() throws DTComponentException {

		if (Logger.isBasicDebug()) {
			logDbgMsg("JDBCTransformer", "close", "close being called", 1);
		}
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
			// With no connection, the method returns before the statement and metadata fields
			// below are cleared.
			if (con == null) {
				return;
			}
			try {
				if (!isConnectionClosed(con)) {
					// The commit happens before statements and the connection are closed, and only
					// in writer state. In reader state, or with auto-commit on, nothing is
					// committed.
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
				// The fields are cleared in finally, so a failed close still drops the references.
				stmt = null;
				callableStmt = null;
				dummyStmt = null;
			}

			// Each prepared statement is closed separately, so a failure on the first does not
			// skip the second.
			closePreparedStatement(preparedStatement1);
			closePreparedStatement(preparedStatement2);

			try {
				// A manual connection belongs to the caller. It is neither closed nor cleared
				// here.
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
			logger.setMsgCode("JDBC004");
			logger.setMsgParam(null);
			logger.setTrace(e);
			logMessage(logger);
			throw new DTComponentException(e);
		}
	}

	private void closePreparedStatement(PreparedStatement ps) {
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
			// The pre-component script runs at most once per component, unless isPreScriptExecuted
			// is reset. A failure marks the component aborted before rethrowing.
			if (!isPreScriptExecuted) {
				execPreCompScript();
			}
		} catch (DTComponentException dte) {
			// exception executing pre-script
			setAborted();
			throw dte;
		}

		long startTime = System.currentTimeMillis();
		// Only one of the two branches runs, since state is either 0 (reader) or 1 (writer). Any
		// other value does nothing.
		if (state == 0) {
			// reader mode
			if (Logger.isAdvanceDebug()) {
				logDbgMsg("JDBCTransformer", "run", "calling runreader", 2);
			}
			try {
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
				runWriter();
			} catch (DTComponentException dte) {
				// exception running writer
				setAborted();
				throw dte;
			}

			// moreData false marks the last chunk, so the post-component script runs once after
			// the final write.
			if (rowset != null && rowset.moreData == false) {
				execPostCompScript();
			}
		}
		long stopTime = System.currentTimeMillis();
		// Time accumulates across calls. A call that throws adds nothing.
		elapsedTime += (stopTime - startTime);
	}

	public DTRowset read(int max) throws DTComponentException {
		// nRowset counts read() calls. It is used only for the debug message.
		nRowset++;
		if (Logger.isBasicDebug()) {
			logDbgMsg("JDBCTransformer", "read", new StringBuffer().append("read() being called for rowset no. ")
					.append(nRowset).toString(), 1);
		}
		/*
		 * If rowset.moreData is false this is the last rowset, so the
		 * post-component script is executed.
		 */
		if (rowset != null && rowset.moreData == false) {
			execPostCompScript();
		}
		// This returns the current rowset as is; this method does not fetch data itself.
		return rowset;
	}

	public void abort() throws DTComponentException {
		if (Logger.isBasicDebug()) {
			logDbgMsg("JDBCTransformer", "abort", "abort() being called", 1);
		}
		try {
			// Without transaction support nothing is cancelled or rolled back. The finally block
			// still runs the abort post-script even on this early return.
			if (!supportsTransactions) {
				return;
			}

			try {
				// In reader state, running statements are cancelled and no rollback is attempted.
				if (state == 0) {
					if (stmt != null)
						stmt.cancel();
					if (callableStmt != null)
						callableStmt.cancel();
					return;
				} else if (state != 1) {
					return;
				}
				if (con != null) {
					if (Logger.isAdvanceDebug()) {
						logDbgMsg("JDBCTransformer", "abort", "connection being rolled back", 2);
					}
					if ((!isConnectionClosed(con)) && (!con.getAutoCommit())) {
						con.rollback();
					}

					// After the rollback, the written-row count is zeroed only for modes 1 and 2,
					// and only with commitOnCompletion set.
					if (commitOnCompletion) {
						if (writerMode == 1 || writerMode == 2) {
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
			execPostCompScriptIfAborted();
		}

	}

	public int[] getSupportedStates() throws DTComponentException {
		return VALID_STATES;
	}

	public void setProperty(String key, String prop) throws DTComponentException {
		AgentLogRecord alr = null;
		// Only null and "" are rejected here. A value of spaces passes, is trimmed to "" below,
		// and then makes Integer.parseInt throw NumberFormatException for the numeric keys.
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

		// The five keys stored above keep the untrimmed value; every key below gets the trimmed
		// one. This is why the final branch excludes those five: they have already been handled
		// and are not reported as invalid.
		prop = prop.trim();
		if (key.equalsIgnoreCase("STATE")) {
			if (prop.equalsIgnoreCase("READER")) {
				setReader();
			} else if (prop.equalsIgnoreCase("WRITER")) {
				setWriter();
			}
		} else if (key.equalsIgnoreCase("SELECTQUERY")) {
			query = prop;
		} else if (key.equalsIgnoreCase("TRUNCATE_TABLE")) {
			// new Boolean yields true only for "true", ignoring case. Any other text, such as
			// "yes" or "1", gives false without an error.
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

		// The key is looked up untrimmed, and a missing key yields "" rather than null.
		String value = allProps.getProperty(key);
		return value != null ? value : "";
	}

	public Properties getProperties() throws DTComponentException {
		return allProps;
	}

	private void setWriterProperties(Properties writerProps) throws DTComponentException {
		StringBuffer errorBuffer = new StringBuffer();
		AgentLogRecord alr = null;
		String value = null;
		String errorMsg = null;

		value = writerProps.getProperty("TARGETDATABASE");
		if (value != null && !value.equalsIgnoreCase("")) {
			targetDatabase = value;
		}

		targetTable = writerProps.getProperty("TARGETTABLE");
		// if caseSensitivity is false, convert the case of the names
		if (!caseSensitive) {
			// This runs after the target database and table are read and before owner and the
			// remaining properties.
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
		// dbServerName must already be set (through DATASOURCE or DATABASESERVER) before this
		// method runs. INSERT_IDENTITY_COLUMN is honoured only for "SQL" and "SQL2000".
		if (dbServerName.equalsIgnoreCase("SQL") || dbServerName.equalsIgnoreCase("SQL2000")) {
			value = writerProps.getProperty("INSERT_IDENTITY_COLUMN");
			if (value != null && !value.equalsIgnoreCase(""))
				insertIdentityColumn = value.trim();
		}

		value = writerProps.getProperty("ERROR_THRESHOLD_VALUE");
		if (validateProp(value)) {
			errorThresholdValue = Integer.parseInt(value.trim());
		}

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

		// WRITER_MODE is mandatory. If it is absent, trim() is called on null.
		setWriterMode(writerProps.getProperty("WRITER_MODE").trim());

		// Unlike the properties above, these four are overwritten even when absent. A missing key
		// leaves the field null instead of keeping an earlier value.
		condition = writerProps.getProperty("CONDITION");
		mapColumns = writerProps.getProperty("MAP_COLUMNS");
		updateColumns = writerProps.getProperty("UPDATE_COLUMNS");
		userSqlScript = writerProps.getProperty("SQL_SCRIPT");

		String errMsg = validateWriterMode(writerMode, targetTable, condition, mapColumns, updateColumns,
				userSqlScript, true);

		if (errMsg != null && !errMsg.equals(""))
			errorBuffer.append(errMsg);

		// Modes 3, 5, 7 and 8 are executed row by row.
		if (writerMode == 5 || writerMode == 8 || writerMode == 3 || writerMode == 7) {
			rowByRowOperation = true;
		}

		// map columns are built for all writer modes except 6 and 8
		if (writerMode != 6 && writerMode != 8 && mapColumns != null) {
			errorMsg = buildMapColumns(mapColumns, caseSensitive);
			if (errorMsg != null)
				errorBuffer.append(errorMsg);
		}

		// condition is validated only for writer modes 3 to 7
		if ((writerMode == 4 || writerMode == 5 || writerMode == 6
				|| writerMode == 7 || writerMode == 3) && condition != null) {
			errorMsg = validateCondition(condition);
			if (errorMsg != null)
				errorBuffer.append(errorMsg);
		}

		if (writerMode == 8 && userSqlScript != null) {
			errorMsg = validateCondition(userSqlScript);
			if (errorMsg != null)
				errorBuffer.append(errorMsg);
		}

		value = writerProps.getProperty("COMMIT_ON_COMPLETION");
		// This value is not trimmed, unlike the other flags, so " true" parses as false.
		if (value != null) {
			commitOnCompletion = new Boolean(value).booleanValue();
		}

		/*
		 * give a warn message if commitOnCompletion=true and
		 * endTransactionCondtion is not null or empty string
		 */
		if (commitOnCompletion && (endTransactionCondition != null && endTransactionCondition.length() > 0)) {
			// This is only a warning. Both settings remain in effect, and no error is added.
			Object[] obj = { this.getComponentInstanceName() };
			logger.setMsgCode("JDBC135");
			logger.setTrace(null);
			logger.setMsgParam(obj);
			logMessage(logger);
		}

		setOptimizationProps(writerProps);

		setPropAcrossTransformers(writerProps);

		// Set properties of writer; errors are collected in errorBuffer.
		try {
			writer.setProperties(writerProps);
		} catch (DTComponentException e) {
			errorBuffer.append(e.getMessage());
		}
		if (writerMode == 9) {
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
		AgentLogRecord alr = null;
		StringBuffer errorBuffer = new StringBuffer();

		if (writerMode != 5 && writerMode != 8 && writerMode != 4 && writerMode != 3
				&& writerMode != 7 && writerMode != 6 && writerMode != 1
				&& writerMode != 2 && writerMode != 9) {
			// This message is logged whatever logRequired is. The checks below log only when
			// logRequired is true.
			String errorMessage = messageBundle.getString("INVALID_WRITER_MODE");
			errorBuffer.append(errorMessage);
			alr = new AgentLogRecord(errorMessage, 2, true);
			logMessage(alr);
		}

		// Mode 8 runs a user SQL script, so it needs no target table, condition or map columns.
		// Only its script is checked.
		if (writerMode != 8) {
			// Only the condition check trims its input. A target table, map columns or update
			// columns made of spaces pass here.
			if (targetTable == null || targetTable.equalsIgnoreCase("")) {
				String errorMessage = messageBundle.getString("TARGET_TABLE_NULL");
				errorBuffer.append(errorMessage);
				if (logRequired) {
					alr = new AgentLogRecord(errorMessage, 2, true);
					logMessage(alr);
				}
			}

			if (writerMode == 4 || writerMode == 5 || writerMode == 6
					|| writerMode == 7 || writerMode == 3) {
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

			if (writerMode != 6 && writerMode != 8 && (mapColumns == null || mapColumns.equalsIgnoreCase(""))) {
				String errorMessage = messageBundle.getString("MAP_COLUMN_NULL");
				errorBuffer.append(errorMessage);
				if (logRequired) {
					alr = new AgentLogRecord(errorMessage, 2, true);
					logMessage(alr);
				}
			}
		}

		// Modes 3, 4 and 5 require update columns. For example, mode 3 with nothing supplied
		// returns the TARGET_TABLE_NULL, NULL_CONDITION, MAP_COLUMN_NULL and NULL_UPDATE_COLUMNS
		// texts concatenated without separators.
		if (writerMode != 5 && writerMode != 4 && writerMode != 3) {
			if (writerMode == 8) {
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

		// This returns "" when every check passes, so callers test for empty as well as null.
		return errorBuffer.toString();
	}
}
