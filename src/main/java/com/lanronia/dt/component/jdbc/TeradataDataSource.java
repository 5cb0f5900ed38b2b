package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.Logger;

import java.sql.ResultSet;

/**
 * TeradataDataSource. TeradataDataSource specific characteristic
 * 
 */

public class TeradataDataSource extends AbstractRelationalDataSource {

	public TeradataDataSource(){
		super();
	}
	

	public TargetColInfoCollection getTargetColInfoCollection(){
		return targetColInfoCollection;
	}
	 /**
   * Builds a collection of TargetColInfo elements based on the 
   * info contained in the resultSet metadata. 
   * If there is no data in result set then it returns true else false. 
   */
  
  public boolean buildTargetColInfo(ResultSet resultSet,String dbServerName)  
  {
    // Stays true unless at least one row passes isExpectedMetadata; rows it rejects do not count.
    boolean resultSetIsEmpty = true;
    TargetColInfo targetColInfo = null;
    
    // Each call replaces any earlier collection and gives the new one this data source's case
    // setting.
    targetColInfoCollection = new TargetColInfoCollection();
    targetColInfoCollection.setCaseSensitive(caseSensitive);
    try
    {
       if ( Logger.isBasicDebug() )
        {
          logDebugMessage ("Tearadata DataSource",
              "buildTargetColInfo",
              "building target column info collection from DB metadata", 1);
        }
      

      while ( resultSet.next() )
      {
        if(isExpectedMetadata(resultSet))
        {
          resultSetIsEmpty = false;
          String colName = resultSet.getString("COLUMN_NAME");
          // Trimmed so surrounding spaces cannot spoil the varchar/varbyte test below. A null
          // TYPE_NAME throws and ends the scan.
          String typeName = resultSet.getString("TYPE_NAME").trim();
          targetColInfo = new TargetColInfo(colName,typeName);
          targetColInfo.setDefaultValue(resultSet.getString("COLUMN_DEF"));
          String nullable = resultSet.getString("IS_NULLABLE");
          String precision = resultSet.getString("COLUMN_SIZE");
          targetColInfo.setIdentity(isIdentityColumn(colName));
          // Only variable-length types get a precision. A COLUMN_SIZE that is not numeric becomes
          // 0.
          if(typeName.equalsIgnoreCase("varchar") || typeName.equalsIgnoreCase("varbyte"))
          {
			try{  
            	targetColInfo.setPrecision(Integer.parseInt(precision));
            	}
            	catch(NumberFormatException nfe){
            	targetColInfo.setPrecision(0);	
            	}
          }
          // Anything other than "YES" in any case, including null, counts as not nullable.
          if(nullable != null && nullable.equalsIgnoreCase("YES"))
          	targetColInfo.setNullable(true);
          else
          	targetColInfo.setNullable(false);
          
          targetColInfoCollection.addTargetColInfo(targetColInfo);
        }
      }
      targetColInfoCollection.setDataSource(dbServerName);
      
    }
    catch(Exception e)
    {
      // Any failure, including a duplicate column, is logged and ends the loop. The data source
      // name is left unset, and the return value reports no metadata, so the caller fails instead
      // of loading part of the columns.
      String errorMsg = e.getMessage();
      AgentLogRecord alr = new AgentLogRecord(errorMsg,2,true);
      Logger.getInstance().writeLogRecord(alr);
      resultSetIsEmpty = true;
    }
    return resultSetIsEmpty;    
  }
}
