package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.JDBCDriverManager;
import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.DebugLogRecord;
import com.lanronia.dt.logging.LogRecord;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.util.Tokenizer;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.ListResourceBundle;
import java.util.Properties;
import java.util.Vector;

/**
 * AbstractRelationalDataSource 
 * provides base class which supplies 
 * basic functionalities for components 
 * e.g. setProperties to set properties needed by a component
 * for JDBC Databases
 */
public abstract class AbstractRelationalDataSource implements JDBCWriter, JDBCReader {

	/** <code>driver</code> stores driver class name */
	protected String driver = null;                  
	/** <code>url</code> stores JDBC URL */
	protected String url = null;
	/** <code>user</code> stores user name */
	protected String user = null;             
	/** <code>password</code> stores password */
	protected String password = "";           
	/** <code>state</code> indicates WRITER or READER */
	protected String state = null;            
	/** <code>targetDatabase</code> name of database to which component writes */
	protected String targetDatabase = null;	
	/** <code>targetTable</code> name of table to which component writes */
	protected String targetTable = null;           
	/**<code>caseSensitive</code> is case sensitive flag*/
	protected boolean caseSensitive = true;
	/** <code>owner</code> the owner*/
	protected String owner = null;
	/** <code>truncateTable</code> indicate whether truncate table */
	protected boolean truncateTable = false;	   
	/** <code>writerMode</code> writer's mode, at state WRITER */
	protected String writerMode = null;       
	/** <code>columnSpecifier</code> token to identify column in an expression, at state WRITER*/
	protected String columnSpecifier = "?";    
	/** <code>condition</code> for update, at state WRITER */
	protected String condition = null;        	
	/** <code>tempCondition</code> condition as set, with column specifiers, at state WRITER */
	protected String tempCondition = null;        	
	/** <code>updateColumns</code>  comma separated, at state WRITER, for retrieving columns which needs to be updated */
	protected String updateColumns = null;    
	/** <code>updateColArray</code>  array of columns to be updated */
	protected String[] updateColArray = null; 
	/** <code>userScript</code> script entered for user script mode, at state WRITER */
	protected String userScript = null;      	
	/** <code>colFormats</code> string containing column formats string */
	protected String colFormats = null;		
	/**
	 * Loaded once, when the class initializes. A missing bundle, or one that is not a
	 * ListResourceBundle, stops the class from loading.
	 */
	protected static final ListResourceBundle messageBundle = 
		(ListResourceBundle)ListResourceBundle.getBundle("com.lanronia.dt.i18n.JDBCMessageBundle");  
	protected int componentID = -1;     		
	protected String taskID = null;											
	protected int executionID = -1;					
	private MessageLogRecord messageLog = new MessageLogRecord();

	/** <code>propertiesSet</code> indicates if properties were set */
	protected boolean propertiesSet = false;  		
	protected Hashtable indicesMap = null;
	protected QueryGenerator queryGen = null;
	protected int[][] sourceIndices = null;
	protected boolean scriptMode = false;	// true for user script execution mode
	private static final String  PLACE_HOLDER = "?";
	private String[] updateColNames = null;
	private String[] updateColTypes = null;
	private String[] conditionColArray = null;	
	private AgentLogRecord alr = null;
	private PropertiesManager propManager = PropertiesManager.getInstance();
	protected TargetColInfoCollection targetColInfoCollection = null;
	protected HashSet identitySet = null;
	

