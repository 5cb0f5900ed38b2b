package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.common.DTRowsetMetaData;
import com.lanronia.dt.logging.DebugLogRecord;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.util.Tokenizer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Map;

/**
 * A class to store the Mapping between the target table columns and
 * the corresponding source column. The mapping string supplied is validate
 * in the function validateSyntax.
 * 
 *
 */
public class MapColumns 
{

   private String map;
   /**
    * maps target column name to the corresponding source column
    */
   private HashMap trg_Src;
   /**
    * Only isTargetColumnInMap, isSourceColumnInMap and getTargetColumns honour this flag. Key
    * lookups such as getSrcColumn and removeTgtColFromMap always match exactly.
    */
   private boolean caseSensitive = true;
   private MessageLogRecord logger = null;
   /**
    * Sequence entries have no source column. They are skipped when source columns are checked,
    * indexed or matched.
    */
   public static final String ORACLE_SEQUENCE = "@ORASEQ"; //the string to represent oracle sequence nextval e.g. @ORASEQ(SEQUENCE_NAME)
   private static final String SQUARE_BRACE_START = "[";
   private static final String SQUARE_BRACE_END = "]";
   /**
    * Inside a bracketed name, a doubled "]" stands for one.
    */
   private static final String SQUARE_BRACE_ESCAPE = "]]";
   /**
    * Resource Bundle for the JDBC component.
    */
   private static ListResourceBundle messageBundle = 
      (ListResourceBundle)ListResourceBundle.getBundle(
      "com.lanronia.dt.i18n.JDBCMessageBundle");

   /**
    * Creates a MapColumns Object from the map string supplied. The
    * map string is checked for various errors.
    * @param map Mapping between the target table and the string in the form
    *            "sourcecolumn1:targetcolumn1;sourcecolumn2:targetcolumn2; ...."
    * @throws Exception if there is an error in the map string
    */
   public MapColumns(String map) throws Exception
   {
      String err = null;
      // Validation also builds trg_Src, so the map is filled before the constructor returns. An
      // error aborts construction.
      if((err = validateSyntax(map)) != null)
         throw new Exception(err);
      this.map = map;
      logger = new MessageLogRecord();
   }


   /**
    * The function processes the mapping string and generates a map of target
    * columns to the corresponding source column. A column repetition is taken
    * as a logical error.
    * @return An String if there is an error else null on success. The string
    *          is the i18nized version of the error message.
    */
   private String validateSyntax(String map)
   {
       String[] columnPair, colNames;
       // The configured escape character goes to Tokenizer with each separator, ";" between pairs
       // and ":" inside a pair.
       char escChar = PropertiesManager.getInstance().getEscapeChar();
       
       /*break up the map into individual attribute pairs */
       Tokenizer t = new Tokenizer(map, ";", escChar);
       columnPair = t.getTokens();
       
       // Rebuilt from scratch, so only the pairs of this map string are kept.
       trg_Src = new HashMap(columnPair.length);

       for(int i = 0; i < columnPair.length; i ++)
       {
          //break into the the column pair (source:target)
          t = new Tokenizer(columnPair[i], ":", escChar);
         
          // Each pair is expected to give at least two tokens: the source first, then the target.
          colNames = t.getTokens();
          if(colNames.length < 2)
             return messageBundle.getString("INVALID_COL_LIST_SEPARATOR");

          /* check if the target column is already mapped */
          if(trg_Src.containsKey(getCleanColumnName(colNames[1]))) //target column is the second element in the array
             {
                // A repeated target stops parsing and returns the formatted COLUMN_REPEAT text.
                // One source may still feed several targets.
                Object[] args = new Object[1];
                args[0] = colNames[1];
                return MessageFormat.format(messageBundle.getString("COLUMN_REPEAT"),args);
             }

          
          SrcMapColumn srcCol = null;
          // Example: "@ORASEQ(EMP_SEQ)" gives the sequence name EMP_SEQ, taken between the first
          // "(" and the last ")". Plain source names are not trimmed, so spaces stay part of the
          // name.
          if(colNames[0].startsWith(ORACLE_SEQUENCE)) //oracle sequence
          {
             int start = colNames[0].indexOf("(")+1;
             int end = colNames[0].lastIndexOf(")");
             if(start == 0 || end < start)
                return messageBundle.getString("INVALID_COL_MAP_LIST");
             srcCol = new OracleSequence(colNames[0].substring(start,end));
          }
          else
          {
             srcCol = new Column(getCleanColumnName(colNames[0]));
          }
          trg_Src.put(getCleanColumnName(colNames[1]),srcCol);
       }

       return null;//return null on successful validation
   }

