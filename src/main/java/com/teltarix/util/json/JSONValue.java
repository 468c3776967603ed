package com.teltarix.util.json;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes JSON text with json-simple: objects are read as this package's JSONObject,
 * arrays as lists.
 */
public class JSONValue {
    private static final ContainerFactory CONTAINER_FACTORY = new ContainerFactory() {
        @Override
        public Map createObjectContainer() {
            return new JSONObject();
        }

        @Override
        public List creatArrayContainer() {
            return new ArrayList();
        }
    };

    private JSONValue() {
    }

    /**
     * Returns the value the text holds, null when it is not valid JSON.
     */
    public static Object parse(String text) {
        try {
            // Each call gets a new parser, so concurrent callers do not share one. The text "null"
            // also gives null, the same as invalid text.
            return new JSONParser().parse(text, CONTAINER_FACTORY);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Writes a value (maps, lists, strings, numbers, booleans, null) as JSON text.
     */
    public static String toJSONString(Object value) {
        return org.json.simple.JSONValue.toJSONString(value);
    }
}
