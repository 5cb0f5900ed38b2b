package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.DTComponentException;

/**
 * Class that stores all the properties of a target column. It is used to create
 * the query and to check constraints. used to store the parameters for the data
 * load operations, fetched from the database metadata.
 */
public class TargetColInfo {
	private String columnName;
	private String columnType;
	/**
	 * A column counts as nullable, insertable and updateable, with numeric sizes 0 and no format,
	 * until the metadata says otherwise.
	 */
	private boolean nullable = true;
	private String defaultValue;
	private boolean identity;
	private int precision = 0;
	private int scale = 0;
	private int length = 0;
	private boolean insertable = true;
	private boolean updateable = true;
	private String format = null;

	/**
	 * Creates a TargetColInfo object for the specified column. <br>
	 * Default values are assigned for nullable, defaultValue and isIdentity.
	 * 
	 * @param columnName
	 *            Name of the column;
	 * @param columnType
	 *            Type of the column;
	 */
	public TargetColInfo(String columnName, String columnType) {
		// Name and type are mandatory; everything else has a default.
		if (columnName == null || columnType == null) {
			throw new IllegalArgumentException("Column Name and Column Type cannot be NULL");
		}
		this.columnName = columnName;
		this.columnType = columnType;
	}

	// Mutator methods
	/** Sets the nullable property */
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	/** Sets the default value */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/** Sets the column as an identity column */
	public void setIdentity(boolean identity) {
		this.identity = identity;
	}

	// Accessor methods
	/** Returns the name of the column */
	public String getColumnName() {
		return columnName;
	}

	/** Returns the type of the column */
	public String getColumnType() {
		return columnType;
	}

	/** Returns the default value */
	public String getDefaultValue() {
		return defaultValue;
	}

	public String getFormat() {
		return format;
	}

	/** Returns true if the column is nullable */
	public boolean isNullable() {
		return nullable;
	}

	/** Returns true if the column is an identity column */
	public boolean isIdentity() {
		return identity;
	}

	/** Returns true if the column can be inserted **/
	public boolean isInsertable() {
		return insertable;
	}

	public boolean isUpdateable() {
		return updateable;
	}

	/**
	 * used to allow and disallow update and inserts to the target column.
	 */
	public void setInsertable(boolean insertable) {
		this.insertable = insertable;
	}

	public void setUpdateable(boolean updateable) {
		this.updateable = updateable;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Keys are matched case-sensitively. Sizes are returned as decimal strings, "format" may
	 * return null, and any other key throws with the column name in the message.
	 */
	public String getValue(String key) throws DTComponentException {
		String ret = null;
		if (key.equals("precision")) {
			ret = String.valueOf(precision);
		} else if (key.equals("scale")) {
			ret = String.valueOf(scale);
		} else if (key.equals("length")) {
			ret = String.valueOf(length);
		} else if (key.equals("format")) {
			ret = format;
		} else {
			throw new DTComponentException(
					"The key '" + key + "' does not exist in the"
							+ " TargetColInfo of target column " + columnName);
		}
		return ret;
	}

}
