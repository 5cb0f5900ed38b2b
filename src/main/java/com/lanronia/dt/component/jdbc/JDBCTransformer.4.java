package com.lanronia.dt.component.jdbc;
import com.lanronia.dt.common.DTComponent;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.DTRowsetMetaData;
import com.lanronia.dt.expreval.ExprEvaluator;
import com.lanronia.dt.expreval.parser.ExprEvalException;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.profiler.DTProfiler;
import com.lanronia.dt.profiler.ProfileTrace;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ListResourceBundle;

public class JDBCTransformer extends DTComponent {
	private static ListResourceBundle messageBundle;

	private String owner = null;
	private DTRowset rowset = null;
	private int[][] sourceIndices = null;
	private boolean commitOnCompletion = false;
	private int writerMode = -1; //This variable will point to a writer based on the user selection.

	private boolean rowByRowOperation = false;
	private boolean supportsBatchUpdate = false;
	private boolean supportsTransactions = false;

	private boolean caseSensitive = true;
	private boolean queryFired = false;
	private boolean isPreScriptExecuted = false;

	private JDBCWriter writer = null;
	private MapColumns trgSrcMap = null;
	private MapColumns updateColMap = null;
	private ConditionInfo conditionInfo = null;
	private ConversionPlugIn conversionPlugIn = null;	
	private String[] queryScripts = null;
	private String userSqlScript= null;
	private CdcOpExecutor cdcOpExecutor = null;

	private MessageLogRecord logger = null;
	private String targetTable = null;
	private String targetDatabase = null;
	private Connection con = null;
	private Statement stmt = null;
	private PreparedStatement preparedStatement1 = null;
	private PreparedStatement preparedStatement2 = null;
	private DTRowsetMetaData rowsetMetaData = null;
	private DTRowsetMetaData srcMetaData = null;
	private int totalRows;
	private int rowsWritten;
	private int rowsUpdated;
	private int rowsFailed;
	private String dbServerName = null;
	private String columnSpecifier = "?";
	private boolean ignoreErroneousRecords = true;
	private String condition = null;
	
	
	private int nRowset = 0;
	private String databaseProductName = null;
	private String databaseProductVersion = null;
	private String driverName = null;
	private String driverVersion = null;

	private boolean runParallel = false;
	/*
	 * Condition evaluated per row to decide when the transaction is committed.
	 * isEndTransactionCondn tells whether such a condition was given, so that
	 * the expression is evaluated only when needed.
	 */
	private String endTransactionCondition = null;
	private boolean[] endTransactionResults = null;
	private boolean isEndTransactionCondn = false;	
	private int totalNumberOfRows = 0;
	private int totalRowsWritten = 0;
	private int totalRowsIgnored = 0;
	private int rowsToBeInserted = 0;
	private boolean autoCommitSettable = false;
	private int count = 1;
	private boolean firstTime = true;
	private boolean executedOnce = false;
	private Object[] fireSetIdentity = null;





