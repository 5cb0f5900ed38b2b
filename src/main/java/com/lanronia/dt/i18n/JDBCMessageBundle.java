/*
 * Supplies the message text for a JDBC transformer as a Java ListResourceBundle: errors, warnings,
 * validation messages and the labels of a database-capabilities report, each under a fixed string
 * key. ListResourceBundle calls getContents to read the static contents table and answers
 * getString or getObject lookups by key from it; a key that is not in the table gives a
 * MissingResourceException. Many values are patterns in java.text.MessageFormat syntax, with
 * numbered placeholders such as {0} to {2} and doubled single quotes that print as one quote, so
 * they show correctly only after they are formatted with the right arguments.
 */
package com.lanronia.dt.i18n;

import java.util.ListResourceBundle;

/**
 * Because the class name has no locale suffix, ResourceBundle lookup treats it as the base bundle
 * of the JDBCMessageBundle family. Any locale that has no more specific bundle falls back to this
 * text. A bundle with a locale suffix must reuse these keys for its text to replace these values.
 */
public class JDBCMessageBundle extends ListResourceBundle
{
	/**
	 * ListResourceBundle calls this when it loads the bundle and builds its key lookup from the
	 * pairs that come back, so every row must be a key String followed by its value.
	 */
	public Object[][] getContents() {
		// Hands back the shared static array itself, not a copy.
		return contents;
	}
    
