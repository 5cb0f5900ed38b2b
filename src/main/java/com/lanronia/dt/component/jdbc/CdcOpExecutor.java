/*
 * Applies change-data-capture rows to a target table over JDBC, where each row's operation column
 * names an insert, delete, update or commit. setProperties reads the table, column map and key
 * condition, and prepare then resolves the control and key column indices, prepares the insert and
 * delete statements, switches off auto-commit and loads the last committed LPID from the
 * statistics repository. execute walks a rowset, skipping rows whose LPID is not past the last
 * committed one. It builds an update statement for each distinct set of changed columns and caches
 * it, and on each commit row it commits, stores that row's LPID and advances the source's row
 * marker. close rolls back work done after the last commit row and closes the statements. The
 * calls must come in the order setProperties, prepare, execute and close, and setSource must have
 * been called before execute meets a commit row.
 */
package com.lanronia.dt.component.jdbc;

import com.lanronia.cdc.Constants;
import com.lanronia.cdc.LPIDComparator;
import com.lanronia.dt.common.ColumnInfo;
import com.lanronia.dt.common.DTComponent;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.DTRowsetException;
import com.lanronia.dt.common.DTRowsetMetaData;
import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.DebugLogRecord;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.logging.MessageLogRecord;
import com.lanronia.dt.repository.RepositoryException;
import com.lanronia.dt.statistics.StatisticsManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListResourceBundle;
import java.util.Map;
import java.util.Properties;

public class CdcOpExecutor {
	
	/**
	 * Pairs an update statement's text with the rowset column indices that fill its placeholders
	 * in order: the changed columns first, then the key columns.
	 */
	class UpdateElement {
		
		private String query;
		private int[] indices;
		
		UpdateElement(String pQuery, int[] pIndices) {
			query = pQuery;
			indices = pIndices;
		}
		
		String getQuery() {
			return query;
		}
		
		int[] getIndices() {
			return indices;
		}
		
	}
	/**
	 * Cache of UpdateElement objects keyed by string
	 */
	class UpdateCache {

		HashMap cache;
		int capacity;

		/**
		 * capacity bounds the number of entries and also sets the map's initial capacity.
		 */
		UpdateCache(int pCapacity) {
			capacity = pCapacity;
			cache = new HashMap(pCapacity);
		}

		void add(String strKey, UpdateElement updateElement) {
			// A full cache gives up one entry (whichever the map yields first) for the new one.
			if (cache.size() >= capacity && !cache.containsKey(strKey)) {
				cache.remove(cache.keySet().iterator().next());
			}
			// Replacing an existing key never evicts, so the cache holds at most capacity entries.
			cache.put(strKey, updateElement);
		}

		boolean contains(String strKey) {
			return cache.containsKey(strKey);
		}

		UpdateElement get(String strKey) {
			return (UpdateElement) cache.get(strKey);
		}
	}
	
	/**
	 * Supplies the enclosed table and owner names and the target column information used in every
	 * generated statement.
	 */
	protected JDBCWriter writer;

	protected Connection con;

	protected DTRowsetMetaData metadata;
	
	protected ConversionPlugIn conversionPlugIn;

	protected PreparedStatement insertStatement;

	/**
	 * Prepared lazily by executeUpdate and prepared again whenever the update text changes.
	 */
	protected PreparedStatement updateStatement;

	protected PreparedStatement deleteStatement;

	/**
	 * Source column indices for the insert placeholders, in the order the column map gives them.
	 */
	protected int[] insertColIndices;

	/**
	 * Source indices of the condition's key columns; they fill the delete statement and end every
	 * update's index list.
	 */
	protected int[] deleteColIndices;

	protected int[] updateColIndices;

	private MapColumns srcMap;

	private ConditionInfo conditionInfo;

	private ColumnInfo[] colInfo;

	/**
	 * prepare rejects a negative operation or LPID index, while a negative null-column index only
	 * means that no null is read as a value.
	 */
	private int opColumnIndex;
	
	private int nullColumnIndex;
	
	private int lpColumnIndex;
	
	private String dbServerName;

	private String table;
	
	private String owner;
	
	private String ownerDelimiter;

	private String modifiedTable;

	private String columnSpecifier;

	private String mapColumns;

	private String condition;

	private String insertQuery;

	private String updateQuery;

	private String deleteQuery;

	/**
	 * Holds the text of the statement most recently prepared or run.
	 */
	private String query;

	private String taskId;

	private MessageLogRecord mlr;
	
