/* Stand-in for the engine's Tokenizer: splits text at a separator that the escape character can protect. */
package com.lanronia.dt.util;

import java.util.ArrayList;
import java.util.List;

public class Tokenizer {
    private final String text;
    private final String separator;
    private final char escapeChar;
    private boolean allowNulls;

    public Tokenizer(String text, String separator, char escapeChar) {
        this.text = text;
        this.separator = separator;
        this.escapeChar = escapeChar;
    }

    /** When true, empty tokens are kept and come back as null; otherwise they are dropped. */
    public void setAllowNulls(boolean allowNulls) {
        this.allowNulls = allowNulls;
    }

    /**
     * The tokens, untrimmed. An escape character directly before the separator is removed and
     * the separator kept literally; any other escape character stays as it is.
     */
    public String[] getTokens() {
        List<String> tokens = new ArrayList<>();
        if (text == null) {
            return new String[0];
        }
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == escapeChar && text.startsWith(separator, i + 1)) {
                cur.append(separator);
                i += 1 + separator.length();
            } else if (text.startsWith(separator, i)) {
                add(tokens, cur);
                i += separator.length();
            } else {
                cur.append(text.charAt(i++));
            }
        }
        add(tokens, cur);
        return tokens.toArray(new String[0]);
    }

    private void add(List<String> tokens, StringBuilder cur) {
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        } else if (allowNulls) {
            tokens.add(null);
        }
        cur.setLength(0);
    }
}
