/*
 * Checks and normalises a JDBC writer's table options in the supplied Properties, returning each
 * problem as a Message instead of throwing. validate parses the TRUNCATE_TABLE, CREATE_TABLE and
 * DROP_AND_RECREATE_TABLE flags once and fills in WRITER_MODE. It then runs the checks in a fixed
 * order and writes corrected values back into props, so callers see the adjusted properties after
 * the call. The last check also records the chosen server name in the dbServerName field.
 */
package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.agent.propvalidator.CustomValidator;
import com.lanronia.dt.agent.propvalidator.Message;

import java.util.ArrayList;
import java.util.Properties;

public class JDBCCustomValidator implements CustomValidator
{
    private final static String TRUE = "true";
    private final static String FALSE = "false";
    private String dbServerName = null;
    
    /**
     * The flags are read before any check rewrites props, so the conflict checks below see the
     * caller's original values. Example: all three flags true, a CREATE_TABLE_QUERY set and no
     * WRITER_MODE gives INSERT_TRUNCATE, both IGNORE messages, and TRUNCATE_TABLE and CREATE_TABLE
     * set to false.
     */
    public Message[] validate(Properties props, Properties runTimeProps) {
       ArrayList errMessages = new ArrayList();
       
       boolean truncateTable = false;
       boolean dropAndRecreate = false;
       boolean createTable = false;
       
       // new Boolean(String) is true only for "true" in any case after trimming; any other text,
       // such as "yes", counts as false.
       String value = props.getProperty("TRUNCATE_TABLE");
       if(value != null)
          truncateTable = new Boolean(value.trim()).booleanValue();
       
       value = props.getProperty("CREATE_TABLE");
       if(value != null)
          createTable = new Boolean(value.trim()).booleanValue();
       
       value = props.getProperty("DROP_AND_RECREATE_TABLE");
       if(value != null)
          dropAndRecreate = new Boolean(value.trim()).booleanValue();
       
       // Runs first so that WRITER_MODE has a value when validateTruncateMode reads and trims it.
       setWriterMode(props, truncateTable, createTable, dropAndRecreate);
       
       Message errMsg = validateCreateTableQuery(props, createTable,dropAndRecreate);
       if(errMsg != null)
          errMessages.add(errMsg);
       
       errMsg = validateTruncateMode(props, truncateTable, createTable, dropAndRecreate);
       if(errMsg != null)
          errMessages.add(errMsg);
       
       // Conflicting flags resolve by precedence: drop-and-recreate and create override truncate,
       // and drop-and-recreate overrides create. The losing flag is turned off in props and
       // reported at level 3 rather than the level 4 the failing checks use.
       if((dropAndRecreate || createTable) && truncateTable)
       {
          props.setProperty("TRUNCATE_TABLE","false");
          errMsg = new Message("IGNORE_TRUNCATE_TABLE", 3);
          errMessages.add(errMsg);
       }
       
       if(dropAndRecreate && createTable)
       {
          props.setProperty("CREATE_TABLE","false");
          errMsg = new Message("IGNORE_CREATE_TABLE", 3);
          errMessages.add(errMsg);
       }
       
       errMsg = validateDBServer(props);
       if(errMsg != null)
        errMessages.add(errMsg);
       
       return (Message[]) errMessages.toArray(new Message[0]);
    }
    
    private void setWriterMode(Properties props, boolean trTable, 
          boolean crTable, boolean dropAndRecr)
    {
       String value = props.getProperty("WRITER_MODE");
       if(value == null || value.trim().equals(""))
       {
          // Any table option implies INSERT_TRUNCATE. An existing non-blank WRITER_MODE is never
          // overridden here, even when it contradicts the flags; validateTruncateMode then checks
          // that combination.
          if((!trTable) && (!crTable) && (!dropAndRecr))
             props.setProperty("WRITER_MODE", "INSERT_APPEND");
          else
             props.setProperty("WRITER_MODE","INSERT_TRUNCATE");
       }
       
    }
    
    private Message validateCreateTableQuery(Properties props, boolean crTable,
          boolean dropAndRecr)
    {
       if((dropAndRecr) || (crTable))
       {
          String createTableQuery = props.getProperty("CREATE_TABLE_QUERY");
          if((createTableQuery == null) || (createTableQuery.trim().equalsIgnoreCase("")))
          {
             return new Message("INVALID_CREATE_TABLE_QUERY", 4);
          }
       }
       
       return null;
    }
    
    private Message validateTruncateMode(Properties props, 
          boolean trTable, 
          boolean crTable, 
          boolean dropAndRecr)
    {
       String writerMode = props.getProperty("WRITER_MODE");
       if((writerMode.trim().equalsIgnoreCase("INSERT_TRUNCATE")))
       {
          //no table option selected, so truncate the table
          if((!trTable) && (!crTable) && (!dropAndRecr))
             props.setProperty("TRUNCATE_TABLE", "true");
       }
       else
          if((trTable) || (crTable) || (dropAndRecr))
          {
             // Table options need INSERT_TRUNCATE mode; e.g. WRITER_MODE=INSERT_APPEND with
             // CREATE_TABLE=true fails here.
             return new Message("INVALID_INSERT_TRUNCATE", 4);
          }
       
       return null;
    }
    
    private Message validateDBServer(Properties props){
        String dataSrc = props.getProperty("DATASOURCE");
        // DATASOURCE takes priority over DATABASESERVER; a value that is only whitespace counts as
        // absent, and the stored name is trimmed.
        if (dataSrc != null && dataSrc.trim().length()>0){
            dbServerName = dataSrc.trim();
        }else{
            String dbSrv = props.getProperty("DATABASESERVER");
            if (dbSrv != null && dbSrv.trim().length()>0){
                dbServerName = dbSrv.trim();
            }
            else{
                // The message argument names DATABASESERVER even though DATASOURCE was also
                // checked and found blank.
                return new Message("ERROR_PVF006",new Object[] {"DATABASESERVER"},4); 
            }
        }
        return null;
    }
    
}
