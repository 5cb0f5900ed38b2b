package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;

import java.util.ListResourceBundle;

/** This class has methods to return the column specific metadata
 * like type, length etc of the target table.
 * */
public class DBPlugIn implements ConversionPlugIn
{
    private TargetColInfoCollection trgColInfoColl = null;
    private MessageLogRecord logger = null;
    
	/**
	* Holds messages from the resource bundle from different
	* locale.
	*/
	private final static ListResourceBundle messageBundle =
		(ListResourceBundle)ListResourceBundle.getBundle("com.lanronia.dt.i18n.JDBCMessageBundle");

    public DBPlugIn(TargetColInfoCollection coll)
    {
        this.trgColInfoColl= coll;
        logger = new MessageLogRecord();
    }
	
	/** takes the colname as the arguments and returns the column specific metadata
	 * as indicated by the property */
    public String getColInfo(String colName, String prop) throws DTComponentException
    {
        TargetColInfo columnMeta = trgColInfoColl.getTargetColumn(colName);
        String colInfo = null;
        try
        {
            colInfo = columnMeta.getValue(prop);
        }
        catch(DTComponentException dte)
        {
			logger.setMsgParam(new Object[] {"DBPlugIn", "getColInfo"});
			logger.setTrace(dte);
			Logger.getInstance().writeLogRecord(logger);
            throw new DTComponentException(dte.getMessage());
        }
        
        return colInfo;
    }
}
