/* Stand-in for the engine's NativetoJDBCMapper: maps a database's native type names to JDBC
 * types. */
package com.lanronia.dt.common;

import java.util.HashMap;
import java.util.Map;

public class NativetoJDBCMapper {

    private final Map<String, String> nativeToJdbc = new HashMap<>();

    void put(String nativeName, String jdbcName) {
        nativeToJdbc.put(nativeName.toUpperCase(), jdbcName.toUpperCase());
    }

    /** The JDBC type mapped to the native type in the config file, else that of jdbcTypeName. */
    public int getJDBCType(String nativeName, String jdbcTypeName, int precision, int scale)
            throws ReflectiveOperationException {
        String name = nativeName == null ? null : nativeToJdbc.get(nativeName.toUpperCase());
        return java.sql.Types.class.getField(name != null ? name : jdbcTypeName).getInt(null);
    }
}
