package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.ColumnInfo;
import com.lanronia.dt.common.ConfigManager;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowsetMetaData;
import com.lanronia.dt.common.DatabaseConfig;
import com.lanronia.dt.common.XMLUtilityException;
import com.lanronia.dt.component.jdbc.mapper.ConversionData;
import com.lanronia.dt.component.jdbc.mapper.ConversionManager;
import com.lanronia.dt.component.jdbc.mapper.ConversionMatrix;
import com.lanronia.dt.logging.DebugLogRecord;
import com.lanronia.dt.logging.LogRecord;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.util.TypeUtil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ListResourceBundle;
import java.util.Map;

/**
 * <I>QueryGenerator</I> is used to generate the insert/update/delete prepared statements
 * and sample select query to be executed on a jdbc compliant database.
 */

public class QueryGenerator {

	/* The RDBMS table on which the query is to be run */
	protected String table = null;
	private JDBCWriter writer = null;
	protected static final String PLACE_HOLDER = "?";
	protected MessageLogRecord messageLog = null;
	protected static final ListResourceBundle messageBundle = (ListResourceBundle) ListResourceBundle
			.getBundle("com.lanronia.dt.i18n.JDBCMessageBundle");
	private String dataSourceName = null;
	private ConversionPlugIn plugIn = null;
	private boolean matrixFilePresent = true;
	private DatabaseConfig dbConfig = null;

	/**
	 * Construct a new QueryGenerator.
	 * 
	 * @param table the RDBMS table on which the query is to be run;
	 * @param writer the writer using this generator;
	 * @throws DTComponentException
	 *             If the table name is null or empty;
	 */
	public QueryGenerator(String table, JDBCWriter writer) throws DTComponentException {
		// Reject a missing table name before logging or storing anything, so every instance built
		// this way has a non-empty table.
		if (table == null || table.length() == 0) {
			throw new DTComponentException(messageBundle.getString("INVALID_PARAMS"));
		}

		if (Logger.isAdvanceDebug()) {
			logDebugMessage("QueryGenerator", "constructor", "generating query to be run on table : '" + table + "'",
					2);
		}

		this.table = table;

		this.writer = writer;

		messageLog = new MessageLogRecord();
	}

	public QueryGenerator() {
		messageLog = new MessageLogRecord();
	}

