/*
 * Decides for "com.dralanix.uniwebview" whether an intent may start an activity: a camera intent
 * is dropped when CameraBridge reports the camera disabled, and any other intent is started
 * normally.
 */
package com.safedk.android.internal.partials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class UniWebViewCameraBridge {

	/**
	 * A camera intent is dropped without error only when camera access is disabled for
	 * "com.dralanix.uniwebview". Every other intent is started normally.
	 */
	public static void activityStartActivity(Context context, Intent intent) {
                Logger.d("UniWebViewCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/UniWebViewCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
                if (!CameraBridge.isCameraEnabled("com.dralanix.uniwebview") && CameraBridge.isIntentCameraAction(intent)) {
                    // Do nothing          
                }
                else {
                    context.startActivity(intent); 
                }
	}

	/**
	 * A dropped intent means no activity starts, so no result for code is ever delivered to the
	 * caller.
	 */
	public static void activityStartActivityForResult(Activity activity, Intent intent, int code) {
                Logger.d("UniWebViewCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/UniWebViewCameraBridge;->activityStartActivityForResult(Landroid/app/Activity;Landroid/content/Intent;I)V");
                // The camera-enabled check runs first, so isIntentCameraAction is evaluated only
                // when the camera is disabled.
                if (!CameraBridge.isCameraEnabled("com.dralanix.uniwebview") && CameraBridge.isIntentCameraAction(intent)) {
                    // Do nothing          
                }
                else {
                    activity.startActivityForResult(intent, code);
                }
	}
 
}
