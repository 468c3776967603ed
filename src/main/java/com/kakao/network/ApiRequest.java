package com.kakao.network;

import com.kakao.network.multipart.Part;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request to a Kakao API: method, URL, headers and form parameters (or multipart parts).
 * SingleNetworkTask sends it.
 */
public abstract class ApiRequest {

    /**
     * Method, URL and params are required of every request; headers and parts default to none.
     */
    public abstract String getMethod();

    public abstract String getUrl();

    public abstract Map<String, String> getParams();

    /**
     * A new map on each call, so subclasses may add their headers to it.
     */
    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    /**
     * When not empty, the request is sent as multipart/form-data with these parts after the params.
     */
    public List<Part> getMultiPartList() {
        // A fresh empty list by default, so requests without files stay plain form posts.
        return new ArrayList<Part>();
    }
}
