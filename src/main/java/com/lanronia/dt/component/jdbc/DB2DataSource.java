/*
 * Adapts the relational data source to DB2. getEnclosedName wraps a name in double quotes after
 * doubling each embedded quote, and buildTargetColInfo turns a column-metadata result set into a
 * fresh TargetColInfoCollection that getTargetColInfoCollection then returns. Each build replaces
 * the shared collection, so the getter reflects only the latest build.
 */
package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.Logger;

import java.sql.ResultSet;

public class DB2DataSource extends AbstractRelationalDataSource 
{
	public String getEnclosedName(final String name) 
	{
		if (name == null) 
		{
			return null;
		}

		StringBuffer temp = new StringBuffer(name);
		
		int end = name.indexOf("\"", 0);
		
		while (end != -1) 
		{
			// Example: for a"b the first quote is at 1, a quote is inserted at 2 giving a""b, and
			// the search resumes at 3 past both quotes, so the result is "a""b".
			temp = temp.insert(end + 1, '\"');
			// The search runs on the growing buffer, not the original name, because each insert
			// shifts later positions by one.
			end = temp.toString().indexOf("\"", end + 2);
			if (end == -1) 
			{
				break;
			}
		}
		
		String newName = "\"" + temp + "\"";
		
		if(Logger.isAdvanceDebug())
		{
			logDebugMessage("DB2DataSource", 
							"getEnclosedName", 
							"enclosing table name in quotes. new table representation : " + newName, 2);	
		}
		
		return newName;
	}
	
	/**
	 * returns true if the result set is empty, false if not empty.
	 */
	public boolean buildTargetColInfo(ResultSet resultSet ,String dbServerName)
	{
		boolean resultSetIsEmpty = true;
		targetColInfoCollection = new TargetColInfoCollection();
		
		try
		{
			if(Logger.isBasicDebug())
				logDebugMessage("DB2DataSource", "buildTargetColInfo", "building target column info collection from DB metadata", 1);
						
			while(resultSet.next())
			{
				if (isExpectedMetadata(resultSet))//check if we are in right schema and table
				{
					resultSetIsEmpty = false;
					String colName = resultSet.getString("COLUMN_NAME");
					// TYPE_NAME is trimmed so that the case-insensitive matches in stringType are
					// not broken by padding.
					String typeName = resultSet.getString("TYPE_NAME").trim();
					TargetColInfo targetColInfo = new TargetColInfo(colName, typeName);
					targetColInfo.setDefaultValue(resultSet.getString("COLUMN_DEF"));
					targetColInfo.setIdentity(isIdentityColumn(colName));
					
					// A null IS_NULLABLE throws here, and the catch below then reports the whole
					// build as empty.
					if(resultSet.getString("IS_NULLABLE").equalsIgnoreCase("YES"))
						targetColInfo.setNullable(true);
					else
						targetColInfo.setNullable(false);
					
					String precision = resultSet.getString("COLUMN_SIZE");
					String scale = resultSet.getString("DECIMAL_DIGITS");
					
					// Character types store COLUMN_SIZE as length; all others store it as
					// precision with DECIMAL_DIGITS as scale. An unparsable value becomes 0, and a
					// null one leaves the field unset.
					if(!stringType(typeName))//non-character type
					{
						if(precision != null)
							try
							{
								targetColInfo.setPrecision(Integer.parseInt(precision));
							}
							catch (NumberFormatException nfe)
							{
								targetColInfo.setPrecision(0);
							}
						if(scale != null)
							try
							{
								targetColInfo.setScale(Integer.parseInt(scale));
							}
							catch (NumberFormatException nfe)
							{
								targetColInfo.setScale(0);
							}
					}
					else
					{	//type is character type
						if(precision != null) 
							try
							{
								targetColInfo.setLength(Integer.parseInt(precision));
							}
							catch (NumberFormatException nfe)
							{
								targetColInfo.setLength(0);
							}
					}
					targetColInfoCollection.addTargetColInfo(targetColInfo);	
				}
			}
			// Reached only when the scan finishes, so a failed build leaves the collection without
			// a data source.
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
	
	private boolean stringType(String typeName)
	{
		if(typeName.equalsIgnoreCase("CHARacter") ||
		   typeName.equalsIgnoreCase("CHAR") ||
		   typeName.equalsIgnoreCase("VARCHAR") ||
		   typeName.equalsIgnoreCase("LONG VARCHAR") ||
		   typeName.equalsIgnoreCase("GRAPHIC") ||
		   typeName.equalsIgnoreCase("VARGRAPHIC") ||
		   typeName.equalsIgnoreCase("LONG VARGRAPHIC") ||
		   typeName.equalsIgnoreCase("DBCLOB") ||
		   typeName.equalsIgnoreCase("CLOB"))
			return true;
		else
			return false;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.dt.component.jdbc.AbstractRelationalDataSource#getDummyQuery()
	 */
	public String getDummyQuery() 
	{
		// SYSIBM.SYSDUMMY1 is DB2's one-row catalog table, so this query returns one row without
		// touching user tables.
		return "SELECT 1 FROM SYSIBM.SYSDUMMY1";
	}
}
