/*
 * Holds the conversion function template for one target type, where each "?" stands for one entry
 * of placeHolders. getConvertFunction first calls parseFunction to check that the number of "?"
 * marks equals the number of placeholders. It then replaces every mark that is not "value" with
 * db.getColInfo(tgtCol, holder), working from left to right. convertFunction must be set before
 * the first call.
 */
package com.lanronia.dt.component.jdbc.mapper;

import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.component.jdbc.ConversionPlugIn;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;

import java.util.ArrayList;
import java.util.ListResourceBundle;

public class ConversionData
{
    public String convertFunction = null;

    public String targetType = null;
    
    private ArrayList placeHolders;
    
    private static final String columnSpecifier = "?";
    
    /**
     * Set by the first parseFunction call that succeeds and never reset afterwards.
     */
    private boolean parsed = false;

    /**
     * This one record is reused for every error this instance logs, and its parameters are
     * overwritten on each use.
     */
    private MessageLogRecord logger = null;
    
    private static ListResourceBundle messageBundle = (ListResourceBundle)ListResourceBundle.getBundle("com.lanronia.dt.i18n.JDBCMessageBundle");

    public ConversionData(String targetType)
    {
        this.targetType = targetType;
        this.placeHolders = new ArrayList();
        this.logger = new MessageLogRecord(); 
    }

    public void setConvertFunction(String function)
    {
        this.convertFunction = function;
    }

    public String getConvertFunction(ConversionPlugIn db, String tgtCol) throws DTComponentException
    {
        int length = this.placeHolders.size();
				
        //only one placeHolder is allowed, must be 'value'
        if(length == 1){
        	if(((String)this.placeHolders.get(0)).equals("value")){
        		if(this.parseFunction())
                	return this.convertFunction;
                else{
                	logger.setMsgParam(new Object[]{"ConversionData","getConvertFunction"});
               		Logger.getInstance().writeLogRecord(logger);
                	throw new DTComponentException(messageBundle.getString("INVALID_CONVERSION_PLACEHOLDER"));
                }
        	}       
        	else{
        		logger.setMsgParam(new Object[]{"ConversionData","getConvertFunction"});
               	Logger.getInstance().writeLogRecord(logger);
                throw new DTComponentException(messageBundle.getString("INVALID_CONVERSION_PLACEHOLDER"));
        	}
        }
        else {
			if(this.parseFunction()){
                String functionCopy = this.convertFunction;
                StringBuffer sbf = new StringBuffer(functionCopy);
                int startIndex = 0, endIndex=0, count = 0; 
                
                while (count < this.placeHolders.size()){
                	String holder = null;
                	// The search starts just after the previous mark. For "CAST(? AS VARCHAR(?))"
                	// with placeholders [value, length], the mark at index 5 is "value" and stays
                	// as "?". The mark at index 18 is replaced, so a result of "20" from
                	// db.getColInfo gives "CAST(? AS VARCHAR(20))".
                	startIndex = functionCopy.indexOf("?", endIndex);
					holder = (String)placeHolders.get(count++);
					endIndex = startIndex +1;
					if(holder.equals("value"))
						continue;
                	else{
                    	sbf.replace(startIndex, startIndex+1, db.getColInfo(tgtCol, holder));
						// functionCopy is copied again from the buffer so that the next indexOf
						// sees positions shifted by the text just inserted.
						functionCopy = sbf.toString();
					}
				}
                   return functionCopy;                        
            }
            else{
                logger.setMsgParam(new Object[]{"ConversionData","getConvertFunction"});
                Logger.getInstance().writeLogRecord(logger);
                throw new DTComponentException(messageBundle.getString("INVALID_CONVERSION_PLACEHOLDER"));
            }
		}
	}
    
    public void setPlaceHolders(ArrayList holders)
    {
        this.placeHolders =  holders;
    }
    
    public ArrayList getPlaceHolders()
    {
        return this.placeHolders;
    }
    
    /**
     * Counts the "?" marks and requires the count to equal the number of placeholders. Once a
     * call has passed, parsed stays true and later calls return true without counting again.
     */
    private boolean parseFunction()
    {
    	boolean successful = true;
        int startIndex = 0;
        int colIndex = 0;
        int count = 0;
        
        if(this.parsed == false){
        	
            while(true){
                    colIndex = this.convertFunction.indexOf(columnSpecifier, startIndex);
                    if(colIndex <0)
                        break;
                    else{
                        ++count;
                        startIndex = colIndex+1;
                    }
                }
                // On a mismatch parsed stays false, so the count is taken again on every later
                // call.
                if(count != this.placeHolders.size())
                	successful = false;
                this.parsed = successful;
        }
        return successful;
	}
}
