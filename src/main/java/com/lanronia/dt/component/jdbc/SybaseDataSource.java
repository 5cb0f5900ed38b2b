package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.Logger;

import java.sql.ResultSet;

/**
 * The plug-in class for handling source data from and target data writing to a
 * Sybase database.
 */
public class SybaseDataSource extends AbstractRelationalDataSource {

	/**
	 * Encloses the name in double quotes. Any double quote character which
	 * occurs in the name is represented by two double quote characters.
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
			// Each double quote is doubled and the next search starts past both copies, so a"b
			// becomes "a""b".
			int end = name.indexOf("\"", 0);
			while (end != -1) {
				temp = temp.insert(end + 1, '"');
				end = temp.toString().indexOf("\"", end + 2);
				if (end == -1) {
					break;
				}
			}
			name = "\"" + temp + "\"";
			if (Logger.isAdvanceDebug()) {
				logDebugMessage("SybaseDataSource", "getEnclosedName",
						"enclosing table name in quotes. new table representation : " + name,
						2);
			}
		}
		return name;
	}

	public int getRowsForBatch(DTRowset rowset, int colCount) {
		// Rows per batch are capped so rows times columns stays at or under 1000, and never exceed
		// the rowset's row count. For example, 7 columns give 1000 / 7 = 142 rows. colCount must
		// be positive, and more than 1000 columns gives 0.
		int rowCount = 1000 / colCount;
		int rowsetCount = rowset.getRowCount();

		if (rowCount > rowsetCount) {
			rowCount = rowsetCount;
		}
		return rowCount;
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
				logDebugMessage("SybaseDataSource", "buildTargetColInfo",
						"building target column info collection from DB metadata", 1);
			}
			while (resultSet.next()) {
				if (isExpectedMetadata(resultSet)) {
					resultSetIsEmpty = false;
					String colName = resultSet.getString("COLUMN_NAME");
					String typeName = resultSet.getString("TYPE_NAME").trim();

					TargetColInfo targetColInfo = new TargetColInfo(colName, typeName);
					targetColInfo.setDefaultValue(resultSet.getString("COLUMN_DEF"));

					// Identity is decided from the column name, not from TYPE_NAME.
					targetColInfo.setIdentity(isIdentityColumn(colName));

					if ((resultSet.getString("IS_NULLABLE")).equalsIgnoreCase("YES")) {
						targetColInfo.setNullable(true);
					} else {
						targetColInfo.setNullable(false);
					}

					// COLUMN_SIZE is stored as precision for numeric and other types, but as
					// length for character and binary types.
					String precision = resultSet.getString("COLUMN_SIZE");
					String scale = resultSet.getString("DECIMAL_DIGITS");

					if (!stringType(typeName)) {
						if (precision != null) {
							try {
								targetColInfo.setPrecision(Integer.parseInt(precision));
							} catch (NumberFormatException nfe) {
								// An unparseable value is stored as 0; a null value leaves the
								// default of 0 in place.
								targetColInfo.setPrecision(0);
							}
						}
						if (scale != null) {
							try {
								targetColInfo.setScale(Integer.parseInt(scale));
							} catch (NumberFormatException nfe) {
								targetColInfo.setScale(0);
							}
						}
					} else {
						if (precision != null) {
							try {
								targetColInfo.setLength(Integer.parseInt(precision));
							} catch (NumberFormatException nfe) {
								targetColInfo.setLength(0);
							}
						}
					}
					targetColInfoCollection.addTargetColInfo(targetColInfo);
				}
			}
			// Set only when the whole result set was read without an exception.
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

	private boolean stringType(String typeName) {
		// Matched case-insensitively. Binary and image types are included because their
		// COLUMN_SIZE is a length too.
		if (typeName.equalsIgnoreCase("char") || typeName.equalsIgnoreCase("varchar") || typeName.equalsIgnoreCase("text")
				|| typeName.equalsIgnoreCase("binary") || typeName.equalsIgnoreCase("varbinary")
				|| typeName.equalsIgnoreCase("image")) {
			return true;
		}
		return false;
	}
}
