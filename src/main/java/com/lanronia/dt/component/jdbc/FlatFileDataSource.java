package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.common.DTClassLoader;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.util.URLDownloader;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * This class provides functionality to connect to a flat file type of data
 * source, including handling remote files.
 */
public class FlatFileDataSource extends AbstractNonRelationalDataSource
{
	private static final String SCHEMA_FILE_NAME = "Schema.ini";

	private String tempDir = null;
	private boolean tempDirSet = false;
	private MessageLogRecord logger = new MessageLogRecord();
	private PropertiesManager propManager = PropertiesManager.getInstance();

	/**
	 * Construct
	 */
	public FlatFileDataSource()
	{
		// Check the flat file temp area first, then the general temp area
		tempDir = (String) propManager.get("com.lanronia.dt.component.flatfile.TempArea");
		if(tempDir == null || tempDir.trim().length() == 0)
		{
		    tempDir = (String) propManager.get("com.lanronia.dt.component.tempArea");
		    if(tempDir != null && tempDir.trim().length() == 0)
		        tempDir = null;
		}
	}

	/**
	 * Sets the properties for the database connection to the data source.
	 * 
	 * @param props -
	 *            Properties for a particular data source connection
	 * 
	 * @throws DTComponentException
	 */
	public void setProperties(Properties props) throws DTComponentException
	{
		super.setProperties(props);

		String dir = null;
		File tempFile = null;
		// TEMP_WORKING_DIRECTORY is used only when no temp area is configured, and only if it
		// exists. A configured area is used without checking. If neither applies, the working
		// directory is used and JDBC079 is logged. Afterwards tempDir is never null.
		if(tempDir == null) // grab from the connection properties
		{
		    tempDir = props.getProperty("TEMP_WORKING_DIRECTORY");
    		if(tempDir != null)
    		{
    			tempFile = new File(tempDir);
    			if(tempFile.exists())
    				dir = tempDir;
    		}
		}
		else
		    dir = tempDir;
		if(dir == null)
		{
			dir = System.getProperty("user.dir");
			logger.setMsgCode("JDBC079");
			logger.setMsgParam(new Object[] { tempDir, dir });
			logger.setTrace(null);
			logMessage(logger);
		}
		tempDir = dir;

	}

	/**
	 * Returns Connection Properties for DataSource UI
	 * 
	 * @return Properties Java Properties
	 * 
	 * @throws DTComponentException
	 */
	public Properties getProperties() throws DTComponentException
	{
		Properties prop = super.getProperties();
		prop.setProperty("TEMP_WORKING_DIRECTORY", (tempDir != null) ? tempDir
				: "");
		return prop;
	}