	/**
	 * <p>
	 * Returns a prepared statement script for an insert operation. Example: If
	 * the table to be operated on is "emp" and the map columns are as follows:
	 * trgSrcMap : (ename->ename), (salary->sal), (hiredate->join_date) columns
	 * of table "emp" trgColInfoColl: ename -> char (10), salary -> numeric
	 * (8,2), join_date -> timestamp source table metadata : ename -> VARCHAR2,
	 * sal->NUMBER, join_date->DATE Then the prepared statement would be: {
	 * insert into emp (ename, salary, join_date) values (to_char(?ename?),
	 * to_number(?sal?), to_date(?join_date?)) } where "to_char", "to_number"
	 * and "to_date" are conversion routines from the conversion matrix.
	 * </p>
	 * 
	 * @param trgSrcMap
	 *            Column map containing the target column names on the JDBC
	 *            database and the corresponding source columns.
	 * @param trgColInfoColl
	 *            Target Column Info Collection containing the datatypes of the
	 *            target columns.
	 * @param srcMeta
	 *            The metadata of the source rowset.
	 * @param plugIn
	 *            The ConversionPlugIn used for overriding the default
	 *            conversion routines.
	 * @param table
	 *            The RDBMS table on which the query is to be run.
	 * @param logSwitch
	 *            Whether debug messages are logged.
	 * @return A Prepared statement script for an insert operation.
	 */
	public static String getInsertQuery(MapColumns trgSrcMap, TargetColInfoCollection trgColInfoColl,
			DTRowsetMetaData srcMeta, ConversionPlugIn plugIn, String table, boolean logSwitch)
			throws DTComponentException {

		// Stays true until the first map entry is read; an empty map is reported after the loop
		// rather than producing "insert into t () values ()".
		boolean mapEmpty = true;
		MessageLogRecord messageLog = new MessageLogRecord();
		DatabaseConfig dbConfig = null;
		String dataSourceName = null;

		if (Logger.isAdvanceDebug() && logSwitch) {
			logMsg("QueryGenerator", "getInsertQuery", "getInsertQuery() called ..", 2);
		}

		dataSourceName = trgColInfoColl.getDataSource();

		// Get the iterator using the getTrgSrcMap method.
		Iterator it = trgSrcMap.getTrgSrcMap();
		StringBuffer names = new StringBuffer("(");
		StringBuffer places = new StringBuffer("(");

		for (;;) {
			if (it.hasNext()) {
				mapEmpty = false;
			} else {
				break;
			}
			Map.Entry ent = (Map.Entry) it.next();
			String trgName = (String) ent.getKey();
			String enclosedName = null;

			try {
				// The config is looked up again for every column. Any failure, whether a missing
				// config or an exception while enclosing, falls back to the bare column name.
				dbConfig = ConfigManager.getInstance().getDatabaseConfig(dataSourceName, logSwitch);
				enclosedName = dbConfig.getEnclosedName(trgName, trgColInfoColl.isCaseSensitive());
			} catch (Exception e) {
				enclosedName = trgName;
			}

			names.append(enclosedName);

			TargetColInfo trgColInfo = trgColInfoColl.getTargetColumn(trgName);

			MapColumns.SrcMapColumn srcCol = (MapColumns.SrcMapColumn) ent.getValue();
			String routine = null;
			String srcName = srcCol.getColumnName();

			// A column builder tag is defined ..
			if (srcCol instanceof MapColumns.Column) {
				// The source column is looked up by the name given in the map, and its type
				// selects the matrix entry. A source column missing from the metadata leaves
				// routine null, which fails below as a disallowed conversion.
				ColumnInfo colInfo = srcMeta.getColumnInfo(srcName);

				if (colInfo != null) {
					routine = QueryGenerator.getConversionRoutine(TypeUtil.toString(colInfo.getColumnDataType()),
							trgColInfo.getColumnType(), trgName, plugIn, dataSourceName);
				}

				if (Logger.isBasicDebug() && logSwitch) {
					logMsg("QueryGenerator", "getInsertQuery",
							"The conversion routine to convert to [" + trgName + "] is : " + routine, 1);
				}
			} else if (srcCol instanceof MapColumns.OracleSequence) {
				// If an oracle sequence column tag is defined then the routine
				// holds the name of the sequence e.g. MyTESTSeq.NEXTVAL.
				// This has to be finally added to the query exactly as
				// MyTESTSeq.NEXTVAL. So simply assign srcName to routine.
				routine = srcName;
			}

			// Null means the source column was missing or neither a Column nor an OracleSequence, so
			// no value can be built for this target column.
			if (routine == null) {
				throw new DTComponentException(
						MessageFormat.format(messageBundle.getString("CONVERSION_NOT_ALLOWED"), trgName));
			} else if (!routine.equals("")) {
				// The "?" must be escaped because replaceAll takes a regex. Every "?" in the
				// routine becomes "?srcName?", so "to_number(?)" for source "sal" gives
				// "to_number(?sal?)".
				routine = routine.replaceAll("\\" + PLACE_HOLDER, PLACE_HOLDER + srcName + PLACE_HOLDER);
				places.append(routine);
			} else { // No routine available.
				// An empty routine means implicit conversion, so only the "?srcName?" marker is
				// written.
				places.append(PLACE_HOLDER + srcName + PLACE_HOLDER);
			}
			// A separator follows every column; the last one is trimmed after the loop.
			names.append(", ");
			places.append(", ");
		}

		// An empty map logs JDBC113 with "insert" as its parameter and then fails.
		if (mapEmpty) {
			Object[] obj = { "insert" };
			messageLog.setMsgCode("JDBC113");
			messageLog.setMsgParam(obj);
			logMessage(messageLog);
			throw new DTComponentException(
					MessageFormat.format(messageBundle.getString("MAP_COLUMNS_EMPTY"), obj));
		}
		// Remove the last ", ".
		if (names.length() > 1) {
			// Drops the trailing ", ", so "(a, b, " becomes "(a, b". Reaching here means the map
			// had at least one entry, so the buffers always end with the separator.
			names.delete(names.length() - 2, names.length());
			places.delete(places.length() - 2, places.length());
		}
		names.append(")");
		places.append(")");

		// The table name is used exactly as passed and is not enclosed like the column names.
		return "insert into " + table + " " + names.toString() + " values " + places.toString();
	}

