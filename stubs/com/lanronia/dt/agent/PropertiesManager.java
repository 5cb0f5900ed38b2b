/* Stand-in for the engine's PropertiesManager: the engine settings from
 * $DT_HOME/config/DTEngine.properties. */
package com.lanronia.dt.agent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesManager {
    private static final String ESCAPE_CHAR = "com.lanronia.dt.escapeChar";

    private static PropertiesManager instance;

    private final Properties props = new Properties();

    private PropertiesManager() {
        load();
    }

    public static synchronized PropertiesManager getInstance() {
        if (instance == null) {
            instance = new PropertiesManager();
        }
        return instance;
    }

    /** Reads DTEngine.properties from DT_HOME (system property, else environment). */
    private void load() {
        String home = System.getProperty("DT_HOME");
        if (home == null || home.length() == 0) {
            home = System.getenv("DT_HOME");
        }
        if (home == null || home.length() == 0) {
            return;
        }
        File file = new File(new File(home, "config"), "DTEngine.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                System.err.println("Cannot read " + file + ": " + e.getMessage());
            }
        }
    }

    public String get(String key) {
        return props.getProperty(key);
    }

    public Properties getProperties() {
        return props;
    }

    /** Sets an engine property as the host would; a null value removes it. */
    public void set(String key, String value) {
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
    }

    /** The escape character for separators in property lists (default '\\'). */
    public char getEscapeChar() {
        String value = props.getProperty(ESCAPE_CHAR);
        return value == null || value.length() == 0 ? '\\' : value.charAt(0);
    }
}
