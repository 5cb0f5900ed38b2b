/*
 * Holds one target table's column metadata records in insertion order and answers name lookups by
 * scanning the list from the start. Only isColumnInCollection and getTargetColumn follow the
 * caseSensitive flag; every other lookup compares names exactly. The dataSource string is stored
 * and returned but not used by any lookup here.
 */
package com.lanronia.dt.component.jdbc;

import java.util.ArrayList;

public class TargetColInfoCollection

{
	private ArrayList colInfo ;
	/**
	 * Defaults to true, so the case-aware lookups match exactly until setCaseSensitive(false) is
	 * called.
	 */
	private boolean caseSensitive = true;
	private String dataSource;
	public TargetColInfoCollection()
	{
		colInfo = new ArrayList();
	}

	public void addTargetColInfo(TargetColInfo targetColInfo) throws Exception
	{
		if (targetColInfo == null)
			throw new IllegalArgumentException("TargetColInfo can't be NULL"); 
		
		// ArrayList.contains compares with TargetColInfo.equals, so only a record that equals one
		// already held is rejected here.
		if(colInfo.contains(targetColInfo))
			throw new Exception("TargetColInfo is already existing in the collection");
			
		colInfo.add(targetColInfo);
	}
	
	public  boolean isColumnInCollection(String columnName)
	{
		int i = 0;
		
		if (columnName == null)
			throw new IllegalArgumentException("Column Name cannot be NULL");
		 
		while(i < colInfo.size())
		{
			if ( caseSensitive)
			{
				if (((TargetColInfo)colInfo.get(i)).getColumnName().equals(columnName))
					return true;
			}
			else
			{
				if (((TargetColInfo)colInfo.get(i)).getColumnName().equalsIgnoreCase(columnName))
					return true;
			}
			i++;
		}
		return false;
	}
	
	/**
	 * Compares names exactly even when caseSensitive is false, so "ID" against an identity column
	 * named "id" returns false.
	 */
	public boolean isIdentityColumn(String columnName)
	{
		int i = 0;
		
		TargetColInfo targetColInfo = null ;
		
		if (columnName == null)
			throw new IllegalArgumentException("Column Name cannot be NULL");
		 
		while(i < colInfo.size())
		{
			targetColInfo = (TargetColInfo) colInfo.get(i);
			if (targetColInfo.isIdentity())
			{
				if(targetColInfo.getColumnName().equals(columnName))
					return true;
			}
			i++;
		}
		return false;
	}
	
	/**
	 * Returns false both for an unknown name and for a nullable column, so false does not show
	 * that the column exists.
	 */
	public boolean isNonNullableColumn(String columnName)
	{
		int i = 0;
		
		TargetColInfo targetColInfo = null ;
		if (columnName == null)
			throw new IllegalArgumentException("Column Name cannot be NULL");
		
		while(i < colInfo.size())
		{
			targetColInfo = (TargetColInfo) colInfo.get(i);
			if (targetColInfo.getColumnName().equals(columnName))
			{
				if(!targetColInfo.isNullable())
					return true;
			}
			i++;
		}
		
		return false;
	}
	
	/**
	 * Returns null both when no column matches and when the matching column has no default.
	 */
	public String getDefaultValue(String columnName)
	{
		int i = 0;
		
		TargetColInfo targetColInfo = null ;
		
		if (columnName == null)
			throw new IllegalArgumentException("Column Name cannot be NULL");
				 
		while (i < colInfo.size())
		{
			targetColInfo = (TargetColInfo) colInfo.get(i);
			if (targetColInfo.getColumnName().equals(columnName))
				return targetColInfo.getDefaultValue();
			i++;
		}
		
		return null;
	}
	
	/**
	 * There is no null check here: a null colName never equals any name, so the method returns
	 * null.
	 */
	public TargetColInfo getTargetColumn(String colName)
	{
		int length = colInfo.size();
		for (int i=0; i <length; i++)
		{
			TargetColInfo target = (TargetColInfo)colInfo.get(i);
			if (caseSensitive)
			{
				if (target.getColumnName().equals(colName))
				return target;
			}
			else
			{
				if (target.getColumnName().equalsIgnoreCase(colName))
				return target;
			}
		}
		return null;
	}
	
	/**
	 * Returns the internal list itself, so anything added through it skips the null and duplicate
	 * checks in addTargetColInfo.
	 */
	public ArrayList getColInfo()
	{
		return colInfo;
	}
	
	public int getColInfoSize()
	{
		return colInfo.size();
	}
	
	/**
	 * Flags only the first exact match; an unknown name changes nothing and raises no error.
	 */
	public void setIdentity(String columnName)
	{
		int i = 0;
		
		TargetColInfo targetColInfo = null ;
		
		if (columnName == null)
			throw new IllegalArgumentException("Column Name cannot be NULL");
				 
		while (i < colInfo.size())
		{
			targetColInfo = (TargetColInfo) colInfo.get(i);
			if (targetColInfo.getColumnName().equals(columnName))
			{
				targetColInfo.setIdentity(true);
				break;
			}
			
			i++;
		}			
	}
	
	public boolean hasIdentityColumn()
	{
		int i = 0;
		
		TargetColInfo targetColInfo = null ;
		
		while (i < colInfo.size())
		{
			targetColInfo = (TargetColInfo) colInfo.get(i);
			if (targetColInfo.isIdentity())
			{
				return true;
			}
			i++;
		}
		
		return false;
	}
	
	/**
	 * Returns the first identity column in insertion order, or null if none is flagged.
	 */
	public String getIdentityColumnName()
	{
		int i = 0;
		
		TargetColInfo targetColInfo = null ;
		
		while (i < colInfo.size())
		{
			targetColInfo = (TargetColInfo) colInfo.get(i);
			if (targetColInfo.isIdentity())
			{
				return targetColInfo.getColumnName();
			}
			
			i++;
		}
		
		return null;
	}
	
	public void setDataSource(String dataSource)
	{
		this.dataSource = dataSource;
	}
	
	public String getDataSource()
	{
		return dataSource;
	}
	
	public void setCaseSensitive(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}
	
	public boolean isCaseSensitive()
	{
		return this.caseSensitive;
	}
}