	/**
	 * Returns a Connection for a Flat File Connection. This method creates a
	 * new TEMP directory in the specified TEMP working directory, or if it is
	 * remote, attempts to download the files to be accessed locally. If the
	 * necessary files are accessible, it will attempt a connection to the data
	 * source.
	 * 
	 * @return Connection con A Connection to the Flat File
	 */
	public Connection getConnection() throws DTComponentException
	{
		if(Logger.isAdvanceDebug())
		{
			logDebugMessage("FlatFileDataSource", "getConnection", "getting connection for flat file data source", 2);
		}

		// Must run before any download: it moves tempDir into a per-run subdirectory named
		// taskID_executionID_componentID, such as base/T1_5_3, on the first call; later calls reuse it.
		setTempDir();

		String conURL = url;
		if(isRemote(url))
		{
			// This data source is remote - either a ftp or http data
			// source is being accessed.
			URL remoteURL = getRemoteURL(url);
			if(remoteURL == null)
			{
				logger.setMsgCode("JDBC002");
				logger.setMsgParam(messageBundle.getString("INVALID_URL"));
				logger.setTrace(null);
				logMessage(logger);
				throw new DTComponentException(messageBundle
						.getString("INVALID_URL"));
			}

			String fileName = getFileName(remoteURL);
			if(fileName == null)
			{
				logger.setMsgCode("JDBC002");
				logger.setMsgParam(messageBundle.getString("INVALID_URL"));
				logger.setTrace(null);
				logMessage(logger);
				throw new DTComponentException(messageBundle
						.getString("INVALID_URL"));
			}
			File tempFile = new File(tempDir, fileName);

			String schemaURL = "";
			try
			{
				URLDownloader.download(remoteURL, tempFile);
			}
			catch(Exception e)
			{
				logger.setMsgCode("JDBC002");
				logger.setTrace(e);
				logger.setMsgParam(new Object[] { e.getMessage() });
				logMessage(logger);
				throw new DTComponentException(messageBundle
						.getString("ERR_NO_CONNECTION"));
			}

			// go try and download the schema.ini file if present.

			try
			{
				// first see if we have a schema.ini file in the same
				// directory.
				tempFile = new File(tempDir, SCHEMA_FILE_NAME);
				// Schema.ini is sought in the same remote directory as the data file. Its absence
				// is only logged.
				schemaURL = remoteURL.toString();
				schemaURL = schemaURL.substring(0, schemaURL.lastIndexOf("/") + 1);
				schemaURL = schemaURL + SCHEMA_FILE_NAME;
				URLDownloader.download(new URL(schemaURL), tempFile);
			}
			catch(Exception e)
			{
				// dont throw an exception here. If we have a schema file, it
				// will be in the same dir as the data file if use_schema
				// property
				// has been set.
				logger.setMsgCode("JDBC078");
				logger.setMsgParam(new Object[] { schemaURL });
				logger.setTrace(null);
				logMessage(logger);
			}

			// The connection goes to the local temp directory, for example prefix + tempDir; url
			// stays remote, so later calls download again and cleanup finds the files to remove.
			conURL = getNewURL(url, tempDir);
			if(conURL == null)
			{
				logger.setMsgCode("JDBC002");
				logger.setMsgParam(messageBundle.getString("INVALID_URL"));
				logger.setTrace(null);
				logMessage(logger);
				throw new DTComponentException(messageBundle
						.getString("INVALID_URL"));
			}
		}

		Driver dr = null;
		Properties p = new Properties();
		Connection c = null;

		try
		{
			dr = (Driver) DTClassLoader.getInstance().loadClass(driver)
					.newInstance();
			// Properties rejects a null value, so the user is passed only when one is set.
			if(user != null) p.put("user", user);
			p.put("password", password);

			if(Logger.isAdvanceDebug())
			{
				logDebugMessage("FlatFileDataSource", 
								"getConnection",
								"connecting to URL : '" + conURL + "'", 
								2);
			}

			// Driver.connect returns null when the driver does not accept the URL, and that null
			// is returned as is.
			c = dr.connect(conURL, p);
		}
		catch(Exception e)
		{
			logger.setMsgCode("JDBC002");
			logger.setMsgParam(new Object[] { e.getMessage() });
			logger.setTrace(e);
			logMessage(logger);
			throw new DTComponentException(e.getMessage());
		}
		return c;
	}

	/**
	 * Does necessary cleanup operations: removes the downloaded files and the
	 * temp directory.
	 */
	public void cleanup()
	{
		File tempFile = null;
		if(isRemote(url))
		{
			URL remoteURL = getRemoteURL(url);
			if(remoteURL != null)
			{
				String fileName = getFileName(remoteURL);
				if(fileName != null)
				{
					tempFile = new File(tempDir, fileName);
					if(tempFile.exists())
						tempFile.delete();
				}
				tempFile = new File(tempDir, SCHEMA_FILE_NAME);
				if(tempFile.exists())
					tempFile.delete();
			}
		}
		tempFile = new File(tempDir);
		if(tempFile.exists())
			tempFile.delete();
	}

	/**
	 * Gets the File name of the URL input parameter which represents the data
	 * source remote URL. This method uses the "/" symbol to parse the URL for
	 * the file Name of the remote resource.
	 * 
	 * @param remoteURL -
	 *            A URL object representing the remote data source
	 * @return String The name of the file to transfer
	 */
	private static String getFileName(URL remoteURL)
	{
		// Text after the last '/'. It is empty when the URL ends in '/', and null only when there
		// is no '/'.
		String tempStr = remoteURL.toString();
		String fileName = null;
		if(tempStr.indexOf("/") != -1)
		{
			fileName = tempStr.substring(tempStr.lastIndexOf("/") + 1, tempStr
					.length());
		}
		return fileName;
	}

