package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.Logger;

import java.sql.ResultSet;

/**
 * Represents a Generic Datasource.
 */
public class GenericDataSource extends AbstractRelationalDataSource
{
    public TargetColInfoCollection getTargetColInfoCollection()
    {
        return targetColInfoCollection;
    }
    
    /**
     * Returns true when no row matched the expected schema and table, or when an error, logged and
     * not thrown, ended the scan. Only name, type, default, identity and nullability are recorded,
     * with no size fields.
     */
    public boolean buildTargetColInfo(ResultSet resultSet, String dbServerName)
    {
        boolean resultSetIsEmpty = true;
        targetColInfoCollection = new TargetColInfoCollection();
        // The collection takes this source's case-sensitivity setting.
        targetColInfoCollection.setCaseSensitive(caseSensitive);
        
        try
        {
            if(Logger.isBasicDebug())
                logDebugMessage("GENERIC DataSource", "buildTargetColInfo", "building target column info collection from DB metadata", 1);
                        
            while(resultSet.next())
            {
                if (isExpectedMetadata(resultSet))//check if we are in right schema and table
                {
                    resultSetIsEmpty = false;
                    String colName = resultSet.getString("COLUMN_NAME");
                    TargetColInfo targetColInfo = new TargetColInfo(colName,resultSet.getString("TYPE_NAME").trim());
                    targetColInfo.setDefaultValue(resultSet.getString("COLUMN_DEF"));
                    targetColInfo.setIdentity(this.isIdentityColumn(colName));
                    String nullable = resultSet.getString("IS_NULLABLE");
                    // A missing IS_NULLABLE value is treated as not nullable.
                    if(nullable != null && nullable.equalsIgnoreCase("YES"))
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
}
