/*
 * Contract for the target side of the JDBC component, covering connection and property handling,
 * permission and connection checks, quoting of names, batch row counting and reading target table
 * column metadata. In OracleDataSource, buildTargetColInfo fills the collection that
 * getTargetColInfoCollection then returns, and reports true when no usable metadata row was found.
 */
package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public interface JDBCWriter {
    public Connection getConnection()  throws DTComponentException ;
    public  void setProperties(Properties props) throws DTComponentException ;
    public  Properties getProperties()  throws DTComponentException ;
    public boolean isIdentityColumn(String colName);
    public  void cleanup() ;
    public  String checkTargetTablePermissions(DatabaseMetaData dbmd, Connection con, int WriterMode);
    public String validate(Connection con);
    public void setTaskID(String taskId);
    public void setComponentID(int componentId) ;
    public void setExecutionID(int executionId) ;
    public String getEnclosedName(String name);
    public int getUpdatedRows(int[] rowsupdatedBatch);
    public boolean isExpectedMetadata(ResultSet resultSet) throws SQLException;
    public int getRowsForBatch(DTRowset rowset, int colCount);
    public boolean buildTargetColInfo(ResultSet resultSet, String datasource);
    public TargetColInfoCollection getTargetColInfoCollection();
    public String getDummyQuery();
}
