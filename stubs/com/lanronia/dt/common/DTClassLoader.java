/* Stand-in for the engine's DTClassLoader: loads classes (e.g. JDBC drivers) by name. */
package com.lanronia.dt.common;

public class DTClassLoader {
    private static final DTClassLoader INSTANCE = new DTClassLoader();

    public static DTClassLoader getInstance() {
        return INSTANCE;
    }

    public Class<?> loadClass(String name) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = DTClassLoader.class.getClassLoader();
        }
        return Class.forName(name, true, loader);
    }
}
