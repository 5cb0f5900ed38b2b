package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.Logger;

import java.sql.ResultSet;

/**
 * Represents an Informix Datasource.
 */
public class InformixDataSource extends AbstractRelationalDataSource
{
    /**
     * Returns true when no row matched the expected schema and table, or when an error, logged and
     * not thrown, ended the scan with the collection partial and without a data source. No size
     * fields are recorded.
     */
    public boolean buildTargetColInfo(ResultSet resultSet,String dbServerName)
    {
        boolean resultSetIsEmpty = true;
        targetColInfoCollection = new TargetColInfoCollection();
        
        try
        {
            if(Logger.isBasicDebug())
                logDebugMessage("InformixDataSource", "buildTargetColInfo", "building target column info collection from DB metadata", 1);
                    
            while(resultSet.next())
            {
                if (isExpectedMetadata(resultSet))//check if we are in right schema and table
                {
                    resultSetIsEmpty = false;
                    String colName = resultSet.getString("COLUMN_NAME");
                    TargetColInfo targetColInfo = new TargetColInfo(colName,resultSet.getString("TYPE_NAME").trim());
                    targetColInfo.setDefaultValue(resultSet.getString("COLUMN_DEF"));
                    targetColInfo.setIdentity(this.isIdentityColumn(colName));
                    // Unlike the generic source, IS_NULLABLE is read without a null check, so a
                    // null value ends the scan through the catch below.
                    if(resultSet.getString("IS_NULLABLE").equalsIgnoreCase("YES"))
                        targetColInfo.setNullable(true);
                    else
                        targetColInfo.setNullable(false);
                    targetColInfoCollection.addTargetColInfo(targetColInfo);
                }    
            }
            targetColInfoCollection.setDataSource(dbServerName);
        } 
        catch (Exception e)
        {
            String errorMsg = e.getMessage();
    
            AgentLogRecord alr = new AgentLogRecord(errorMsg,
                                                    2,
                                                    true);
    
            Logger.getInstance().writeLogRecord(alr);
            // A failed scan reports no metadata, so the caller fails instead of loading part of the columns.
            resultSetIsEmpty = true;
        }
        return resultSetIsEmpty;
    }
    
    public TargetColInfoCollection getTargetColInfoCollection()
    {
        return targetColInfoCollection;
    }
    
    /* (non-Javadoc)
     * @see com.lanronia.dt.component.jdbc.AbstractRelationalDataSource#getDummyQuery()
     */
    public String getDummyQuery() 
    {
    	// Returns at most one row from the system catalog; used as a lightweight probe.
    	return "SELECT 42 FROM SysTables WHERE TabID = 1";
    }
}
