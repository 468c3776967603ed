// Stand-in for Unity's UnityPlayer (the game engine's view and message pipe; Unity is not served).
// UnitySendMessage records what the plugins send instead of handing it to the engine's game objects.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    // Each entry is {gameObject, method, message}, in the order sent.
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[] { gameObject, method, message });
    }
}
