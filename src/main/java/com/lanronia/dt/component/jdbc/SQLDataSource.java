package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.Logger;

import java.sql.ResultSet;

/**
 * The plug-in class for handling source data from and target data writing to an
 * SQL Server database.
 */
public class SQLDataSource extends AbstractRelationalDataSource {

	/**
	 * Encloses the name in square brackets. Any closing bracket character
	 * which occurs in the name is represented by two closing bracket
	 * characters.
	 * 
	 * @param name
	 *            the name to be enclosed.
	 * 
	 * @return the enclosed string after doing the necessary transformations.
	 */
	public String getEnclosedName(String name) {
		// A null name is returned unchanged.
		if (name != null) {
			StringBuffer temp = new StringBuffer(name);
			// Each "]" is doubled and the next search starts past both copies, so "a]b" becomes
			// "[a]]b]".
			int end = name.indexOf("]", 0);
			while (end != -1) {
				temp = temp.insert(end + 1, ']');
				end = temp.toString().indexOf("]", end + 2);
				if (end == -1) {
					break;
				}
			}
			name = "[" + temp + "]";
			if (Logger.isAdvanceDebug()) {
				logDebugMessage("SQLDataSource", "getEnclosedName",
						"enclosing table name in brackets. new table representation : " + name,
						2);
			}
		}
		return name;
	}

	/**
	 * builds the target column info collection that contains information about
	 * the target columns that can be used during the generation of the prepared
	 * statement.
	 *
	 * @param resultSet
	 *            the result set object obtained from querying the DB metadata
	 *            for a table in the database.
	 * @param dbServerName
	 *            Name of the DB server.
	 * @return a boolean value set to take care of cases when the result set
	 *         object returned from querying the DB metadata is empty.
	 */
	public boolean buildTargetColInfo(ResultSet resultSet, String dbServerName) {
		boolean resultSetIsEmpty = true;
		targetColInfoCollection = new TargetColInfoCollection();
		try {
			if (Logger.isBasicDebug()) {
				logDebugMessage("SQLDataSource", "buildTargetColInfo",
						"building target column info collection from DB metadata", 1);
			}
			/*
			 * implementation is to extract the columnName and datatype from
			 * the result set.
			 */
			while (resultSet.next()) {
				if (isExpectedMetadata(resultSet)) {
					resultSetIsEmpty = false;
					// An identity column's type name ends in "identity"; it is stripped so "int
					// identity" becomes "int", and the flag is kept separately.
					String typeName = resultSet.getString("TYPE_NAME").trim();
					int identityIndex = typeName.indexOf("identity");
					if (identityIndex != -1) {
						typeName = typeName.substring(0, identityIndex - 1).trim();
					}
					TargetColInfo targetColInfo = new TargetColInfo(resultSet.getString("COLUMN_NAME"), typeName);
					if (identityIndex != -1) {
						targetColInfo.setIdentity(true);
					}

					/*
					 * Timestamp columns are updated automatically, so they
					 * can be neither inserted nor updated.
					 */
					if (resultSet.getString("TYPE_NAME").equalsIgnoreCase("timestamp")) {
						targetColInfo.setInsertable(false);
						targetColInfo.setUpdateable(false);
					}
					targetColInfo.setDefaultValue(resultSet.getString("COLUMN_DEF"));
					if ((resultSet.getString("IS_NULLABLE")).equalsIgnoreCase("YES")) {
						targetColInfo.setNullable(true);
					} else {
						targetColInfo.setNullable(false);
					}
					targetColInfoCollection.addTargetColInfo(targetColInfo);
				}
			}
			// The data source is recorded only after every row has been read.
			targetColInfoCollection.setDataSource(dbServerName);
			return resultSetIsEmpty;
		} catch (Exception e) {
			String errorMsg = e.getMessage();
			AgentLogRecord alr = new AgentLogRecord(errorMsg, 2, true);
			Logger.getInstance().writeLogRecord(alr);
			// A failed scan reports no metadata, so the caller fails instead of loading part of the columns.
			resultSetIsEmpty = true;
		}
		return resultSetIsEmpty;
	}

	/**
	 * get targetColInfoCollection method returns the target column information
	 * that can be used by other classes.
	 */
	public TargetColInfoCollection getTargetColInfoCollection() {
		return targetColInfoCollection;
	}
}
