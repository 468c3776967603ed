package com.kakao.network.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one JSON object of an answer into a model object, or a JSON array into a list of them.
 */
public abstract class JSONObjectConverter<T> {

    /**
     * Called once per array element, in array order.
     */
    public abstract T convert(JSONObject jsonObject);

    /**
     * A missing array (null) gives an empty list.
     */
    public List<T> convertList(JSONArray array) {
        List<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                // One element that is not an object aborts the whole list with
                // ResponseBodyException; no partial list is returned.
                list.add(convert(array.getJSONObject(i)));
            } catch (JSONException e) {
                throw new ResponseBody.ResponseBodyException(e.getMessage());
            }
        }
        return list;
    }
}