	/**
	 * setProperties sets properties needed by component
	 * to perform its functionality
	 *
	 * @param props java.util.Properties indicating properties to be set
	 */
	public void setProperties(Properties props) throws DTComponentException {
		String value = null;
		// There is no null check on props, so a null argument throws NullPointerException. DRIVER
		// and URL are required, and their trim() throws when a key is absent.
		driver = props.getProperty("DRIVER").trim();
		url = props.getProperty("URL").trim();
		value = props.getProperty("USER");
		if(value != null) user = value.trim();
		password = props.getProperty("PASSWORD", "");
		String caseSens = props.getProperty("CASE_SENSITIVE");
		// new Boolean(String) is true only for "true" in any case. A missing CASE_SENSITIVE
		// therefore turns the default true into false.
		caseSensitive = new Boolean(caseSens).booleanValue();
		state = props.getProperty("STATE");			
		// STATE is required. Only "WRITER" (trimmed, any case) reads the writer keys below; any
		// other value stores the connection settings only.
		if(state.trim().equalsIgnoreCase("WRITER")) {
			targetTable = props.getProperty("TARGETTABLE");
			value = props.getProperty("WRITER_MODE");
			if(value != null) writerMode = value.trim();
			value = props.getProperty("COLUMN_SPECIFIER");
			if(value != null) columnSpecifier = value.trim();
			updateColumns = props.getProperty("UPDATE_COLUMNS");
			if(writerMode != null &&
					(writerMode.equalsIgnoreCase("UPDATE_INSERT") || writerMode.equalsIgnoreCase("UPDATE_ONLY") ||
							writerMode.equalsIgnoreCase("INSERT_UPDATE"))) {
				// Only these three modes split UPDATE_COLUMNS. Other modes leave updateColArray as
				// it was.
				updateColArray = new Tokenizer(updateColumns, ",", propManager.getEscapeChar()).getTokens();
			}
			condition = props.getProperty("CONDITION");
			if(condition != null) {
				// The original text, with its specifiers, is kept so getProperties returns what
				// was set.
				tempCondition = condition;
				StringBuffer conditionBuf = new StringBuffer(condition);
				int startIndex = 0;
				int endIndex = 0;
				Vector tempColumns = new Vector();
				// replace each specifier-enclosed column name with a place holder
				while ((startIndex = condition.indexOf(columnSpecifier, startIndex)) >= 0) {
					endIndex = condition.indexOf(columnSpecifier, startIndex + 1);
					if(endIndex >= 0 && endIndex - startIndex > 1) {
						tempColumns.add(condition.substring(startIndex + 1, endIndex));
						conditionBuf.replace(startIndex, endIndex + 1, PLACE_HOLDER);
						condition = conditionBuf.toString();
						// Steps past the placeholder just inserted. This matters when the
						// specifier is "?" itself, because the placeholder would otherwise be read
						// as a new specifier.
						startIndex++;
					}
					else break;
				}
				conditionColArray = new String[tempColumns.size()];
				tempColumns.toArray(conditionColArray);
			}
			
			userScript = props.getProperty("SQL_SCRIPT");
			// In writer state WRITER_MODE is required, or this line throws. USER_SCRIPT mode also
			// requires SQL_SCRIPT, because of the trim().
			if(writerMode.equalsIgnoreCase("USER_SCRIPT")) {
				userScript = userScript.trim();
				scriptMode = true;
			}
			value =props.getProperty("TRUNCATE_TABLE");
			if(value != null) {
				truncateTable = new Boolean(value.trim()).booleanValue();
			}
			value = props.getProperty("TARGETDATABASE");	
			// An empty value counts as absent. These fields are never reset, so the previous value
			// stays.
			if(value != null && !value.equalsIgnoreCase("")) {
				targetDatabase = value;
			}
			value = props.getProperty("OWNER");
			if(value != null && !value.equalsIgnoreCase("")){
				owner = value;
			}
			value = props.getProperty("COL_FORMATS");
			if(value != null && !value.equalsIgnoreCase("")){
				colFormats = value;
			}
			value = props.getProperty("IDENTITY_COLUMN_NAMES");
			// Empty names are skipped. Names are stored as given, and isIdentityColumn matches
			// them exactly, including case.
			if ( value != null && value.trim().length() > 0) {
				String[] cols = new Tokenizer(value, ",", propManager.getEscapeChar()).getTokens();
				if ( cols != null && cols.length > 0){
					identitySet = new HashSet(cols.length);
					for (int i = 0; i < cols.length; i++) {
						if ( cols[i].length() > 0)
							identitySet.add(cols[i]);
					}
				}

			}
		}

		// Set only after every read above succeeds. A call that throws part way still leaves the
		// earlier fields changed.
		this.propertiesSet = true;
	}

