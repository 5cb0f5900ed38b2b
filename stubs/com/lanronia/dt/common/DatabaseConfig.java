/* Stand-in for the engine's DatabaseConfig: the Property values and TypeMap entries of one data
 * source's config file. */
package com.lanronia.dt.common;

import java.util.HashMap;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DatabaseConfig {

    private final Map<String, String> values = new HashMap<>();
    private final NativetoJDBCMapper mapper = new NativetoJDBCMapper();

    DatabaseConfig(Document doc) {
        NodeList props = doc.getElementsByTagName("Property");
        for (int i = 0; i < props.getLength(); i++) {
            Element e = (Element) props.item(i);
            values.put(e.getAttribute("name"), e.getAttribute("value"));
        }
        NodeList maps = doc.getElementsByTagName("TypeMap");
        for (int i = 0; i < maps.getLength(); i++) {
            Element e = (Element) maps.item(i);
            mapper.put(e.getAttribute("native"), e.getAttribute("jdbc"));
        }
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /** When caseSensitive, the name between the file's quote characters, else as given. */
    public String getEnclosedName(String name, boolean caseSensitive) {
        if (!caseSensitive) {
            return name;
        }
        return values.getOrDefault("QuoteStart", "") + name + values.getOrDefault("QuoteEnd", "");
    }

    NativetoJDBCMapper getMapper() {
        return mapper;
    }
}
