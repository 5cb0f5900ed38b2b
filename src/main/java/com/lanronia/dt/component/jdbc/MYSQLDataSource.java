/*
 * MySQL flavour of GenericDataSource that changes only how identifiers are quoted.
 */
package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.logging.Logger;

public class MYSQLDataSource extends GenericDataSource
{
      public MYSQLDataSource()
   {
      super();
   }

   /**
    * Encloses the name in backticks, doubling any backticks it contains.
    */
   public String getEnclosedName(String name)
   {
       if(name!=null)
       {
           StringBuffer temp=new StringBuffer(name);
           // Each backtick found gets a second one inserted after it, and the search resumes two
           // places on so the inserted copy is skipped. Example: a`b becomes a``b, then `a``b`;
           // null is returned unchanged.
           int end=name.indexOf("`",0);
           while(end!=-1)
           {
               temp=temp.insert(end+1,'`');
               end=temp.toString().indexOf("`",end+2);
               if(end==-1)
                   break;
           }
           name="`"+temp+"`";
           if(Logger.isAdvanceDebug())
               logDebugMessage("MYSQLDataSource","getEnclosedName","enclosing table name in backticks.New table representation : "+name,2);
           
           return name;
       }
       else
           return name;
   }
}
