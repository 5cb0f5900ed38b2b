package com.lanronia.dt.component.jdbc;
import com.lanronia.dt.common.DTComponent;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.ScriptExecuter;
import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.repository.RepositoryException;
import com.lanronia.dt.statistics.StatisticsManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Properties;

/**
 * DT JDBC Transformer component
 */
public class JDBCTransformer extends DTComponent
	{
		/*
		 * Logging
		 */
		private MessageLogRecord logger = null;
		private static ListResourceBundle messageBundle;

		/*
		 * Tasktypes
		 */
		private int state = -1;

		/*
		 * Properties
		 */
		private String targetTable = null;
		private String targetDatabase = null;
		private String sourceDatabase = null;
		private boolean truncateTable = false;
		private String createTableQuery = null;
		private boolean dropAndRecreate = false;
		private boolean createTable = false;
		private String query = "";

		private Connection con = null;
		private DatabaseMetaData dmeta = null;
		private Statement stmt = null;
		private ResultSet rs = null;

		private int rowsUpdated;
		private int rowsFailed;

		private String dbServerName = null;
		private String ownerDelimiter = ".";
		private String owner = null;
		private boolean caseSensitive = true;
		private boolean supportsBatchUpdate = false;
		private boolean supportsTransactions = false;
		private String insertIdentityColumn = "OFF";
		private int writerMode = -1;
		private CdcOpExecutor cdcOpExecutor = null;

		private int totalNumberOfRows = 0;
		private int totalRowsWritten = 0;
		private int totalRowsIgnored = 0;

		private boolean autoCommitSettable = false;

		/*
		 * Resources
		 */
		private JDBCWriter writer = null;
		private JDBCReader reader = null;

		/*
		 * For Test Mode contains number of DTRowsets to read
		 */
		private int noOfDTRowsetsForTestMode = -1;

		/*
		 * For Test Mode contains number of Rows to read
		 */
		private int noOfRowsForTestMode = -1;

		private String databaseProductName = null;
		private String databaseProductVersion = null;
		private String driverName = null;
		private String driverVersion = null;

		private boolean runParallel = false;

		private String _WRITER_MODE = "_WRITER_MODE";
		private boolean manualConnection = false;

		private Object[] fireSetIdentity = null;

		/**
		 * Prepares the target table for writing: truncates, drops and recreates or creates it
		 * as configured and validates the task against it.
		 * @param con Connection object
		 * @param stmt Statement object
		 * @throws DTComponentException incase of failure
		 */
		private void prepareWriter(Connection con, Statement stmt) throws DTComponentException
		{
			try
			{
				// This one-element array is an out parameter for checkTargetTableProperties. It is
				// reset to FALSE on every call so that an earlier run's value cannot turn on
				// identity insert.
				fireSetIdentity = new Object[] { Boolean.FALSE };
				if (Logger.isBasicDebug())
					logDbgMsg("JDBCTransformer", "prepareWriter", "preparing writer", 1);
				try
				{
					if (supportsTransactions)
					{
						autoCommitSettable = true;
					}

					setCatalog(con, targetDatabase);

					StringBuffer query = new StringBuffer();
					String modTargetTable = null;
					// With an owner, the name becomes enclosed owner + ownerDelimiter + enclosed
					// table, as in owner.table with the default ".".
					modTargetTable = writer.getEnclosedName(targetTable);
					if (owner != null)
					{
						modTargetTable = new StringBuffer(String.valueOf(writer.getEnclosedName(owner))).append(ownerDelimiter).append(modTargetTable).toString();
					}

					boolean exist = checkTargetTableExist(dmeta, true);
					boolean isExecuted = true;
					// The writer-mode flag is shared across task instances, so only one instance
					// prepares the table. The first to find it false sets it true and goes on;
					// later instances see true and skip preparation. If the key is absent, every
					// instance prepares the table.
					synchronized (holdPropAcrossTasksInstances)
					{
						if (holdPropAcrossTasksInstances.containsKey(_WRITER_MODE))
						{
							boolean value = ((Boolean) holdPropAcrossTasksInstances.get(_WRITER_MODE)).booleanValue();
							if (value == false)
							{
								holdPropAcrossTasksInstances.put(_WRITER_MODE, new Boolean(!value));
							}
							else
								isExecuted = false;
						}
					}
					// An instance that lost the race only appends rows as writer mode 1, so it
					// never truncates, drops or creates a table that another instance already
					// prepared.
					if (isExecuted == false)
					{
						writerMode = 1;
						truncateTable = false;
						dropAndRecreate = false;
						createTable = false;
					}
					// Any restart forces serial execution.
					if (taskRestartMode != 0)
					{
						this.runParallel = false;
					}
					// On restart mode 2, writer mode 2 is downgraded to mode 1 with all table
					// preparation off, so the restarted run does not truncate or recreate the
					// table that already holds the earlier rows.
					if ( (taskRestartMode == 2) && (writerMode == 2) )
					{
						writerMode = 1;
						truncateTable = false;
						dropAndRecreate = false;
						createTable = false;
					}
					if (truncateTable == true && exist == true)
					{
						if (Logger.isAdvanceDebug())
							logDbgMsg("JDBCTransformer", "prepareWriter", "preparing query to truncate table", 2);
						query.append("truncate table ");
						query.append(modTargetTable);
						if (Logger.isBasicDebug())
						{
							logDbgMsg("JDBCTransformer", "prepareWriter", new StringBuffer("Truncate Table query in JDBC Writer Transformer: ").append(query.toString()).toString(), 1);
						}
						Object[] tableArgs = { modTargetTable };
						logger.setMsgCode("JDBC030");
						logger.setMsgParam(tableArgs);
						logger.setTrace(null);
						logMessage(logger);
						try
						{
							stmt.executeUpdate(query.toString());
						}
						catch (SQLException e)
						{
							// If truncate is rejected, the fallback is "delete from". Only when
							// both fail is the task aborted, and the message then carries the
							// delete statement, because the buffer was overwritten.
							try
							{
								query.delete(0, query.length());
								query.append("delete from ");
								query.append(modTargetTable);
								if (Logger.isBasicDebug())
								{
									logDbgMsg("JDBCTransformer", "prepareWriter", new StringBuffer("Truncate Table query in JDBC Writer Transformer: ").append(query.toString()).toString(), 1);
								}
								logger.setMsgCode("JDBC031");
								logger.setMsgParam(tableArgs);
								logger.setTrace(null);
								logMessage(logger);
								stmt.executeUpdate(query.toString());
							}
							catch (SQLException ex)
							{
								logger.setMsgCode("JDBC035");
								logger.setMsgParam(new Object[] { query, databaseProductName, databaseProductVersion, ex.getSQLState(), driverName, driverVersion });
								logger.setTrace(ex);
								logMessage(logger);

								throw new DTComponentException(new StringBuffer(messageBundle.getString("FAILED_QUERY_TRUNCATE")).append(query).toString());
							}
						}
					}
					if (truncateTable == true && exist == false)
					{
						logger.setMsgCode("JDBC104");
						logger.setMsgParam(new Object[] { targetTable });
						logger.setTrace(null);
						logMessage(logger);

						Object[] msgArgs =
						{ targetTable, targetDatabase, owner };
						throw new DTComponentException(MessageFormat.format(messageBundle.getString("TARGET_TABLE_NOT_FOUND"), msgArgs));
					}

					if (dropAndRecreate == true && exist == true)
					{
						Object[] tableArgs = { modTargetTable };
						logger.setMsgCode("JDBC032");
						logger.setMsgParam(tableArgs);
						logger.setTrace(null);
						logMessage(logger);

						if (Logger.isAdvanceDebug())
						{
							logDbgMsg("JDBCTransformer", "prepareWriter", "preparing query to drop and recreate target table", 2);
						}
						query.delete(0, query.length());
						query.append("drop table ");
						query.append(modTargetTable);
						if (Logger.isBasicDebug())
						{
							logDbgMsg("JDBCTransformer", "prepareWriter", new StringBuffer("Drop target table query in JDBC Writer Transformer: ").append(query.toString()).toString(), 1);
						}

						try
						{
							stmt.executeUpdate(query.toString());
							if (Logger.isAdvanceDebug())
							{
								logDbgMsg("JDBCTransformer", "prepareWriter", new StringBuffer("Table dropped successfully : ").append(targetTable).toString(), 2);
							}
						}
						catch (SQLException e)
						{
							logger.setMsgCode("JDBC036");
							logger.setMsgParam(query.toString());
							logger.setTrace(e);
							logMessage(logger);
						}
					}
					if (dropAndRecreate == true && exist == false)
					{
						logger.setMsgCode("JDBC105");
						logger.setMsgParam(new Object[] { targetTable });
						logger.setTrace(null);
						logMessage(logger);
					}

					// createTable asks for a new table, so finding it already present is an error.
					if (createTable == true && exist == true)
					{
						Object[] msgArgs =
						{ targetTable };
						logger.setMsgCode("JDBC106");
						logger.setMsgParam(msgArgs);
						logMessage(logger);
						throw new DTComponentException(MessageFormat.format(messageBundle.getString("TARGET_TABLE_FOUND"), msgArgs));
					}
					// With dropAndRecreate, the create runs whether or not the table existed, so a
					// missing table is created rather than treated as an error. This differs from
					// truncate, which fails on a missing table.
					if ( (createTable == true && exist == false) || dropAndRecreate == true)
					{
						if (Logger.isBasicDebug())
						{
							logDbgMsg("JDBCTransformer", "prepareWriter", new StringBuffer("Create target table query in JDBC Writer Transformer: ").append(createTableQuery).toString(), 1);
						}
						try
						{
							ScriptExecuter.execute(stmt, createTableQuery);
						}
						catch (SQLException e)
						{
							Object[] msgArgs =
							{ createTableQuery };
							logger.setMsgCode("JDBC037");
							logger.setMsgParam(new Object[] { createTableQuery, databaseProductName, databaseProductVersion, e.getSQLState(), driverName, driverVersion });
							logger.setTrace(e);
							logMessage(logger);

							throw new DTComponentException(MessageFormat.format(messageBundle.getString("FAILED_QUERY_CREATE"), msgArgs));
						}
					}
					/*
					 * Checking the Task for the target table Match
					 */
					try
					{
						// Writer mode 8 skips table validation, the identity lookup and the
						// property checks.
						if (writerMode != 8)
						{
							if (Logger.isAdvanceDebug())
								logDbgMsg("JDBCTransformer", "prepareWriter", "validating task for target table", 2);
							checkTargetTable(dmeta, true);
						}
					}
					catch (SQLException sqle)
					{
						logger.setMsgCode("JDBC071");
						logger.setMsgParam(new Object[] { sqle.getMessage(), databaseProductName, databaseProductVersion, sqle.getSQLState(), driverName, driverVersion });
						logger.setTrace(sqle);
						logMessage(logger);

						throw new DTComponentException(sqle);
					}
					TargetColInfoCollection targetColInfoCollection = writer.getTargetColInfoCollection();

					// dbServerName must be non-null here. Otherwise the exception falls to the
					// generic handler and is reported as JDBC028.
					if ( (writerMode != 8) && (dbServerName.equalsIgnoreCase("SQL") || dbServerName.equalsIgnoreCase("SQL2000")))
					{
						if (Logger.isAdvanceDebug())
							logDbgMsg("JDBCTransformer", "prepareWriter", "Getting Identity column name from the target table metadata", 2);
						String idQuery = QueryGenerator.getIdentityQuery(modTargetTable);
						ResultSet rs = null;
						ResultSetMetaData rsmd = null;
						boolean identityPresent = true;
						try
						{
							rs = stmt.executeQuery(idQuery);
						}
						catch (SQLException sqe)
						{
							/*
							 * Checking to see whether the target table is present or not.
							 * If the table is present, the identity query is not supported for the target;
							 * otherwise the target is not present.
							 **/
							try
							{
								String dummyQuery = new StringBuffer("select * from ").append(modTargetTable).append(" where 1=2").toString();
								stmt.executeQuery(dummyQuery);
							}
							catch (SQLException sq)
							{
								logger.setMsgCode("JDBC058");
								logger.setMsgParam(new Object[] { sq.getMessage(), databaseProductName, databaseProductVersion, sq.getSQLState(), driverName, driverVersion });
								logger.setTrace(sq);
								logMessage(logger);
								throw new DTComponentException(sq);
							}

							// Inserting identity values was requested, but no identity column
							// could be found, so the user is warned.
							if (insertIdentityColumn.equalsIgnoreCase("ON"))
							{
								logger.setMsgCode("JDBC047");
								logger.setMsgParam(new Object[] { targetTable });
								logger.setTrace(null);
								logMessage(logger);
							}
							identityPresent = false;
						}
						if (identityPresent == true)
						{
							try
							{
								rsmd = rs.getMetaData();
								// The first column of the identity query's result is taken as the
								// identity column's name. That column is then marked not
								// updateable so it is left out of update column lists.
								String identityColumnName = rsmd.getColumnName(1);
								targetColInfoCollection.setIdentity(identityColumnName);
								TargetColInfo tgInfo = (TargetColInfo) targetColInfoCollection.getTargetColumn(identityColumnName);
								tgInfo.setUpdateable(false);
							}
							catch (SQLException sqe)
							{
								if (Logger.isAdvanceDebug())
									logDbgMsg("JDBCTransformer", "prepareWriter", "exception occured at the time of finding out Identity column name.", 2);
							}
						}
					}

					/*
					 * Checking of the target Table Task properties
					 */

					if (writerMode != 8)
					{
						if (Logger.isAdvanceDebug())
							logDbgMsg("JDBCTransformer", "prepareWriter", "validating task for target table properties MAP_COLUMNS and UPDATE_COLUMNS", 2);
						checkTargetTableProperties(true, fireSetIdentity);

						Boolean fireIdentity = (Boolean) fireSetIdentity[0];
						// checkTargetTableProperties sets the flag when identity values must be
						// written explicitly, so identity insert is switched on for the fully
						// qualified table.
						if (fireIdentity.booleanValue() == true)
						{
							setIdentityInsert(stmt, getFullyQualifiedName(dbServerName, owner, targetTable, caseSensitive, true), logger);
						}
					}
					// The row marker is set up only after the table is prepared, so truncation or
					// recreation cannot wipe it.
					if (taskRestartMode != 0)
					{
						initializeRowMarker();
					}
				}
				catch (DTComponentException e)
				{
					// Exceptions already reported are rethrown unchanged so they are not logged
					// twice. Everything else is logged as JDBC028 and wrapped.
					throw e;
				}
				catch (Exception e)
				{
					logger.setMsgCode("JDBC028");
					logger.setMsgParam(new Object[] { e.getMessage() });
					logger.setTrace(e);
					logMessage(logger);

					throw new DTComponentException(e);
				}
			}
			finally
			{
				// The statement is closed on success too, so it cannot be reused after this call.
				// The connection is kept only when it is managed manually.
				callClose(stmt);
				if (manualConnection == false)
				{
					callClose(con);
				}
			}
		}

		/**
		 * Set the underlying data base of the JDBC connetion
		 * @param con Connection object
		 * @param database name of the database to set
		 * @throws DTComponentException
		 */
		private void setCatalog(Connection con, String database) throws DTComponentException
		{
			// A null or empty name leaves the connection's current catalog unchanged.
			if (database != null && !database.equalsIgnoreCase(""))
			{
				try
				{
					con.setCatalog(database);
				}
				catch (SQLException sqle)
				{
					logger.setMsgCode("JDBC073");
					logger.setMsgParam(new Object[] { sqle.getMessage(), databaseProductName, databaseProductVersion, sqle.getSQLState(), driverName, driverVersion });
					logger.setTrace(sqle);
					logMessage(logger);
					StringBuffer buffer = new StringBuffer();
					buffer.append(MessageFormat.format(messageBundle.getString("ERROR_IN_PREPARE"), null));
					buffer.append("\n");

					throw new DTComponentException(buffer.toString());
				}
			}
		}

		private void writeAgentMessage(final String msg, final Exception e, final int msgType, final boolean logToConsole)
			{
				AgentLogRecord alr = new AgentLogRecord(msg,e, msgType, logToConsole);
				Logger.getInstance().writeLogRecord(alr);
			}

		/**
		 * This method will create the JDBC statement cursor
		 */
		private void initializeResources() throws DTComponentException
			{

				try
					{
						if (con == null)
							{
								con = getConnection();
							}
						if (state == 0)
							{
								setCatalog(con, sourceDatabase);
							}
						else
							{
								setCatalog(con, targetDatabase);
							}
						try
							{
								// TERADATA gets a default statement. Other servers ask for
								// forward-only, read-only cursors, and drivers lacking that
								// overload fall back to the default.
								if (dbServerName.equals("TERADATA"))
									{
										stmt = con.createStatement();
									}
								else
									{
										stmt = con.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
									}
							}
						catch (AbstractMethodError e)
							{
								// driver does not implement createStatement(int, int)
								stmt = con.createStatement();
							}
						dmeta = con.getMetaData();
						printDriverInfo();
						/*
						 * Check for setMaxFieldSize support by driver, if not supported 
						 * then do nothing
						 */
						try
							{
								stmt.setMaxFieldSize(DTRowset.BINARY_FIELD_SIZE);
							}
						catch (AbstractMethodError e)
							{

							}
						catch (SQLException e)
							{
								// a DB2 error here is ignored
								if (!dbServerName.equalsIgnoreCase("DB2"))
									{
										logger.setMsgCode("JDBC016");
										logger.setMsgParam(e.getMessage());
										logger.setTrace(e);
										logMessage(logger);
									}

							}

						/*
						 * Check for batch update. If Driver doesn't support it don't do anything
						 * with this.
						 */
						try
							{
								// If the driver lacks this call or fails, the flag stays false and
								// batching is not used.
								supportsBatchUpdate = dmeta.supportsBatchUpdates();
							}
						catch (AbstractMethodError e)
							{
							}
						catch (SQLException e)
							{

								logger.setMsgCode("JDBC017");
								logger.setMsgParam(e.getMessage());
								logger.setTrace(e);
								logMessage(logger);
							}
						//setting the variable supportsTransations, which indicates
						//whether the transactions are supported by the Driver or Not.
						try
							{
								// This flag decides autoCommitSettable in prepareWriter. It stays
								// false when the driver cannot report it.
								supportsTransactions = dmeta.supportsTransactions();
							}
						catch (AbstractMethodError e)
							{
								//Do nothing
							}
						catch (SQLException e)
							{
								logger.setMsgCode("JDBC018");
								logger.setMsgParam(e.getMessage());
								logger.setTrace(e);
								logMessage(logger);
							}
						// A failure reading these names reaches the outer handler, which keeps
						// only the message text. The stack trace goes to the log as JDBC019.
						databaseProductName = dmeta.getDatabaseProductName();
						databaseProductVersion = dmeta.getDatabaseProductVersion();
						driverName = dmeta.getDriverName();
						driverVersion = dmeta.getDriverVersion();
					}
				catch (Exception e)
					{
						logger.setMsgCode("JDBC019");
						logger.setMsgParam(new Object[]{e.getMessage()});
						logger.setTrace(e);
						logMessage(logger);

						throw new DTComponentException(e.getMessage());

					}

			}

		/**
		 * This method returns the connection property
		 * @return con connection
		 */
		private Connection getConnection() throws DTComponentException
			{
				if (Logger.isAdvanceDebug())
					logDbgMsg("JDBCTransformer", "getConnection", "getting connection...", 2);
				Connection conn = null;
				// State 0 takes the reader's connection. Any other state takes the writer's.
				if (state == 0)
					{
						conn = reader.getConnection();
					}
				else
					{
						conn = writer.getConnection();
					}
				if (conn == null)
					{
						logger.setMsgCode("JDBC002");
						logger.setMsgParam(new Object[]{""});
						logger.setTrace(null);
						logMessage(logger);

						throw new DTComponentException();

					}
				return conn;
			}

		/**
		 * Reads the number of rows or DTRowsets to process from the execution mode properties.
		 */
		private void setExecModeProperties()
			{
				if (Logger.isAdvanceDebug())
					logDbgMsg("JDBCTransformer", "setExecModeProperties", "setting the properties if Execution Mode is EXECUTE_TEST_MODE", 2);
				Properties props = null;
				try
					{
						props = getExecutionModeProperties();
					}
				catch (Exception e)
					{
						//do nothing
					}
				// A failure reading the properties leaves both limits at -1. NO_OF_ROWS takes
				// precedence, so NO_OF_DTROWSETS applies only when no row limit is given. A
				// non-numeric value throws NumberFormatException to the caller.
				if (props != null)
					{
						String noOfRows = props.getProperty("NO_OF_ROWS");
						String noOfDTRowsets = props.getProperty("NO_OF_DTROWSETS");

						if (noOfRows != null)
							{
								noOfRowsForTestMode = Integer.parseInt(noOfRows);
								if (Logger.isAdvanceDebug())
									logDbgMsg("JDBCTransformer", "setExecModeProperties", new StringBuffer("Number of Rows to read by the transformer is : ").append(noOfRowsForTestMode).toString(), 2);
							}
						else if (noOfDTRowsets != null)
							{
								noOfDTRowsetsForTestMode = Integer.parseInt(noOfDTRowsets);
								if (Logger.isAdvanceDebug())
									logDbgMsg("JDBCTransformer", "setExecModeProperties", new StringBuffer("Number of DTRowsets to read by the transformer is : ").append(noOfDTRowsetsForTestMode).toString(), 2);
							}
					}
			}

		/**
		 * This method executes the post/pre scripts
		 * @param scripts queries to be executed
		 * @param executionType execution type
		 */
		private void executeScripts(String scripts, String executionType) throws DTComponentException
			{
				Connection jdbcConn = null;
				try
					{
						jdbcConn = getConnection();
						// Only state 1 selects the target database here. Every other state uses
						// the source database.
						String db = state == 1 ? targetDatabase : sourceDatabase;

						setCatalog(jdbcConn, db);
						try
							{
								ScriptExecuter.execute(jdbcConn, scripts);
								// On restart, script execution is recorded so it can be tracked. A
								// repository failure is logged but does not fail the scripts.
								if (taskRestartMode != 0)
									{
										try
											{
												StatisticsManager.getInstance().updateScriptExecuted(this.getTaskId(), this.getTaskExecId(), this.getComponentInstanceName(), executionType);
											}
										catch (RepositoryException re)
											{
												logger.setMsgCode("TRESTART001");
												logger.setMsgParam(new Object[]
												{ re.getMessage(), executionType, this.getComponentInstanceName() });
												logMessage(logger);
											}
									}
							}
						catch (SQLException e)
							{
								logger.setMsgCode("JDBC103");
								logger.setMsgParam(new Object[] { scripts, databaseProductName, databaseProductVersion, driverName, driverVersion, e.getSQLState(), String.valueOf(e.getErrorCode()) });
								logger.setTrace(e);
								logMessage(logger);
								throw new DTComponentException(MessageFormat.format(messageBundle.getString("SCRIPT_ERROR"), executionType, scripts, e.getMessage()));
							}
					}
				finally
					{
						if (manualConnection == false)
							{
								callClose(jdbcConn);
							}
					}
			}

		/**
		 * Closes the given object through its close() method, if it has one
		 */
		private void callClose(Object obj)
			{
				// Any object with a public no-argument close() is closed. Null is skipped, and
				// failures to find or invoke close are ignored.
				if (obj == null) return;
				try
					{
						Class cls = obj.getClass();
						Method method = cls.getMethod("close", null);
						method.invoke(obj, null);
					}
				catch (NoSuchMethodException | SecurityException | InvocationTargetException | IllegalAccessException e)
					{
					}
			}

		/**
		 * This method returns the number of records that are processed.
		 * @return rowsProcessed number of records that are processed
		 */
		public int getNumberOfRecordsprocessed()
			{
				return totalNumberOfRows;
			}

		/**
		 * This method returns the number of records that are written.
		 * @return rowsWritten number of records that are written
		 */
		public int getNumberOfRecordsWritten()
			{
				// Only writer modes 1, 2, 3 and 5 report written rows. Every other mode reports 0.
				if (writerMode == 1 || writerMode == 2 || writerMode == 3 || writerMode == 5)
					return totalRowsWritten;
				else
					return 0;
			}

		/**
		 * This method returns the number of records that are updated.
		 * @return rowsUpdated number of records that are updated
		 */
		public int getNumberOfRecordsUpdated()
			{
				return rowsUpdated;
			}

		/**
		 * This method returns the number of records that fail to process/write
		 */
		public int getNumberOfRecordsFailed()
			{
				// A reader never reports failures. With a CDC executor, failures are derived: 100
				// processed, 10 ignored and 85 written gives 5 failed. Without one, ignored rows
				// count as failures too.
				if (state == 0)
					{
						return 0;
					}
				else
					{
						if (cdcOpExecutor == null)
							{
								return rowsFailed+totalRowsIgnored;
							}
						else
							{
								return totalNumberOfRows - totalRowsIgnored - totalRowsWritten;
							}
					}
			}

		/**
		 * This method returns the number of records that are ignored
		 */
		public int getNumberOfRecordsIgnored()
			{
				return totalRowsIgnored;
			}

	}
