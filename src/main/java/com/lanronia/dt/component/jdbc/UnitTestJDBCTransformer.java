package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.agent.client.handler.TaskValidationInfo;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.profiler.DTProfiler;

/**
 * Manual driver that pipes one JDBC reader into one writer, using property files under DT_HOME.
 */
public class UnitTestJDBCTransformer
{
    public static void main (String[] args)
    {
        JDBCTransformer t1 = new JDBCTransformer();
        JDBCTransformer t2 = new JDBCTransformer();
        DTRowset rs = null;
        String dtHome = System.getProperty("DT_HOME");
        System.out.println("Using DT_HOME = " + dtHome);
        // Stops early because both property file paths below are built from DT_HOME.
        if (dtHome == null || dtHome.equals(""))
        {
          System.out.println("\nDT_HOME not set. Eg: java -DDT_HOME=$home com.lanronia.dt.component.jdbc.UnitTestJDBCTransformer");
          return;
        }
        
        try
        {
        	DTProfiler.initialize();
            // change this for source
            t1.readPropertyFile(dtHome + "/sampleproperties/JDBCReader.prop");
            System.out.println(" reader called");
            TaskValidationInfo taskinfo=t1.validateTask();
            System.out.println(" TaskInfo of reader "+taskinfo.getStatus());
            System.out.println(" TaskInfo message of reader"+taskinfo.getMessage());
            // Validation status is only printed, so prepare runs even when validation reports a
            // problem.
            t1.prepare();
            t2.readPropertyFile(dtHome + "/sampleproperties/JDBCWriter.prop");
            TaskValidationInfo taskinfo1 = t2.validateTask();
            System.out.println(" TaskInfo of writer "+taskinfo1.getStatus());
            System.out.println(" TaskInfo message of writer"+taskinfo1.getMessage());
            t2.prepare();
            boolean firstPass = false;
            
        
            // One rowset per pass. The last rowset is written before moreData ends the loop. A
            // null rowset returns without closing either transformer.
            while ( true )
            {
                
                t1.run();
                rs = t1.read(1);
            
                if(rs ==null)
                {
                    System.out.println("UnitTest: Rowset is null");
                    return;
                }

                
                System.out.println("\ncalling WRITE...");
            
                t2.write(rs, 1);

                t2.run();

                if (!rs.moreData)
                    break;

                System.out.println(rs);
            }
            t1.close();
            t2.close();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
