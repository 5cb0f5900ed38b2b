package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.common.DTComponent;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.expreval.ExprEvaluator;
import com.lanronia.dt.expreval.parser.ExprEvalException;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.util.Tokenizer;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListResourceBundle;
import java.util.Map;
import java.util.Properties;

public class JDBCTransformer extends DTComponent
{

    private static ListResourceBundle messageBundle;
    private MessageLogRecord logger = null;
    private String targetTable      = null;
    private String targetDatabase   = null;
    private String query            = "";
    private String dbServerName     = null;     // name of the DBMS being used
    private String owner            = null;
    private boolean caseSensitive   = true;
    /**
     * Only ON and OFF are meaningful. validatePropsWithDefault resets any other value to OFF.
     */
    private String insertIdentityColumn  = "OFF";
    private String updateColumns    = null;
    private String condition        = null;
    private String preCompScript    = null;
    private String postCompScript   = null;
    /**
     * Stays -1 until setWriterMode is called, and it also stays -1 for an unrecognised mode name.
     */
    private int writerMode          = -1;
    private String userSqlScript    = null;
    private JDBCWriter writer       = null;
    private MapColumns trgSrcMap    = null;
    private MapColumns updateColMap = null;
    
    /* ConversionPlugIn is built in method checkTargetTable() */
    private ConversionPlugIn conversionPlugIn = null;
    
    // properties of the target database,
    // these are reported in error messages
    private String databaseProductName      = null;
    private String databaseProductVersion   = null;
    private String driverName               = null;
    private String driverVersion            = null;
    
    // all the properties of the Writer component
    private Properties allProps = null;
    
