package com.lanronia.dt.component.jdbc;

import com.lanronia.dt.common.ColumnInfo;
import com.lanronia.dt.common.DTComponent;
import com.lanronia.dt.common.DTComponentException;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.common.DTRowsetException;
import com.lanronia.dt.common.DTRowsetMetaData;
import com.lanronia.dt.logging.MessageLogRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Properties;

public class CdcOpExecutor {
	
	/**
	 * Inner (non-static) class: each instance holds its enclosing CdcOpExecutor and can only be
	 * created through one.
	 */
	class UpdateElement {
		
		private String query;
		private int[] indices;
		
		UpdateElement(String pQuery, int[] pIndices) {
			throw new Error("Unresolved compilation problems: \n\tThe import com.lanronia.cdc cannot be resolved\n\tThe import com.lanronia.cdc cannot be resolved\n\tConstants cannot be resolved\n\tConstants cannot be resolved\n\tConstants cannot be resolved\n\tConstants cannot be resolved\n\tLPIDComparator cannot be resolved to a type\n\tlpidComparator cannot be resolved\n\tLPIDComparator cannot be resolved to a type\n\tlpidComparator cannot be resolved\n");
		}
		
		String getQuery() {
			throw new Error("Unresolved compilation problem: \n");
		}
		
		int[] getIndices() {
			throw new Error("Unresolved compilation problem: \n");
		}
		
	}
	/**
	 * Cache of UpdateElement objects keyed by string
	 */
	class UpdateCache {

		HashMap cache;
		/**
		 * HashMap imposes no size bound of its own.
		 */
		int capacity;

		UpdateCache(int pCapacity) {
			throw new Error("Unresolved compilation problems: \n\tThe import com.lanronia.cdc cannot be resolved\n\tThe import com.lanronia.cdc cannot be resolved\n\tConstants cannot be resolved\n\tConstants cannot be resolved\n\tConstants cannot be resolved\n\tConstants cannot be resolved\n\tLPIDComparator cannot be resolved to a type\n\tlpidComparator cannot be resolved\n\tLPIDComparator cannot be resolved to a type\n\tlpidComparator cannot be resolved\n");
		}

		void add(String strKey, UpdateElement updateElement) {
			throw new Error("Unresolved compilation problem: \n");
		}

		boolean contains(String strKey) {
			throw new Error("Unresolved compilation problem: \n");
		}

		UpdateElement get(String strKey) {
			throw new Error("Unresolved compilation problem: \n");
		}
	}
	
	protected JDBCWriter writer;

	protected Connection con;

	protected DTRowsetMetaData metadata;
	
	protected ConversionPlugIn conversionPlugIn;

	protected PreparedStatement insertStatement;

	protected PreparedStatement updateStatement;

	protected PreparedStatement deleteStatement;

	protected int[] insertColIndices;

	protected int[] deleteColIndices;

	protected int[] updateColIndices;

	private MapColumns srcMap;

	private ConditionInfo conditionInfo;

	private ColumnInfo[] colInfo;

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

	private String query;

	private String taskId;

	private MessageLogRecord mlr;
	
	/**
	 * These statics are not final and are shared by every instance. Assigning one changes it for
	 * all executors.
	 */
	protected static String INSERT;

	protected static String UPDATE;
	
	protected static String COMMIT; 
	
	private static String LAST_COMMIT_LPID;
	
	private static String CDC_START_POINT;
	
	private static int CACHE_SIZE;
	
	private UpdateCache updateCache;

	protected static String DELETE;
	
	protected HashMap srcTrgMaps;
	
	private int rowsWritten;
	
	private int rowsIgnored;

	private int uncommittedRows;
	
	private String lastCommitLPID;
	
	private boolean newRowReceived;
	
	private int writerId;
	
	private static ListResourceBundle messageBundle;
	
	private DTComponent source;
	
	/**
	 * Package-private, so executors can only be created from within
	 * com.lanronia.dt.component.jdbc.
	 */
	CdcOpExecutor(JDBCWriter pWriter) {
		throw new Error("Unresolved compilation problems: \n\tThe import com.lanronia.cdc cannot be resolved\n\tThe import com.lanronia.cdc cannot be resolved\n\tConstants cannot be resolved\n\tConstants cannot be resolved\n\tConstants cannot be resolved\n\tConstants cannot be resolved\n\tLPIDComparator cannot be resolved to a type\n\tlpidComparator cannot be resolved\n\tLPIDComparator cannot be resolved to a type\n\tlpidComparator cannot be resolved\n");
	}

	void setProperties(Properties p_Properties) throws DTComponentException {
		throw new Error("Unresolved compilation problem: \n");
	}

	void prepare(Connection pCon, DTRowsetMetaData pMetadata, ConversionPlugIn pConversionPlugIn,   
			String pTaskId, int pWriterId) throws DTComponentException {
		throw new Error("Unresolved compilation problem: \n");
	}

	protected void prepareStatements() throws SQLException {
		throw new Error("Unresolved compilation problem: \n");
	}

	void execute(DTRowset rowset) throws DTComponentException,
	SQLException, DTRowsetException {
		throw new Error("Unresolved compilation problem: \n\tlpidComparator cannot be resolved\n");
	}
	
	void close() {
		throw new Error("Unresolved compilation problem: \n");
	}

	int getRowsWritten() {
		throw new Error("Unresolved compilation problem: \n");
	}

	int getRowsIgnored() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private void updateRepository(DTRowset rowset, int commitRow) throws DTComponentException,
	DTRowsetException {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private void updateLastCommitLPID(String commitLpid) throws DTComponentException {
		throw new Error("Unresolved compilation problem: \n");
	}

	private int executeUpdate(DTRowset rowset, int row) throws SQLException,
	DTComponentException, DTRowsetException {
		throw new Error("Unresolved compilation problem: \n");
	}

	private UpdateElement getUpdateElement(String mapStr) throws DTComponentException {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setSource(DTComponent source) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