   /**
    * Strips one pair of enclosing brackets and turns "]]" back into "]". Example: "[a]]b]" becomes
    * "a]b". Names not fully bracketed, and null, come back unchanged.
    */
   private String getCleanColumnName(String colName)
   {
      if(colName != null)
         if(colName.startsWith(SQUARE_BRACE_START) 
               && colName.endsWith(SQUARE_BRACE_END))
         {
            int len = colName.length();
            colName = colName.substring(1, len-1);
            colName = colName.replaceAll(SQUARE_BRACE_ESCAPE, SQUARE_BRACE_END);
         }
      
      return colName;
   }

   /**
    * Checks if all the target column in the map are present in the target table
    * @return the first target column is the map that is not present in the 
    *         target table, returns null if all are present. 
    */
   public String validateTgtColsInMap(TargetColInfoCollection targetTableColInfoColl)
   {
      // HashMap order is unspecified, so when several columns are missing, which one is reported
      // is not fixed.
      Iterator it = trg_Src.keySet().iterator();
      String colName = null;
      
      while(it.hasNext())
      {
         colName = (String)it.next();
         if(!targetTableColInfoColl.isColumnInCollection(colName))
            return colName;
      }
      
      return null;
   }

   /**
    * Validates if all the source columns present in the map are mentioned
    * in the source metadata provided. Used to determine if target
    * columns for the source columns have to be included to the target table
    *       
    * @param md metadata of the source columns
    */
   public String validateSrcColsInMap(DTRowsetMetaData md)
   {
      // Sequence entries always pass. Only plain columns are looked up in the metadata.
      Iterator it = trg_Src.entrySet().iterator();
      Map.Entry ent = null;
      
      while(it.hasNext())
      {
         ent = (Map.Entry)it.next();
         SrcMapColumn srcCol= (SrcMapColumn)ent.getValue();
         if(srcCol instanceof Column)
         {
            String colName = srcCol.getColumnName();
            if(md.getColumnIndex(colName)==-1)
               return colName;
         }
         else if(srcCol instanceof OracleSequence)
         {
            //do nothing
         }
         
      }
      
      return null;
   }
   
   /**
    * Validates if the target columns present in the map are present in the 
    * metadata provided. Used to determine if source columns for the
    * target columns have to be included to the source columns list. 
    * @param md metadata to look the target columns up in
    */
   public String validateTrgColsInMap(DTRowsetMetaData md)
   {
      Iterator it = trg_Src.keySet().iterator();
      String colName = null;
      
      while(it.hasNext())
      {
         colName = (String)it.next();
         if(md.getColumnIndex(colName)==-1)
            return colName;
      }
      
      return null;
   }
   
   /**
    * Removes the specified target column from the target column to source column
    * mapping.
    * @param trgColName the target column that is to be removed from the mapping
    * @return the source column mapped to the specified target column. Returns
    *         null if the target column was not present in the map.
    */
   public Object removeTgtColFromMap(String trgColName)
   {
      return trg_Src.remove(trgColName);
   }

   /**
    * Removes all the specified target columns from the target column to source column
    * mapping.
    * @param trgCols the list target columns that is to be removed from the mapping
    */
   public void removeTgtColumnsFromMap(String[] trgCols)
   {
      // trgCols must not be null. Names that are not keys are ignored.
      int length = trgCols.length;
      for(int i=0; i<length;i++)
         removeTgtColFromMap(trgCols[i]);
   }
   
   /**
    * Sets if the column name comparison should be case sensitive or not
    * @param sensitivity specify 'true' to enable case senstivity in comparison
    *                     else 'false';
    */
   public void setCaseSensitivity(boolean sensitivity)
   {
      caseSensitive = sensitivity;
   }
   

   /**
    * Method to get the column index for the underlying source table of the 
    * source column in the map
    */
   public int[] getSourceIndices(DTRowsetMetaData md)
   {
      // Indices follow the map's iteration order, the same order getTrgSrcMap gives while the map
      // is unchanged, with sequence entries left out. A source missing from md gives -1.
      int []index = new int[trg_Src.size()];
      Iterator it = trg_Src.entrySet().iterator();
      int i =0;
      while(it.hasNext())
      {
         Map.Entry entry = (Map.Entry)it.next();
         SrcMapColumn srcCol = (SrcMapColumn)entry.getValue();
         if(srcCol instanceof Column)
         {
            index[i] = md.getColumnIndex(srcCol.getColumnName());
            i ++;
         }  
      }
      
      // Example: 4 entries, 1 of them a sequence, so the array is cut from 4 to 3.
      if(i < index.length) //if some columns are oracle sequences
      {
         int [] temp = index;
         index = new int[i];
         System.arraycopy(temp, 0, index, 0, i);
      }
      
      return index;
   }
   
