package com.lanronia.dt.component.jdbc;
import com.lanronia.dt.common.DTComponent;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.DTRowsetException;
import com.lanronia.dt.logging.LogHelper;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.optimizer.RouterOptimizer;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.Properties;

public class JDBCTransformer extends DTComponent {

	private static ListResourceBundle messageBundle = null ;
	private MessageLogRecord logger = null;
	

	/**
	 * Name of the target table
	 */
	private String targetTable = null;

	/**
	 * Name of the target database
	 */
	private String targetDatabase = null; 
	
	/**
	 * Contains the value till which you can allow errors
	 */
	private int errorThresholdValue = -1;

	/**
	 * connection instance
	 */
	private Connection con = null ;

	/**
	 * database metadata instance
	 */
	private DatabaseMetaData dmeta = null;

	/**
	 * sql queries to be finally executed
	 */
	private PreparedStatement preparedStatement1 = null;
	
 	/**
	 * rowset containing valid rows
	 */
	private DTRowset rowset = null;

	/**
	 * total rows available to be committed
	 */
	private int totalRows;

	/**
	 * total rows committed successfully
	 */ 
	private int rowsWritten ;
	
	/**
	 * total rows updated successfully
	 */ 
	private int rowsUpdated ;

	/**
	 * total rows failed during writing
	 */ 
	private int rowsFailed;

	/**
	 * Name of the underlying database server.
	 */
	private String dbServerName = null;

	/**
	 * Stores owner of table.
	 */
	private String owner = null;

	/**
	 * Specifies the case sensitivity of table name.
	 */
	private boolean caseSensitive = true;

	/**
	 * Contains true value if DBMS supports transactions.
	 */
	private boolean supportsTransactions  = false;

	/**
	 * Contains  indexes of the fields on which you can use bulk API of the loader
	 */
	private int[][] sourceIndices = null;

	/**
	 * Contains true value if erroneous records are to be excluded.
	 */
	private boolean ignoreErroneousRecords = true;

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
	 * this specifies which mode will be used by JDBCWriter instance i.e CREATE, TRUNCATE , UPDATE etc
	 */
	private int writerMode = -1;
	
	/**
	 * this specifies total number of rows that will be inserted in target table. 
	 */
	private int rowsToBeInserted=0;
	    
	/**
	 * Flag that states whether autocommit is settable.
	 */
	private boolean autoCommitSettable  = false;

	/**
	 * JDBCWriter instance
	 */
	private JDBCWriter writer=null;

	/**
	 * Name of the product.
	 */
	private String databaseProductName=null; 

	/**
	 * version of product name.
	 */
	private String databaseProductVersion=null;

	/**
	 * Name of the Driver.
	 */
	private String driverName=null;

	/**
	 * Version of the Driver.
	 */
	private String driverVersion=null; 


	private int parallelExecNum =0;
    
	private boolean runParallel = false;
	
	private boolean isOptimizable = false;
	
	/**
	 * Properties handed to the router optimizer to decide whether this transformer is optimizable.
	 */
	private Properties allProps =null;
	
	/**
	 * String constants for different properties
	 */
	
	private String _WRITER_MODE = "_WRITER_MODE";
	
	private String _PRE_COMPONENT_EXEC = "_PRE_COMPONENT_EXEC";
	
	private String _POST_COMPONENT_EXEC = "_POST_COMPONENT_EXEC";
	
	private String _ERROR_THRESHOLD_VALUE = "_ERROR_THRESHOLD_VALUE";
	
	private String _IS_ABORT_STARTED_FROM = "_IS_ABORT_STARTED_FROM";
	
	private String _POST_COMPONENT_EXEC_IF_ABORTED = "_POST_COMPONENT_EXEC_IF_ABORTED";
	
	private String _PRE_SQL_EXECUTED = "_PRE_SQL_EXECUTED";
	
	private String orignalCompInstName = null;
	
	private int errorCount = 0;
	
	private int count = 1;
	
	//indicates that connection is passed from outside by calling setConnection().
	private boolean manualConnection = false;
	
	
	

