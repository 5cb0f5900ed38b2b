package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowsetMetaData;
import com.lanronia.dt.logging.MessageLogRecord;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Vector;

/**
 *	This class will parse the condition specified in the Lookup transform
 *	and will rewrite the condition so that it is acceptable as JDBC where clause.
 *	It will also determine the set of source columns that are used in the lookup
 *	condition and will keep the column names in an array.
 */
public class ConditionInfo
{

	
	private MessageLogRecord logger = null;
	
	private String userCondition	= null;
	private String columnSpecifier	= "?";
	private final static String PLACE_HOLDER = "?";
	
	private String[] 	srcColumns 	= null;
	
	//Holds the messages from the resource bundle for different locale
	private static ListResourceBundle messageBundle =
		(ListResourceBundle)ListResourceBundle.getBundle("com.lanronia.dt.i18n.JDBCMessageBundle");	
	
	/**
	 * Parses the condition at once; a syntax error aborts construction with the formatted message,
	 * so a constructed instance always has srcColumns and userCondition set.
	 */
	public ConditionInfo(String condition,String columnSpecifier) throws Exception
	{
		this.columnSpecifier = columnSpecifier;
		String err = validateSyntax(condition);
		if (err != null)
		{
			// there is some error in the syntax specified by the
			// user. Hence, this transform cannot perform.
			throw new Exception(err);
		}
		logger = new MessageLogRecord();
	}

	/**	
	 *  This method will validate to see if the syntax is correct or not
	 */ 
	private String validateSyntax(String condition) throws DTComponentException
	{
		// Column references are delimited by columnSpecifier on both sides. Each is replaced by a
		// single "?" and its name collected in order. With specifier "#", "a = #X# and b = #Y#"
		// gives "a = ? and b = ?" and columns {X, Y}. A condition with no specifier passes through
		// unchanged with no columns.
		int startIndex = 0, endIndex = 0;

		// will hold the column names from the user condition
		Vector tempColumns = new Vector();
		// will hold the user condition
		StringBuffer conditionBuf = new StringBuffer(condition);
		
		// we will need this string even after modifying the
		// user condition by replacing the column references by question mark ?
		String tempCondition = condition;
		
		// we have to parse the user condition to look for the columns
		// column names start and end by the column specifier
		while ((startIndex = condition.indexOf(columnSpecifier,startIndex))  >= 0)
		{
			// The name is taken from the character after the opening specifier, so the parse
			// assumes a one-character specifier.
			endIndex = condition.indexOf(columnSpecifier,startIndex+1);
			if (endIndex - startIndex == 1)
			{
				// This means that user has not specified any column
				// name in between. But it should be there
				Object obj[] = {tempCondition};
				// Reports the condition as the user wrote it, not the partly rewritten one.
				return MessageFormat.format(messageBundle.getString("COLUMN_NOT_SPECIFIED"),obj);
			}
			else if (endIndex > 1)
			{
				// we got a source column as per the syntax
				// let us push it into our vector
				tempColumns.add(condition.substring(startIndex+1,endIndex));
				// we have to replace it in our user condition with a place holder
				conditionBuf.replace(startIndex,endIndex + 1, PLACE_HOLDER);
				// Later searches run on the rewritten text, whose indices have shifted after each
				// replacement.
				condition = conditionBuf.toString();
				startIndex++;
			}
			else
			{
				// there is no more reference to any
				// source column within the condition
				break;
			}
		}
		// we now know the number of source columns. Let us set them in 
		// our array variable
		srcColumns = new String[tempColumns.size()];
		tempColumns.toArray(srcColumns);
		// ok, let us check the atomicity of the condition specifier.
		if (endIndex < 0)
		{
			Object obj[] = {condition};
			return MessageFormat.format(messageBundle.getString("INVALID_COLUMN_SPECIFIERS"),obj);
		}
		// this conditionBuf will now contain the where clause with
		// column names replaced by ?.
		userCondition = conditionBuf.toString();
		return null;
	}
	
	/**
	 * This method will check to see if all the source columns specified
	 * in the condition exists in the incoming rowset metadata.
	 * If the metadata does not contain any one of the columns then this transform
	 * cannot perform and we will return the name of the missing column
	 */ 
	public String validateSrcCols(DTRowsetMetaData metaData)
	{
		int length = srcColumns.length;
		for (int i = 0;i<length;i++)
		{
			String colName = srcColumns[i];
			if (metaData.getColumnIndex(colName) == -1)
			{
				return colName;
			}
		}
		return null; //To mean valid
	}
	
	/**
	 * Index i belongs to the i-th "?" in getCondition, because columns were collected in the order
	 * their placeholders appear. A column missing from metaData yields -1 here, so validateSrcCols
	 * is the check for that.
	 */
	public int[] getSourceIndices(DTRowsetMetaData metaData) throws DTComponentException
	{
		int length = srcColumns.length;
		int[] indices = new int[length];
		for (int i = 0;i<length;i++)
		{
			String colName = srcColumns[i];
			indices[i] = metaData.getColumnIndex(colName);
		}
		return indices;
	}

	
	public String getCondition()
	{
		return userCondition;
	}	
}