	/**
	 * <p>
	 * Returns a prepared statement script for an update operation.<br>
	 * Example: If the table to be operated on is "emp" and the map columns are
	 * as follows: updateColMap : (ename->ename), (salary->sal), (hiredate->
	 * join_date) <br>
	 * columns of table "emp" trgColInfoColl: ename -> char (10), salary ->
	 * numeric(8), join_date -> timestamp source table metadata : ename ->
	 * VARCHAR2, sal->NUMBER, join_date->DATE <br>
	 * Then the prepared statement would be: {update emp set
	 * ename=to_char(?ename?), salary=to_number(?sal?),
	 * join_date=to_date(?join_date?) where &lt;condition&gt;} where "to_char",
	 * "to_number" and "to_date" are conversion routines from the conversion
	 * matrix.
	 * </p>
	 * 
	 * @param updateColMap
	 *            Map containing the target column names on the JDBC database
	 *            and the corresponding source columns.
	 * @param trgColInfoColl
	 *            Target Column Info Collection containing the datatypes of the
	 *            target columns.
	 * @param srcMeta
	 *            The metadata of the source rowset.
	 * @param conditionInfo
	 *            Condition for the update query.
	 * @param plugIn
	 *            The ConversionPlugIn used for overriding the default
	 *            conversion routines.
	 * @param table
	 *            The RDBMS table on which the query is to be run.
	 * @param logSwitch
	 *            Whether debug messages are logged.
	 * @return A Prepared statement script for an update operation.
	 */
	public static String getUpdateQuery(MapColumns updateColMap, TargetColInfoCollection trgColInfoColl,
			DTRowsetMetaData srcMeta, ConditionInfo conditionInfo, ConversionPlugIn plugIn, String table,
			boolean logSwitch) throws DTComponentException {

		// Stays true until the first map entry is read; an empty map fails after the loop instead
		// of producing "update t set".
		boolean mapEmpty = true;
		DatabaseConfig dbConfig = null;
		MessageLogRecord messageLog = new MessageLogRecord();
		String dataSourceName = null;

		if (Logger.isAdvanceDebug() && logSwitch) {
			logMsg("QueryGenerator", "getUpdateQuery", "getInsertQuery() called ..", 2);
		}

		dataSourceName = trgColInfoColl.getDataSource();

		// Get the iterator using the getTrgSrcMap() method.
		Iterator it = updateColMap.getTrgSrcMap();

		String routine = null;
		StringBuffer query = new StringBuffer("update ");
		query.append(table);
		query.append(" set ");

		for (;;) {
			if (it.hasNext()) {
				mapEmpty = false;
			} else {
				break;
			}
			Map.Entry entry = (Map.Entry) it.next();

			String trgName = (String) entry.getKey();
			String enclosedName = null;

			try {
				// Same fallback as for inserts: if the lookup or enclosing fails, the raw column
				// name is used.
				dbConfig = ConfigManager.getInstance().getDatabaseConfig(dataSourceName, logSwitch);
				enclosedName = dbConfig.getEnclosedName(trgName, trgColInfoColl.isCaseSensitive());
			} catch (Exception e) {
				enclosedName = trgName;
			}

			query.append(enclosedName);
			query.append("=");

			TargetColInfo trgColInfo = trgColInfoColl.getTargetColumn(trgName);

			MapColumns.SrcMapColumn srcCol = (MapColumns.SrcMapColumn) entry.getValue();
			routine = null;
			String srcName = srcCol.getColumnName();

			// A column builder tag is defined ..
			if (srcCol instanceof MapColumns.Column) {
				ColumnInfo colInfo = srcMeta.getColumnInfo(srcName);

				// A source column missing from the metadata leaves routine null, which fails below
				// as a disallowed conversion for this target column.
				if (colInfo != null) {
					routine = QueryGenerator.getConversionRoutine(TypeUtil.toString(colInfo.getColumnDataType()),
							trgColInfo.getColumnType(), trgName, plugIn, dataSourceName);
				}
			} else if (srcCol instanceof MapColumns.OracleSequence) {
				// If an oracle sequence Column is defined then the routine
				// holds
				// the name of the sequence.
				// e.g. MyTESTSeq.NEXTVAL
				// This has to be finally added to the query exactly as
				// MyTESTSeq.NEXTVAL. So simply assign srcName to routine.
				routine = srcName;
			}

			if (routine == null) {
				throw new DTComponentException(
						MessageFormat.format(messageBundle.getString("CONVERSION_NOT_ALLOWED"), trgName));
			} else if (!routine.equals("")) {
				// The "?" is escaped for the regex; "to_date(?)" for source "join_date" becomes
				// "to_date(?join_date?)".
				routine = routine.replaceAll("\\" + PLACE_HOLDER, PLACE_HOLDER + srcName + PLACE_HOLDER);
				query.append(routine);
			} else { // No routine available.
				query.append(PLACE_HOLDER + srcName + PLACE_HOLDER);
			}
			query.append(", ");

			if (Logger.isBasicDebug() && logSwitch) {
				logMsg("QueryGenerator", "getUpdateQuery",
						"The conversion routine to convert to [" + trgName + "] is : " + routine, 1);
			}
		}

		// Throw exception if empty
		if (mapEmpty) {
			Object[] obj = { "update" };
			messageLog.setMsgCode("JDBC113");
			messageLog.setMsgParam(obj);
			logMessage(messageLog);
			throw new DTComponentException(
					MessageFormat.format(messageBundle.getString("MAP_COLUMNS_EMPTY"), obj));
		}

		// Only reached with at least one column, so the buffer always ends with ", ".
		query.delete(query.length() - 2, query.length());
		// Remove the last ", ".

		String condition = conditionInfo.getCondition();
		// The condition is appended verbatim. A null or empty condition produces an update with no
		// where clause, which applies to every row. conditionInfo itself must not be null.
		if (condition != null && !condition.equals("")) {
			query.append(" where " + condition);
		}
		return query.toString();
	}

