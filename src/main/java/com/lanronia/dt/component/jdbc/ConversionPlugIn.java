package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.DTComponentException;

/**
 * Supplies a target column's value or type for a named property.
 */
public interface ConversionPlugIn 
{
	/**
	 * it will return the value either "value or type" of the 
	 * target column depending on the property passed.  
	 */
	public String getColInfo(String colName, String prop) throws DTComponentException;
}
