package com.teltarix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.teltarix.auth.AuthImpl;
import com.teltarix.core.CoreImpl;
import com.teltarix.core.CoreManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import kakaoaccount.KakaoAccountSignIn;
import kakaoservers.AccountState;
import kakaoservers.KakaoServers;

/**
 * What the SDK tests share: a fresh SDK state (nothing started, nobody signed in) with the
 * servers stand-in running, a game activity, waiting for callbacks while the main looper runs, and
 * finding views in a screen.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /**
     * Forgets the start, the login and the Kakao session of an earlier test, starts the servers
     * stand-in and returns a new game activity.
     */
    public static Activity freshSdk() throws Exception {
        // These CoreManager singleton fields are reset by reflection. A renamed field must be
        // renamed here too, or getDeclaredField throws NoSuchFieldException.
        for (String name : new String[] {"started", "authorized", "gameShopPaymentOnly", "activity", "context"}) {
            Field field = CoreManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // A primitive boolean can't be set to null, so boolean fields get false and all others
            // get null.
            field.set(CoreManager.getInstance(), field.getType() == boolean.class ? (Object) false : null);
        }
        KGLocalPlayer.setCurrentPlayer(null);
        // Closed so a Kakao session from an earlier test doesn't count as a login.
        Session.getCurrentSession().close();
        KakaoServers.start();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Opens the Kakao session from the activity (the Kakao account sign-in) and waits until it is open.
     */
    public static void openKakaoSession(Activity activity) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array, so the anonymous callback can store the error.
        final ErrorResult[] failed = new ErrorResult[1];
        Session.getCurrentSession().open(activity, new Session.SessionCallback() {
            @Override
            public void onSessionOpened() {
                done.countDown();
            }

            @Override
            public void onSessionOpenFailed(ErrorResult errorResult) {
                failed[0] = errorResult;
                done.countDown();
            }
        });
        // Fails if neither callback came within 10 s.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The message is the error's text; a null error passes.
        assertNull(String.valueOf(failed[0]), failed[0]);
    }

    /**
     * Logs the player in with Kakao (the SDK started) and returns the Kakao account signed in.
     */
    public static AccountState.Account logInWithKakao(Activity activity) {
        assertTrue(AuthImpl.loginWithoutUI(activity, KGIdpProfile.KGIdpCode.Kakao.getCode(), null, false).isSuccess());
        return AccountState.get().account(KakaoAccountSignIn.ACCOUNT);
    }

    /**
     * Runs the main looper until an activity of that class was started, and returns its intent
     * (other started activities are passed over).
     */
    public static Intent awaitStartedActivity(Activity activity, Class<? extends Activity> started) throws InterruptedException {
        // At most 1000 rounds, about 10 s of sleeping when nothing is started.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off the queue, so an activity passed over
            // here is gone for later calls. The sleep is skipped while intents are still queued.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(started.getName())) {
                return intent;
            }
            if (intent == null) {
                Thread.sleep(10);
            }
        }
        throw new AssertionError("no " + started.getSimpleName() + " started");
    }

    /**
     * Runs the main looper until the SDK screen the activity started is created, and returns it.
     */
    public static ActivityController<KGAuthActivity> awaitAuthActivity(Activity activity) throws InterruptedException {
        // Robolectric doesn't create started activities itself, so the screen is built from the
        // intent the SDK started.
        return Robolectric.buildActivity(KGAuthActivity.class, awaitStartedActivity(activity, KGAuthActivity.class)).setup();
    }

    /**
     * Runs the main looper until the activity is finishing.
     */
    public static void awaitFinished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not finished", activity.isFinishing());
    }

    /**
     * The first view in the tree under root (root included) that matches, or null.
     */
    public static View findView(View root, Predicate<View> match) {
        // Depth first, root before its children, children in index order.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Base of the tests that run with the SDK started and a player logged in with Kakao: the game
     * activity and the Kakao account signed in.
     */
    public abstract static class LoggedInWithKakao {
        protected Activity activity;
        protected AccountState.Account account;

        @Before
        public void setUp() throws Exception {
            activity = freshSdk();
            CoreImpl.start(activity);
            account = logInWithKakao(activity);
        }
    }

    /**
     * A callback that keeps the result it gets.
     */
    public static class Callback<T> implements KGResultCallback<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because onResult may run on a thread other than the one in await.
         */
        private volatile KGResult<T> result;

        @Override
        public void onResult(KGResult<T> result) {
            // Set before the latch opens, so await sees it. A later result replaces this one.
            this.result = result;
            done.countDown();
        }

        /**
         * Runs the main looper until the result came, and returns it.
         */
        public KGResult<T> await() throws InterruptedException {
            // Each round waits 10 ms and then idles the main looper, for up to 1000 rounds. If
            // nothing came, the assertNotNull below fails.
            for (int i = 0; i < 1000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("no result", result);
            return result;
        }
    }
}
