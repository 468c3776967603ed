package com.teltarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltarix.auth.AuthActivityManager;
import com.teltarix.core.UiThreadManager;
import com.teltarix.util.MutexLock;

/**
 * A see-through screen a waiting thread opens to run something that needs an activity of its own
 * (e.g. a screen started for a result); its activity results go to AuthActivityManager's
 * listeners.
 */
public class KGAuthActivity extends Activity {
    private static final String TAG = "KGAuthActivity";
    private static final String EXTRA_KEY = "com.teltarix.KGAuthActivity.key";

    /** Gets the activity results of the screen and hears when it ends. */
    public interface KGActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onDestroy();
    }

    /** What the screen runs once created. */
    public interface KGActivityAction {
        void onActivityAction(Activity activity);
    }

    private String key;

    /**
     * Opens the screen from the caller; it runs the action and, when it ends before anything
     * unlocked the lock, unlocks it.
     */
    public static void start(final Activity caller, KGActivityAction action, MutexLock lock) {
        final Intent intent = new Intent(caller, KGAuthActivity.class);
        // The lock and action stay in the manager; the intent carries only the key that finds
        // them.
        intent.putExtra(EXTRA_KEY, AuthActivityManager.getInstance().addActivity(lock, action));
        // start runs on the waiting thread, so the launch is posted to the main thread.
        UiThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                caller.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is null when the screen was opened without start(). onActivityCreated then gives
        // null and the screen closes.
        key = getIntent().getStringExtra(EXTRA_KEY);
        KGActivityAction action = AuthActivityManager.getInstance().onActivityCreated(key, this);
        if (action == null) {
            Logger.e(TAG, "No action for " + key);
            finish();
            return;
        }
        try {
            action.onActivityAction(this);
        } catch (RuntimeException e) {
            // The starter learns of the failure when the screen ends without a result.
            Logger.e(TAG, e.toString(), e);
            // finish() leads to onDestroy, which unlocks the starter.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to every registered listener, not only to those tied to this screen's key.
        AuthActivityManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs when onCreate found no action; a null or unknown key is ignored there.
        AuthActivityManager.getInstance().onActivityDestroyed(key);
    }
}
