package com.caltabex.plugins.facebooklite;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity base: the Unity player activity, with nothing of its own to add.
 */
public class FacebookliteNativeActivity extends UnityPlayerActivity {
}
