/*
 * Shows a screenshot-sharing dialog inside a platform DialogFragment and reports its outcome to a
 * KGResultCallback. The static factories store the activity, mode flags and callback in fields;
 * onCreateDialog builds a ScreenShotDialog from those flags and hands it to CoreManager, and the
 * lifecycle overrides forward resume, pause and orientation changes to that dialog. Each lifecycle
 * override and newInstance first checks DexBridge.isSDKEnabled: when it is false they fall back to
 * the superclass or a placeholder object, and otherwise they time a matching create or handle
 * method with StartTimeStats. On dismiss, the dialog's result code is either mapped to a KGResult
 * for the callback or, for a reopen request, used to add a fresh fragment with the dialog's
 * current crop and watermark settings.
 */
package com.teltarix.promotion.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.teltarix.core.CoreManager;
import com.teltarix.core.KGResultUtil;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ScreenShotDialogFragment extends DialogFragment {
    private static final String TAG = "ScreenShotDialogFragment";

    /**
     * Set by createInstance, then overwritten with getActivity() in handleDismiss.
     * reopenDialogOnUiThread posts to, and adds its fragment through, whatever activity this field
     * holds at that moment.
     */
    private Activity activity;
    /**
     * The dialog built by createDialog. handleResume, handlePause, handleConfigurationChanged and
     * handleDismiss all read it, so they depend on onCreateDialog having run on this same instance
     * first.
     */
    private ScreenShotDialog dialog;

    /**
     * The last orientation seen by handleConfigurationChanged. The value -1 means none has been
     * seen yet, so the next change is forwarded whatever its orientation.
     */
    private int preOrientation = -1;

    /**
     * These flags, the activity and the callback are set only by createInstance and live only in
     * fields, not in the arguments Bundle. A fragment recreated by the system through the no-arg
     * constructor starts with false flags and null references; its dialog is built on the activity
     * it is attached to.
     */
    private boolean isUnity = false;
    private boolean isCrop = false;
    private boolean isActiveWatermark = false;
    private KGResultCallback<Void> callback;

    /**
     * The stats argument is not read. It only gives this constructor a signature distinct from the
     * public no-arg one, which chains here after logging and starting the measure.
     */
    private ScreenShotDialogFragment(StartTimeStats stats) {
        super();
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.kakao|Lcom/teltarix/promotion/share/ScreenShotDialogFragment;-><init>()V");
    }

    /**
     * A public no-arg constructor is what the platform uses to recreate a fragment. It chains to
     * the private constructor and then stops the measure that constructor started.
     */
    public ScreenShotDialogFragment() {
        this(StartTimeStats.getInstance());
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;-><init>()V");
    }

    /**
     * Leaves every flag false and the activity and callback null, which is the same state a
     * system-recreated instance starts in.
     */
    public static ScreenShotDialogFragment createInstance() {
        return new ScreenShotDialogFragment();
    }

    /**
     * Crop and watermark stay false. The activity is kept for reopening on its UI thread, and the
     * callback receives the final result.
     */
    public static ScreenShotDialogFragment createInstance(Activity activity, boolean isUnity, KGResultCallback<Void> callback) {
        ScreenShotDialogFragment dialogFragment = new ScreenShotDialogFragment();
        dialogFragment.activity = activity;
        dialogFragment.isUnity = isUnity;
        dialogFragment.callback = callback;
        return dialogFragment;
    }

    public static ScreenShotDialogFragment createInstance(Activity activity, boolean isUnity, boolean isCrop, boolean isActiveWatermark, KGResultCallback<Void> callback) {
        ScreenShotDialogFragment dialogFragment = new ScreenShotDialogFragment();
        dialogFragment.activity = activity;
        dialogFragment.isUnity = isUnity;
        dialogFragment.callback = callback;
        dialogFragment.isCrop = isCrop;
        dialogFragment.isActiveWatermark = isActiveWatermark;
        return dialogFragment;
    }

    /**
     * When isSDKEnabled is false, this returns DexBridge.generateEmptyObject cast to this type,
     * not a fragment built by createInstance. The other newInstance overloads follow the same
     * pattern, so in that case the given activity, flags and callback are not stored on anything.
     */
    public static ScreenShotDialogFragment newInstance() {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->newInstance()Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            return (ScreenShotDialogFragment) DexBridge.generateEmptyObject("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao",
                "Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->newInstance()Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        ScreenShotDialogFragment fragment = createInstance();
        instance.stopMeasure("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->newInstance()Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        return fragment;
    }

    public static ScreenShotDialogFragment newInstance(Activity activity, boolean isUnity, KGResultCallback<Void> callback) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->newInstance(Landroid/app/Activity;ZLcom/teltarix/KGResultCallback;)Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            return (ScreenShotDialogFragment) DexBridge.generateEmptyObject("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao",
                "Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->newInstance(Landroid/app/Activity;ZLcom/teltarix/KGResultCallback;)Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        ScreenShotDialogFragment fragment = createInstance(activity, isUnity, callback);
        instance.stopMeasure("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->newInstance(Landroid/app/Activity;ZLcom/teltarix/KGResultCallback;)Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        return fragment;
    }

    /**
     * The only factory that passes crop and watermark through. reopenDialogOnUiThread uses it to
     * carry the dialog's latest settings into the next round.
     */
    public static ScreenShotDialogFragment newInstance(Activity activity, boolean isUnity, boolean isCrop, boolean isActiveWatermark, KGResultCallback<Void> callback) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->newInstance(Landroid/app/Activity;ZZZLcom/teltarix/KGResultCallback;)Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            return (ScreenShotDialogFragment) DexBridge.generateEmptyObject("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao",
                "Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->newInstance(Landroid/app/Activity;ZZZLcom/teltarix/KGResultCallback;)Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        ScreenShotDialogFragment fragment = createInstance(activity, isUnity, isCrop, isActiveWatermark, callback);
        instance.stopMeasure("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->newInstance(Landroid/app/Activity;ZZZLcom/teltarix/KGResultCallback;)Lcom/teltarix/promotion/share/ScreenShotDialogFragment;");
        return fragment;
    }

    public Dialog createDialog(Bundle savedInstanceState) {
        // Cleared so that the first configuration change after the dialog is rebuilt reaches the
        // new dialog. The dialog itself is built on getActivity(), not the activity field, so a
        // recreated fragment whose field is null still gets one.
        preOrientation = -1;
        dialog = new ScreenShotDialog(getActivity(), isUnity, isCrop, isActiveWatermark);
        CoreManager.getInstance().setCaptureDialog(dialog);
        return dialog;
    }

    /**
     * Uses the same enable check as the lifecycle methods. When the check is false, nothing
     * reopens and the callback is not called for this round.
     */
    private void reopenDialog(boolean isCrop, boolean isActiveWatermark) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->reopenDialog(ZZ)V");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao",
                "Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->reopenDialog(ZZ)V");
        reopenDialogOnUiThread(isCrop, isActiveWatermark);
        instance.stopMeasure("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->reopenDialog(ZZ)V");
    }

    /**
     * Fragment transactions are posted to the activity's UI thread. The new fragment gets the same
     * isUnity and callback, so one callback spans every reopen round and is answered once, when a
     * round ends with a code other than RESULT_REOPEN.
     */
    private void reopenDialogOnUiThread(boolean isCrop, boolean isActiveWatermark) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    ScreenShotDialogFragment fragment = ScreenShotDialogFragment.newInstance(activity, isUnity, isCrop, isActiveWatermark, callback);
                    // commitAllowingStateLoss lets the add proceed even after the activity has
                    // saved its state. The tag lets the fragment be looked up by name through the
                    // FragmentManager.
                    fragmentManager.beginTransaction().add(fragment, "screenshot_dialog_fragment").commitAllowingStateLoss();
                } catch (Exception e) {
                    com.teltarix.Logger.e(TAG, e.toString(), e);
                    KGResultUtil.callbackOnUiThread(KGResult.getResult(4001, e.toString()), callback);
                }
            }
        });
    }

    /**
     * super.onDismiss runs first so the platform finishes dismissing the fragment. Then the
     * activity field is refreshed. With no attached activity, the callback gets 9001 and nothing
     * else runs, not even a reopen.
     */
    public void handleDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        activity = getActivity();

        if (activity == null) {
            if (callback != null) {
                KGResultUtil.callbackOnUiThread(KGResult.getResult(9001), callback);
            }
            return;
        }

        // If the host activity implements OnDismissListener, it sees the dismissal before any
        // result is reported or any reopen starts.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }

        // The result code is read only when a callback exists. Because the reopen branch sits
        // inside this check, a null callback also drops any reopen request.
        if (callback != null) {
            int resultCode = this.dialog.getResultCode();

            // For a reopen, the crop and watermark state are read back from the closing dialog,
            // because they may differ from the values this fragment was created with. The callback
            // is deliberately not called here; the next fragment answers it later.
            if (resultCode == ScreenShotDialog.RESULT_REOPEN) {
                try {
                    //다이얼로그가 닫히는 시간동안 잠시 기다려준다.
                    Thread.sleep(300);
                } catch (Exception e) { }

                boolean isCrop = this.dialog.isCrop();
                boolean isActiveWatermark = this.dialog.isActiveWatermark();

                reopenDialog(isCrop, isActiveWatermark);
                return;
            }

            // The mapping works as follows. RESULT_SHARED becomes the success result.
            // RESULT_CAPTURE_FAILED and RESULT_SHARE_FAILED pass their own code through
            // KGResult.getResult. Any other code becomes 9001.
            KGResult result;
            if (resultCode == ScreenShotDialog.RESULT_SHARED) {
                result = KGResult.getSuccessResult();
            } else if (resultCode == ScreenShotDialog.RESULT_CAPTURE_FAILED || resultCode == ScreenShotDialog.RESULT_SHARE_FAILED) {
                result = KGResult.getResult(resultCode);
            }
            else {
                result = KGResult.getResult(9001);
            }

            // The result goes through KGResultUtil.callbackOnUiThread, the same path the 9001 and
            // 4001 cases use.
            KGResultUtil.callbackOnUiThread(result, callback);
        }
    }

    /**
     * getDialog() is null when the fragment is not shown as a dialog, and in that case the window
     * styling is skipped. Either way, the superclass view is returned unchanged.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Calls the superclass first, then forwards to the dialog. This throws if onCreateDialog has
     * not set the dialog field on this instance.
     */
    public void handleResume() {
        super.onResume();
        dialog.onResume();
    }

    public void handlePause() {
        super.onPause();
        dialog.onPause();
    }

    /**
     * Forwards to the dialog only when the orientation is new. For example, starting from -1, a
     * portrait change is forwarded. A later change that is still portrait, such as a font or size
     * change, is skipped. A switch to landscape is forwarded again.
     */
    public void handleConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (preOrientation < 0 || newConfig.orientation != preOrientation) {
            dialog.onConfigurationChanged();
        }

        // The orientation is recorded whether or not the change was forwarded, so the next
        // comparison uses the latest value.
        preOrientation = newConfig.orientation;
        com.teltarix.Logger.d(TAG, "onConfigurationChanged!! : " + newConfig.toString() + " orientation: " + preOrientation);
    }

    /**
     * When the check is false, only the superclass runs, so the dialog is not told about
     * rotations.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            super.onConfigurationChanged(configuration);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao",
                "Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        handleConfigurationChanged(configuration);
        instance.stopMeasure("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
    }

    /**
     * When the check is false, the superclass dialog is created but discarded, and a placeholder
     * Dialog object is returned. In that case the dialog field stays null and CoreManager is not
     * given a dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            super.onCreateDialog(bundle);
            return (Dialog) DexBridge.generateEmptyObject("Landroid/app/Dialog;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao",
                "Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        Dialog createdDialog = createDialog(bundle);
        instance.stopMeasure("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onCreateDialog(Landroid/os/Bundle;)Landroid/app/Dialog;");
        return createdDialog;
    }

    /**
     * When the check is false, this returns an empty View set to GONE instead of calling
     * createView, so the window styling is not applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            View view = new View(getActivity());
            view.setVisibility(View.GONE);
            return view;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao",
                "Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        View view = createView(inflater, group, bundle);
        instance.stopMeasure("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
        return view;
    }

    /**
     * When the check is false, only super.onDismiss runs, so the callback receives no result and
     * the host activity's listener is not called.
     */
    @Override
    public void onDismiss(DialogInterface di) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            super.onDismiss(di);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao",
                "Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
        handleDismiss(di);
        instance.stopMeasure("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onDismiss(Landroid/content/DialogInterface;)V");
    }

    /**
     * When the check is false, only the superclass pauses, and the dialog's onPause is not called.
     */
    @Override
    public void onPause() {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onPause()V");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            super.onPause();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao", "Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onPause()V");
        handlePause();
        instance.stopMeasure("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onPause()V");
    }

    /**
     * When the check is false, only the superclass resumes, and the dialog's onResume is not
     * called.
     */
    @Override
    public void onResume() {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onResume()V");
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            super.onResume();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.kakao", "Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onResume()V");
        handleResume();
        instance.stopMeasure("Lcom/teltarix/promotion/share/ScreenShotDialogFragment;->onResume()V");
    }
}
