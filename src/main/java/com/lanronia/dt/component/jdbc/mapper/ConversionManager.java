package com.lanronia.dt.component.jdbc.mapper;

import com.lanronia.dt.common.XMLUtilityException;
import com.lanronia.dt.logging.DebugLogRecord;
import com.lanronia.dt.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.ListResourceBundle;

/**
* This class manages the conversion matrices for the various sources.
*
*/
public class ConversionManager
{    
    /**
    * The reference to the singleton instance of this Manager object. There will be just one instance of this class
    * per JVM.
    */
    private static volatile ConversionManager instance = null;
    
    private static final String FILE_NAME_SUFFIX = "_Config.xml";
    
    private static final ListResourceBundle messageBundle = (ListResourceBundle)ListResourceBundle.getBundle(
    "com.lanronia.dt.i18n.JDBCMessageBundle");
    
    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static final int[] lock = new int[0];
    
    private HashMap hashMap = null;
    
    /**
    * Private Constructor of Manager
    */
    private ConversionManager()
    {
        this.hashMap = new HashMap();
    }
    
    /**
    * Get the instance of the Manager. If the instance object has not yet been initialized, it will be initialized
    * here.
    *
    * @return ConversionManager Object. The singleton instance of ConversionManager.
    */
    public static final ConversionManager getInstance()
    {
        if(instance == null)
        {
            synchronized(lock)
            {
                // Checked again inside the lock, so two threads that both passed the first test
                // still create only one instance.
                if(instance == null)
                instance = new ConversionManager();
            }
        }
        
        return instance;
    }
    
    /**
     * Matrices are cached by upper-cased name, so "teradata" and "TERADATA" share one entry and
     * one file, TERADATA_Config.xml, in DT_HOME/config. A null or empty name throws IOException.
     */
    public synchronized ConversionMatrix getConversionMatrix(String dataSourceName) throws IOException, XMLUtilityException
    {
        if(dataSourceName == null || dataSourceName.length() == 0)
        	throw new IOException(messageBundle.getString("INVALID_SOURCE_NAME"));

			
		dataSourceName = dataSourceName.toUpperCase();
			
        
        String fileName = dataSourceName + ConversionManager.FILE_NAME_SUFFIX;
        String configDirectory = System.getProperty("DT_HOME");
        configDirectory = configDirectory + File.separator + "config";
        
        ConversionMatrix matrix = null;
        
        if(Logger.isAdvanceDebug())
        {
            logDebugMessage("ConversionManager", "getConversionMatrix",
            "Getting the conversion matrix for " + dataSourceName,
            2);
        }
        
       if(hashMap.containsKey(dataSourceName))
       	matrix = (ConversionMatrix)hashMap.get(dataSourceName);
       else
       {
       		// The matrix is cached only after its file parses. A failed load throws before the
       		// put, so the next call tries again.
       		matrix = new ConversionMatrix (configDirectory + File.separator + fileName);
   			hashMap.put(dataSourceName, matrix);
       }
        
        return matrix;
    }
    
    /**
    * Private method for logging debug messages to Log Appender.
    *
    * @param className Name of the Class where debug message is Generated.
    * @param methodName Name of the Class where debug message is Generated.
    * @param message Actual debug message text.
    * @param level int value specifying the debug level at which this message will be written in the Log.
    */
    private void logDebugMessage(String className, String methodName, String message, int level)
    {
        StringBuffer messageBuf = new StringBuffer();
        // Produces records of the form className:methodName:message.
        messageBuf.append(className).append(":").append(methodName).append(":").append(message);
        DebugLogRecord debugRecord = new DebugLogRecord(messageBuf.toString(), level);
        Logger.getInstance().writeLogRecord(debugRecord);
    }
}
