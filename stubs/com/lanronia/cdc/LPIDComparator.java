/* Stand-in for the engine's LPIDComparator: orders LPIDs as non-negative integers of any length. */
package com.lanronia.cdc;

import java.util.Comparator;

public class LPIDComparator implements Comparator<Object> {
    /** null sorts first; otherwise leading zeros are ignored, then the shorter number is smaller. */
    @Override
    public int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        String x = strip(a.toString());
        String y = strip(b.toString());
        if (x.length() != y.length()) {
            return x.length() < y.length() ? -1 : 1;
        }
        return Integer.signum(x.compareTo(y));
    }

    private static String strip(String s) {
        s = s.trim();
        int i = 0;
        while (i < s.length() - 1 && s.charAt(i) == '0') {
            i++;
        }
        return s.substring(i);
    }
}
