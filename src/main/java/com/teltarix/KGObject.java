package com.teltarix;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the SDK's data objects: their values are kept as named entries, in insertion order.
 */
public abstract class KGObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * LinkedHashMap, so toString lists entries in insertion order. Every value must be
     * Serializable, or serializing the object throws.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    protected Object put(String key, Object value) {
        // Returns the value the key held before, or null if it had none.
        return values.put(key, value);
    }

    protected Object get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