	/**
	 * Checks if the remoteURL is a remote URL. Checks if remote URL is an http
	 * or ftp protocol.
	 * 
	 * @param remoteURL -
	 *            A String represeting a URL of a remote data source
	 * @return boolean. True if the remoteURL is an ftp or http protocol.
	 */
	private static boolean isRemote(String remoteURL)
	{
		// Matches the protocol anywhere in the string, not only at the start.
		boolean result = false;

		if((remoteURL.indexOf("http://") != -1)
				|| (remoteURL.indexOf("ftp://") != -1))
		{
			result = true;
		}
		return result;
	}

	/**
	 * Gets a URL object representing a remote URL. For a remote resource, this
	 * method strips out the portion of the URL before the http or ftp protocol
	 * when creating a new URL object.
	 * 
	 * @param jdbcURL -
	 *            A String representing a URL of a remote data source.
	 * @return URL. A new URL object.
	 * @see #isRemote(String)
	 */
	private static URL getRemoteURL(String jdbcURL)
	{
		// http is checked before ftp. A malformed remainder yields null rather than an exception.
		String sUrl = null;
		URL remoteURL = null;

		if(jdbcURL.indexOf("http://") != -1)
		{
			sUrl = jdbcURL.substring(jdbcURL.indexOf("http://"), jdbcURL
					.length());
		}
		else if(jdbcURL.indexOf("ftp://") != -1)
		{
			sUrl = jdbcURL.substring(jdbcURL.indexOf("ftp://"), jdbcURL
					.length());
		}

		if(sUrl == null)
		{
			return null;
		}

		try
		{
			remoteURL = new URL(sUrl);
		}
		catch(Exception e)
		{
			remoteURL = null;
		}

		return remoteURL;
	}

	/**
	 * Gets the new URL string for the local path. The newly downloaded resource
	 * will strip the http of ftp protocl, in favor of the path where the data
	 * file has been downloaded.This method constructs a new string containing
	 * the transfer portion of the jdbcURL as well as the path where the data
	 * source has been downloaded to.
	 * 
	 * @param jdbcURL -
	 *            A String representing the remote source URL
	 * @param localPath -
	 *            A String representing the localized directory where the file
	 *            has been downloaded
	 * @return String. The newly constructed String with the downloaded path to
	 *         the temporary directory.
	 */
	private static String getNewURL(String jdbcURL, String localPath)
	{
		// Null when neither protocol occurs. localPath is appended directly, with no separator.
		String newURL = null;

		if(jdbcURL.indexOf("http://") != -1)
		{
			newURL = jdbcURL.substring(0, jdbcURL.indexOf("http://"));
		}
		else if(jdbcURL.indexOf("ftp://") != -1)
		{
			newURL = jdbcURL.substring(0, jdbcURL.indexOf("ftp://"));
		}

		if(newURL != null)
		{
			newURL = newURL + localPath;
		}

		return newURL;
	}

	/**
	 * Creates a new Temp Directory inside the configured temp directory.
	 * Data sources are downloaded locally to this directory.
	 */
	private void setTempDir() throws DTComponentException
	{
		if(tempDirSet)
			return;
		// Checks that the base directory is writable before the per-run subdirectory is created.
		File tempFile = new File(tempDir);
		if(!tempFile.canWrite())
			throw new DTComponentException(MessageFormat.format(messageBundle
					.getString("TEMP_DIRECTORY_NOT_WRITABLE"), tempDir));

		StringBuffer buffer = new StringBuffer();

		buffer.append(taskID)
				.append("_")
				.append(Integer.toString(executionID))
				.append("_")
				.append(Integer.toString(componentID));

		tempDir = tempDir + File.separator + buffer;
		tempFile = new File(tempDir);
		// An existing subdirectory is left as is.
		tempFile.mkdir();
		tempDirSet = true;
	}
}