	/**
	 * <p>
	 * Returns a delete query for the synchronization.
	 * 
	 * Example: If the table to be operated on is "emp" and the condition is
	 * "id=? and salary=?", the resulting delete statement would be: {delete
	 * from emp where id=? and salary=?}. Since a delete statement does not
	 * have any column values, there will be no conversions. <br>
	 * Hence this method does not take the data source name or the plugin as
	 * arguments.
	 * </p>
	 * 
	 * @param conditionInfo
	 *            Condition for the delete query.
	 * @param table
	 *            The RDBMS table on which the query is to be run.
	 * @param logSwitch
	 *            Whether debug messages are logged.
	 * @return A delete query for the delete operation.
	 */
	public static String getDeleteQuery(ConditionInfo conditionInfo, String table, boolean logSwitch) {
		if (Logger.isAdvanceDebug() && logSwitch) {
			logMsg("QueryGenerator", "getDeleteQuery", "getDeleteQuery() called .. ", 2);
		}

		String queryScript = "delete from " + table;
		String condition = conditionInfo.getCondition();
		// A null or empty condition yields "delete from table" with no where clause, which removes
		// every row.
		if (condition != null && !condition.equals("")) {
			queryScript += " where " + condition;
		}

		return queryScript;

	}

	/**
	 * Replaces the ?col? marks of a generated insert, update or delete statement with
	 * placeholders. Only the part before the statement's condition holds them: the condition's own
	 * "?" marks would be paired as one, so the condition is kept as it is.
	 */
	static String getGeneratedScript(String script, ConditionInfo conditionInfo) {
		String where = (conditionInfo != null && script.endsWith(" where " + conditionInfo.getCondition()))
				? conditionInfo.getCondition() : "";
		return getUserScript(script.substring(0, script.length() - where.length()), PLACE_HOLDER, true) + where;
	}

