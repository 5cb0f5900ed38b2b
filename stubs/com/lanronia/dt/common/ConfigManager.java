/* Stand-in for the engine's ConfigManager: reads $DT_HOME/config/<DATASOURCE>_Config.xml (the
 * file that also holds the conversion matrix) once per data source. */
package com.lanronia.dt.common;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private final Map<String, DatabaseConfig> configs = new HashMap<>();

    public static ConfigManager getInstance() {
        return instance;
    }

    /** The settings of the data source; throws when it has no readable config file. */
    public synchronized DatabaseConfig getDatabaseConfig(String dataSource, boolean log) throws DTComponentException {
        String name = dataSource.toUpperCase();
        DatabaseConfig config = configs.get(name);
        if (config == null) {
            File file = new File(System.getProperty("DT_HOME") + File.separator + "config", name + "_Config.xml");
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
                config = new DatabaseConfig(doc);
            } catch (Exception e) {
                throw new DTComponentException("No database configuration for " + dataSource + ": " + e.getMessage());
            }
            configs.put(name, config);
        }
        return config;
    }

    public NativetoJDBCMapper getJDBCMapper(String dataSource) throws DTComponentException {
        return getDatabaseConfig(dataSource, false).getMapper();
    }
}