	/**
	 * These statics are reassigned from Constants by every constructor call, so all instances
	 * share the same values.
	 */
	protected static String INSERT;

	protected static String UPDATE;
	
	protected static String COMMIT; 
	
	private static String LAST_COMMIT_LPID;
	
	private static String CDC_START_POINT;
	
	private static int CACHE_SIZE;
	
	private UpdateCache updateCache;

	protected static String DELETE;
	
	/**
	 * Maps a source column index to its "src:trg" pairs joined by ';', in MAP_COLUMNS syntax.
	 */
	protected HashMap srcTrgMaps;
	
	/**
	 * rowsWritten and rowsIgnored are reset on each execute call, whereas uncommittedRows carries
	 * across calls until a commit row arrives.
	 */
	private int rowsWritten;
	
	private int rowsIgnored;

	private int uncommittedRows;
	
	private String lastCommitLPID;
	
	/**
	 * Set once a data operation has run since the last commit, and tells close whether to roll
	 * back.
	 */
	private boolean newRowReceived;
	
	private int writerId;
	
	private static ListResourceBundle messageBundle;
	
	private DTComponent source;

	private LPIDComparator lpidComparator;
	
	/**
	 * Package-private, so executors can only be created from within
	 * com.lanronia.dt.component.jdbc.
	 */
	CdcOpExecutor(JDBCWriter pWriter) {
		writer = pWriter;
		INSERT = Constants.INSERT;
		UPDATE = Constants.UPDATE;
		DELETE = Constants.DELETE;
		COMMIT = Constants.COMMIT;
		LAST_COMMIT_LPID = Constants.LAST_COMMIT_LPID;
		CDC_START_POINT = Constants.CDC_START_POINT;
		CACHE_SIZE = Constants.CACHE_SIZE;
		messageBundle = (ListResourceBundle) ListResourceBundle.getBundle("com.lanronia.dt.i18n.JDBCMessageBundle");
		lpidComparator = new LPIDComparator();
		updateCache = new UpdateCache(CACHE_SIZE);
		srcTrgMaps = new HashMap();
		mlr = new MessageLogRecord();
	}

	void setProperties(Properties p_Properties) throws DTComponentException {
		// A missing TARGETTABLE or MAP_COLUMNS is reported by JDBCTransformer.validateWriterMode;
		// the CONDITION over the key columns is checked only here.
		StringBuffer errors = new StringBuffer();
		// Missing properties are collected into errors, so a single exception reports every
		// problem.
		table = p_Properties.getProperty("TARGETTABLE");
		owner = p_Properties.getProperty("OWNER");
		if (owner != null && owner.trim().length() == 0) {
			owner = null;
		}
		ownerDelimiter = p_Properties.getProperty("OWNER_DELIMITER");
		// A blank or absent delimiter defaults to ".", and a blank or absent column specifier
		// defaults to "?".
		ownerDelimiter = (ownerDelimiter == null || ownerDelimiter.trim().length() == 0) ? "." : ownerDelimiter.trim();
		dbServerName = p_Properties.getProperty("DATASOURCE");
		if (dbServerName == null || dbServerName.trim().length() == 0) {
			// DATABASESERVER is used only when DATASOURCE is blank or absent.
			dbServerName = p_Properties.getProperty("DATABASESERVER");
		}
		columnSpecifier = p_Properties.getProperty("COLUMN_SPECIFIER");
		columnSpecifier = (columnSpecifier == null || columnSpecifier.trim().length() == 0) ? "?" : columnSpecifier.trim();
		mapColumns = p_Properties.getProperty("MAP_COLUMNS");
		condition = p_Properties.getProperty("CONDITION");
		// The start point counts as the last committed LPID until the repository holds one.
		lastCommitLPID = p_Properties.getProperty(CDC_START_POINT);
		if (lastCommitLPID != null && lastCommitLPID.trim().length() == 0) {
			lastCommitLPID = null;
		}

		try {
			srcMap = new MapColumns(mapColumns);
		} catch (Exception e) {
			errors.append(e.getMessage());
		}
		if (condition == null || condition.trim().length() == 0) {
			errors.append(MessageFormat.format(messageBundle.getString("NULL_CONDITION"), new Object[] { "CDC_WRITER" }));
		} else {
			try {
				conditionInfo = new ConditionInfo(condition, columnSpecifier);
			} catch (Exception e) {
				errors.append(e.getMessage());
			}
		}
		if (errors.length() > 0) {
			throw new DTComponentException(errors.toString());
		}
	}