   /**
    * @return an iterator to the collection of mapped target columns and the
    *          corresponding source columns
    */
   public Iterator getTrgSrcMap()
   {
      return trg_Src.entrySet().iterator();
   }
   
   /**
    * Checks if the specified target column is present in the map
    * @param targetColumn the target column to be checked
    * @return 'true' if the column is present in the map, else 'false'.
    */
   public boolean isTargetColumnInMap(String targetColumn)
   {
      Iterator it = trg_Src.keySet().iterator();
      String colName;
      
      while(it.hasNext())
      {
         colName = (String)it.next();
         if(caseSensitive)
         {
            if(colName.equals(targetColumn))
               return true;
         }
         else
            if(colName.equalsIgnoreCase(targetColumn))
               return true;
      }
      
      return false;
   }
   
   /**
    * Checks if the specified source column is present in the map
    * @param sourceColumn the source column to be checked
    * @return 'true' if the column is present in the map, else 'false'.
    */
   public boolean isSourceColumnInMap(String sourceColumn)
   {
      Iterator it = trg_Src.entrySet().iterator();
      
      while(it.hasNext())
      {
         Map.Entry entry = (Map.Entry)it.next();
         SrcMapColumn srcCol = (SrcMapColumn)entry.getValue();
         if(srcCol instanceof Column)
         {
            String colName = srcCol.getColumnName();
            if(caseSensitive)
            {
                if(colName.equals(sourceColumn))
                    return true;
            }
            else
            {
                if(colName.equalsIgnoreCase(sourceColumn))
                    return true;
            }
         }
         else if(srcCol instanceof OracleSequence)
         {
            //do nothing
         }
         
      }
      
      return false;
   }
   
   /**
    * @param tgtCol
    * @return Returns the source column mapped to the specified target column.
    * Returns null if the target column is null.
    */
   public String getSrcColumn(String tgtCol)
   {
       // tgtCol should be a key of the map with exact case, since the lookup result is used
       // directly.
       if(tgtCol!= null)
           return ((SrcMapColumn)trg_Src.get(tgtCol)).getMapString();
       else
           return null;
   }
   
   /**
    * @param srcCol
    * @return Returns the corresponding target columns mapped to the 
    * specified source column.
    */
   public List getTargetColumns(String srcCol)
    {
       // Matches only plain columns, following caseSensitive. Several targets can share one
       // source, so the list may hold more than one name, or be empty.
       ArrayList targetCols = new ArrayList();
       Iterator it = trg_Src.entrySet().iterator();
       
       while(it.hasNext())
       {
          Map.Entry entry = (Map.Entry)it.next();
          SrcMapColumn srcColumnObj = (SrcMapColumn)entry.getValue();
          if(srcColumnObj instanceof Column)
          {
             if(caseSensitive)
             {
                if(srcColumnObj.getColumnName().equals(srcCol))
                   targetCols.add((String)entry.getKey());
             }
             else if(srcColumnObj.getColumnName().equalsIgnoreCase(srcCol))
                targetCols.add((String)entry.getKey());
          }
       }
        
    return targetCols;
    }

   /**
    * Writes a debug log record for the message. 
    * @param message The log message that is to be written.
    * @param level The level of logging.
    */
   private void logDebugMessage(String ClassName, String MethodName, String message, int level) {
       StringBuffer messageBuf= new StringBuffer();
       messageBuf.append(ClassName).append(":");
       messageBuf.append(MethodName).append(":").append(message);
       DebugLogRecord debugRecord=new DebugLogRecord(messageBuf.toString(), level);
       Logger.getInstance().writeLogRecord(debugRecord);
   }
   
   public interface SrcMapColumn
   {
      public String getColumnName();//the string representation in the table
      public String getMapString();//the attribute:attribute string representation in the map 
   }
   
   /**
    * A plain column uses the same name for both forms.
    */
   public static class Column implements SrcMapColumn
   {
      private String colName;
      public Column(String colName)
      {
         this.colName = colName;
      }
      public String getColumnName()
      {
         return colName;
      }
      public String getMapString()
      {
         return colName;
      }
   }
   
   public static class OracleSequence implements SrcMapColumn
   {
      private String sequenceName;
      public OracleSequence(String seqName)
      {
         this.sequenceName = seqName;
      }
      public String getColumnName()
      {
         return  sequenceName + ".nextval";
      }
      public String getMapString()
      {
         return "@ORASEQ(" + sequenceName + ")";
      }
   }
}
