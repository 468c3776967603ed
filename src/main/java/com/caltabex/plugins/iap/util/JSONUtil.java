/*
 * Builds JSON objects and JSON text from key/value pairs and swallows every exception, returning
 * null or the input unchanged on failure. The array overloads loop over the keys and pass each
 * pair to the single-pair overload, carrying the growing result from one call to the next. The
 * String variants reparse the text and serialise it again for every pair.
 */
package com.caltabex.plugins.iap.util;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class JSONUtil {

    public static JSONObject getJSON(String[] keys, Object[] values) {
        return JSONUtil.getJSON(keys, values, null);
    }

    public static JSONObject getJSON(String[] keys, Object[] values, JSONObject json) {
        JSONObject ret = json;
        if (ret == null) {
            ret = new JSONObject();
        }

        int count = keys.length;
        for (int i = 0; i < count; i++) {
            String key = keys[i];
            // Pairs stop at the shorter array: with 3 keys and 2 values, only the first two keys
            // are added.
            if (values.length <= i) {
                break;
            }

            ret = getJSON(key, values[i], ret);
        }

        return ret;
    }

    public static JSONObject getJSON(String key, Object value) {
        return JSONUtil.getJSON(key, value, null);
    }

    public static JSONObject getJSON(String key, Object value, JSONObject json) {
        JSONObject ret = json;

        try {
            if (ret == null) {
                ret = new JSONObject();
            }

            // If put throws, for example on a null key, the pair is dropped silently and the
            // object is returned as it stood.
            ret.put(key, value);
        } catch (Exception ex) {

        }

        return ret;
    }

    public static JSONObject getJSON(String string) {
        JSONObject json = null;

        try {
            // Returns null when the text isn't valid JSON.
            json = new JSONObject(string);
        } catch (Exception ex) {

        }

        return json;
    }

    public static String getString(JSONObject json) {
        String ret = null;

        try {
            ret = json.toString();
        } catch (Exception ex) {

        }

        return ret;
    }

    public static String getString(String[] keys, Object[] values) {
        return getString(keys, values, null);
    }

    public static String getString(String[] keys, Object[] values, String json) {
        String ret = json;

        int count = keys.length;
        for (int i = 0; i < count; i++) {
            String key = keys[i];
            if (values.length <= i) {
                break;
            }

            ret = getString(key, values[i], ret);
        }

        return ret;
    }

    public static String getString(String key, Object value) {
        return JSONUtil.getString(key, value, null);
    }

    public static String getString(String key, Object value, String json) {
        String ret = json;

        try {
            JSONObject jsonObject = null;
            if (ret == null) {
                jsonObject = new JSONObject();
            } else {
                // A non-null json that fails to parse makes this overload return that same text
                // unchanged, without the new pair.
                jsonObject = new JSONObject(ret);
            }
            jsonObject.put(key, value);
            ret = jsonObject.toString();
        } catch (Exception ex) {

        }

        return ret;
    }
}
