/* Stand-in for the engine's RouterOptimizer: decides whether a JDBC writer may run in parallel. */
package com.lanronia.dt.optimizer;

import com.lanronia.dt.agent.PropertiesManager;

import java.util.Properties;

public class RouterOptimizer {
    private static final String WRITER_MODES = "com.lanronia.dt.optimizer.parallelWriterModes";
    private static final String DATA_SOURCES = "com.lanronia.dt.optimizer.parallelDataSources";

    /**
     * False for null props or COMMIT_ON_COMPLETION=true; else true only when both the
     * WRITER_MODE (default INSERT_APPEND) and the DATASOURCE (else DATABASESERVER) are listed in
     * the engine properties ("*" lists all).
     */
    public static boolean isJDBCTransformerOptimizable(Properties props) {
        if (props == null) {
            return false;
        }
        String commit = props.getProperty("COMMIT_ON_COMPLETION");
        if (commit != null && Boolean.parseBoolean(commit.trim())) {
            return false;
        }
        String mode = props.getProperty("WRITER_MODE", "").trim();
        if (mode.length() == 0) {
            mode = "INSERT_APPEND";
        }
        String source = props.getProperty("DATASOURCE", "").trim();
        if (source.length() == 0) {
            source = props.getProperty("DATABASESERVER", "").trim();
        }
        return listed(WRITER_MODES, mode) && listed(DATA_SOURCES, source);
    }

    private static boolean listed(String key, String value) {
        Object list = PropertiesManager.getInstance().get(key);
        if (list == null || value.length() == 0) {
            return false;
        }
        for (String item : list.toString().split(",")) {
            item = item.trim();
            if (item.equals("*") || item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
