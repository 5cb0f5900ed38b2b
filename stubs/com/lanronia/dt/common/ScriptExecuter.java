/* Stand-in for the engine's ScriptExecuter: runs a ';'-separated SQL script statement by statement. */
package com.lanronia.dt.common;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ScriptExecuter {
    public static void execute(Connection con, String script) throws SQLException {
        try (Statement stmt = con.createStatement()) {
            execute(stmt, script);
        }
    }

    public static void execute(Statement stmt, String script) throws SQLException {
        for (String sql : split(script)) {
            stmt.execute(sql);
        }
    }

    /** Splits at ';' outside quotes; blank statements are dropped. */
    static List<String> split(String script) {
        List<String> out = new ArrayList<>();
        if (script == null) {
            return out;
        }
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        for (char c : script.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == ';') {
                add(out, cur);
                continue;
            }
            cur.append(c);
        }
        add(out, cur);
        return out;
    }

    private static void add(List<String> out, StringBuilder cur) {
        String s = cur.toString().trim();
        if (s.length() > 0) {
            out.add(s);
        }
        cur.setLength(0);
    }
}
