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
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.profiler.DTProfiler;
import com.lanronia.dt.profiler.ProfileTrace;
import com.lanronia.dt.profiler.TaskAutoTuner;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Properties;

/**
 * One component serves as either a JDBC reader or a JDBC writer, chosen once by the STATE property
 * in setProperties.
 */
public class JDBCTransformer extends DTComponent
{
    private static ListResourceBundle messageBundle;
    private MessageLogRecord logger = null;

    /**
     * -1 until setProperties runs, then 0 for a reader and 1 for a writer.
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
    private int chunksize = 0;
    private int errorThresholdValue = -1;
    
    private Connection con = null;
    private Statement  stmt = null;
    private CallableStatement callableStmt = null;
    
    
    private ResultSet rs = null;

    private DTRowset rowset = null;
    private DTRowsetMetaData rowsetMetaData = null;

    /**
     * Together with queryFired, this tracks the single result set that successive runReader calls
     * read from.
     */
    private boolean moreResult = true;
    private boolean queryFired = false;

    private String dbServerName = null; 
  
    
    private String ownerDelimiter = ".";
    private String owner = null;
    private boolean caseSensitive = true;
    private String mapColumns      = null;

    
    private boolean ignoreErroneousRecords = true;
    private String insertIdentityColumn = "OFF";
    private String updateColumns  = null;
    private String condition      = null;
    private String columnSpecifier = "?";

    private String preCompScript = null;
    private String postCompScript = null;
    private boolean ignoreScriptError = false;
    
    private boolean commitOnCompletion = false;
    
    private String userSqlScript = null;
    
    private int    totalNumberOfRows  = 0;
    
    private String tempWorkingDir  = null;
    
    private JDBCWriter writer = null;
    private JDBCReader reader = null;
    
    private ExecModes  executionModes = null;
    /**
     * Test-mode countdowns. A positive row limit takes precedence over the rowset-count limit.
     */
    private int  noOfDTRowsetsForTestMode  = -1;
    private int  noOfRowsForTestMode = -1;

    private String databaseProductName = null;
    private String databaseProductVersion = null;
    private String driverName = null;
    private String driverVersion = null;
    
    private Properties allProps = null;
    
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
        
        StringBuffer errorBuffer = new StringBuffer();
        AgentLogRecord alr = null;
        
        boolean validSource = true;
        
        
        // DATASOURCE takes precedence; DATABASESERVER is used only if
        // DATASOURCE is not specified.
        dbServerName = props.getProperty("DATASOURCE");
        
        // A blank DATASOURCE counts as missing, so DATABASESERVER is used instead. Either value is
        // trimmed.
        if(dbServerName == null || dbServerName.trim().length() == 0)
        {
            dbServerName = props.getProperty("DATABASESERVER").trim();
        }
        else
        	dbServerName = dbServerName.trim();

        String caseSens = props.getProperty("CASE_SENSITIVE");
        // Boolean(String) gives true only for "true" in any case. A missing or other value gives
        // false.
        caseSensitive = (new Boolean(caseSens)).booleanValue();
        
        // pre-component script, falling back to PRE_LOAD_SCRIPTS
        preCompScript = props.getProperty("PRE_COMPONENT_EXEC");
        // PRE_LOAD_SCRIPTS is consulted only when PRE_COMPONENT_EXEC is null or blank.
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
        
        
        value = props.getProperty("STATE");
        value = value.trim();
            
