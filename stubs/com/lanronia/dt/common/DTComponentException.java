/* Stand-in for the engine's DTComponentException: the checked error a component raises. */
package com.lanronia.dt.common;

public class DTComponentException extends Exception {
    public DTComponentException() {
        super();
    }

    public DTComponentException(String message) {
        super(message);
    }

    public DTComponentException(Throwable cause) {
        super(cause);
    }
}