	/**
	 * getConnection returns a JDBC connection
	 *
	 * @return Connection
	 */
	public Connection getConnection() throws DTComponentException {
		if (this.propertiesSet == false) {
			throw new DTComponentException(
				AbstractRelationalDataSource.messageBundle.getString("PROPERTIES_NOT_SET"));
		}

		Connection con = null;
		try {
			con = JDBCDriverManager.getConnection(driver,url,user,password);
		} catch (SQLException e) {
			throw new DTComponentException(e.getMessage());
		}
		return con;
	}

	/**
	 * getProperties gets properties needed by component
	 * to perform its functionality
	 *
	 * @return java.util.Properties, properties needed by component
	 */
	public java.util.Properties getProperties() throws DTComponentException {
		Properties props = new Properties();

		if (this.propertiesSet == false) {
			return props;
		}

		props.setProperty("DRIVER",driver);
		props.setProperty("URL", url);
		// Properties rejects null values, so USER is left out while no user is set.
		if(user != null) props.setProperty("USER", user);
		props.setProperty("PASSWORD",password);
		// Only the writer keys listed here are returned. TARGETTABLE, TRUNCATE_TABLE,
		// CASE_SENSITIVE and the other keys are not. A null writerMode makes setProperty throw.
		if(state.trim().equalsIgnoreCase("WRITER")){
			props.setProperty("WRITER_MODE", writerMode);
			props.setProperty("COLUMN_SPECIFIER",columnSpecifier);
			props.setProperty("UPDATE_COLUMNS", updateColumns != null ? updateColumns: "");
			props.setProperty("CONDITION",tempCondition != null ? tempCondition : "");
			props.setProperty("SQL_SCRIPT",userScript != null ? userScript : "");
		}

		return props;
	}

	/**
	 * checkTargetTablePermissions checks if user has permission on target table based on writer mode
	 *
	 * @param dbmd the <code>DatabaseMetaData</code> object
	 * @param con	the JDBC Connection
	 * @param writeMode	the writer mode code
	 * @return String A string containing names of permissions that are not available
	 * 
	 */
	
