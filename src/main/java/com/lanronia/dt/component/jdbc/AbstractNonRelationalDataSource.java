package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.JDBCDriverManager;
import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.DebugLogRecord;
import com.lanronia.dt.logging.LogRecord;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ListResourceBundle;
import java.util.Properties;

/**
 * AbstractNonRelationalDataSource 
 * provides base class which supplies 
 * basic functionalities for components 
 * e.g. setProperties to set properties needed by a component
 * for non relational JDBC Databases
 */
public abstract class AbstractNonRelationalDataSource implements JDBCReader {
	
	/** <code>driver</code> stores driver class name */
	protected String driver = null;           
    /** <code>url</code> stores JDBC URL */
    protected String url = null;
    /** <code>user</code> stores user name */
    protected String user = null;             
    /** <code>password</code> stores password */
    protected String password = "";           
    /**
     * Loaded once, when the class initializes. The cast needs the bundle to be a
     * ListResourceBundle, and a missing bundle makes getBundle throw. Either failure stops the
     * class from loading.
     */
    protected static final ListResourceBundle messageBundle = 
		(ListResourceBundle)ListResourceBundle.getBundle("com.lanronia.dt.i18n.JDBCMessageBundle");  
    private MessageLogRecord messageLog = new MessageLogRecord();
    /** <code>propertiesSet</code> indicates if properties were set */
    protected boolean propertiesSet = false;  
    /**
     * Stays -1 until setComponentID is called. executionID and taskID likewise keep -1 and null
     * until their setters run.
     */
    protected int componentID = -1;     		
    protected String taskID = null;											
	protected int executionID = -1;					
	/** <code>alr</code> Agent Log Record */
	private AgentLogRecord alr = null;										

	/**
     * setProperties sets properties needed by component
     * to perform its functionality
     *
     * @param props java.util.Properties indicating properties to be set
     */
    public void setProperties(Properties props) throws DTComponentException {
        // A null argument is rejected before any field is touched.
        if (props == null) {
            throw new DTComponentException(
                messageBundle.getString("PROPERTIES_NULL"));
        }

        String value = null;
        // DRIVER and URL are required. A missing key makes trim() throw NullPointerException. If
        // URL is missing, the new driver is already assigned while propertiesSet keeps its old
        // value.
        driver = props.getProperty("DRIVER").trim();
        url = props.getProperty("URL").trim();
        value = props.getProperty("USER");
        // USER is optional. When it is absent, the previous user (initially null) is kept.
        if(value != null) user = value.trim();
        // The password is stored untrimmed. If PASSWORD is absent, it is "".
        password = props.getProperty("PASSWORD", "");
        propertiesSet = true;
    }
    
    /**
     * getConnection returns a JDBC connection
     *
     * @return Connection
     */
    public Connection getConnection() throws DTComponentException {
        if (!propertiesSet) {
            throw new DTComponentException(
                messageBundle.getString("PROPERTIES_NOT_SET"));
        }
        Connection con = null;
        try {
            con = JDBCDriverManager.getConnection(driver,url,user,password);
        } catch (SQLException e) {
        	// Only the message of the SQLException is carried over; its SQL state and cause are
        	// not kept.
        	throw new DTComponentException(e.getMessage());
        }
        return con;
    }

    /**
     * getProperties gets properties needed by component
     * to perform its functionality
     *
     * @return java.util.Properties, properties needed by component
     */
    public java.util.Properties getProperties() throws DTComponentException {
        Properties props = new Properties();
        // Before setProperties succeeds, this returns an empty Properties instead of throwing.
        if (!propertiesSet) {
            return props;
        }

        props.setProperty("DRIVER",driver);
        props.setProperty("URL", url);
        // Properties rejects null values, so USER is left out while no user is set.
        if(user != null) props.setProperty("USER", user);
        props.setProperty("PASSWORD",password);
        return props;

    }

    /**
     * cleanup has no resources to release
     */
    public void cleanup() {
        return;
    }

    /**
     * validate performs no component specific validation
     * @param con  is the connection to be used in validation
     * @return String, always null
     */
    public String validate(Connection con) {
        return null;
    }
    
    /**
	 * @param taskID The taskID to set.
	 */
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	/**
	 * @param componentID The componentID to set.
	 */
	public void setComponentID(int componentID) {
		this.componentID = componentID;
	}

	/**
	 * @param executionID The executionID to set.
	 */
	public void setExecutionID(int executionID) {
		this.executionID = executionID;
	}

	/**
	 * LONGVARBINARY and LONGVARCHAR always get exactly BINARY_FIELD_SIZE, even when their reported
	 * size is smaller. Any other type is only capped: a size above BINARY_FIELD_SIZE drops to it,
	 * and smaller sizes pass through.
	 */
	public int getRestrictedColumnSize(int colType,int colSize){
		// long binary and long character columns are limited to the binary field size
		if(colType == java.sql.Types.LONGVARBINARY || colType == java.sql.Types.LONGVARCHAR ){
			colSize = DTRowset.BINARY_FIELD_SIZE;
		}
		if(colSize > DTRowset.BINARY_FIELD_SIZE){
			colSize = DTRowset.BINARY_FIELD_SIZE;
		}
		return colSize;
	}

	/**
	 * The password is left out of this text.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("\nDRIVER : ").append(driver);
		buffer.append("\nURL : ").append(url);
		buffer.append("\nUSER : '").append(user).append("'");
		return buffer.toString();
	}
	
	public String getDummyQuery() {
		return "SELECT 1";
	}	

    /**
     * Being static and final, this cannot be hidden by a subclass. All records go to the single
     * Logger instance.
     */
    protected final static void logMessage(LogRecord record){
    	Logger.getInstance().writeLogRecord(record);
    }

    /**
     * The text is written as "className:methodName:message".
     */
    protected void logDebugMessage(String className, String methodName, String message,int debugType) {
		StringBuffer messageBuf = new StringBuffer();
		messageBuf.append(className).append(":").append(methodName).append(":").append(message);
		DebugLogRecord debugRecord = new DebugLogRecord(messageBuf.toString(), debugType);
		Logger.getInstance().writeLogRecord(debugRecord);
	}
}
