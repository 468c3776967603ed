/*
 * Shows a web page in a WebDialog hosted by a DialogFragment and, when the dialog closes, reports
 * the dialog's deep-link URL to an optional caller callback. Each lifecycle override first checks
 * DexBridge.isSDKEnabled. When that check fails, the override falls back to the base behaviour or
 * a placeholder object. Otherwise it times the matching createX or handleX method with
 * StartTimeStats. The factories set webUrl, optional settings and an optional callback;
 * createDialog builds the WebDialog from these or from saved state, handleConfigurationChanged
 * forwards orientation changes to it, and handleDismiss delivers the result, so both handlers rely
 * on createDialog having set the dialog field first.
 */
package com.teltarix.web;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.teltarix.core.KGResultUtil;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class WebDialogFragment extends DialogFragment {
    private static final String TAG = "WebDialogFragment";

    /**
     * Orientation last seen by handleConfigurationChanged; -1 means none has been seen since
     * createDialog last ran, so the next change is always forwarded to the dialog.
     */
    private int preOrientation = -1;

    private String webUrl;
    /**
     * Not written to saved state, so a fragment the system recreates has a null callback and
     * reports nothing on dismiss.
     */
    private KGResultCallback<String> callback;
    /**
     * Assigned only in createDialog; handleDismiss and handleConfigurationChanged read it.
     */
    private WebDialog dialog;
    /**
     * Null makes createDialog fall back to a default Settings built with setIsActivity(false).
     */
    private WebDialog.Settings settings = null;

    /**
     * Takes the StartTimeStats argument only so the public constructor can log before this runs;
     * the measurement begun here by startMeasureIfSDKEnabled is stopped by the public constructor
     * after this returns.
     */
    private WebDialogFragment(StartTimeStats startTimeStats) {
        super();
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/WebDialogFragment;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.kakao|Lcom/teltarix/web/WebDialogFragment;-><init>()V");
    }

    /**
     * The public no-arg constructor lets the framework recreate the fragment; a recreated
     * instance takes webUrl and settings from the saved state, and has no callback.
     */
    public WebDialogFragment() {
        this(logConstruction());
        // Ends the measurement that the private constructor began.
        StartTimeStats.getInstance().stopMeasure("Lcom/teltarix/web/WebDialogFragment;-><init>()V");
    }

    // Logs the construction before delegating to the measuring constructor.
    private static StartTimeStats logConstruction() {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/WebDialogFragment;-><init>()V");
        return StartTimeStats.getInstance();
    }

    /**
     * When the SDK check fails, the caller gets the object from generateEmptyObject instead of a
     * configured fragment; otherwise createWithUrl runs inside a timed section.
     */
    public static WebDialogFragment newInstance(String webUrl) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/WebDialogFragment;->newInstance(Ljava/lang/String;)Lcom/teltarix/web/WebDialogFragment;");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            return (WebDialogFragment) DexBridge.generateEmptyObject("Lcom/teltarix/web/WebDialogFragment;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao", "Lcom/teltarix/web/WebDialogFragment;->newInstance(Ljava/lang/String;)Lcom/teltarix/web/WebDialogFragment;");
        WebDialogFragment fragment = createWithUrl(webUrl);
        instance.stopMeasure("Lcom/teltarix/web/WebDialogFragment;->newInstance(Ljava/lang/String;)Lcom/teltarix/web/WebDialogFragment;");
        return fragment;
    }

    /**
     * Same gating and timing as the one-argument factory, but the fragment also carries settings
     * and a callback.
     */
    public static WebDialogFragment newInstance(String webUrl, WebDialog.Settings settings, KGResultCallback<String> callback) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/WebDialogFragment;->newInstance(Ljava/lang/String;Lcom/teltarix/web/WebDialog$Settings;Lcom/teltarix/KGResultCallback;)Lcom/teltarix/web/WebDialogFragment;");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            return (WebDialogFragment) DexBridge.generateEmptyObject("Lcom/teltarix/web/WebDialogFragment;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao", "Lcom/teltarix/web/WebDialogFragment;->newInstance(Ljava/lang/String;Lcom/teltarix/web/WebDialog$Settings;Lcom/teltarix/KGResultCallback;)Lcom/teltarix/web/WebDialogFragment;");
        WebDialogFragment fragment = createWithSettings(webUrl, settings, callback);
        instance.stopMeasure("Lcom/teltarix/web/WebDialogFragment;->newInstance(Ljava/lang/String;Lcom/teltarix/web/WebDialog$Settings;Lcom/teltarix/KGResultCallback;)Lcom/teltarix/web/WebDialogFragment;");
        return fragment;
    }

    /**
     * Leaves settings and callback null, so the dialog gets default settings and dismissal reports
     * nothing.
     */
    public static WebDialogFragment createWithUrl(String webUrl) {
        WebDialogFragment webDialogFragment = new WebDialogFragment();
        webDialogFragment.webUrl = webUrl;

        return webDialogFragment;
    }

    /**
     * Either settings or callback may be null, with the same fallbacks as in createWithUrl.
     */
    public static WebDialogFragment createWithSettings(String webUrl, WebDialog.Settings settings, KGResultCallback<String> callback) {
        WebDialogFragment webDialogFragment = new WebDialogFragment();
        webDialogFragment.webUrl = webUrl;
        webDialogFragment.settings = settings;
        webDialogFragment.callback = callback;

        return webDialogFragment;
    }

    /**
     * Reached from onCreateDialog only when the SDK check passes.
     */
    public Dialog createDialog(Bundle savedInstanceState) {
        // Resetting here makes the first configuration change seen by a newly built dialog reach
        // that dialog.
        preOrientation = -1;

        // A fragment the system recreates takes its page and settings from the saved state.
        if (savedInstanceState != null) {
            webUrl = savedInstanceState.getString("webUrl");
            settings = (WebDialog.Settings) savedInstanceState.getSerializable("settings");
        }

        if (settings != null) {
            dialog = new WebDialog(getActivity(), webUrl, settings);
        } else {
            // Default used, for example, by a fragment made with createWithUrl or one restored
            // with no saved settings.
            dialog = new WebDialog(getActivity(), webUrl, new WebDialog.Settings.Builder().setIsActivity(false).build());
        }

        return dialog;
    }

    /**
     * Keeps the page and the settings for a fragment the system recreates.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("webUrl", webUrl);
        outState.putSerializable("settings", settings);
    }

    /**
     * Runs the base dismiss first, then notifies the host activity if it implements
     * OnDismissListener, then reports to the callback if one is set.
     */
    public void handleDismiss(DialogInterface dialogInterface) {
        if (this != null) {
            super.onDismiss(dialogInterface);
        }
        Activity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialogInterface);
        }
        if (callback != null) {
            // Uses the WebDialog field from createDialog, not the dialogInterface argument; the
            // result is a success carrying whatever getDeepLinkUrl returns at dismiss time.
            KGResult<String> kgResult = KGResult.getSuccessResult(dialog.getDeepLinkUrl());
            KGResultUtil.callbackOnUiThread(kgResult, callback);
        }
    }

    /**
     * Configures the dialog window before the base class builds the view, because Android requires
     * requestWindowFeature to run before content is added to the window.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstances) {
        if (getDialog() != null) {
            // WebDialog 밖을 터치해도 Dialog가 종료되지 않도록 수정
            getDialog().setCanceledOnTouchOutside(false);

            // Dialog의 Title을 사용하지 않는다.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            // 배경을 투명하게 한다.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Returning false leaves every key event, Back included, unconsumed, so the dialog's
            // normal key handling still applies.
            getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        }

        return super.onCreateView(inflater, container, savedInstances);
    }

    public void handleConfigurationChanged(Configuration newConfig) {
        if (this != null) {
            super.onConfigurationChanged(newConfig);
        }

        // Example: after createDialog, preOrientation is -1, so a change to portrait (1) is
        // forwarded. A second portrait change is skipped. A switch to landscape (2) is forwarded
        // again.
        if (preOrientation < 0 || newConfig.orientation != preOrientation) {
            dialog.onConfigurationChanged();
        }

        // Recorded whether or not the change was forwarded, so the next comparison uses the latest
        // orientation.
        preOrientation = newConfig.orientation;

        // Logs the orientation just stored, not the one compared against.
        com.teltarix.Logger.d(TAG, "onConfigurationChanged!! : " + newConfig.toString() + " orientation: " + preOrientation);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/WebDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            // The base dialog is still created but discarded, and the generateEmptyObject
            // placeholder is returned in its place.
            super.onCreateDialog(savedInstanceState);
            return (Dialog) DexBridge.generateEmptyObject("Landroid/app/Dialog;");
        } else {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/teltarix/web/WebDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
            Dialog result = createDialog(savedInstanceState);
            instance.stopMeasure("Lcom/teltarix/web/WebDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
            return result;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstances) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/WebDialogFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            // With the SDK disabled, a hidden empty View stands in for the base class's view.
            View blank = new View(getActivity());
            blank.setVisibility(View.GONE);
            return blank;
        } else {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/teltarix/web/WebDialogFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
            View view = createView(inflater, container, savedInstances);
            instance.stopMeasure("Lcom/teltarix/web/WebDialogFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
            return view;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/WebDialogFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            // Both branches reach super.onConfigurationChanged, since handleConfigurationChanged
            // calls it first; only the enabled branch forwards changes to the dialog.
            super.onConfigurationChanged(newConfig);
        } else {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/teltarix/web/WebDialogFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
            handleConfigurationChanged(newConfig);
            instance.stopMeasure("Lcom/teltarix/web/WebDialogFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/WebDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            // Both branches run the base dismiss; only the enabled branch notifies the activity
            // and the callback.
            super.onDismiss(dialog);
        } else {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/teltarix/web/WebDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
            handleDismiss(dialog);
            instance.stopMeasure("Lcom/teltarix/web/WebDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
        }
    }
}
