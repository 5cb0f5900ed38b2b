/* Stand-in for the engine's StatisticsManager: per task execution, the scripts run and the rows
 * written, kept for the JVM's life; and per task and component the repository properties (a CDC
 * writer's last committed LPID), kept across runs in the file that the engine setting
 * com.lanronia.dt.repositoryFile names. */
package com.lanronia.dt.statistics;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.repository.RepositoryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    private static final Set<String> SCRIPTS = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> ROW_MARKERS = new ConcurrentHashMap<>();
    private static Properties properties;
    private static File propertiesFile;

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

    /** The repository properties, read from their file when first needed. */
    private static synchronized Properties properties() {
        if (properties == null) {
            String path = PropertiesManager.getInstance().get("com.lanronia.dt.repositoryFile");
            propertiesFile = path == null || path.length() == 0 ? null : new File(path).getAbsoluteFile();
            Properties read = new Properties();
            if (propertiesFile != null && propertiesFile.isFile()) {
                try (InputStream in = new FileInputStream(propertiesFile)) {
                    read.load(in);
                } catch (IOException e) {
                    throw new UncheckedIOException("Cannot read the repository " + propertiesFile, e);
                }
            }
            properties = read;
        }
        return properties;
    }

    /** The repository property of a task (null: none) and its component; null when none is kept. */
    public String getProperty(String taskId, int componentId, String name) {
        return properties().getProperty(taskId + "|" + componentId + "|" + name);
    }

    /** Keeps a repository property of a task (null: none) and its component, and writes the repository file. */
    public synchronized void setProperty(String taskId, int componentId, String name, String value)
            throws RepositoryException {
        Properties props = properties();
        props.setProperty(taskId + "|" + componentId + "|" + name, value);
        if (propertiesFile == null) {
            return;
        }
        propertiesFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(propertiesFile)) {
            props.store(out, "Repository properties: <task id>|<component id>|<name>");
        } catch (IOException e) {
            throw new RepositoryException("Cannot write the repository " + propertiesFile + ": " + e.getMessage());
        }
    }
}
