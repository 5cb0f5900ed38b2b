/* Stand-in for the engine's TypeUtil: names JDBC type codes after the java.sql.Types constants. */
package com.lanronia.dt.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class TypeUtil {
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        for (Field f : Types.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                try {
                    NAMES.putIfAbsent(f.getInt(null), f.getName());
                } catch (IllegalAccessException e) {
                    // public constants: not reached
                }
            }
        }
    }

    /** e.g. 12 gives "VARCHAR"; an unknown code gives the number itself. */
    public static String toString(int jdbcType) {
        String name = NAMES.get(jdbcType);
        return name != null ? name : String.valueOf(jdbcType);
    }
}
