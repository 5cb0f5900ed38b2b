package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.ConfigManager;
import com.lanronia.dt.common.DTComponent;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.DTRowsetException;
import com.lanronia.dt.common.DTRowsetMetaData;
import com.lanronia.dt.common.DatabaseConfig;
import com.lanronia.dt.common.ExecModes;
import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.DebugLogRecord;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ListResourceBundle;

public class JDBCTransformer extends DTComponent {
	
	
	private static ListResourceBundle messageBundle;
	
	private MessageLogRecord logger = null;
		
	private String targetTable = null;
	private String sourceDatabase = null;
	private int writerMode = -1;
	private int chunksize = 0;
	
	private Connection con = null;
	private DTRowset rowset = null;
	private DTRowsetMetaData srcMetaData = null;
	private String dbServerName = null;
	
	private String ownerDelimiter = ".";
	private String owner = null;
	private boolean supportsReadOnly = false;
	
	private int[][] sourceIndices = null;
	private String[] queryScripts = null;
	private JDBCWriter writer = null;
	private ConditionInfo conditionInfo = null;
	private ExecModes executionModes = null;
	private String databaseProductName = null;
	private String databaseProductVersion = null;
	private String driverName = null;
	private String driverVersion = null;
	
	
	
	/**
	 * Runs a select built from conditionInfo against the target table, binding the where-clause
	 * values from the rowset through the condition's source column positions, then closes the
	 * result set and statement. In writer mode 3 (insert then update in getQueryScripts) every
	 * failure is only logged, under JDBC099, JDBC100 or JDBC101. In every other mode the failure
	 * is logged and then thrown as DTComponentException.
	 */
	private void runSampleSelectQuery() throws DTComponentException{
		String query = null;// a sample select query 
		String tableName = null;
		if(owner != null) {
			//prefix owner and ownerDelimiter to the query
			tableName = new StringBuffer().append(writer.getEnclosedName(owner)).append(ownerDelimiter).append(writer.getEnclosedName(targetTable)).toString();
		}
		else {
			tableName = writer.getEnclosedName(targetTable);
		}
		PreparedStatement prepStmt = null;
		int[][] srcIndices = (int[][])null;
		ResultSet rs = null;
		try {
			query = QueryGenerator.getSampleSelectQuery(this.conditionInfo, tableName);

			try {
				prepStmt = con.prepareStatement(query);
				//we are passing sourceIndices for where criteria values. 
				//We can use rowset having second rowsetMetadata for where clause also but then we need to reset the DTrowsetMetaData
				sourceIndices = new int[2][];
				sourceIndices[0] = this.conditionInfo.getSourceIndices(srcMetaData);
				// The third and later slots of sourceIndices are left null; only slot 0 carries
				// the where-clause positions.
				rowset.populateStatementForRows(prepStmt, 0, 0, false, false, sourceIndices[0]);
			}
			catch(SQLException sqe) {
				Object[] obj = {query};
				logger.setTrace(null);
				if(this.writerMode != 3) {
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
				if(this.writerMode != 3) {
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
					new StringBuffer().append("executing sample select query : ").append(query).toString(), 2);
			}
			// the statement is missing when preparing it failed in writer mode 3
			if(prepStmt != null) {
				rs = prepStmt.executeQuery();
			}
		}
		catch(SQLException e){
			Object[] obj = {query};
			logger.setTrace(null);
			if(this.writerMode != 3) {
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
					// Errors on close are swallowed so they cannot replace a DTComponentException
					// already being thrown from the try block.
					prepStmt.clearParameters();
					prepStmt.close();
					prepStmt = null;
				}
			}catch(SQLException dbe){

			}
		}
	}
	
	
	/**
	 * Returns two slots whose order is the order the statements are built for each mode: 3 is
	 * insert then update, 5 is update then insert, and 7 is delete then insert. Modes 1 and 2 give
	 * the same insert. Mode 8 passes the user script through unchanged. Slot 1 stays null for
	 * single-statement modes, and an unknown mode returns null rather than an array.
	 */
	public static String[] getQueryScripts(int writerMode, String owner, String targetTable, JDBCWriter writer, String dataSource, MapColumns trgSrcMap, MapColumns updateColMap, ConditionInfo conditionInfo, String columnSpecifier, 
			TargetColInfoCollection targetColInfoCollection, DTRowsetMetaData srcMetaData, String userSqlScript, ConversionPlugIn conversionPlugIn, boolean caseSensitive, boolean logSwitch) throws DTComponentException {
				
		// The name is resolved before the switch, so a missing delimiter throws even for mode 8
		// and for unknown modes.
		String tableName = getFullyQualifiedName(dataSource, owner, targetTable, caseSensitive, logSwitch);

		String[] queryScripts = new String[2];
		
		switch (writerMode) {
		
			case 1:
			case 2:
				queryScripts[0] = QueryGenerator.getInsertQuery(trgSrcMap, targetColInfoCollection, srcMetaData, conversionPlugIn, tableName, logSwitch);
	            break;							
			case 3:
				//insert
				queryScripts[0] = QueryGenerator.getInsertQuery(trgSrcMap, targetColInfoCollection, srcMetaData, conversionPlugIn, tableName, logSwitch);
				//update
				queryScripts[1] = QueryGenerator.getUpdateQuery(updateColMap, targetColInfoCollection, srcMetaData, conditionInfo, conversionPlugIn, tableName, logSwitch);
	            break;							
			case 4:
				queryScripts[0] = QueryGenerator.getUpdateQuery(updateColMap, targetColInfoCollection, srcMetaData, conditionInfo, conversionPlugIn, tableName, logSwitch);
	            break;				
			case 5:
				queryScripts[0] = QueryGenerator.getUpdateQuery(updateColMap, targetColInfoCollection, srcMetaData, conditionInfo, conversionPlugIn, tableName, logSwitch);
				queryScripts[1] = QueryGenerator.getInsertQuery(trgSrcMap, targetColInfoCollection, srcMetaData, conversionPlugIn, tableName, logSwitch);
	            break;				
			case 6: 
				queryScripts[0] = QueryGenerator.getDeleteQuery(conditionInfo, tableName, logSwitch);
	            break;				
			case 7:
				//delete
				queryScripts[0] = QueryGenerator.getDeleteQuery(conditionInfo, tableName, logSwitch);
				//insert
				queryScripts[1] = QueryGenerator.getInsertQuery(trgSrcMap, targetColInfoCollection, srcMetaData, conversionPlugIn, tableName, logSwitch);
	            break;				
			case 8:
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
		// A failed delimiter lookup is fatal, but a failed enclosing of the table name falls back
		// to the raw name. With owner "dbo", table "Orders" and delimiter ".", the result is
		// enclosed("dbo") + "." + enclosed("Orders").
		String ownerDelimiter = null;
		String enclosedName = null;
		DatabaseConfig dbConfig = null;
		try {
			dbConfig = ConfigManager.getInstance().getDatabaseConfig(dataSource, logSwitch);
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
			// Only the table part falls back. The owner is still enclosed below, outside any try,
			// so a failure there propagates.
			enclosedName = targetTable;
		}
		
		if(owner != null) {
			enclosedName = new StringBuffer().append(dbConfig.getEnclosedName(owner, caseSensitive)).append(ownerDelimiter).append(enclosedName).toString();
		}
		return enclosedName;
	}
	
	/**
	 * Names are matched ignoring case. An unrecognised name returns null, and a null name throws
	 * NullPointerException. SYBASEIQ shares SybaseDataSource, and POSTGRES shares
	 * GenericDataSource. TEXT, XML and EXCEL have readers but get null here.
	 */
	public static JDBCWriter getWriter(String dbServerName, boolean logRequired) {
		JDBCWriter writer = null;
		AgentLogRecord alr = null;
		String className = "JDBCTransformer";
		String methodName = "getWriter";
		String dbgMessage = null;
		int dbgLevel = 1;
				
		if(dbServerName.equalsIgnoreCase("SQL") ||dbServerName.equalsIgnoreCase("SQL2000")) {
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
	 * Writes a debug record formatted as "class:method:message" at the given level.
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
	 * Uses the same name mapping as getWriter, plus the flat-file, XML and Excel sources. It
	 * returns null for an unrecognised name.
	 */
	private JDBCReader getReader() throws DTComponentException {
		JDBCReader reader = null;
		AgentLogRecord alr = null;
		
		if(dbServerName.equalsIgnoreCase("SQL") ||dbServerName.equalsIgnoreCase("SQL2000")) {
			// This normalizes the field itself, so later checks in prepareReader see "SQL" and
			// never "SQL2000".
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
	
	
	/**
	 * The steps run in this order: exec modes, read-only attempt, catalog, metadata, and fetch
	 * size. Only metadata generation and unexpected exceptions abort; read-only and fetch-size
	 * failures are logged and reading continues.
	 */
	private void prepareReader(Connection con, Statement stmt) throws DTComponentException{
		if(Logger.isBasicDebug()) {
			logDbgMsg("JDBCTransformer", "prepareReader", "preparing reader", 1);
		}
		executionModes = new ExecModes(this.getExecutionMode());
		
		// Mode 3 of ExecModes is the one logged as EXECUTE_TEST_MODE.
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
				// supportsReadOnly becomes true only if setReadOnly returned normally.
				// AbstractMethodError from a driver lacking the method is ignored without logging.
				// SQLException is logged as JDBC007.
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
			generateDTRowsetMetaData();

			//set the Cursor fetchSize for Source Data Streams
			try {
				if(!dbServerName.equalsIgnoreCase("EXCEL") && !dbServerName.equalsIgnoreCase("GENERIC") && 
				   !dbServerName.equalsIgnoreCase("SYBASE")){
					// chunksize starts at 0, which JDBC treats as no fetch-size hint.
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
			// Rethrown unchanged so the generic catch below does not log JDBC028 and wrap it a
			// second time.
			throw dtCompException;
		}
		catch (Exception e) {
			logger.setMsgCode("JDBC028");
			logger.setMsgParam(new Object[]{e.getMessage()});				
			logger.setTrace(e);
			logMessage(logger);
			// Any other exception, runtime ones included, is logged as JDBC028 and wrapped.
			throw new DTComponentException(e);
		}
	}
	
}
