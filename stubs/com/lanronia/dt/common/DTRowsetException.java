/* Stand-in for the engine's DTRowsetException: a rowset could not be built or bound. */
package com.lanronia.dt.common;

public class DTRowsetException extends Exception {
    public DTRowsetException(String message) {
        super(message);
    }

    public DTRowsetException(String message, Throwable cause) {
        super(message, cause);
    }
}