	public String checkTargetTablePermissions(DatabaseMetaData dbmd, Connection con, int writeMode) {
		StringBuffer buffer = new StringBuffer();		
		ResultSet resultSet = null;
		try {
			// Schema and table are passed as LIKE patterns, so "_" or "%" can match other tables.
			// Each row is filtered through isExpectedMetadata.
			resultSet = dbmd.getTablePrivileges(targetDatabase, owner, targetTable);
			// No privilege metadata for the target table means the user has no permission on it.
			boolean resultSetIsEmpty = true;
			Vector userPrivilege = new Vector();

			if (resultSet!=null) {
				while (resultSet.next()) {
					if(isExpectedMetadata(resultSet)) {
						resultSetIsEmpty = false;
						// GRANTEE must equal the connected user name exactly, including case.
						// Grants to any other grantee, such as PUBLIC, are not counted.
						if (resultSet.getString("GRANTEE").equals(dbmd.getUserName())) {
							// only privileges granted to the connected user are collected
							userPrivilege.addElement(resultSet.getString("PRIVILEGE").trim());
						}
					}
				}
			}

			// When no row matches the target, a single "ANY" line is returned and the per-mode
			// checks are skipped.
			if(resultSetIsEmpty){
				Object[] msgArgs = {user, "ANY"};
				buffer.append(MessageFormat.format(messageBundle.getString("NO_PERMISSION"),
													msgArgs));
				buffer.append("\n");
				return buffer.toString();
			}

			// each writer mode code requires its own set of privileges
			if( (writeMode == JDBCTransformer.UPDATE_ONLY || writeMode == JDBCTransformer.UPDATE_INSERT || writeMode == JDBCTransformer.INSERT_UPDATE) 
					&& !userPrivilege.contains("UPDATE")) {
				Object[] msgArgs = {user, "UPDATE"};
				buffer.append(MessageFormat.format(messageBundle.getString("NO_PERMISSION"), 
								msgArgs));
				buffer.append("\n");
			}
			// && binds tighter than ||, so mode 2 needs DELETE only when truncateTable is set.
			if( (writeMode == JDBCTransformer.DELETE_INSERT || writeMode == JDBCTransformer.DELETE_ONLY || writeMode == JDBCTransformer.INSERT_TRUNCATE && truncateTable == true) &&
					!userPrivilege.contains("DELETE")) {
						Object[] msgArgs = {user, "DELETE"};
						buffer.append(MessageFormat.format(messageBundle.getString("NO_PERMISSION"), 
								                        msgArgs));
						buffer.append("\n");
			}
			if( (writeMode == JDBCTransformer.INSERT_UPDATE || writeMode == JDBCTransformer.INSERT_TRUNCATE || writeMode == JDBCTransformer.INSERT_APPEND || writeMode == JDBCTransformer.DELETE_INSERT || 
					writeMode == JDBCTransformer.UPDATE_INSERT) 
					&& !userPrivilege.contains("INSERT")) {
						Object[] msgArgs = {user, "INSERT"};
						buffer.append(MessageFormat.format(messageBundle.getString("NO_PERMISSION"), 
													    msgArgs));
						buffer.append("\n");
			}
		}catch(SQLException sqle){
			// The SQLException is reported in the returned text, not thrown. Lines added before
			// the failure are kept.
			Object[] msgArgs = {"validating", sqle.getMessage()};
	     	buffer.append(MessageFormat.format(messageBundle.getString("SQLEXCEPTION_OCCURED"), 
											 msgArgs));
	     	buffer.append("\n");
		}finally{
			// The privileges cursor is released on every path, the early return included.
			try {
				if (resultSet != null) resultSet.close();
			} catch (SQLException sqle) {
			}
		}
		return buffer.toString();
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.dt.component.jdbc.JDBCWriter#cleanup()
	 */
	public void cleanup() {
		return;
	}

	/**
	 * validate performs no component specific validation
	 * @param con  is the connection to be used in validation
	 * @return String, always null
	 */
	public String validate(Connection con) {
		return null;
	}
	
	/**
	 * @param taskID The taskID to set.
	 */
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	/**
	 * @param componentID The componentID to set.
	 */
	public void setComponentID(int componentID) {
		this.componentID = componentID;
	}

	/**
	 * @param executionID The executionID to set.
	 */
	public void setExecutionID(int executionID) {
		this.executionID = executionID;
	}
	
	public String getEnclosedName(String name){
		return name;
	}
	
	/**
	 * Only positive counts are added, so negative codes such as Statement.SUCCESS_NO_INFO add
	 * nothing. Example: {1, -2, 3} gives 4; a null array gives 0.
	 */
	public int getUpdatedRows(int[] results){
		int iRet = 0;
		if(results != null){
			for(int i=0; i < results.length; i++)
				if(results[i]>0)
				  iRet += results[i];
			return iRet;
		}
		return iRet;
	}
	
	public int getRestrictedColumnSize(int colType,int colSize){
		// long binary and long character columns are limited to the binary field size
		if(colType == java.sql.Types.LONGVARBINARY || colType == java.sql.Types.LONGVARCHAR ){
			colSize = DTRowset.BINARY_FIELD_SIZE;
		}
		if(colSize > DTRowset.BINARY_FIELD_SIZE){
			colSize = DTRowset.BINARY_FIELD_SIZE;
		}
		return colSize;
	}

	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("\nDRIVER : ").append(driver);
		buffer.append("\nURL : ").append(url);
		buffer.append("\nUSER : '").append(user).append("'");
		return buffer.toString();
	}
	
	protected QueryGenerator getQueryGenerator(String table, JDBCWriter writer) throws DTComponentException {
    	if (Logger.isBasicDebug())
    		logDebugMessage("AbstractRelationalDataSource", "getQueryGenerator", "instantiating QueryGenerator", 1);
		return new QueryGenerator(table, this);
    }