	/**
	 * Replaces every column name enclosed in the column specifier with a
	 * placeholder.
	 * 
	 * @param script
	 *            The select or the update script.
	 * @param colSpecifier
	 *            The character enclosing the column names.
	 */
	public static String getUserScript(String script, String colSpecifier, boolean logSwitch) {
		if (Logger.isAdvanceDebug() && logSwitch) {
			logMsg("QueryGenerator", "getUserScript", "getUserScript() called .. ", 2);
		}

		StringBuffer scriptBuf = new StringBuffer(script);
		int startIndex = 0;
		int endIndex = 0;

		// Each "#col#" pair is replaced in turn by "?", so with "#" as specifier "a=#x# and b=#y#"
		// becomes "a=? and b=?". The offsets assume the specifier is a single character.
		for (;;) {
			startIndex = script.indexOf(colSpecifier, startIndex);

			if (startIndex < 0) {
				break;
			}

			endIndex = script.indexOf(colSpecifier, startIndex + 1);

			// Stop at an unmatched or empty column specifier pair.
			if (endIndex < 0 || (endIndex - startIndex) <= 1) {
				// Text from an unmatched or empty pair onward is left as it is.
				break;
			}
			scriptBuf.replace(startIndex, endIndex + 1, PLACE_HOLDER);
			// The search continues on the rewritten script. After a replacement, startIndex + 1 is
			// the position just past the new "?".
			script = scriptBuf.toString();
			startIndex = startIndex + 1;
		}
		return script;
	}

	/**
	 * getSampleSelectQuery method forms a sample select query with the
	 * condition that returns no rows, to test the condition.
	 */
	public static String getSampleSelectQuery(ConditionInfo conditionInfo, String tableName) {
		String condition = conditionInfo.getCondition();
		if (Logger.isAdvanceDebug()) {
			logMsg("QueryGenerator", "getSampleSelectQuery",
					"creating sample query to test condition : '" + condition + "'", 2);
		}
		// The condition is parenthesised so an "or" inside it cannot outweigh "and 1=2". The query
		// returns no rows but still makes the database check the condition's syntax and column
		// names.
		return "select count(*) from " + tableName + " where (" + condition + ") and 1=2";
	}

	/**
	 * getIdentity Query method forms a query to find the identity column of
	 * this table.
	 */
	public static String getIdentityQuery(String table) {
		if (Logger.isAdvanceDebug()) {
			logMsg("QueryGenerator", "getIdentityQuery", "creating select query to find identity column", 2);
		}
		// "where 1=2" keeps the result empty; only the statement's outcome and metadata matter,
		// not any rows.
		return "select IDENTITYCOL from " + table + " where 1=2";
	}

	/**
	 * Logs the debug message for the query generator.
	 */
	private static void logMsg(String className, String methodName, String message, int level) {
		// The record text is "className:methodName:message", e.g.
		// "QueryGenerator:getDeleteQuery:getDeleteQuery() called .. ".
		StringBuffer messageBuf = new StringBuffer();
		messageBuf.append(className);
		messageBuf.append(":");
		messageBuf.append(methodName);
		messageBuf.append(":");
		messageBuf.append(message);
		DebugLogRecord debugRecord = new DebugLogRecord(messageBuf.toString(), level);
		Logger.getInstance().writeLogRecord(debugRecord);
	}

	protected void logDebugMessage(String className, String methodName, String message, int level) {
		StringBuffer messageBuf = new StringBuffer();
		messageBuf.append(className);
		messageBuf.append(":");
		messageBuf.append(methodName);
		messageBuf.append(":");
		messageBuf.append(message);
		DebugLogRecord debugRecord = new DebugLogRecord(messageBuf.toString(), level);
		Logger.getInstance().writeLogRecord(debugRecord);
	}

