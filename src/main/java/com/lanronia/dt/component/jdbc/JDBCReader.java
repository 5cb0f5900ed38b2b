/*
 * Contract for the source side of the JDBC component: properties and IDs go in, a Connection comes
 * out and is checked by validate, cleanup releases resources, plus a per-type column-size limit
 * and a dummy query.
 */
package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.DTComponentException;

import java.sql.Connection;
import java.util.Properties;

public interface JDBCReader {
    
    public Connection getConnection()  throws DTComponentException ;
    public  void setProperties(Properties props)  throws DTComponentException ;
    public  Properties getProperties()  throws DTComponentException ;
    public  void cleanup() ;
    public String validate(Connection con);
    public void setTaskID(String taskId);
    public void setComponentID(int componentId) ;
    public void setExecutionID(int executionId) ;
    public int getRestrictedColumnSize(int colType, int colSize);
    public String getDummyQuery();
    
    
}
