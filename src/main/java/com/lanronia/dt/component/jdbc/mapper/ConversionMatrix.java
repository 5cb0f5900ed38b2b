package com.lanronia.dt.component.jdbc.mapper;

import com.lanronia.dt.common.XMLUtility;
import com.lanronia.dt.common.XMLUtilityException;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
* This class parses the XML file and dumps the information into a Hashtable.
*
*/
public class ConversionMatrix extends DefaultHandler
{
    private Hashtable jdbcTypes = new Hashtable();
    
    private MessageLogRecord logger = null;
    
    /**
    * Constructor of the ConversionMatrix, it initiates the parsing process.
    *
    * @param configFilePath String holding the path to the conversion configuration file.
    */
    public ConversionMatrix(String configFilePath) throws FileNotFoundException, XMLUtilityException
    {
        try
        {
            File f = new File(configFilePath);
            // Created before parsing because the parser error callbacks log through it.
            logger = new MessageLogRecord();
            parse(new InputSource(new BufferedReader(new FileReader(f))));
        }
        catch(FileNotFoundException e)
        {
            logErrorMessage(e);
            // Rethrown with only the original message.
            throw new FileNotFoundException(e.getMessage());
        }
    }
    
    /**
    * Starts the parsing of the input stream. Creates DOMParser object, sets its' features and the parses the
    * input stream.
    *
    * @param source InputSource.
    */
    public void parse(InputSource source) throws XMLUtilityException
    {
        try
        {
            DOMParser dp = XMLUtility.getDOMParser(true);
            // Sends parser errors and warnings to the logging callbacks below.
            dp.setErrorHandler(this);
            dp.parse(source);
            Document doc = dp.getDocument();
            
			//Start getting source types
            NodeList srcTypes = doc.getElementsByTagName("src");
            int noSrcTypes = srcTypes.getLength();
            
            for(int srcIndex=0; srcIndex<noSrcTypes; srcIndex++){
			
				Hashtable targetTypes = new Hashtable();
            	Node src = srcTypes.item(srcIndex);
				String srcType = ((Element)src).getAttribute("type");
					
				//get the target types..
				NodeList trgTypes = ((Element)src).getElementsByTagName("target");
				int noTrgTypes = trgTypes.getLength();
				
				for(int trgIndex=0; trgIndex<noTrgTypes; trgIndex++){
				
					String convertFn = "";
            		Node target = trgTypes.item(trgIndex);
					String trgType = ((Element)target).getAttribute("type");
            	
					// Get the placeholder for the conversion function.
					NodeList conversions = ((Element)target).getElementsByTagName("conversion");

					ConversionData convert = new ConversionData(trgType.toUpperCase());
					
					ArrayList plHolders = new ArrayList();
					
					// Only the first conversion element counts. If it is absent the rule is "Not
					// Allowed", an empty function attribute means "implicit", and otherwise the
					// function text is used with its placeholders in document order.
					if(conversions.getLength() > 0)
					{
						Node conversion = conversions.item(0);
						String conversionFn = ((Element)conversion).getAttribute("function");
				    
						if(conversionFn.equals("") == false)
						{
							convertFn = conversionFn;
							NodeList placeHolders = ((Element)conversion).getElementsByTagName("placeholder");
							int placeHolderCount = placeHolders.getLength();
				    
							for(int plIndex=0; plIndex<placeHolderCount; plIndex++)
							{
								// A placeholder element with no text has no first child. The
								// resulting exception aborts the whole parse through the catch
								// below.
								String holder = placeHolders.item(plIndex).getFirstChild().getNodeValue();
								plHolders.add(holder);
							} 
						}
						else
						{
							convertFn = "implicit";     
						}
          			}//Conversion
          			else
          			{
            			// Handles the case where the conversion node is absent.
            			convertFn = "Not Allowed";
          			}
          		
          			convert.setConvertFunction(convertFn);
          			convert.setPlaceHolders(plHolders);
					targetTypes.put(trgType.toUpperCase(), convert);
				}//Target type
				// A repeated src type replaces the earlier entry's targets, and a missing type
				// attribute is stored under "".
				jdbcTypes.put(srcType, targetTypes);
			} //source for..  
				   
        }//Try
        catch(Exception e)
        {
            // Every failure, including runtime errors from malformed content, becomes an
            // XMLUtilityException carrying only the message.
            logErrorMessage(e);
            throw new XMLUtilityException(e.getMessage());
        }
    }
    
    /**
    * Handles errors during the parsing of the source XML document.
    *
    * @param exception SAXParseException
    */
    public void error(SAXParseException exception)
    {
        logErrorMessage(exception);
    }
    
    /**
    * Handles fatal errors during the parsing of the source XML document.
    *
    * @param exception SAXParseException
    */
    public void fatalError(SAXParseException exception)
    {
        logErrorMessage(exception);
    }
    
    /**
    * Handles warnings during the parsing of the source XML document.
    *
    * @param exception SAXParseException
    */
    public void warning(SAXParseException exception)
    {
        logErrorMessage(exception);
    }
    
    /**
    * Logs error/trace messages
    *
    * @param e
    */
    private void logErrorMessage(Exception e)
    {
        // Always logs code JDBC108 with no parameters or trace; the exception's details are not
        // recorded. The same record object is reused on every call.
        logger.setMsgCode("JDBC108");
        logger.setMsgParam(null);
        logger.setTrace(null);
        
        Logger.getInstance().writeLogRecord(logger);
    }
    
    /**
     * Returns null for an unknown source type, which is logged as JDBC117, or for an unknown
     * target type, which is not logged. Both lookups are exact matches.
     */
    public ConversionData getConversionData(String srcType, String targetType)
    {
        Hashtable trgTypes =  (Hashtable)this.jdbcTypes.get(srcType);
        
				

        if(trgTypes == null)
        {
            // A record of its own: a cached matrix is looked up by several writers at once.
            MessageLogRecord logger = new MessageLogRecord();
            logger.setMsgCode("JDBC117");
            logger.setMsgParam(srcType);
            logger.setTrace(null);
            
            Logger.getInstance().writeLogRecord(logger);           
            return null;
        }
        
        return (ConversionData)trgTypes.get(targetType);
    }
    
    
                
}
