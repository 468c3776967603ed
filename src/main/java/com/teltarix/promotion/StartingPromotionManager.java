package com.teltarix.promotion;

import android.content.Context;

import com.teltarix.R;

/**
 * The starting promotions' messages: what the player is told when a promotion could not be
 * applied.
 */
public class StartingPromotionManager {

    /**
     * The message for a failed apply: the server's "ended" (404) and "already applied" (409)
     * answers have their own; anything else (no connection, server errors) asks to try again
     * and shows the code.
     */
    public static String getErrorMessage(Context context, int resultCode) {
        switch (resultCode) {
            case 404:
                return context.getString(R.string.zinny_sdk_promotion_error_ended);
            case 409:
                return context.getString(R.string.zinny_sdk_promotion_error_already_applied);
            default:
                // The code is passed as a format argument, so it appears in the text only where
                // the string has a placeholder for it. For example, 500 would show as 500.
                return context.getString(R.string.zinny_sdk_promotion_error, resultCode);
        }
    }
}
