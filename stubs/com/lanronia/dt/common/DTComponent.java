/* Stand-in for the engine's DTComponent: the base of every component. It holds what the engine
 * hands a component (task ids, execution mode, restart mode), the logging helpers, the row marker
 * kept for task restart and the .error file of rows that could not be loaded. */
package com.lanronia.dt.common;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.agent.client.handler.TaskValidationInfo;
import com.lanronia.dt.logging.DebugLogRecord;
import com.lanronia.dt.logging.LogRecord;
import com.lanronia.dt.logging.Logger;
import com.lanronia.dt.statistics.StatisticsManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Properties;

public abstract class DTComponent {

    /** Values shared by all the instances of a task execution that run side by side. */
    protected static Hashtable holdPropAcrossTasksInstances = new Hashtable();

    protected int MAX_INDEXED_INPUT = 0;
    protected int MAX_INDEXED_OUTPUT = 0;
    protected int MIN_INDEXED_INPUT = 0;
    protected int MIN_INDEXED_OUTPUT = 0;
    /** 0: a fresh run; 1 and 2: the task is restarted. */
    protected int taskRestartMode = 0;
    protected boolean logErrorRecords = false;

    private String taskId;
    private int taskExecId;
    private int componentId;
    private String componentInstanceName;
    private int executionMode;
    private Properties executionModeProperties;
    private String rowidColumns;
    private int rowMarker;

    public abstract void setProperties(Properties props) throws DTComponentException;

    /** Loads the property file and hands its properties to setProperties. */
    public void readPropertyFile(String path) throws DTComponentException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            props.load(in);
        } catch (IOException e) {
            throw new DTComponentException(e);
        }
        setProperties(props);
    }

    public TaskValidationInfo validateTask() throws DTComponentException {
        return new TaskValidationInfo();
    }

    public void logDbgMsg(String cls, String method, String msg, int level) {
        Logger.getInstance().writeLogRecord(new DebugLogRecord(cls + ":" + method + ":" + msg, level));
    }

    public static void logMessage(LogRecord record) {
        Logger.getInstance().writeLogRecord(record);
    }

    public void initializeRowidColumns(String columns) {
        this.rowidColumns = columns;
    }

    /** Starts the row marker at the rows this task execution wrote before a restart. */
    public void initializeRowMarker() {
        rowMarker = StatisticsManager.getInstance().getRowMarker(taskId, taskExecId, componentInstanceName);
    }

    /** Advances the row marker by the rows just written. */
    public void updateRowMarker(int rows) {
        rowMarker += rows;
        StatisticsManager.getInstance().setRowMarker(taskId, taskExecId, componentInstanceName, rowMarker);
    }

    public void logErrorRecord(Object[] row, ColumnInfo[] columns) {
        writeErrorLine(row, Integer.MAX_VALUE);
    }

    public void logSuccessfullyLoadedInvalidRecord(Object[] row, int maxChars) {
        writeErrorLine(row, maxChars);
    }

    /** Logs the erroneous rows from..toExclusive of the rowset. */
    public void logInvalidRecords(DTRowset rowset, int from, int toExclusive) {
        for (int r = from; r < toExclusive; r++) {
            if (rowset.isError(r)) {
                writeErrorLine(rowset.getRow(r), Integer.MAX_VALUE);
            }
        }
    }

    /** The .error file of this component in the engine's log folder. */
    public File getErrorFile() {
        String name = componentInstanceName != null ? componentInstanceName : String.valueOf(componentId);
        return new File(PropertiesManager.getInstance().get("com.lanronia.dt.logFolder"), name + ".error");
    }

    private void writeErrorLine(Object[] row, int maxChars) {
        if (!logErrorRecords) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < row.length; i++) {
            line.append(i == 0 ? "" : "|").append(row[i]);
        }
        File file = getErrorFile();
        file.getParentFile().mkdirs();
        synchronized (DTComponent.class) {
            try (Writer w = new FileWriter(file, true)) {
                w.write(line.length() > maxChars ? line.substring(0, maxChars) : line.toString());
                w.write(System.lineSeparator());
            } catch (IOException e) {
                logDbgMsg("DTComponent", "logErrorRecord", e.toString(), 1);
            }
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskExecId() {
        return taskExecId;
    }

    public void setTaskExecId(int taskExecId) {
        this.taskExecId = taskExecId;
    }

    public int getComponentId() {
        return componentId;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public String getComponentInstanceName() {
        return componentInstanceName;
    }

    public void setComponentInstanceName(String componentInstanceName) {
        this.componentInstanceName = componentInstanceName;
    }

    public int getExecutionMode() {
        return executionMode;
    }

    public void setExecutionMode(int executionMode) {
        this.executionMode = executionMode;
    }

    public Properties getExecutionModeProperties() {
        return executionModeProperties;
    }

    public void setExecutionModeProperties(Properties executionModeProperties) {
        this.executionModeProperties = executionModeProperties;
    }

    public void setTaskRestartMode(int taskRestartMode) {
        this.taskRestartMode = taskRestartMode;
    }
}
