package com.caltabex.plugins.iap;

/**
 * The value must match the key the Unity side writes in its messages.
 */
public class PaymentStringKey {
    // key of the action name in the JSON messages from Unity
    public static final String action = "action";
}
