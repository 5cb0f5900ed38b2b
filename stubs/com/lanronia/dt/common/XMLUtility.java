/* Stand-in for the engine's XMLUtility: hands out configured Xerces DOM parsers. */
package com.lanronia.dt.common;

import org.apache.xerces.parsers.DOMParser;

public class XMLUtility {
    /**
     * validate: validate documents that declare a DTD or schema (documents without one are
     * parsed as they are).
     */
    public static DOMParser getDOMParser(boolean validate) throws XMLUtilityException {
        DOMParser parser = new DOMParser();
        try {
            parser.setFeature("http://xml.org/sax/features/namespaces", true);
            parser.setFeature("http://xml.org/sax/features/validation", validate);
            parser.setFeature("http://apache.org/xml/features/validation/dynamic", validate);
        } catch (Exception e) {
            throw new XMLUtilityException(e.getMessage());
        }
        return parser;
    }
}
