package io.fabric.sdk.android;

import android.content.Context;

// Stand-in for Fabric's Kit (not served on any registry): the base of a kit such as Crashlytics,
// holding the context Fabric set it up with.
public abstract class Kit {

    Context context;

    public Context getContext() {
        return context;
    }
}
