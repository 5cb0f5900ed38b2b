/* Stand-in for the engine's XMLUtilityException: an XML file could not be parsed or read. */
package com.lanronia.dt.common;

public class XMLUtilityException extends Exception {
    public XMLUtilityException(String message) {
        super(message);
    }
}