    protected final static void logMessage(LogRecord record){
    Logger.getInstance().writeLogRecord(record);
    }

    protected void logDebugMessage(String className, String methodName, String message,int debugType) {
		StringBuffer messageBuf = new StringBuffer();
		messageBuf.append(className).append(":").append(methodName).append(":").append(message);
		DebugLogRecord debugRecord = new DebugLogRecord(messageBuf.toString(), debugType);
		Logger.getInstance().writeLogRecord(debugRecord);
	}
    
 	/**
 	 * Keys are 1-based column positions. Null tokens are left out, so tokens ["a", null, "b"] give
 	 * {1=a, 3=b}. The escape character here is fixed as '\\' rather than taken from
 	 * PropertiesManager.
 	 */
 	protected HashMap getColFormats() {
 		HashMap map = new HashMap();
 		if(colFormats == null) return map;

 		Tokenizer tokenizer = new Tokenizer(colFormats, ",", '\\');
 		tokenizer.setAllowNulls(true);
 		String[] tokens = tokenizer.getTokens();
 		for(int i = 1; i <= tokens.length; i++) {
 			if(tokens[i -1] != null) {
 				map.put(new Integer(i), tokens[i - 1]);
 			}
 		}
 		return map;
 	}
 	
 	// resolves names and types of the columns to be updated
 	private void getUpdateCols(String[] insertColNames, String[] insertColTypes) throws DTComponentException{
 		if(updateColNames == null){
 			if (Logger.isAdvanceDebug())
 				logDebugMessage("AbstractRelationalDataSource", "getUpdateCols", "get columns to be updated", 2);
 			updateColNames = new String[updateColArray.length];
 			updateColTypes = new String[updateColArray.length];

 			int i = 0;
 			int indicesMapSize = indicesMap.size();
 			int num = 0;
 			for(int updateIndex = 0; updateIndex < updateColArray.length; updateIndex++){
 				for(i = 0; i < indicesMapSize; i++){
 					if(updateColArray[updateIndex].equals(insertColNames[i])){
 						updateColNames[num] = insertColNames[i];
 						updateColTypes[num] = insertColTypes[i];
 						num++;
 						break;
 					}
 				}
 				if(i == indicesMapSize){
 					Object[] obj = {updateColArray[updateIndex]};
 					messageLog.setMsgCode("JDBC081");
 					messageLog.setMsgParam(obj);
 					messageLog.setTrace(null);
 					logMessage(messageLog);
 					throw new DTComponentException(MessageFormat.format(messageBundle.getString("UPDATE_COLUMN_NOT_FOUND"), obj));
 				}
 			}
 		}
 	}
 	
 	public boolean isExpectedMetadata(ResultSet rs) throws SQLException {
 		String catalog =rs.getString("TABLE_CAT");
 		String schema = rs.getString("TABLE_SCHEM");
 		String table = rs.getString("TABLE_NAME");
 		boolean valid = true;
 		// The catalog is compared ignoring case and the schema exactly; a null on either side
 		// accepts the row. The table name follows the caseSensitive setting.
 		if(targetDatabase != null && catalog != null && !catalog.equalsIgnoreCase(targetDatabase))
 			valid  = false;
 		if(owner != null && schema != null && !owner.equals(schema))
 			valid  = false;
 		if(caseSensitive) {
 			if(!table.equals(targetTable))
 				valid  = false;
 		} else if(!table.equalsIgnoreCase(targetTable))
 			valid = false;
 		return valid;
 	}

	public boolean isIdentityColumn(String colName){
		if ( identitySet != null)
			return identitySet.contains(colName);
		else
			return false;
	}
	
	/**
	 * The whole rowset is one batch, and colCount is not used.
	 */
	public int getRowsForBatch(DTRowset rowset, int colCount) {
		return rowset.getRowCount();
	}
	

	public String getDummyQuery() {
		return "SELECT 1";
	}
}