	protected final static void logMessage(LogRecord lr) {
		Logger.getInstance().writeLogRecord(lr);
	}

	/**
	 * Returns the prefix/postfix string to be concatenated to a column name. It
	 * uses the conversion matrix to find the corresponding conversion routine.
	 * 
	 * @param srcType
	 *            The source column type obtained from source metadata.
	 * @param trgType
	 *            The target column type obtained from the target column info
	 *            collection.
	 * @param trgCol
	 *            The target column name.
	 * @param plugIn
	 *            The ConversionPlugIn used for overriding the default
	 *            conversion routines.
	 * @param dataSourceName
	 *            The data source whose conversion matrix is used.
	 * @return The <I>Prefix</I> or <I>Postfix</I> string which needs to be
	 *         concatenated to the source column name.
	 * @throws DTComponentException
	 *             If the conversion is not allowed.
	 */
	protected static String getConversionRoutine(String srcType, String trgType, String trgCol, ConversionPlugIn plugIn,
			String dataSourceName) throws DTComponentException {
		// An empty string tells callers to write the bare "?col?" marker, meaning implicit
		// conversion.
		String routine = "";
		MessageLogRecord messageLog = new MessageLogRecord();

		// Find the conversion routine. This routine is found using the
		// source and target column types and the conversion matrix.
		try {
			ConversionMatrix matrix = ConversionManager.getInstance().getConversionMatrix(dataSourceName);
			// Without a matrix, JDBC107 is logged and every conversion is treated as implicit
			// instead of failing.
			if (matrix == null) {
				routine = "";
				messageLog.setMsgCode("JDBC107");
				logMessage(messageLog);
				return routine;
			}
			if (Logger.isBasicDebug()) {
				logMsg("QueryGenerator", "getConversionRoutine",
						"Got the conversion matrix. Will get the conversion routine for " + srcType + ":" + trgType, 1);
			}
			// Only the target type is upper-cased; the source type must already match the matrix's
			// spelling.
			ConversionData convert = matrix.getConversionData(srcType, trgType.toUpperCase());
			// A missing matrix entry is allowed and leaves routine as "", i.e. implicit
			// conversion.
			if (convert == null) {
				if (Logger.isAdvanceDebug()) {
					logMsg("QueryGenerator", "getConversionRoutine", "Entry not available for srcType= " + srcType
							+ " and targetType= " + trgType + ". Allowing implicit conversion.", 2);
				}
			} else {
				routine = convert.getConvertFunction(plugIn, trgCol);
			}
			if (Logger.isBasicDebug()) {
				logMsg("QueryGenerator", "getConversionRoutine",
						"The mapping between [" + srcType + "]" + " and " + "[" + trgType + "]" + " is : " + routine,
						1);
			}
			if (routine == null) {
				Object[] obj = { srcType, trgType };
				throw new DTComponentException(
						MessageFormat.format(messageBundle.getString("CONVERSION_NOT_ALLOWED"), obj));
			} else if (routine.equalsIgnoreCase("IMPLICIT")) {
				routine = "";
			} else if (routine.equals("Not Allowed")) {
				Object[] obj = { srcType, trgType };
				throw new DTComponentException(
						MessageFormat.format(messageBundle.getString("CONVERSION_NOT_ALLOWED"), obj));
			}
		} catch (IOException ioe) {
			// A matrix that cannot be read or parsed is logged (JDBC107 for I/O, JDBC108 for XML)
			// and treated as implicit conversion, so query building continues.
			messageLog.setMsgCode("JDBC107");
			messageLog.setTrace(null);
			logMessage(messageLog);
			routine = "";
		} catch (XMLUtilityException xmle) {
			messageLog.setMsgCode("JDBC108");
			messageLog.setTrace(null);
			logMessage(messageLog);
			routine = "";
		}

		return routine;
	}

}
