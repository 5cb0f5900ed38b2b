/*
 * Command-line harness that copies data through the JDBC components using the sample properties
 * under DT_HOME. A reader and a writer each load their property file, are validated and prepared,
 * and then rowsets are passed from reader to writer one batch at a time until the reader reports
 * no more data.
 */
package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.agent.client.handler.TaskValidationInfo;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.profiler.DTProfiler;

public class UnitTestJDBCTransformer
{
    public static void main (String[] args)
    {
        JDBCTransformer reader = new JDBCTransformer();
        JDBCTransformer writer = new JDBCTransformer();
        DTRowset rs = null;
        String dtHome = System.getProperty("DT_HOME");
        System.out.println("Using DT_HOME = " + dtHome);
        // Stops before the profiler or either transformer is touched when DT_HOME is missing or
        // empty.
        if (dtHome == null || dtHome.equals(""))
        {
          System.out.println("\nDT_HOME not set. Eg: java -DDT_HOME=$home com.lanronia.dt.component.jdbc.UnitTestJDBCTransformer");
          return;
        }
        
        try
        {
        	DTProfiler.initialize();
            // change this for source
            reader.readPropertyFile(dtHome + "/sampleproperties/JDBCReader.prop");
            System.out.println(" reader called");
            TaskValidationInfo readerTaskInfo=reader.validateTask();
            System.out.println(" TaskInfo of reader "+readerTaskInfo.getStatus());
            System.out.println(" TaskInfo message of reader"+readerTaskInfo.getMessage());
            reader.prepare();
            writer.readPropertyFile(dtHome + "/sampleproperties/JDBCWriter.prop");
            TaskValidationInfo writerTaskInfo = writer.validateTask();
            System.out.println(" TaskInfo of writer "+writerTaskInfo.getStatus());
            System.out.println(" TaskInfo message of writer"+writerTaskInfo.getMessage());
            writer.prepare();
            
        
            // Each pass runs the reader, reads with argument 1, writes that rowset and runs the
            // writer; a null rowset returns at once without closing either transformer.
            while ( true )
            {
                
                reader.run();
                rs = reader.read(1);
            
                if(rs ==null)
                {
                    System.out.println("UnitTest: Rowset is null");
                    return;
                }

                
                System.out.println("\ncalling WRITE...");
            
                writer.write(rs, 1);

                writer.run();

                // The final rowset has already been written when this ends the loop; it is only
                // left unprinted.
                if (!rs.moreData)
                    break;

                System.out.println(rs);
            }
            reader.close();
            writer.close();
            
        }
        catch (Exception e)
        {
            // After any failure the stack trace is printed and both close calls are skipped.
            e.printStackTrace();
        }

    }
}
