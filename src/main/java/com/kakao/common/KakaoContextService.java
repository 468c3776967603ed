package com.kakao.common;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.teltarix.core.CoreManager;

/**
 * The app's Kakao settings, read from the manifest's application meta-data: the app key under
 * {@value #APP_KEY} and the deploy phase name under {@value #PHASE} (production when absent).
 * Read on initialize(context) (Session.open does it), or on first use from the SDK's context, or
 * before the SDK's start from the process's application.
 */
public class KakaoContextService {
    public static final String APP_KEY = "com.kakao.sdk.AppKey";
    public static final String PHASE = "com.kakao.sdk.Phase";

    /**
     * Eager singleton. phaseInfo is volatile so that settings read on one thread are seen by the
     * others.
     */
    private static final KakaoContextService instance = new KakaoContextService();

    private volatile PhaseInfo phaseInfo;

    private KakaoContextService() {
    }

    public static KakaoContextService getInstance() {
        return instance;
    }

    /**
     * (Re)reads the settings from the manifest of the given context's app.
     */
    public void initialize(Context context) {
        Bundle metaData;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest with no meta-data reads as empty, which gives a null app key and the
            // production phase.
            metaData = info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the same empty settings are used rather than an error.
            metaData = new Bundle();
        }
        phaseInfo = new PhaseInfo(metaData.getString(APP_KEY), KakaoPhase.ofName(metaData.getString(PHASE)));
    }

    /**
     * Throws IllegalStateException when no context is known yet to read the settings from.
     */
    public PhaseInfo phaseInfo() {
        // Two threads may both get here and read the manifest. Both build equal settings from the
        // same manifest, so whichever write lands last is kept.
        if (phaseInfo == null) {
            Context context = CoreManager.getInstance().getContext();
            if (context == null) {
                context = ActivityThread.currentApplication();
            }
            if (context == null) {
                throw new IllegalStateException("Kakao settings not read yet: no context");
            }
            initialize(context);
        }
        return phaseInfo;
    }
}
