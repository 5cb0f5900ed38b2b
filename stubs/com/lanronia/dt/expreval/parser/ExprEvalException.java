/* Stand-in for the engine's ExprEvalException: an expression or global variable could not be evaluated. */
package com.lanronia.dt.expreval.parser;

public class ExprEvalException extends Exception {
    public ExprEvalException(String message) {
        super(message);
    }

    public ExprEvalException(String message, Throwable cause) {
        super(message, cause);
    }
}