	/**
	 * Loads the rowset last accepted by write(). The first call sets up resources, the catalog,
	 * identity insert and auto-commit. Scripts, source indices and the primary statement are built
	 * once and reused for later rowsets. In mode 9 the whole rowset goes to the CDC executor
	 * instead of prepared statements.
	 */
	private void runWriter() throws DTComponentException {
		if (firstTime) {
			initializeResources();
			/*
			 * Here we are checking the number of columns of rowset and target table if both are equal then we will give performance message otherwise increasing the count
			 */
			if (writerMode == 1) {
				TargetColInfoCollection targetColInfoCollection = writer.getTargetColInfoCollection();
				int tableColCount = targetColInfoCollection.getColInfoSize();
				// firstTime is true only once, so this check runs at most once. PERF001 is logged
				// only when the rowset has exactly as many columns as the target table.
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
			setCatalog(con, targetDatabase);
			if (writerMode != 8) {
				// For every mode except 8 the first element must be a Boolean. True switches
				// identity insert on for the fully qualified target table.
				Boolean bool = (Boolean) fireSetIdentity[0];
				if (bool) {
					setIdentityInsert(stmt, getFullyQualifiedName(dbServerName,owner,targetTable,caseSensitive,true),logger);
				}
			}
			// Auto-commit is turned off here only when this class drives commits, either once at
			// the end or through the end-transaction condition.
			if (supportsTransactions && (commitOnCompletion || isEndTransactionCondn)) {
				try {
					con.setAutoCommit(false);
				} catch (SQLException e1) {
					throw new DTComponentException(e1);
				}
			}
			preparedStatement1 = null;
			preparedStatement2 = null;
			firstTime = false;
		}

		if (!queryFired && writerMode != 9) {
			try {
				// For these modes the user condition is first tried with a sample select. A bad
				// condition then fails here with JDBC069 before any row is written.
				if (writerMode == 3 || writerMode == 4 || writerMode == 5
						|| writerMode == 6 || writerMode == 7) {
					if(Logger.isAdvanceDebug()){
						logDbgMsg("JDBCTransformer","runWriter","calling runSampleSelectQuery() to validate condition : "+condition,2);
					}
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
				
				int[] insertColIndices = (int[])null;
				int[] updateColIndices = (int[])null;
				int[] conColIndices = (int[])null;
				int[] updateIndices = (int[])null;
								
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","calling getQuery() of JDBCWriter to get the insert/update/delete queries generated",1);
				}
				queryScripts = getQueryScripts(writerMode,owner,targetTable,writer,dbServerName,trgSrcMap,updateColMap,conditionInfo,columnSpecifier,writer.getTargetColInfoCollection(),srcMetaData,userSqlScript,conversionPlugIn,caseSensitive,true);
				
				for (int i = 0; i < queryScripts.length; i++) {
					// A null or blank specifier falls back to "?". Null or blank scripts are left
					// as they are.
					String columnSpecifierTemp = (columnSpecifier == null || columnSpecifier.trim().length() == 0 )? "?": columnSpecifier;
					if(queryScripts[i] != null && queryScripts[i].trim().length() != 0 ){
						queryScripts[i] = QueryGenerator.getUserScript(queryScripts[i],columnSpecifierTemp,true);
					}					
				}
								
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","calling getSourceIndices() of JDBCWriter to get the indices for columns in the insert/update/delete queries",1);
				}
				
				sourceIndices = new int[2][];

				if(trgSrcMap != null){
					insertColIndices = trgSrcMap.getSourceIndices(srcMetaData);
				}
				int updateIndiceslength = 0;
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
				// Update column indices come first, then condition column indices, and the merged
				// array is bound in that order. Example: update indices {2, 5} and condition
				// indices {0} give {2, 5, 0}.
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
				
				// sourceIndices[0] binds queryScripts[0] and sourceIndices[1] binds
				// queryScripts[1]. Modes 1, 2, 4, 6 and 8 leave the second slot null.
				switch (writerMode) {
				case 1:
				case 2:
					sourceIndices[0] = insertColIndices;
					break;

				case 3:
					sourceIndices[0] = insertColIndices;
					sourceIndices[1] = updateIndices;
					break;

				case 4:
					sourceIndices[0] = updateIndices;
					break;

				case 5:
					sourceIndices[0] = updateIndices;
					sourceIndices[1] = insertColIndices;
					break;

				case 6:
					sourceIndices[0] = updateIndices;
					break;

				case 7:
					sourceIndices[0] = updateIndices;
					sourceIndices[1] = insertColIndices;
					break;
				case 8:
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
			if (writerMode == 5 || writerMode == 4 || writerMode == 7
					|| writerMode == 6) {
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
						indicesText.append(new StringBuffer(" ").append(sourceIndices[0][i]).toString());
					}
					logDbgMsg("JDBCTransformer","runWriter","Indices of the source columns which take part in the loading are : " + indicesText.toString(),2);
				}
				if (sourceIndices[1] != null){
					for (int i = 0; i < sourceIndices[1].length; i++) {
						indicesText.append(new StringBuffer(" ").append(sourceIndices[1][i]).toString());
					}
					logDbgMsg("JDBCTransformer","runWriter","Indices of the source columns which take part in the loading are : " + indicesText.toString(),2);
				}
			}

			if(queryScripts == null) {
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","insert/update/delete queries have not been generated",1);
				}
				return;
			} else {
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","Primary query is : '"+queryScripts[0]+"'",1);
				}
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
			// This is set only once scripts exist. If queryScripts is null the method returns
			// above, and generation is tried again on the next call.
			queryFired = true;

		// prepare the CDC executor
		} else if (!queryFired && writerMode == 9) {
			try {
				cdcOpExecutor.prepare(con, rowset.getMetaData(), conversionPlugIn, getTaskId(), getComponentId());
			} catch (DTComponentException e) {
				throw new DTComponentException(e.getMessage());
			}
			queryFired = true;
		}

