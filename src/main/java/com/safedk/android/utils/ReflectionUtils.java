package com.safedk.android.utils;

import java.lang.reflect.Field;

public class ReflectionUtils {

    /**
     * Reads a field, declared on the target's class or any superclass. Gives Boolean.FALSE when
     * the field cannot be read (callers unbox the result).
     */
    public static Object getFieldValue(Object target, String fieldName) {
        // Walks from the runtime class up to Object. getDeclaredField sees only one class's own
        // fields, private ones included. target must not be null, since getClass() throws on it.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Throwable e) {
                // Any other failure, e.g. refused access, ends the search instead of trying a
                // superclass field of the same name.
                break;
            }
        }
        // Also the result when no class in the chain declares the field.
        return Boolean.FALSE;
    }
}
