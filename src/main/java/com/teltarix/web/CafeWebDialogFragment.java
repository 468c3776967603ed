/*
 * Hosts a CafeWebDialog that loads a given URL and reports back when it closes. newInstance stores
 * the URL, optional settings and an optional result callback in fields. onCreateDialog builds the
 * dialog from those fields or from saved state, and onCreateView styles the dialog window.
 * onConfigurationChanged forwards orientation changes to the dialog. onDismiss informs the hosting
 * activity and hands the dialog's deep-link URL to the callback. Each framework entry point first
 * asks DexBridge whether the SDK is enabled: if it is not, the method runs the superclass code or
 * returns an empty object; if it is, it times the matching safedk_ method with StartTimeStats.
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

public class CafeWebDialogFragment extends DialogFragment {
    private static final String TAG = CafeWebDialogFragment.class.getSimpleName();

    /**
     * The value -1 means no orientation has been seen since the dialog was built. onCreateDialog
     * resets it to -1, and onConfigurationChanged stores each new value.
     */
    private int preOrientation = -1;

    private String webUrl;

    /**
     * Only onCreateDialog assigns this. onConfigurationChanged and onDismiss dereference it, so
     * they depend on the dialog having been created first.
     */
    private CafeWebDialog dialog;
    /**
     * When this is null, onCreateDialog builds default settings with setIsActivity(false).
     */
    private WebDialog.Settings settings = null;
    /**
     * This lives only in memory and is never written to the saved-state bundle, so a recreated
     * fragment has no callback.
     */
    private KGResultCallback<String> callback;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment. It first
     * runs the private constructor, which starts a measurement when the SDK is enabled, and then
     * stops that measurement.
     */
    public CafeWebDialogFragment() {
        this(StartTimeStats.getInstance());
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/CafeWebDialogFragment;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lcom/teltarix/web/CafeWebDialogFragment;-><init>()V");
    }

    private CafeWebDialogFragment(StartTimeStats stats) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/CafeWebDialogFragment;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.kakao|Lcom/teltarix/web/CafeWebDialogFragment;-><init>()V");
    }

    /**
     * When the SDK is disabled, this returns an empty object from DexBridge.generateEmptyObject
     * instead of a configured fragment; otherwise the creation is timed.
     */
    public static CafeWebDialogFragment newInstance(String url) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/CafeWebDialogFragment;->newInstance(Ljava/lang/String;)Lcom/teltarix/web/CafeWebDialogFragment;");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            return (CafeWebDialogFragment) DexBridge.generateEmptyObject("Lcom/teltarix/web/CafeWebDialogFragment;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.kakao", "Lcom/teltarix/web/CafeWebDialogFragment;->newInstance(Ljava/lang/String;)Lcom/teltarix/web/CafeWebDialogFragment;");
        CafeWebDialogFragment fragment = safedk_CafeWebDialogFragment_newInstance_c2662288e8c2b712bf9359a61f743acb(url);
        stats.stopMeasure("Lcom/teltarix/web/CafeWebDialogFragment;->newInstance(Ljava/lang/String;)Lcom/teltarix/web/CafeWebDialogFragment;");
        return fragment;
    }

    /**
     * The URL is stored in a plain field, not in the arguments bundle. A fragment the framework
     * recreates with the no-argument constructor therefore starts with a null URL, until
     * onCreateDialog takes it from the saved state.
     */
    public static CafeWebDialogFragment safedk_CafeWebDialogFragment_newInstance_c2662288e8c2b712bf9359a61f743acb(String url) {
        CafeWebDialogFragment fragment = new CafeWebDialogFragment();
        fragment.webUrl = url;
        return fragment;
    }

    /**
     * Shaped like the one-argument factory. The callback given here is the one that onDismiss
     * later calls with the deep-link URL.
     */
    public static CafeWebDialogFragment newInstance(String url, WebDialog.Settings settings, final KGResultCallback<String> cb) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/CafeWebDialogFragment;->newInstance(Ljava/lang/String;Lcom/teltarix/web/WebDialog$Settings;Lcom/teltarix/KGResultCallback;)Lcom/teltarix/web/CafeWebDialogFragment;");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            return (CafeWebDialogFragment) DexBridge.generateEmptyObject("Lcom/teltarix/web/CafeWebDialogFragment;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.kakao", "Lcom/teltarix/web/CafeWebDialogFragment;->newInstance(Ljava/lang/String;Lcom/teltarix/web/WebDialog$Settings;Lcom/teltarix/KGResultCallback;)Lcom/teltarix/web/CafeWebDialogFragment;");
        CafeWebDialogFragment fragment = safedk_CafeWebDialogFragment_newInstance_eeded025c7020fbf3081931731cbcc80(url, settings, cb);
        stats.stopMeasure("Lcom/teltarix/web/CafeWebDialogFragment;->newInstance(Ljava/lang/String;Lcom/teltarix/web/WebDialog$Settings;Lcom/teltarix/KGResultCallback;)Lcom/teltarix/web/CafeWebDialogFragment;");
        return fragment;
    }

    /**
     * All three fields are assigned straight after construction. A null settings argument makes
     * onCreateDialog use the defaults.
     */
    public static CafeWebDialogFragment safedk_CafeWebDialogFragment_newInstance_eeded025c7020fbf3081931731cbcc80(String url, WebDialog.Settings settings, final KGResultCallback<String> cb) {
        CafeWebDialogFragment fragment = new CafeWebDialogFragment();
        fragment.webUrl = url;
        fragment.settings = settings;
        fragment.callback = cb;
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/CafeWebDialogFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        // With the SDK disabled, only the superclass handles the change and the dialog is not told
        // about it.
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.kakao", "Lcom/teltarix/web/CafeWebDialogFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        safedk_CafeWebDialogFragment_onConfigurationChanged_102be88a7e2cca8dce47b543c51d1b3e(newConfig);
        stats.stopMeasure("Lcom/teltarix/web/CafeWebDialogFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
    }

    public void safedk_CafeWebDialogFragment_onConfigurationChanged_102be88a7e2cca8dce47b543c51d1b3e(Configuration newConfig) {
        if (this != null) {
            super.onConfigurationChanged(newConfig);
        }

        // Both branches do the same thing: they forward the change when the new orientation
        // differs from the stored one. After a reset to -1, any orientation value differs, so the
        // first change after creation is always forwarded. For example, with 1 stored and 2
        // arriving, the change is forwarded and 2 is stored; a later change that still reports 2
        // is not forwarded.
        if (preOrientation < 0) { // init
            if (newConfig.orientation != preOrientation) {
                dialog.onConfigurationChanged();
            }
        } else {
            if (newConfig.orientation != preOrientation) {
                dialog.onConfigurationChanged();
            }
        }

        // Recorded after the comparison, whether or not the dialog was told, so the next call
        // compares against this value.
        preOrientation = newConfig.orientation;
        com.teltarix.Logger.d(TAG, "onConfigurationChanged!! : " + newConfig.toString() + " orientation: " + preOrientation);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/CafeWebDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        // With the SDK disabled, the superclass dialog is built but discarded, and an empty Dialog
        // object from DexBridge is returned.
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            super.onCreateDialog(savedInstanceState);
            return (Dialog) DexBridge.generateEmptyObject("Landroid/app/Dialog;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.kakao", "Lcom/teltarix/web/CafeWebDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        Dialog created = safedk_CafeWebDialogFragment_onCreateDialog_72b2a2099409ea926c820c138a484eb8(savedInstanceState);
        stats.stopMeasure("Lcom/teltarix/web/CafeWebDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        return created;
    }

    public Dialog safedk_CafeWebDialogFragment_onCreateDialog_72b2a2099409ea926c820c138a484eb8(Bundle savedInstanceState) {
        // Reset so that the first configuration change on the new dialog is always forwarded.
        preOrientation = -1;

        // A fragment the system recreates takes its page and settings from the saved state.
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState. An absent key leaves
            // the field null, and a null settings value then falls back to the defaults below.
            webUrl = savedInstanceState.getString("webUrl");
            settings = (WebDialog.Settings) savedInstanceState.getSerializable("settings");
        }

        if (settings != null) {
            // The same CafeWebDialog is kept in the field because later orientation and dismiss
            // handling use it.
            dialog = new CafeWebDialog(getActivity(), webUrl, settings);
        } else {
            dialog = new CafeWebDialog(getActivity(), webUrl, new WebDialog.Settings.Builder().setIsActivity(false).build());
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/CafeWebDialogFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        // With the SDK disabled, an empty View set to GONE is returned and nothing is inflated.
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            View view = new View(getActivity());
            view.setVisibility(View.GONE);
            return view;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.kakao", "Lcom/teltarix/web/CafeWebDialogFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        View view = safedk_CafeWebDialogFragment_onCreateView_a13df21575a7e4718c24a48963f41387(inflater, container, savedInstanceState);
        stats.stopMeasure("Lcom/teltarix/web/CafeWebDialogFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        return view;
    }

    public View safedk_CafeWebDialogFragment_onCreateView_a13df21575a7e4718c24a48963f41387(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window styling is skipped when getDialog returns null.
        if (getDialog() != null) {
            // The dialog cannot be cancelled by tapping outside it. It also has no title feature
            // and a transparent window background.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // key events are passed on unhandled
            getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        }

        // The superclass view is returned unchanged; only the dialog window is customised here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Keeps the page and the settings for a fragment the system recreates.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreateDialog reads these keys back, and putSerializable requires WebDialog.Settings to
        // be Serializable. The callback is not saved.
        outState.putString("webUrl", webUrl);
        outState.putSerializable("settings", settings);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/CafeWebDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
        // With the SDK disabled, only the superclass runs, so neither the activity nor the
        // callback is notified.
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            super.onDismiss(dialog);
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.kakao", "Lcom/teltarix/web/CafeWebDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
        safedk_CafeWebDialogFragment_onDismiss_9310cc3493de2b3beffbd2c48fd2d9c0(dialog);
        stats.stopMeasure("Lcom/teltarix/web/CafeWebDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
    }

    public void safedk_CafeWebDialogFragment_onDismiss_9310cc3493de2b3beffbd2c48fd2d9c0(DialogInterface dialog) {
        if (this != null) {
            // The superclass dismissal runs first, then the activity is notified, then the
            // callback.
            super.onDismiss(dialog);
        }

        Activity activity = getActivity();
        // The hosting activity receives the same DialogInterface, but only if it implements
        // OnDismissListener.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }

        if (callback != null) {
            // The parameter named dialog shadows the field, so this.dialog is the CafeWebDialog.
            // Whenever a callback is set, each dismissal sends a success result carrying whatever
            // getDeepLinkUrl returns, passed to KGResultUtil.callbackOnUiThread.
            String deepLinkUrl = this.dialog.getDeepLinkUrl();
            KGResultUtil.callbackOnUiThread(KGResult.getSuccessResult(deepLinkUrl), callback);
        }

    }
}
