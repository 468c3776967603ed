package com.teltarix.broker;

import android.app.Activity;

import com.teltarix.KGResult;
import com.teltarix.Logger;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's entry for hosts that call it by URI (e.g. the game engine's plugin): each
 * "Zinny://Class.method" URI is served by the broker its module registered at the SDK's start.
 */
public class InterfaceBrokerHandler {
    private static final String TAG = "InterfaceBrokerHandler";

    /**
     * Registration at start and lookups from host threads may overlap.
     */
    private static final Map<String, InterfaceBroker> brokers = new ConcurrentHashMap<>();

    private InterfaceBrokerHandler() {
    }

    /** Serves one URI: runs the call with the request's parameters and returns its result. */
    public interface InterfaceBroker {
        KGResult<?> request(Activity activity, InterfaceRequest request);
    }

    /** A call by URI with its named parameters. */
    public static class InterfaceRequest {
        private final Map<String, Object> parameters;

        public InterfaceRequest(Map<String, Object> parameters) {
            // The map is copied, so later changes to the caller's map do not reach the broker. A
            // null map becomes an empty, read-only one.
            this.parameters = parameters != null ? new LinkedHashMap<>(parameters) : Collections.<String, Object>emptyMap();
        }

        /** Returns the named parameter, null when the request has none of that name. */
        public Object getParameter(String name) {
            return parameters.get(name);
        }
    }

    public static void registerInterfaceBroker(String uri, InterfaceBroker broker) {
        // A second broker for the same URI replaces the first.
        brokers.put(uri, broker);
    }

    /**
     * Runs the broker registered for the URI on the calling thread (brokers block, so not on the
     * main thread). An unknown URI (e.g. before the SDK is started) gives 4000; a broker that
     * throws gives 4001.
     */
    public static KGResult<?> request(Activity activity, String uri, Map<String, Object> parameters) {
        // A null uri is checked first, since ConcurrentHashMap.get throws on a null key.
        InterfaceBroker broker = uri != null ? brokers.get(uri) : null;
        if (broker == null) {
            return KGResult.getResult(4000, "Unknown interface: " + uri);
        }
        try {
            return broker.request(activity, new InterfaceRequest(parameters));
        } catch (RuntimeException e) {
            Logger.e(TAG, e.toString(), e);
            return KGResult.getResult(4001, e.toString());
        }
    }
}
