package com.teltarix.idp;

import com.teltarix.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows the sign-in handler of each identity provider: the handler classes are named by
 * ServerAPIManager and made on first use.
 */
public class IdpAuthManager {
    private static final String TAG = "IdpAuthManager";

    /**
     * Class names are registered up front. Handlers are made by reflection on first lookup and
     * then cached under the same provider code.
     */
    private static final Map<String, String> handlerClassNames = new ConcurrentHashMap<>();
    private static final Map<String, IdpAuthHandler> handlers = new ConcurrentHashMap<>();

    private IdpAuthManager() {
    }

    /**
     * Returns the handler for the provider code, null when none is registered or its class is
     * not in the app.
     */
    public static IdpAuthHandler getAuthHandler(String idpCode) {
        if (idpCode == null) {
            return null;
        }
        IdpAuthHandler handler = handlers.get(idpCode);
        if (handler != null) {
            return handler;
        }
        String className = handlerClassNames.get(idpCode);
        if (className == null) {
            return null;
        }
        try {
            // The class needs an accessible no-argument constructor. A missing class or
            // constructor, or a class that is not an IdpAuthHandler, gives null rather than an
            // exception.
            handler = (IdpAuthHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Logger.e(TAG, "No auth handler " + className + " for " + idpCode + ": " + e);
            return null;
        }
        // If two threads miss the cache together, each makes a handler and the later put replaces
        // the earlier one.
        handlers.put(idpCode, handler);
        return handler;
    }

    /**
     * The handler classes by provider code.
     */
    public static class Settings {
        public static void addAuthHandler(String idpCode, String handlerClassName) {
            handlerClassNames.put(idpCode, handlerClassName);
            // Drops any cached handler, so the next lookup builds one from the new class name.
            handlers.remove(idpCode);
        }
    }
}