		// Prepared once and reused across rowsets. It is reset to null only during the first-call
		// setup.
		if (preparedStatement1 == null && writerMode != 9) {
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
			// Once set, rowByRowOperation is never cleared, so every later rowset is also loaded
			// row by row.
			if (streamDataPresent(srcMetaData) || isEndTransactionCondn){
				rowByRowOperation = true;
			}
			if("TERADATA".equals(dbServerName)) {
			    rowByRowOperation = true;
			}
			if (writerMode == 9) {
				cdcOpExecutor.setSource(this);
				cdcOpExecutor.execute(rowset);
			} else if (supportsBatchUpdate && !rowByRowOperation) {
				// Batch execution runs with auto-commit off whenever it can be switched.
				if (supportsTransactions && autoCommitSettable && con.getAutoCommit()) {
					con.setAutoCommit(false);
				}
				executeBatch();

			} else if (!supportsBatchUpdate || rowByRowOperation) {
				if(Logger.isBasicDebug()){
					logDbgMsg("JDBCTransformer","runWriter","row by row operation and commit will be done for every row",1);
				}
				// Without a commit rule, auto-commit is forced on so each row commits as it
				// executes.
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

				// rowsWritten is reset for each rowset, so getRowsWritten() reports only the last
				// one. Running totals are added in the finally block.
				rowsWritten = 0;
				rowsToBeInserted = totalRows;
				int rowsAffected = 0;
				for (i = 0; i < totalRows; i++) {
					// With ignoreErroneousRecords set, rows flagged as errors are counted as
					// failed and logged instead of being executed.
					if(ignoreErroneousRecords && rowset.isError(i)){
						rowsToBeInserted--;
						rowsFailed++;

						logErrorRecord(rowset.getRow(i),rowset.getColumnInfo());
					} else {
						// note that i am setting prepared statement for single row
						rowset.populateStatementForRows(preparedStatement1, i, i, false,ignoreErroneousRecords,sourceIndices[0]);
						try {
							rowsAffected = preparedStatement1.executeUpdate();
							if (writerMode == 5) {
								this.rowsUpdated += rowsAffected;
							} else {
								rowsWritten += rowsAffected;
							}
							// Zero affected rows means the condition matched nothing. An invalid
							// record is logged as loaded only when a row was affected.
							if(rowsAffected == 0){
								if(Logger.isAdvanceDebug()){
									logDbgMsg("JDBCTransformer", "runWriter", "No rows are affected in the target table because condition is not satisfied.",2);
								}
							} else if (!ignoreErroneousRecords && rowset.isError(i)) {
								logSuccessfullyLoadedInvalidRecord(rowset.getRow(i),500);
							}
						} catch (SQLException sqle) {
							sqlExceptionHandler(sqle, i, queryScripts[0]);
						}
						
						// Cleared so that no value bound for this row carries over to the next
						// one.
						preparedStatement1.clearParameters();
						
						try {
							// Whether the secondary script runs depends on the primary's result:
							// mode 7 when rows were affected, mode 5 when none were, mode 3 when
							// zero or fewer were. Its count goes to rowsUpdated in mode 3 and to
							// rowsWritten otherwise.
							if ((rowsAffected > 0 && writerMode == 7)
									|| (rowsAffected == 0 && writerMode == 5)
									|| (rowsAffected <= 0 && writerMode == 3)) {
								// Prepared lazily on the first row that needs it, then reused with
								// cleared parameters.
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

								if (writerMode == 3) {
									this.rowsUpdated += rowsCount;
								} else {
									rowsWritten += rowsCount;
								}
								
								if(!ignoreErroneousRecords && rowset.isError(i)){
									logSuccessfullyLoadedInvalidRecord(rowset.getRow(i),500);
								}
							}
						} catch (SQLException sqle) {
							sqlExceptionHandler(sqle, i, queryScripts[1]);
						}
						
					}
					// The row marker advances for every row, skipped error rows included.
					if (taskRestartMode != 0){
						updateRowMarker(1); // Update the row marker as we go along...
					}
					// endTransactionResults holds one result per row, evaluated in write(). A true
					// value commits everything up to and including this row.
					if(isEndTransactionCondn &&supportsTransactions && endTransactionResults[i] && !isConnectionClosed(con) && !con.getAutoCommit() ){
							con.commit();
					}
				}// end for loop

				// After the last rowset, whatever is still uncommitted is committed, which is how
				// commitOnCompletion takes effect.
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
		    // In CDC mode the executor's count replaces rowsWritten. Otherwise error rows are
		    // added to the ignored total only when they were skipped.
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
	 * True if any column is of type -1 or -4, which in java.sql.Types are LONGVARCHAR and
	 * LONGVARBINARY. Such columns force row-by-row loading in runWriter.
	 */
	public static boolean streamDataPresent(DTRowsetMetaData srcMetaData){
		int[] types = srcMetaData.getColumnTypes();
		int size = types.length;
		for(int i = 0; i < size; i++) {
			if(types[i] == -1 || types[i] == -4 ){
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
			// The pre-component script is attempted on every call while isPreScriptExecuted is
			// false. A failure marks the component aborted before rethrowing.
			if (!isPreScriptExecuted) {
				execPreCompScript();
			}
		} catch (DTComponentException dte) {
			setAborted();
			throw dte;
		}

		// A non-empty end-transaction condition takes over commit control, so commitOnCompletion
		// and parallel running are turned off.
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

			// The condition is evaluated once per rowset, giving one boolean per row that
			// runWriter reads by row index.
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

			String identityColName = null;

			srcMetaData = newRowset.getMetaData();

			// Validating whether column names(user specified source columns)
			// which are in mapped columns are present in DTRowset or not, at run time.

			if(trgSrcMap != null){
				String srcName = trgSrcMap.validateSrcColsInMap(srcMetaData);
				if(srcName != null){
					logger.setMsgCode("JDBC056");
					Object[] obj = {srcName,"MAP_COLUMNS"};
					logger.setMsgParam(obj);
					logMessage(logger);
					throw new DTComponentException(MessageFormat.format(messageBundle.getString("INVALID_SOURCE_COLUMN"), obj));
				}
				// PERF013 is logged at most once, and only in modes 1 and 2. It lists source
				// columns that are not mapped to any target column.
				if (!executedOnce && (writerMode == 1 || writerMode == 2)) {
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

			// The rowset, row counts and totals change only after every validation above has
			// passed.
			nRowset++;

			if(Logger.isAdvanceDebug()){
				logDbgMsg("JDBCTransformer","write","write for DTRowset no. "+ nRowset,2);
			}
			rowset = newRowset;

			totalRows = rowset.getRowCount();
			// totalNumberOfRows sums the rows of every accepted rowset, error rows included.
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
}