	private void executeBatch() throws DTComponentException, DTRowsetException, SQLException {
		int rowsPerBatch=totalRows;
		int rowsInLastBatch=rowsPerBatch;
		int loopCount = 1;   //total number of batches executed

		rowsPerBatch = writer.getRowsForBatch(rowset,sourceIndices[0].length);

		//This condition will be false when all rows fit into a single batch.
		if(rowsPerBatch < totalRows) {

			loopCount = 0;   //total number of batches executed
			// Example: 1050 total rows with 500 rows per batch leaves 50 for the last batch, so
			// three batches run; with 1000 rows the remainder is 0 and exactly two full batches
			// run.
			rowsInLastBatch = totalRows % rowsPerBatch;
			if(rowsInLastBatch!=0){
				loopCount = ((totalRows)/rowsPerBatch)+1;

			}
			else{
				loopCount = ((totalRows)/rowsPerBatch);
			}

		}
		// When everything fits in one batch, the single batch holds all totalRows rows, because
		// rowsInLastBatch still equals totalRows here.
		if(loopCount==1){
			rowsPerBatch=rowsInLastBatch;    
		}

		int[] results;
		rowsWritten = 0;
		int rowsToBeInserted2 = 0;
		int startRow = 0;
		// endRow is inclusive and starts one before row 0, so the first batch of 500 covers rows 0
		// to 499.
		int endRow = -1;
		int affectedRC;
		int batchRowCounter = 0;  //counter of rows processed across batches
		for (int count=0;count < loopCount ;count++) {
			

			// Only the final batch is shortened, and only when the division left a remainder.
			if(count==loopCount-1 && rowsInLastBatch!=0){
				rowsPerBatch=rowsInLastBatch;
			}
			endRow += rowsPerBatch;  //rowsperBatch cotains number of rows to be updated in current batch
			batchRowCounter += rowsPerBatch;
			rowsToBeInserted2 = rowset.populateStatementForRows(preparedStatement1, startRow, endRow, true, ignoreErroneousRecords,sourceIndices[0]);

			if(rowsToBeInserted2 > 0){
				try {

					// Executing query in batch mode.
					if(Logger.isAdvanceDebug()){
						logDbgMsg("JDBCTransformer", "runWriter", "executing query 1 in batch mode",2);
					}
					
					results=preparedStatement1.executeBatch();
					if(results!=null){
						affectedRC=writer.getUpdatedRows(results);
						// Only writer modes 1 and 2 count affected rows as written; every other
						// mode counts them as updated.
						if(writerMode != 1 && writerMode != 2){
							rowsUpdated+=affectedRC;
						}
						else{
							rowsWritten+=affectedRC;
						}
						//if marker has to be updated then execute this method
						if(taskRestartMode!=0){
							
							// The restart marker advances by the batch size, not by the number of
							// rows the driver reported as affected.
							updateRowMarker(rowsPerBatch);
						}
					}   
					//Clearing batch
					preparedStatement1.clearBatch();

					/* Log invalid records. */
					if(Logger.isBasicDebug()){
						logDbgMsg("JDBCTransformer", "runWriter", "logging invalid records",1);
					}
					// The end bound passed here is exclusive, hence endRow + 1.
					logInvalidRecords(rowset, startRow, endRow+1 );

					if(!ignoreErroneousRecords && rowset.doesContainErroneousRecords()){

						for(int r = startRow; r <= endRow; r++)
							if(rowset.isError(r)) {
								/* Log successfully loaded invalid records in correct log file. */
								logSuccessfullyLoadedInvalidRecord(rowset.getRow(r), 500);
							}
					}
		
				} 	catch (BatchUpdateException buex) {
					// A data error makes the handler retry this batch row by row; any other SQL
					// error is wrapped and thrown.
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
			
			// Each batch is committed on its own only when the DBMS supports transactions,
			// auto-commit is off, and commit is not held back until completion.
			if(supportsTransactions && ! con.getAutoCommit() && !commitOnCompletion && !isConnectionClosed(con) && !con.getAutoCommit()
				){
				
				con.commit();
			}

			startRow += rowsPerBatch;
			rowsToBeInserted +=rowsToBeInserted2;
		}	
	}
	
	
	


	private boolean checkTargetTableExist(DatabaseMetaData metaData, boolean logRequired) throws DTComponentException, SQLException {
		ResultSet rs = null;
		boolean exist = false;
		try {

			if(Logger.isBasicDebug() && logRequired){
				logDbgMsg("JDBCTransformer", "checkTargetTable", "getting metadata of target table",1);
			}
			// Unquoted names are folded the way the server stores them: lower case for MySQL,
			// upper case for Oracle, unchanged for all others.
			String tempTargetTable = targetTable;
			if(!caseSensitive) {
				if(dbServerName.equalsIgnoreCase("MYSQL"))
					tempTargetTable = targetTable.toLowerCase();
				else if(dbServerName.equalsIgnoreCase("ORACLE"))
					tempTargetTable = targetTable.toUpperCase();

			}			
			// Only MySQL passes the target database as catalog; other servers search every catalog
			// and filter below.
			if (!dbServerName.equalsIgnoreCase("MYSQL")) 
				rs = metaData.getTables(null,owner, tempTargetTable, null);
			else 
				rs = metaData.getTables(targetDatabase,owner, tempTargetTable, null);
			if (rs != null ){
				String table = null; 
				String database = null; 
				while (rs.next()) {
					table = rs.getString("TABLE_NAME");

					if( targetDatabase != null && !(targetDatabase.length()==0) )
						database = rs.getString("TABLE_CAT");


					// A row without a catalog value matches any database, and the table name must
					// match exactly, including case.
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
			// When logRequired is false a metadata error is swallowed and the table is reported as
			// absent.
			if(logRequired) {
				logger.setMsgCode("JDBC006");
				logger.setMsgParam(new Object[] {(String)targetTable, (String)targetDatabase,
				(String)owner, sqle.getMessage(), this.databaseProductName,
				this.databaseProductVersion, sqle.getSQLState(), this.driverName,
				this.driverVersion }); 
				logger.setTrace(sqle);
				logMessage(logger);
				Object[] args = {(String)targetTable, (String)targetDatabase,
				(String)owner};
				throw new DTComponentException(MessageFormat.format(messageBundle.getString("METADATA_ERROR"),args));
			}
		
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
	   
		isOptimizable = checkOptimizable();
		// IS_OPTIMIZABLE is written back into the properties before any parallel settings are
		// read.
		properties.setProperty("IS_OPTIMIZABLE",String.valueOf(isOptimizable));
		value =  properties.getProperty("RUN_PARALLEL");
		if(this.isOptimizable){	
			
			runParallel = new Boolean((String)value).booleanValue();
			if(runParallel){
				value = properties.getProperty("PARALLEL_EXEC_NUM");
				// PARALLEL_EXEC_NUM must be an integer when parallel execution is on; a missing or
				// non-numeric value throws NumberFormatException.
				parallelExecNum = Integer.parseInt(value);
							   	
			}else{
				
				logger.setMsgCode("PERF003");
				logger.setTrace(null);
				logMessage(logger);
			}
		}
		else 
		{ 
		  // A RUN_PARALLEL request on a non-optimizable transformer is only reported, and only
		  // when commit on completion is set.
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
		// Shared keys are created only for optimizable transformers that belong to a task.
		if(this.isOptimizable && this.getTaskId() != null){
			if(this.writerMode == 2){
				keyPrefix = _WRITER_MODE;
				initialValue = new Boolean(false);
				// Each key field is replaced by its full shared key here, so cleanupHashtable
				// removes the same entries.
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
			orignalCompInstName = properties.getProperty("_ORIGINAL_COMP_INSTANCE_NAME");
		 	
		}
		
	}
	
	
	private String putIntoHashtable(Properties properties, String keyPrefix, Object initialValue) {
		Enumeration enu = properties.propertyNames();
		// The first property name beginning with the prefix is used; at most size names are read
		// from the enumeration.
		String key = returnKeyInEnumeration(enu,keyPrefix, properties.size());
		if(key != null){
			String keyEnd = "_"+getTaskId()+"_"+getTaskExecId();
			key = key + keyEnd;
			keyPrefix = key;
			synchronized (holdPropAcrossTasksInstances) {
				// Only the first transformer of a task execution seeds the value; later ones reuse
				// the existing entry and its count.
				if(!holdPropAcrossTasksInstances.containsKey(key)){
					holdPropAcrossTasksInstances.put(key,initialValue);
				}
			}
		}
		// With no matching property nothing is stored and the prefix comes back unchanged.
		return keyPrefix;		
	}


	//to clean up hashtable which stores properties across Transformers
	private void cleanupHashtable() {
		
		holdPropAcrossTasksInstances.remove(this._ERROR_THRESHOLD_VALUE);
		holdPropAcrossTasksInstances.remove(this._WRITER_MODE);
		holdPropAcrossTasksInstances.remove(this._PRE_COMPONENT_EXEC);
		holdPropAcrossTasksInstances.remove(this._POST_COMPONENT_EXEC);
		// These three entries are removed through getKey instead of a field rewritten by
		// putIntoHashtable.
		holdPropAcrossTasksInstances.remove(this.getKey(this._POST_COMPONENT_EXEC_IF_ABORTED));
		holdPropAcrossTasksInstances.remove(this.getKey(this._IS_ABORT_STARTED_FROM));
		holdPropAcrossTasksInstances.remove(this.getKey(this._PRE_SQL_EXECUTED));
	}

	
	
	private String returnKeyInEnumeration(Enumeration enu,String keyPrefix, int size) {
		String key = null; 
		for(int i = size;i != 0; i--){
			key = (String) enu.nextElement();
			if(key.startsWith(keyPrefix)){
				return key;
			}
		}
		return null;
	}

	private void batchUpdateExceptionHandler(SQLException e, int startRow, int endRow) throws DTComponentException, DTRowsetException, SQLException {

		SQLException e2 = e.getNextException();
		StringBuffer errMsgSB = null;
		String errMsgStr = e.getMessage();
		String sqlState = e.getSQLState();
		String separator = "\n";
		// The messages of all chained exceptions are joined, one per line, after the top message.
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
		// Only the top exception's SQL state decides whether rows are retried, while the logged
		// state comes from the last chained exception.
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
	
		// For Sybase IQ only the listed states count as data errors, and no generic check follows.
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
			// For Sybase a missing SQL state is treated as a data error, unlike every other
			// server.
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

		int primaryState = 0;
		try {

			if(sqlState != null && sqlState.length() > 1)
			{
				// The first two characters give the SQL state class. For example, "23505" gives
				// 23, a data error, and "08001" gives 8, which is not.
				primaryState = Integer.parseInt(sqlState.substring(0,2));
			}
			else
				return false;
		} 
		catch(NumberFormatException e) {
			// A non-numeric class such as a vendor-specific state is logged and treated as not a
			// data error.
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

		case 1: // warning
		case 21: // cardinalityViolation
		case 22: // dataException
		case 23: // integrityConstraintViolation
		case 42: // syntaxErrorOrAccessRuleViolation
		case 44: // withCheckViolation
			return true;

		default: 
			return false;
		}
	}

	private void individualInsert(int startRow, int endRow) throws DTComponentException, DTRowsetException, SQLException  {

		// The failed batch is rolled back first so the per-row retry does not write rows the batch
		// had already applied. Auto-commit is then switched on unless commit is held until
		// completion, so each row stands alone.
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
		// Rows startRow to endRow are retried inclusive, each through the same prepared statement.
		for (int i=startRow; i < endRow + 1; i++) {
			rowSuccess = rowset.populateStatementForRows(preparedStatement1, i, i, false, ignoreErroneousRecords,sourceIndices[0]);
			if(rowSuccess == 1) {
				try {
					result = preparedStatement1.executeUpdate();
					if(result > 0)
						rowsWritten ++ ;

	
					// A row flagged as erroneous that still inserts counts in both rowsWritten and
					// rowsFailed.
					if(rowset.isError(i)){
						rowsFailed++;
						logErrorRecord(rowset.getRow(i), rowset.getColumnInfo());
					}
			
					if(!ignoreErroneousRecords && rowset.isError(i)){
						logSuccessfullyLoadedInvalidRecord(rowset.getRow(i), 500);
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

	private void sqlExceptionHandler(SQLException sqle, int rowsetCounter, String query ) throws DTComponentException, DTRowsetException {

		// if exception is of type data exception
		if(checkDataException(sqle.getSQLState(),dbServerName)) {

			// A threshold of -1 switches the error limit off.
			if(errorThresholdValue !=-1){
				if(this.runParallel){
					synchronized (holdPropAcrossTasksInstances) {
						// In parallel runs the error count is shared by all transformers of the
						// task under the table's lock. If the shared key was never seeded, no
						// error is counted at all.
						if(holdPropAcrossTasksInstances.containsKey(_ERROR_THRESHOLD_VALUE)){
							this.errorCount = ((Integer)holdPropAcrossTasksInstances.get(_ERROR_THRESHOLD_VALUE)).intValue();
							this.errorCount++;
							// Throws before the incremented count is stored back, so the shared
							// value stays at the threshold.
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

			this.rowsFailed++;
			// add failed row to the .error file
			logErrorRecord(rowset.getRow(rowsetCounter), rowset.getColumnInfo());

		} // if exception is of any other type and call logger
		else {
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
        
        // Example: a threshold of 5 allows five data errors and fails on the sixth; a threshold of
        // 0 fails on the first.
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

		String executionType = preExecution ? "pre" : "post";
		Object [] msgArgs = { executionType, this.getComponentInstanceName()};

		logger.setMsgCode("JDBC131");
		logger.setMsgParam(msgArgs);
		logMessage(logger);

		String script = preExecution ? preCompScript : postCompScript;
	
		try {
			executeScripts(script, executionType);
		} catch (DTComponentException dte){
			// Script failures are ignored only when ignoreScriptError is set; otherwise they are
			// rethrown wrapped.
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
		this.keepConnectionAlive();
	}

	

	public void setConnection(Connection connection){
		
		con = connection;
		// Marks the connection as supplied from outside rather than opened by this component.
		manualConnection = true;
	}

	
	private void printDriverInfo() {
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
		boolean isClosed = conn.isClosed();
		// the Teradata driver reports the closed state inverted
		if("TERADATA".equals(dbServerName)) {
			isClosed = !isClosed; 
		}
		return isClosed;
	}
}