    /**
     * A single-slot holder that checkTargetTableProperties can fill. Element 0 is set to
     * Boolean.TRUE when SET IDENTITY_INSERT must be issued.
     */
    private Object[] fireSetIdentity = null;
    
    
    /**
     * Requires dbServerName to be non-null, which validatePropsWithDefault ensures. Returns "" on
     * success. With logRequired false it returns the error text. With logRequired true it logs and
     * throws instead.
     */
    private String checkTargetTable(DatabaseMetaData metaData, 
                                    boolean logRequired) 
                                    throws DTComponentException, SQLException
    {
        StringBuffer buffer = new StringBuffer();
        boolean resultSetIsEmpty = true;
        ResultSet type = null;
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
            // exactly as given.
            if(!caseSensitive)
            {
                if(dbServerName.equalsIgnoreCase("MYSQL"))
                    tempTargetTable = targetTable.toLowerCase();
                else if(dbServerName.equalsIgnoreCase("ORACLE"))
                    tempTargetTable = targetTable.toUpperCase();
            }
            
            // Only MySQL is asked with targetDatabase as the catalog. Every other server passes a
            // null catalog, which JDBC treats as not narrowing the search. The null column pattern
            // asks for all columns.
            if(!dbServerName.equalsIgnoreCase("MYSQL"))
            {
                type = metaData.getColumns(null, 
                                        owner, 
                                        tempTargetTable, 
                                        null);
            }
            else
            {
                 type = metaData.getColumns(targetDatabase, 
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
        // With logRequired false, a SQLException above is swallowed and type stays null, so the
        // "no columns" message below reports the failure instead.
        if(type != null)
        {
            resultSetIsEmpty = writer.buildTargetColInfo(type, dbServerName);
        }
        
        
        // if there are no columns in the target, throw an error
        if(resultSetIsEmpty || type == null)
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
        
            // This returns before the plug-in is built, so conversionPlugIn is set only when
            // target columns were found.
            if(buffer.length() != 0)
                return buffer.toString();
        }
        
        
        TargetColInfoCollection coll = writer.getTargetColInfoCollection();
        if(coll != null)
        {
            conversionPlugIn = new DBPlugIn(coll);
        }
        
        return buffer.toString();
    }
    
    
    /**
     * fireSetIdentity is an out-parameter and needs at least one slot. Element 0 becomes
     * Boolean.TRUE when identity insert must be switched on.
     */
    private String checkTargetTableProperties(boolean logRequired, Object[] fireSetIdentity) 
                                                                throws DTComponentException
    {
        StringBuffer buffer = new StringBuffer();
        Object[] updateColWrapper = new Object[1];
        
        TargetColInfoCollection targetColInfoCollection = writer.getTargetColInfoCollection();
        
        String err = null;
        // USER_SCRIPT (8), DELETE_ONLY (6) and CDC_WRITER (9) skip identity and MAP_COLUMNS
        // checks, and err then stays null.
        if(writerMode != 8 && writerMode != 6 && writerMode != 9 )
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
            
            // validateMapColumns always returns a string, possibly empty, so this concatenation
            // never yields "null...".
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
        if(writerMode == 5 || writerMode == 4 || writerMode == 3)
        {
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
            
            // Left null if the update map could not be built.
            updateColMap = (MapColumns)updateColWrapper[0];
        }
        
        return buffer.toString();
    }


    private void validateIdentityColumn(TargetColInfoCollection targetColInfoCollection) throws DTComponentException
    {
        String value = allProps.getProperty("IDENTITY_COLUMN_NAMES");
        if(value != null && value.trim().length() > 0)
        {
            Tokenizer identityColumns = new Tokenizer(value, ",", PropertiesManager.getInstance().getEscapeChar() );
            String[] cols = identityColumns.getTokens();
            if (cols != null && cols.length > 0)
            {
                for (int i=0; i<cols.length; i++)
                {
                    // An unknown identity column throws at once, whatever logRequired says, and
                    // nothing is logged first.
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
        
        String identityColName = targetColInfoCollection.getIdentityColumnName();
        
        // Tables without an identity column, and any value other than ON or OFF, leave the map and
        // fireSetIdentity unchanged.
        if(identityColName != null)
        {
            // With OFF, a mapped identity column is logged as JDBC053 and removed from the map.
            // This is logged even when logRequired is false.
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
                    // With ON, an unmapped identity column is an error only when the mode inserts.
                    // Otherwise, including a mapped identity column, the caller is told to fire
                    // SET IDENTITY_INSERT.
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
        String trgName = null;
        StringBuffer buffer = new StringBuffer();
        if(trgSrcMap != null)
        {
            
                /*---- Validate MAP_COLUMNS Column names - Starts ----*/ 
                
                if(Logger.isAdvanceDebug() && logRequired)
                    logMsg("JDBCTransformer", 
                            "checkTargetTableProperties",
                            "checking for the columns specified in MAP_COLUMNS",
                            2); 
                
                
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
                    // Returns before non-insertable columns are pruned and before the NOT NULL
                    // check runs.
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
                    // colInfo is dereferenced without a null check, so every mapped target column
                    // must be in the collection here. The validateTgtColsInMap result above is
                    // expected to guarantee that.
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
                // Non-insertable columns are removed only after the loop, so the map is not
                // changed while its iterator is in use.
                String[] nonInsertables = new String[list.size()];
                list.toArray(nonInsertables);
                trgSrcMap.removeTgtColumnsFromMap(nonInsertables);
                
            
                // check for non-nullable columns                   
                int size = targetColInfoCollection.getColInfoSize();
                ArrayList colInfos = targetColInfoCollection.getColInfo();
                for(int i = 0; i < size; ++i)
                {
                    TargetColInfo colInfo = (TargetColInfo)colInfos.get(i);
                    // Only insertable, non-identity columns need a source. UPDATE_ONLY (4) is
                    // exempt because it never inserts, so an unmapped NOT NULL column with no
                    // default matters only for modes that insert.
                    if(colInfo.isIdentity() == false && colInfo.isInsertable() == true)
                    {
                        String colName = colInfo.getColumnName();
                        if(writerMode != 4 && 
                           colInfo.isNullable() == false && 
                           colInfo.getDefaultValue() == null &&
                           trgSrcMap.isTargetColumnInMap(colName) == false)
                        {
                            Object[] obj = {colName};
                            // On Sybase a missing NOT NULL column is only logged as JDBC096. It
                            // never becomes an error or a returned message.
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
    
        // This message is logged even when trgSrcMap is null.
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
    
    
    /**
     * Unknown names map to -1. A null value throws. This is the inverse of getWriterMode(int).
     */
    public static int getWriterMode(String value)
    {
        if (value.equalsIgnoreCase("INSERT_APPEND"))
            return 1;
        if (value.equalsIgnoreCase("INSERT_TRUNCATE"))
            return 2;
        if (value.equalsIgnoreCase("INSERT_UPDATE"))
            return 3;
        if (value.equalsIgnoreCase("UPDATE_ONLY"))
            return 4;
        if (value.equalsIgnoreCase("UPDATE_INSERT"))
            return 5;
        if (value.equalsIgnoreCase("DELETE_ONLY"))
            return 6;
        if (value.equalsIgnoreCase("DELETE_INSERT"))
            return 7;
        if (value.equalsIgnoreCase("USER_SCRIPT"))
            return 8;
        if (value.equalsIgnoreCase("CDC_WRITER"))
            return 9;
        return -1;
    }
    
    
    public static String getWriterMode(int mode)
    {
        String value = null;
        // Any mode outside 1..9, including -1, returns null.
        switch(mode)
        {
            case 1  :   value = "INSERT_APPEND" ;
                        break;
            case 2  :   value = "INSERT_TRUNCATE" ;
                        break;
            case 3  :   value = "INSERT_UPDATE" ;
                        break;
            case 4  :   value = "UPDATE_ONLY" ;
                        break;
            case 5  :   value = "UPDATE_INSERT" ;
                        break;
            case 6  :   value = "DELETE_ONLY" ;
                        break;
            case 7  :   value = "DELETE_INSERT" ;
                        break;
            case 8  :   value = "USER_SCRIPT" ;
                        break; 
            case 9  :   value = "CDC_WRITER" ;
                        break;                         
        }
        return value;
    }

    
    private String buildMapColumns(String mapCols, boolean caseSensitive)
    {
        String errorMsg = null;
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
        Tokenizer updCols = new Tokenizer(updateColumns, ",", PropertiesManager.getInstance().getEscapeChar() );
        String[] updColNames = updCols.getTokens();
        StringBuffer errorMsg = new StringBuffer();
        String trgCheck= null;
        StringBuffer updateMap = new StringBuffer();
        for(int i = 0; i < updColNames.length; i++)
        {
            trgCheck = updColNames[i];
            TargetColInfo trgInfo = targetColInfoCollection.getTargetColumn(trgCheck);
            // A known column that is not insertable is dropped from UPDATE_COLUMNS without any
            // error. An unknown column (trgInfo null) falls through to the existence check below.
            if(trgInfo != null && trgInfo.isInsertable() == false)
                continue;// skip non-insertable columns
            if( targetColInfoCollection.isColumnInCollection(trgCheck) == false)
            {
                Object[] errorObj = {trgCheck,"UPDATE_COLUMNS",targetTable};
                if(logRequired)
                {
                logger.setMsgCode("JDBC112");
                // The logged record gets two parameters, while the exception text below is
                // formatted with three.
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
                    // The update map is built as "src:trg;src:trg", so ';' and ':' inside either
                    // name must be escaped, or the name would be read as separators. For example,
                    // UPDATE_COLUMNS "A,B" mapped from x and y gives "x:A;y:B".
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
            // The wrapper is an out-parameter, because the return value is the error text. If the
            // constructor throws, wrapper[0] stays as the caller left it.
            updateColMapWrapper[0] = new MapColumns(updateMap.toString());
            MapColumns updateColumnMap = (MapColumns)updateColMapWrapper[0];
            if(targetColInfoCollection != null)
            {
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
                    
                    // getTargetColumn is dereferenced without a null check, so every key in the
                    // update map must exist in the collection.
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
                // Removal waits until iteration ends, so the map is not changed under its own
                // iterator.
                String[] nonUpdateables = new String[list.size()];
                list.toArray(nonUpdateables);
                updateColumnMap.removeTgtColumnsFromMap(nonUpdateables);
            }
        
        }
        catch(Exception e)
        {
            Object[] obj = {e.getMessage()};
            if(logRequired)
            { 
            logger.setMsgCode("JDBC111");
            logger.setMsgParam(obj);
            logger.setTrace(null);
            logMessage(logger);
      
            throw new DTComponentException(e.getMessage());
            }
            // Any failure in building or pruning the update map lands here. In non-log mode the
            // message is appended without a trailing newline.
            errorMsg.append(e.getMessage());
        }
        return errorMsg.toString();
    }
    
    
    /**
     * Puts the escape char in front of every occurrence of c. The search then restarts two places
     * further on, past the inserted escape and the matched char, so it never matches the same char
     * twice. This holds even when c is the escape char itself. For example, with '\' as the escape
     * char and c = ';', "a;b;c" becomes "a\;b\;c". An occurrence that already has an escape in
     * front of it still gets another. A null s throws.
     */
    static String insertEscapeChar(String s, char c)
    {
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
            // The table name is placed into the statement verbatim. A failure is logged as JDBC052
            // and not rethrown, so the following inserts still run.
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
        
        // A missing DBMS name defaults to GENERIC, so later equalsIgnoreCase calls on dbServerName
        // never see null.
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
            logger.setMsgCode("JDBC046");
            obj = new Object[] { insertIdentityColumn };
            logger.setMsgParam(obj);
            logger.setTrace(null);
            logMessage(logger);
            // Any value other than ON or OFF is reported and reset to OFF. This is what lets
            // validateInsertIdentity test only those two values.
            insertIdentityColumn = "OFF";
        }
        
        // update the other properties such as query, etc., with global variables
        StringBuffer errBuffer = new StringBuffer();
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
        // All five properties are tried before this check, so one message lists every property
        // whose global variables failed to parse, for example "SELECTQUERY, CONDITION".
        if(errBuffer.length() > 0)
            throw new DTComponentException(MessageFormat.format(messageBundle.getString("PROP_ERROR"),
                    new String[]{errBuffer.toString()}));
    }
    
    
    private String preprocessProperty(String name, String value, StringBuffer errBuffer)
    {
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
            // On a parse failure the raw value is kept, and the property name is added to a
            // comma-separated list.
            return value;
        }
        return pValue;
    }
    
    
    public static boolean isInsertPossible(int writerMode)
    {
        // These are the modes that insert rows: 1, 2, 3, 5, 7 and 9. UPDATE_ONLY (4), DELETE_ONLY
        // (6) and USER_SCRIPT (8) never insert.
        if(writerMode == 1 || writerMode == 2 || writerMode == 3 || writerMode == 5 || writerMode == 7 || writerMode == 9)
            return true;
        return false;
    }
}