	void prepare(Connection pCon, DTRowsetMetaData pMetadata, ConversionPlugIn pConversionPlugIn,   
			String pTaskId, int pWriterId) throws DTComponentException {
		con = pCon;
		metadata = pMetadata;
		conversionPlugIn = pConversionPlugIn;
		taskId = pTaskId;
		writerId = pWriterId;
		// Control column indices are resolved by name from the rowset metadata, so prepare must
		// run after setProperties.
		colInfo = metadata.getColumnInfo();
		opColumnIndex = metadata.getColumnIndex(Constants.OP_COLUMN);
		lpColumnIndex = metadata.getColumnIndex(Constants.LPID_COLUMN);
		nullColumnIndex = metadata.getColumnIndex(Constants.NULL_COLUMN);

		// The key columns are those of the CONDITION; every other column that is no control
		// column is a data column.
		deleteColIndices = conditionInfo.getSourceIndices(metadata);
		boolean proper = opColumnIndex >= 0 && lpColumnIndex >= 0 && deleteColIndices.length > 0;
		for (int i = 0; i < deleteColIndices.length; i++) {
			proper &= deleteColIndices[i] >= 0;
		}
		int dataColumns = 0;
		// As an example, a rowset of op, lpid, null, key id and name has one data column, name; a
		// rowset with none is rejected.
		for (int c = 0; c < colInfo.length; c++) {
			if (!isControlOrKey(c)) {
				dataColumns++;
			}
		}
		if (!proper || dataColumns == 0) {
			throw new DTComponentException(messageBundle.getString("CDC_ROWSET_IMPROPER"));
		}

		// For each mapped source column its "src:trg" pairs, written as MAP_COLUMNS takes them,
		// from which the map of an update's changed columns is joined.
		Iterator it = srcMap.getTrgSrcMap();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			MapColumns.SrcMapColumn src = (MapColumns.SrcMapColumn) entry.getValue();
			if (src instanceof MapColumns.Column) {
				Integer index = Integer.valueOf(metadata.getColumnIndex(src.getColumnName()));
				// The ';' and ':' characters inside names are escaped, so the joined pairs can
				// later be parsed back by MapColumns.
				String pair = JDBCTransformer.insertEscapeChar(JDBCTransformer.insertEscapeChar(src.getMapString(), ';'), ':')
						+ ":" + JDBCTransformer.insertEscapeChar(JDBCTransformer.insertEscapeChar((String) entry.getKey(), ';'), ':');
				String pairs = (String) srcTrgMaps.get(index);
				srcTrgMaps.put(index, pairs == null ? pair : pairs + ";" + pair);
			}
		}
		// Every key column must be mapped, because the update and delete conditions read its
		// value.
		for (int i = 0; i < deleteColIndices.length; i++) {
			if (!srcTrgMaps.containsKey(Integer.valueOf(deleteColIndices[i]))) {
				throw new DTComponentException(MessageFormat.format(messageBundle.getString("KEY_NOT_MAPPED"),
						new Object[] { colInfo[deleteColIndices[i]].getColumnName() }));
			}
		}

		// With owner "dbo" and the delimiter ".", the result is the enclosed dbo, then ".", then
		// the enclosed table.
		modifiedTable = writer.getEnclosedName(table);
		if (owner != null) {
			modifiedTable = writer.getEnclosedName(owner) + ownerDelimiter + modifiedTable;
		}
		// The generator marks each column value as ?column?; the statement takes a plain ?.
		insertQuery = QueryGenerator.getGeneratedScript(QueryGenerator.getInsertQuery(srcMap, writer.getTargetColInfoCollection(),
				metadata, conversionPlugIn, modifiedTable, true), null);
		insertColIndices = srcMap.getSourceIndices(metadata);
		deleteQuery = QueryGenerator.getDeleteQuery(conditionInfo, modifiedTable, true);
		if (Logger.isBasicDebug()) {
			logDebug("prepare", dbServerName + " insert: " + insertQuery + " delete: " + deleteQuery);
		}
		try {
			prepareStatements();
			// Only the commit rows commit.
			con.setAutoCommit(false);
		} catch (SQLException e) {
			throw new DTComponentException(e);
		}

