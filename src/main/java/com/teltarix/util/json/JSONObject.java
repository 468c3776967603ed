package com.teltarix.util.json;

/**
 * A JSON object as a map of names to values (json-simple's JSONObject), the form JSONValue.parse
 * gives objects in.
 */
public class JSONObject extends org.json.simple.JSONObject {
    /**
     * Fixed because the parent, a HashMap, is Serializable.
     */
    private static final long serialVersionUID = 1L;
}
