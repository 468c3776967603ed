package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

// Stand-in for Crashlytics (not served on any registry): a Fabric kit that reports nothing.
public class Crashlytics extends Kit {
}