        // Any STATE other than READER, in any case, makes a writer.
        if(value.equalsIgnoreCase("READER"))
        {
            // This is a READER
            setReader();
            // setReader must run first so that state is 0 before the reader receives its
            // properties.
            reader = getReader();
            
            // Check if the source database is given in the properties
            value = props.getProperty("SOURCEDATABASE");
            if(value != null && !value.equalsIgnoreCase(""))
                sourceDatabase = value;
            
       		query = props.getProperty("SELECTQUERY");
       		query = query.trim();

            value = props.getProperty("IS_STORED_PROCEDURE");
            
            if(value != null && !value.equalsIgnoreCase(""))
            {
                isStoredProcedure = (Boolean.valueOf(value.trim())).booleanValue();
            }
            	
            value = props.getProperty("CHUNKSIZE");
            // An empty CHUNKSIZE leaves chunksize at 0. A non-numeric one throws directly out of
            // setProperties instead of being gathered with the other errors.
            if(validateProp(value))
            {
            	chunksize = getIntProp(value);
            }

            value = props.getProperty("INSERT_COLUMN_ROWIDS");


            // initialize RowId columns.
            initializeRowidColumns(value);
                        
           	// Reader and writer setup errors are collected so the remaining setup still runs, then
           	// reported together as one PROP_ERROR.
           	try
           	{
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
		// Only the key is trimmed here. Each branch decides whether to trim the value.
		return setRuntimeProp(key.trim(), value);
    }
    
	/**
	 * Returns false when a value is rejected or when any DTComponentException is raised inside the
	 * try block, including one for a key unknown to the current role. A blank key is checked
	 * before the try block, so its exception reaches the caller instead of becoming false.
	 */
	private boolean setRuntimeProp(String key, String value) throws DTComponentException
    {
        boolean isOK;
        if( !validateProp(key) )
        {
            throw new DTComponentException();
        }
        
        try
        {
        	
	        // These keys are matched case-insensitively. PRE_COMPONENT_EXEC, PRE_LOAD_SCRIPTS,
	        // POST_COMPONENT_EXEC, IGNORE_PREPOST_ERRORS and COMMIT_ON_COMPLETION must match
	        // exactly.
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

	        // Keys beyond the shared connection and script keys are accepted only for the current
	        // role. State 0 is the reader, anything else the writer.
	        if(state == 0)
	        {
	            if(key.equalsIgnoreCase("CHUNKSIZE"))
	            {
	              
	                int tempInt = getIntProp(value.trim());
	                // CHUNKSIZE must be positive and must come back unchanged from
	                // TaskAutoTuner.validateChunkSize. If the tuner would adjust it, for example 7
	                // becoming some other size, the request is rejected and chunksize keeps its
	                // old value. A non-numeric value makes getIntProp throw, which the outer catch
	                // turns into false.
	                if(tempInt <= 0)
	                    return false;
	                else 
	                {
	                	try 
	                	{
	                		int tempChunkize = TaskAutoTuner.validateChunkSize(tempInt);
	                		if ( tempChunkize != tempInt)
	                		{
	                			return false;
	                		}
	                		chunksize = tempChunkize;	                				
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
                    throw new DTComponentException();
                }
	        }
	        else
	        {
	            if(key.equalsIgnoreCase("TARGETDATABASE"))
	            {
	                if( !validateProp(value) )
	                    return false;
	            	// The reader or writer is updated first. If it throws, the field is left
	            	// unchanged and the call returns false.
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
		                // Zero is accepted as a threshold; negative values are rejected.
		                if( !validateProp(value) )
		                    return false;
		                int tempInt = Integer.parseInt(value);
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
            isOK = false;
            return isOK;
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
    	// The whole property set is handed back to the reader or writer with the one key replaced,
    	// so it re-reads every property with the new value applied.
    	Properties compProps = getProperties();
    	compProps.put(property, value);
    	if(state == 0)
    		reader.setProperties(compProps);
    	else
    		writer.setProperties(compProps);
    }


    private void setReader()
    {
        state = 0;
        // A reader takes no input and produces exactly one output; setWriter sets the reverse.
        MAX_INDEXED_INPUT = 0;
        MIN_INDEXED_INPUT = 0;
        MAX_INDEXED_OUTPUT = 1;
        MIN_INDEXED_OUTPUT = 1;
    }

    private void setWriter()
    {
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
        // Any failure, such as a missing configuration or DefaultCase entry, leaves the table name
        // as given. Values other than UPPER or lower, matched in any case, also leave it
        // unchanged.
        try
        {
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
        // A whitespace-only value passes this check.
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
        
        // For an Oracle stored procedure the query is a call whose first parameter is an OUT
        // cursor. The rows come from that cursor, not from a plain executeQuery.
        if(dbServerName.equalsIgnoreCase("ORACLE") && isStoredProcedure)
        {
        	try 
        	{
        		// getting forward, read-only cursor.
        		callableStmt = con.prepareCall(query,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
        	}
        	catch(AbstractMethodError e)
        	{
        		// Drivers without the three-argument prepareCall fall back to the driver's default
        		// cursor type and concurrency.
        		callableStmt = con.prepareCall(query);
        	}
        	callableStmt.setFetchSize(chunksize);
        	// -10 is the Oracle cursor type
        	callableStmt.registerOutParameter(1, -10);
        	callableStmt.execute();
        	rs = (ResultSet)callableStmt.getObject(1);
        }
        else
        {
        	// The fetch size is set only for Sybase, on the statement before plain queries and on
        	// the result set afterwards. Other databases keep the driver's default fetch size, and
        	// chunksize then only bounds each DTRowset. stmt must already be open when this runs.
        	if (dbServerName.equalsIgnoreCase("SYBASE") && !isStoredProcedure) {
        		// set chunk size for sybase.
				stmt.setFetchSize(chunksize);
			}
        	rs = stmt.executeQuery(query);
    	}

        // set chunk size on the result set for sybase.
        try {
        	if (dbServerName.equalsIgnoreCase("SYBASE")) {
        		// AbstractMethodError is ignored for drivers that do not implement setFetchSize on
        		// the result set.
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
        int failedNumRecs = 0;
        // The query runs only on the first call. Later calls keep reading chunks from the same
        // result set until moreResult turns false.
        if(!queryFired)
        {
            try
            {
                executeQuery();

            }
            catch(SQLException e)
            {
                // The log record carries the SQL state plus database and driver details before the
                // error is wrapped and rethrown.
                logger.setMsgCode("JDBC009");

                logger.setMsgParam(new Object[]{ query, e.getMessage(), databaseProductName, databaseProductVersion, e.getSQLState(), driverName, driverVersion} );

                logger.setTrace(e);
                logMessage(logger);
                throw new DTComponentException( e );
            }
            
			// Set only after a successful execution. A failed attempt throws before this point, so
			// a later call would run the query again.
			queryFired = true;    
            
            if (Logger.isAdvanceDebug()) {
            	logDbgMsg("JDBCTransformer","runReader", "select query successful", 2);
            }
        }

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
            	// A null result set, for example a procedure returning no cursor, is logged as
            	// JDBC010 and ends the read.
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
            	// In the test mode the row limit is used when positive, otherwise the rowset-count
            	// limit.
            	if( executionModes.isModeApplicable(3) )
                {
                    if(noOfRowsForTestMode > 0)
                    {
                        // Each call reads at most the rows still allowed. With chunksize 500 and
                        // 1200 allowed, successive rowsets hold 500, 500 and 200 rows. The third
                        // one brings the counter to 0 and is marked as the last.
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
                        if (Logger.isAdvanceDebug()) {
                            logDbgMsg("JDBCTransformer","runReader", "Transformer is running in EXECUTE_TEST_MODE Hence, creating the DTRowset" +
                                " with chunksize : " + chunksize,2 );
                        }

                        rowset = new DTRowset(rs,rowsetMetaData,chunksize);
                        rowset.setOracle( dbServerName.equals("ORACLE") );

                        // Each call produces one full chunk. With the counter at 3, the third
                        // rowset is marked as the last.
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
                
            	// Read after the test-mode cut-off so that the limit ends reading even while the
            	// result set still has rows.
            	moreResult = rowset.moreData;

                // Reader resources are released as soon as the final chunk is built, not when the
                // component is closed.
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
                	// Accumulates across calls, giving the total number of rows read so far.
                	totalNumberOfRows += rowset.getRowCount();
                }
                
            }
            catch(DTComponentException dtException)
            {
            	// Rethrown unchanged so the JDBC010 null-result-set failure, already logged, is
            	// not logged again as JDBC029 by the generic catch below.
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

}
