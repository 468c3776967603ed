/*
 * Gates activity launches for the fixed package key: each method passes the intent to the real
 * start call unless CameraBridge reports camera use disabled for that key and classifies the
 * intent as a camera action. In that case the launch is silently dropped.
 */
package com.safedk.android.internal.partials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class KakaoCameraBridge {
    static public void activityStartActivity(Context ctx,Intent intent) {
        Logger.d("KakaoCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/KakaoCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");

        // A non-camera intent always launches; a camera intent launches only when camera use is
        // enabled for the key.
        if (CameraBridge.isCameraEnabled("com.kakao") || !CameraBridge.isIntentCameraAction(intent)) {
            ctx.startActivity(intent);
        }
    }


    static public void activityStartActivityForResult(Activity act, Intent i, int requestCode) {
        Logger.d("KakaoCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/KakaoCameraBridge;->activityStartActivityForResult(Landroid/app/Activity;Landroid/content/Intent;I)V");

		if (CameraBridge.isCameraEnabled("com.kakao") || !CameraBridge.isIntentCameraAction(i)) {
			act.startActivityForResult(i, requestCode);
		}

    }

    static public boolean activityStartActivityIfNeeded(Activity act, Intent i, int requestCode) {
        Logger.d("KakaoCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/KakaoCameraBridge;->activityStartActivityIfNeeded(Landroid/app/Activity;Landroid/content/Intent;I)Z");

		if (CameraBridge.isCameraEnabled("com.kakao") || !CameraBridge.isIntentCameraAction(i)) {
			return act.startActivityIfNeeded(i, requestCode);
		} else {
			// A blocked launch returns false, the same value startActivityIfNeeded gives when no
			// launch was needed, so callers cannot tell the two apart.
			return false;
		}
    }
}