		// A stored LPID takes precedence over CDC_START_POINT, so a restarted task resumes after
		// its last commit.
		String stored = StatisticsManager.getInstance().getProperty(taskId, writerId, LAST_COMMIT_LPID);
		if (stored != null) {
			lastCommitLPID = stored;
		}
	}

	/**
	 * query is set before each prepare, so it still names the failing statement if
	 * prepareStatement throws.
	 */
	protected void prepareStatements() throws SQLException {
		query = insertQuery;
		insertStatement = con.prepareStatement(insertQuery);
		query = deleteQuery;
		deleteStatement = con.prepareStatement(deleteQuery);
	}

	void execute(DTRowset rowset) throws DTComponentException,
	SQLException, DTRowsetException {
		rowsWritten = 0;
		rowsIgnored = 0;
		if (con == null || con.isClosed()) {
			throw new DTComponentException(messageBundle.getString("CONNECTION_LOST"));
		}
		int rows = rowset.getRowCount();
		for (int i = 0; i < rows; i++) {
			Object[] row = rowset.getRow(i);
			// The count comes before the LPID check, so skipped rows still advance the row marker
			// at the next commit.
			uncommittedRows++;
			String lpid = row[lpColumnIndex] == null ? null : row[lpColumnIndex].toString();
			// Rows at or before the last committed LPID were already applied, for example when a
			// run replays data after a restart.
			if (lpidComparator.compare(lpid, lastCommitLPID) <= 0) {
				rowsIgnored++;
				continue;
			}
			String op = row[opColumnIndex] == null ? null : row[opColumnIndex].toString().trim();
			if (INSERT.equals(op)) {
				query = insertQuery;
				// Binds only row i, using the insert column indices.
				rowset.populateStatementForRows(insertStatement, i, i, false, false, insertColIndices);
				insertStatement.executeUpdate();
			} else if (DELETE.equals(op)) {
				query = deleteQuery;
				rowset.populateStatementForRows(deleteStatement, i, i, false, false, deleteColIndices);
				deleteStatement.executeUpdate();
			} else if (UPDATE.equals(op)) {
				// A negative return means the row changed no column; such a row counts as ignored,
				// while an update that matches zero rows still counts as written.
				if (executeUpdate(rowset, i) < 0) {
					rowsIgnored++;
					continue;
				}
			} else if (COMMIT.equals(op)) {
				// Clearing the flag right after the commit keeps close from rolling back work that
				// is already committed.
				con.commit();
				newRowReceived = false;
				updateRepository(rowset, i);
				rowsWritten++;
				continue;
			} else {
				// An operation value that is null or unknown stops the whole rowset.
				throw new DTComponentException(MessageFormat.format(messageBundle.getString("INVALID_OP_VALUE"),
						new Object[] { op }));
			}
			newRowReceived = true;
			rowsWritten++;
		}
	}
	
	void close() {
		try {
			// Rows after the last commit row were never committed.
			if (newRowReceived && con != null && !con.isClosed()) {
				con.rollback();
			}
		} catch (SQLException e) {
			logDebug("close", e.toString());
		}
		newRowReceived = false;
		PreparedStatement[] statements = { insertStatement, updateStatement, deleteStatement };
		for (int i = 0; i < statements.length; i++) {
			try {
				if (statements[i] != null) {
					statements[i].close();
				}
			} catch (SQLException e) {
				logDebug("close", e.toString());
			}
		}
		// Cleared so that executeUpdate prepares a fresh update statement if the executor is
		// prepared and used again.
		insertStatement = null;
		updateStatement = null;
		deleteStatement = null;
	}

	int getRowsWritten() {
		return rowsWritten;
	}

	int getRowsIgnored() {
		return rowsIgnored;
	}
	
	private void updateRepository(DTRowset rowset, int commitRow) throws DTComponentException,
	DTRowsetException {
		// The commit row's own LPID becomes the new resume point both in memory and in the
		// repository.
		updateLastCommitLPID(rowset.getRow(commitRow)[lpColumnIndex].toString());
		// The marker covers every row up to this commit row since the last one, ignored rows too.
		try {
			source.updateRowMarker(uncommittedRows);
		} catch (Exception e) {
			logDebug("updateRepository", e.toString());
			throw new DTComponentException(messageBundle.getString("ROW_MARKING_ERROR"));
		}
		// Counting starts again for the rows that follow this commit.
		uncommittedRows = 0;
	}
	
	private void updateLastCommitLPID(String commitLpid) throws DTComponentException {
		lastCommitLPID = commitLpid;
		try {
			StatisticsManager.getInstance().setProperty(taskId, writerId, LAST_COMMIT_LPID, commitLpid);
		} catch (RepositoryException e) {
			throw new DTComponentException(MessageFormat.format(messageBundle.getString("REP_UPDATION_FAILED"),
					new Object[] { LAST_COMMIT_LPID, "writer", String.valueOf(writerId), e.getMessage() }));
		}
	}

	private int executeUpdate(DTRowset rowset, int row) throws SQLException,
	DTComponentException, DTRowsetException {
		// Returns the rows updated, or -1 when the row changes no column.
		Object[] values = rowset.getRow(row);
		// Separates a null that means "unchanged", which is left out of the update, from a null
		// that is a real value to write.
		boolean[] reallyNull = new boolean[colInfo.length];
		if (nullColumnIndex >= 0 && values[nullColumnIndex] != null) {
			// the null column names the columns whose null is a value, separated by ','
			String[] names = values[nullColumnIndex].toString().split(",");
			for (int i = 0; i < names.length; i++) {
				// Names that do not match any column are skipped.
				int index = metadata.getColumnIndex(names[i].trim());
				if (index >= 0) {
					reallyNull[index] = true;
				}
			}
		}
		StringBuffer mapStr = new StringBuffer();
		for (int c = 0; c < colInfo.length; c++) {
			String pairs = (String) srcTrgMaps.get(Integer.valueOf(c));
			// For example, if only name is non-null, mapStr becomes just name's pairs, so the
			// update sets only that column.
			if (pairs != null && !isControlOrKey(c) && (values[c] != null || reallyNull[c])) {
				mapStr.append(mapStr.length() == 0 ? "" : ";").append(pairs);
			}
		}
		if (mapStr.length() == 0) {
			Object lpid = values[lpColumnIndex];
			DTComponent.logMessage(new AgentLogRecord(MessageFormat.format(messageBundle.getString("NO_UPDATE_COLS"),
					new Object[] { String.valueOf(lpid) }), 4, false));
			return -1;
		}
		// The joined pair string is the cache key, so rows that change the same columns share one
		// statement text.
		UpdateElement element = getUpdateElement(mapStr.toString());
		updateColIndices = element.getIndices();
		query = element.getQuery();
		// The statement is prepared again only when the set of changed columns differs from the
		// previous update's.
		if (updateStatement == null || !query.equals(updateQuery)) {
			if (updateStatement != null) {
				updateStatement.close();
			}
			updateQuery = query;
			updateStatement = con.prepareStatement(updateQuery);
		}
		rowset.populateStatementForRows(updateStatement, row, row, false, false, updateColIndices);
		return updateStatement.executeUpdate();
	}

	private UpdateElement getUpdateElement(String mapStr) throws DTComponentException {
		// A cache hit skips parsing and query generation entirely.
		if (updateCache.contains(mapStr)) {
			return updateCache.get(mapStr);
		}
		MapColumns updateMap = null;
		try {
			updateMap = new MapColumns(mapStr);
		} catch (Exception e) {
			throw new DTComponentException(e.getMessage());
		}
		String script = QueryGenerator.getUpdateQuery(updateMap, writer.getTargetColInfoCollection(), metadata,
				conditionInfo, conversionPlugIn, modifiedTable, true);
		// Replaces the ?column? markers with plain placeholders, including those of the condition.
		script = QueryGenerator.getGeneratedScript(script, conditionInfo);
		// set columns first, then the key columns of the condition
		int[] setIndices = updateMap.getSourceIndices(metadata);
		// For example, set indices [4,5] and key indices [3] give [4,5,3], which matches the order
		// of the SET clause followed by the WHERE clause.
		int[] indices = new int[setIndices.length + deleteColIndices.length];
		System.arraycopy(setIndices, 0, indices, 0, setIndices.length);
		System.arraycopy(deleteColIndices, 0, indices, setIndices.length, deleteColIndices.length);
		UpdateElement element = new UpdateElement(script, indices);
		updateCache.add(mapStr, element);
		return element;
	}

	public void setSource(DTComponent source) {
		this.source = source;
	}

	/** True for the operation, LPID and null columns and the key columns of the condition. */
	private boolean isControlOrKey(int column) {
		// Only prepare sets deleteColIndices, so this check requires prepare to have run first.
		boolean found = column == opColumnIndex || column == lpColumnIndex || column == nullColumnIndex;
		for (int i = 0; i < deleteColIndices.length; i++) {
			found |= column == deleteColIndices[i];
		}
		return found;
	}

	private static void logDebug(String method, String message) {
		Logger.getInstance().writeLogRecord(new DebugLogRecord("CdcOpExecutor:" + method + ":" + message, 1));
	}
}
