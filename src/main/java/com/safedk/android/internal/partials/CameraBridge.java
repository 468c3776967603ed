/*
 * Answers two questions for camera call sites: whether the SDK's camera switch is on, and whether
 * an intent asks for a camera app.
 */
package com.safedk.android.internal.partials;

import android.content.Intent;
import android.provider.MediaStore;

import com.safedk.android.SafeDK;

import java.util.Arrays;
import java.util.List;

public class CameraBridge {

    private static final List<String> CAMERA_ACTIONS = Arrays.asList(MediaStore.ACTION_IMAGE_CAPTURE,
            MediaStore.ACTION_IMAGE_CAPTURE_SECURE, MediaStore.ACTION_VIDEO_CAPTURE,
            MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE,
            MediaStore.INTENT_ACTION_VIDEO_CAMERA);

    public static boolean isCameraEnabled(String sdk) {
        return SafeDK.getInstance().isEnabled(sdk + "|camera");
    }

    public static boolean isIntentCameraAction(Intent intent) {
        // A null intent, or an intent with no action, gives false. Matching is exact against the
        // six MediaStore action strings.
        return intent != null && CAMERA_ACTIONS.contains(intent.getAction());
    }
}
