/*
 * Oracle flavour of the relational data source. It skips the permission check when the connected
 * user owns the target table and quotes identifiers with double quotes. It counts batch results
 * reported without row counts, and builds the target column collection from JDBC column metadata,
 * falling back to an Oracle date format. targetTable, caseSensitive, targetColInfoCollection and
 * messageBundle come from the superclass; buildTargetColInfo replaces the stored collection that
 * getTargetColInfoCollection returns.
 */
package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.Logger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;

public class OracleDataSource extends AbstractRelationalDataSource 
{
   /**
    * Used for a column whose ordinal position has no entry in getColFormats().
    */
   private static final String DEFAULT_DATE_FORMAT="dd-mon-yy";
   
   public OracleDataSource() 
   {
      super();
   }

  
  /**
   * Tables owned by the connected user need no further permission check;
   * otherwise the generic check is used.
   */
  public String checkTargetTablePermissions(DatabaseMetaData dbmd, 
                                             Connection con,
                                             int writerMode) 
  {
     StringBuffer validationBuff=new StringBuffer();
     PreparedStatement statement=null;
     ResultSet resultset=null;
     boolean userOwnsTable = false;
     String tableOwner = null;
     try{
        // The table name is bound in upper case, the form Oracle's dictionary uses for unquoted
        // names, so a table created with a quoted mixed-case name finds no row here and goes to
        // the generic check.
        statement=con.prepareStatement("SELECT OWNER FROM ALL_TABLES WHERE TABLE_NAME=?");
        statement.setString(1, targetTable.toUpperCase());
        resultset=statement.executeQuery();
        
        if(resultset!= null)
        {
           // Several schemas may hold a table of this name, so rows are scanned until one owner
           // equals the connected user, compared case-insensitively.
           while(resultset.next())
           {
              tableOwner = resultset.getString("OWNER");
           
              if (tableOwner.equalsIgnoreCase(dbmd.getUserName())){
               userOwnsTable = true;
               break;
                 }
           }
        }
        
        // Not owning the table, including when no row came back at all, defers to the superclass
        // check and appends its message text.
        if(!userOwnsTable)
           validationBuff.append(super.checkTargetTablePermissions(dbmd, con, writerMode));
     }catch (SQLException e) {
        // A query failure is reported in the returned text, followed by a newline, rather than
        // thrown.
        Object[] args={"validating",e.getMessage()};
        validationBuff.append(MessageFormat.format(messageBundle.getString("SQLEXCEPTION_OCCURED"), args));
        validationBuff.append("\n");
         
     }finally{
        // Close errors are ignored so they cannot replace the result built above.
        try{
            if(resultset != null){
                resultset.close();
                resultset=null;
            }
            if (statement != null) {
                statement.close();    
                statement = null;
            }  
                
        }catch(Exception e){
            
        }
     }
     
     return validationBuff.toString();
     }

   /**
    * Encloses the name in double quotes, doubling any quotes it contains.
    */
   public String getEnclosedName(String name)
   {
       if(name!=null)
       {
           StringBuffer temp=new StringBuffer(name);
           // Same doubling scheme as the MySQL variant; example: my"tab becomes "my""tab".
           int end=name.indexOf("\"",0);
           while(end!=-1)
           {
               temp=temp.insert(end+1,'"');
               end=temp.toString().indexOf("\"",end+2);
               
               if(end==-1)
                   break;
           }
           
           name="\""+temp+"\"";
           if(Logger.isAdvanceDebug())
               logDebugMessage("OracleDataSource","getEnclosedName","enclosing table name in quotes. new table representation : "+name,2);
         
           return name;
       }
       else
           return name;
   }


  public int getUpdatedRows(int[] rowsupdatedBatch) 
  {
     int updatedRows=0;
     if(rowsupdatedBatch!=null)
      {
          for(int k=0;k<rowsupdatedBatch.length;k++)
          {
              // Only Statement.SUCCESS_NO_INFO entries count, one row each. Explicit counts
              // and failures add nothing, and null gives 0.
              if(rowsupdatedBatch[k]==Statement.SUCCESS_NO_INFO)//Successfully executed, no row count available. Happens in oracle.
                  updatedRows++;
          }
          
          // Example: {-2, -2, 3, -3} gives 2, since -2 is Statement.SUCCESS_NO_INFO and 3 and -3
          // are skipped.
          return updatedRows;
      }
      else
          return updatedRows;
  
  }

  /**
   * Returns true when no metadata row passed isExpectedMetadata, or when an exception, logged and
   * not thrown, ended the scan; the partly built collection is kept.
   */
  public boolean buildTargetColInfo(ResultSet resultSet, String dbServerName){
      boolean resultSetIsEmpty=true;
      HashMap formats=getColFormats();
      // A fresh collection is created on each call, so a previous build is discarded even if this
      // one fails part way.
      targetColInfoCollection= new TargetColInfoCollection();
      targetColInfoCollection.setCaseSensitive(caseSensitive);
      try{
          if(Logger.isBasicDebug())
              logDebugMessage("OracleDataSource","buildTargetColInfo","building target column info collection from DB metadata",1);
          
          
          while(resultSet.next()){
              if(isExpectedMetadata(resultSet)){
                  resultSetIsEmpty=false;
                  // TYPE_NAME is trimmed before use; the column name is kept as returned.
                  TargetColInfo targetColInfo=new TargetColInfo(resultSet.getString("COLUMN_NAME"),resultSet.getString("TYPE_NAME").trim());
                  targetColInfo.setDefaultValue(resultSet.getString("COLUMN_DEF"));
                  // Only YES makes a column nullable; NO and an empty, unknown value both give
                  // false.
                  if(resultSet.getString("IS_NULLABLE").equalsIgnoreCase("YES")){
                      targetColInfo.setNullable(true);
                  }
                  else
                      targetColInfo.setNullable(false);
                  
                  // Formats are looked up by the column's ORDINAL_POSITION boxed as an Integer, so
                  // getColFormats keys must be Integers of the same position.
                  String format=(String)formats.get(new Integer(resultSet.getInt("ORDINAL_POSITION")));
                  //If default format has not been set set it to Oracle's default
                  if(format==null)
                      format=DEFAULT_DATE_FORMAT;
                  targetColInfo.setFormat(format);
                  targetColInfoCollection.addTargetColInfo(targetColInfo); 
              }                   
          }
          // Only reached when the scan completes; after an exception the collection has no data
          // source set.
          targetColInfoCollection.setDataSource(dbServerName);
      }catch(Exception e){
          String errorMsg= e.getMessage();
          AgentLogRecord alr=new AgentLogRecord(errorMsg,2,true);
          Logger.getInstance().writeLogRecord(alr);
          // A failed scan reports no metadata, so the caller fails instead of loading part of the columns.
          resultSetIsEmpty = true;
      }
      return resultSetIsEmpty;
  }
  
  public TargetColInfoCollection getTargetColInfoCollection(){
      return targetColInfoCollection;
  }

  /**
   * A statement that needs no user table, using Oracle's one-row DUAL table.
   */
  public String getDummyQuery(){
      return "SELECT 1 FROM DUAL";
  }
}
