/* Stand-in for the engine's StatisticsManager: per task execution, the scripts run and the rows
 * written, and per task and component the repository properties (a CDC writer's last committed
 * LPID), kept for the JVM's life. */
package com.lanronia.dt.statistics;

import com.lanronia.dt.repository.RepositoryException;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    private static final Set<String> SCRIPTS = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> ROW_MARKERS = new ConcurrentHashMap<>();
    private static final Map<String, String> PROPERTIES = new ConcurrentHashMap<>();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /** execId may be given as a number or as text: 5 and "5" name the same execution. */
    private static String key(String taskId, Object execId, String instanceName) {
        return taskId + "|" + execId + "|" + instanceName;
    }

    private static String scriptKey(String taskId, Object execId, String instanceName, String type)
            throws RepositoryException {
        if (taskId == null) {
            throw new RepositoryException("No task id: the script record cannot be kept");
        }
        if (!"pre".equals(type) && !"post".equals(type)) {
            throw new RepositoryException("Unknown script type: " + type);
        }
        return key(taskId, execId, instanceName) + "|" + type;
    }

    public boolean wasScriptExecuted(String taskId, Object execId, String instanceName, String type)
            throws RepositoryException {
        return SCRIPTS.contains(scriptKey(taskId, execId, instanceName, type));
    }

    public void updateScriptExecuted(String taskId, Object execId, String instanceName, String type)
            throws RepositoryException {
        SCRIPTS.add(scriptKey(taskId, execId, instanceName, type));
    }

    /** Rows marked as written so far in this task execution (0 when none). */
    public int getRowMarker(String taskId, Object execId, String instanceName) {
        return ROW_MARKERS.getOrDefault(key(taskId, execId, instanceName), 0);
    }

    public void setRowMarker(String taskId, Object execId, String instanceName, int rows) {
        ROW_MARKERS.put(key(taskId, execId, instanceName), rows);
    }

    /** The repository property of a task's component; null when none is kept. */
    public String getProperty(String taskId, int componentId, String name) {
        return PROPERTIES.get(taskId + "|" + componentId + "|" + name);
    }

    /** Keeps a repository property of a task's component; as a repository row it needs a task id. */
    public void setProperty(String taskId, int componentId, String name, String value) throws RepositoryException {
        if (taskId == null) {
            throw new RepositoryException("No task id: the property " + name + " cannot be kept");
        }
        PROPERTIES.put(taskId + "|" + componentId + "|" + name, value);
    }
}
