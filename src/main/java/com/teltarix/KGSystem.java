package com.teltarix;

import java.util.Locale;

/**
 * Facts about the device the SDK runs on.
 */
public class KGSystem {
    private KGSystem() {
    }

    /**
     * Returns the ISO 639 language code of the current locale, e.g. "ko"; never null.
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}