	static final Object[][] contents = {
		{"INVALID_STATE_ERROR", "Invalid state for the JDBCTransformer : {0}"},
        {"CONNECTION_ERROR","Error in establishing connection to the datasource."},
        {"JDBCTransformer","JDBCTransformer"},
        {"NULL_RESULTSET","Resultset is null"},
        {"ERROR_IN_PREPARE", "Error in preparing JDBC Reader Transformer."},
        {"INVALID_TARGET_TABLE_PROPERTY", 
        	"Invalid property - only one of the following property should be true \n"+
        	" 1.TRUNCATE_TABLE \r\n 2.CREATE_TABLE \r\n 3.DROP_AND_RECREATE_TABLE\n"},
        {"INVALID_INSERT_TRUNCATE", 
           	 "In {0}, none of TRUNCATE_TABLE, CREATE_TABLE_QUERY and DROP_AND_RECREATE_TABLE can be specified.\n"},
        {"PROP_VALUE_NULL", "Value is NULL for JDBCTransformer Property : {0}"},
        {"INVALID_PROPERTY", "Invalid property for JDBC Transformer: {0}"},
        {"PROPERTY_NULL", "NULL Property for JDBCTransformer. Value : {0}"},
        {"PROPERTY_NULL_ASKED", "NULL Property queried for JDBCTransformer."},
        {"FAILED_QUERY_TRUNCATE", "Truncate Table or Delete Record query failed. Query: "},
        {"FAILED_QUERY_CREATE", "Create Table query failed. Query : {0}"},
        {"FAILED_QUERY_INSERT", "Insert query failed. Query : {0}"},
        {"TARGET_TABLE_NULL", "Target table is not specified.\r\n"},
        {"TARGET_TABLE_NOT_FOUND", 
        	 "Either Target table specified ''{0}'' does  not exist in the catalog ''{1}'' or owner ''{2}'' may not have permissions " +
        	 "to access the table. Hence it cannot be truncated.\r\n"},
        {"TARGET_TABLE_FOUND", " Target Table ''{0}'' exists. It can not be created."},
        {"INVALID_COL_MAP_LIST", "Invalid column mapping list."},
        {"INVALID_COL_LIST_SEPARATOR", 
        	"Invalid column mapping list. ':'should be separator between the source and target column names.\r\n"},
        {"INVALID_COL_MAP", "Column Mapping ''{0}'' specified for targetTable ''{1}'' is invalid."},
        {"COLUMN_REPEAT", "Target Column ''{0}'' specified in the map is a repetition."},
        {"INVALID_CREATE_TABLE_QUERY", "Invalid create table query."},
        {"PROP_ERROR", "Error in JDBC Transformer properties:\r\n{0}"},
        {"DB_CAPABILITIES", "Database capabilities for the JDBCTransformer state : "},
        {"READER", "READER\n"},
        {"WRITER", "WRITER\n"},
        {"NAME", "Name                 --> "},
        {"VALUES", "Values  \n"},
        {"SUPPORTS_RO", "SupportsReadOnly     --> "},
        {"SUPPORTS_BATCH_UPDATE", "SupportsBatchUpdate  --> "},
        {"SUPPORTS_TRANSACTIONS", "SupportsTransactions --> "},
        {"NULL_JDBCDRIVERNAME", "NULL or invalid value for JDBC Driver name.\r\n"},
        { "NULL_JDBCURL", "NULL or invalid value for JDBC URL.\r\n"},
        {"NULL_USERNAME", "NULL or invalid user name for connection in JDBC Transformer.\r\n"},
        {"NULL_PASSWORD", "NULL password for connection in JDBC Transformer.\r\n"},
        {"NULL_STATE","NULL or invalid state for JDBC Transformer.\r\n"},
        {"INVALID_WRITER_MODE", "WRITER_MODE specified is invalid"},
        {"NULL_SELECT_QUERY", "NULL or invalid select query for JDBC Transformer.\r\n"},
        {"NULL_CONDITION", "   CONDITION property cannot be null or empty for Writer Mode : {0}\n"},
        {"NULL_UPDATE_COLUMNS", "   UPDATE_COLUMNS property cannot be null or empty for Writer Mode : {0}\n"},
        {"NULL_SQL_SCRIPT", "   SQL_SCRIPT property cannot be null or empty for  Writer Mode : {0}\n"},
        {"INVALID_TARGET_COLUMN", "Target column: ''{0}'' specified in the {1} property is not present in the table : ''{2}''"},
        {"SOURCE_INDICES_NULL", "Source indices not available. Hence cannot define the insert statement."},
        {"NO_PERMISSION", "User ''{0}'' may not have permission for {1} operation."},
        {"ERROR_IN_SELECT_QUERY", "Error in executing the select query in JDBC Transformer"},
        {"INVALID_SOURCE_COLUMN", "Column : ''{0}'' specified in the {1} property is not present in the source dataset."},
        {"METADATA_NOT_MATCHING", "Metadata unavailable for one or more of the following parameters - Table:''{0}'', Database:''{1}'' and Owner:''{2}''"},
        {"INVALID_COLUMN_SPECIFIERS", "Incorrect number of column-specifiers in condition or the user-script."},
        {"SQLEXCEPTION_OCCURED", "SqlException occurred while {0} the JDBCTransformer. The error is: {1}."},
        {"WARNING_HEADER", "WARNING: {0}"},
        {"INVALID_DATABASE_CATALOG", "Error in accessing database catalog ''{0}''"},
        {"NON_NULLABLE_COLUMN", "Column ''{0}'' is non-nullable. It has to be present either in MAP_COLUMNS or it needs a corresponding source column"},
        {"ERR_NO_CONNECTION" , "The connection to the specified data source could not be established"},
        {"INVALID_URL"       , "The URL specified in the JDBC Reader properties is invalid."},
        {"VALIDATING_WARNING", "Either the CREATE_TABLE or the DROP_AND_RECREATE_TABLE property is specified as true. Hence, not validating the target table ''{0}''"},
        {"INVALID_LOG_ERROR_RECORDS_PROPERTY", "The value set for LOG_ERROR_RECORDS : ''{0}'' is invalid. Assuming default value 'true'"},
        {"NO_ERROR_LOGGING", "Error records will not be logged. The property LOG_ERROR_RECORDS is set to 'false'. So invalid and failed records will not be logged to the error log file"},
        {"UPDATE_COLUMN_NOT_FOUND", "Column ''{0}'' cannot be updated as no source-target correspondence exists."},
        {"INVALID_PARAMS" , "The parameters passed for creation are invalid"},
        {"PROPERTIES_NOT_SET" , "The Properties of this transformer have not been set yet."},
        {"PREPARE_ERROR" , "Error in preparing the select query : {0}"},
        {"INVALID_CONDITION_COLUMN" , "Column ''{0}'' in CONDITION does not exist in the source dataset."},
        {"IDENTITY_MAP_ABSENT"      , "No corresponding columns in source have been found for the Identity column : ''{0}''.Explicit source values required."},
        {"CHUNKSIZE_INVALID_RANGE_CORRECTION" , "[JDBC Transformer {0}] Passed chunk size value: {1} do not fall in the valid range. Hence reset to :{2}"},
        {"CHUNKSIZE_INVALID_RANGE_CORRECTION_ERROR" , "[JDBC Transformer {0}] Passed chunk size value: {1} do not fall in  the valid range. Hence tried to reset to a valid value. But failed due to :{2}"},
        {"CHUNKSIZE_VALUE" , "JDBC Transformer [{0}] chunk size is set to:{1}"},
        {"TEMP_DIRECTORY_NOT_WRITABLE" , "The temporary directory specified ({0})  is not writable."},
        {"PROPERTIES_NULL"  , "The properties for the JDBC Transformer are null"},
        {"DATASOURCE_NOT_SUPPORTED" , "The DATASOURCE specified is not supported : {0}. "},
        {"INVALID_CONVERSION_PLACEHOLDER"       ,   "The number of placeholders in the  conversion function should match the place holders specified in the conversion matrix"},
        {"CONVERSION_NOT_ALLOWED" , "The conversion from jdbc type {0}  to target type {1} is not allowed."},
        {"CONVERSION_MATRIX_ERROR", "There was error forming the Conversion Matrix while converting from jdbc type {0}  to target type {1}."},
        {"MAP_COLUMN_NULL"  , "The MAP_COLUMNS is a mandatory property. Specify a value other than empty or null."},
        {"MAP_COLUMNS_EMPTY" ,  "No columns applicable for {0} query. MAP_COLUMNS syntax is valid but contains only non-{0}able columns."},
		{"METADATA_MISMATCH" ,  "The Source Metadata does not match with meta data obtained from the rowset" },
		{"ERROR_GETTING_DELIMITER",  "There was an error getting table name delimiter from the configuration file for database {0}"}	,
		{"SCRIPT_ERROR"		, "Error occured while executing the {0}-sql script: {1}. The error is {2}"}	,
		{"DATA_ERROR_THRESHOLD" , "The number of data exceptions exceeded the value ''{0}'' mentioned for the property ERROR_THRESHOLD_VALUE"	}	,
		{"INVALID_ERROR_THRESHOLD_VALUE_PROPERTY" , "The value for ERROR_THRESHOLD_VALUE should be in the range 0 to 2147483647"},
		{"COLUMN_NOT_SPECIFIED" , "One or more column names specified in ''{0}'' is invalid."},
		{"METADATA_ERROR" , "Error while getting the metadata in JDBC Writer Transformer with parameters Table:{0}, Database:{1} and Owner:{2}"},
		{"CDC_ROWSET_IMPROPER" , "Invalid rowset structure for CDC Writer. Rowset must have the following structure : \n Operation column - 1 (mandatory)\n" +
					         	 "LPID Column      - 1 (mandatory)\n" +
					         	 "Null Column      - 1 (optional)\n" +
					         	 "Key Columns      - 1 or more\n" +
					         	 "Data Columns     - 1 or more\n" },
		{"INVALID_OP_VALUE"   , "Invalid operation column value : {0}"},					         	 
		{"REP_UPDATION_FAILED"   , "An error occurred while updating the repository for property: [{0}] of {1}: [Id: {2}]. Detail: [{3}]."},
		{"ERROR_RECORDS", "Erroneous records found in DTRowset."},
		{"NO_UPDATE_COLS", "No columns are updated in the row having LPID : {0}" },
		{"BATCH_UPDATE_NOT_SUPPORTED" , "JDBC driver does not support batch operation." },
		{"CONNECTION_LOST" , "Connection lost while loading CDC data." },
		{"KEY_NOT_MAPPED" , "Source key column ''{0}'' in not mapped to any column in the target. Source key columns must be mapped to atleast one or more columns, when the writer mode is CDC_WRITER." },
		{"NOT_OPTIMIZABLE", "JDBCWriter can not be run in parallel mode. It could be because either \"Commit data for JDBC Writer\" is enabled for the task or parallel-writing is disallowed for the specified writer-mode and data source in DTEngine.properties file." },
		{"GLOBAL_VAR_ACCESS_FAILED", "Global variable parse error in {0}. {1}" },
		{"ROW_MARKING_ERROR", "Failed to mark the rows written"},
		{"PRE_SQL_FAILED", "Pre SQL script execution, executed by one of the parallel instance of the same transformer, failed. The task is about to be aborted. No need to take any action."},
		{"INVALID_IDENTITY_COLUMN", "Identity column ''{0}'' specified in IDENTITY_COLUMN_NAMES is not present in the target table."},
		{"INVALID_SOURCE_NAME", "The data source name is null or empty. Cannot load its conversion matrix."}
         
	};
	
	
}
