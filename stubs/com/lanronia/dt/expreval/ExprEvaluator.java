/* Stand-in for the engine's ExprEvaluator: global variable substitution and row conditions (via
 * Commons JEXL 3). */
package com.lanronia.dt.expreval;

import com.lanronia.dt.agent.PropertiesManager;
import com.lanronia.dt.common.DTRowset;
import com.lanronia.dt.expreval.parser.ExprEvalException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.MapContext;

public class ExprEvaluator {
    private static final Pattern GLOBAL_VAR = Pattern.compile("\\$\\{([^}]*)\\}");
    private static final JexlEngine JEXL = new JexlBuilder().create();

    /** Replaces each ${NAME} by the engine property NAME; null stays null. */
    public static String parseGlobalVars(String text) throws ExprEvalException {
        if (text == null) {
            return null;
        }
        Matcher m = GLOBAL_VAR.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String name = m.group(1).trim();
            Object value = PropertiesManager.getInstance().get(name);
            if (value == null) {
                throw new ExprEvalException("Unknown global variable: " + name);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Evaluates expr once per row, with the row's columns bound by name. A row whose evaluation
     * fails or gives no boolean gets errors[i] = true and false.
     */
    public static boolean[] evaluateConditionalExpression(String expr, DTRowset rowset, boolean[] errors)
            throws ExprEvalException {
        JexlExpression expression;
        try {
            expression = JEXL.createExpression(expr);
        } catch (RuntimeException e) {
            throw new ExprEvalException("Invalid expression: " + expr + ": " + e.getMessage(), e);
        }
        String[] names = rowset.getMetaData().getColumnNames();
        boolean[] results = new boolean[rowset.getRowCount()];
        for (int i = 0; i < results.length; i++) {
            Object[] row = rowset.getRow(i);
            MapContext context = new MapContext();
            for (int c = 0; c < names.length && c < row.length; c++) {
                context.set(names[c], row[c]);
            }
            Object value = null;
            try {
                value = expression.evaluate(context);
            } catch (RuntimeException e) {
                // the row is flagged below
            }
            if (value instanceof Boolean) {
                results[i] = (Boolean) value;
            } else if (errors != null && i < errors.length) {
                errors[i] = true;
            }
        }
        return results;
    }
}
