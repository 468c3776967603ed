package com.kakao.auth;

import android.app.Activity;

import com.kakao.common.KakaoContextService;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.tasks.KakaoResultTask;
import com.kakao.network.tasks.KakaoTaskQueue;

import kakaoaccount.KakaoAccountSignIn;

/**
 * The app's Kakao login session: open while it holds the access token the Kakao account sign-in
 * gave; authorized requests and the game shop read the token from here.
 * <p>
 * Use (e.g. from the Kakao IdP handler):
 * <ul>
 * <li>{@code Session.getCurrentSession().open(activity, callback)} signs the user in with the Kakao
 * account (app key from the app's settings, see KakaoContextService). The sign-in runs on a
 * KakaoTaskQueue thread and {@code callback.onSessionOpened()} or
 * {@code callback.onSessionOpenFailed(errorResult)} is called on that thread, never on the caller's;
 * a user who cancels the sign-in gives {@link ErrorResult#CANCELED_OPERATION_CODE}.</li>
 * <li>{@code Session.getCurrentSession().close()} forgets the token.</li>
 * <li>{@code isOpened()}, {@code getTokenInfo()} (null while closed).</li>
 * </ul>
 */
public class Session {
    private static final Session currentSession = new Session();

    /**
     * Volatile because the sign-in thread writes it and other threads read it.
     */
    private volatile TokenInfo tokenInfo;

    private Session() {
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public boolean isOpened() {
        return tokenInfo != null;
    }

    public void open(Activity activity, final SessionCallback callback) {
        KakaoContextService.getInstance().initialize(activity.getApplicationContext());
        // Read on the caller's thread after initialize, before the sign-in task is queued.
        final String appKey = KakaoContextService.getInstance().phaseInfo().appKey();
        KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<TokenInfo>(new ResponseCallback<TokenInfo>() {
            @Override
            public void onSuccess(TokenInfo signedIn) {
                // A null token means signIn returned null, which is reported as the user's cancel.
                if (signedIn == null) {
                    callback.onSessionOpenFailed(new ErrorResult(ErrorResult.CANCELED_OPERATION_CODE, "sign-in cancelled by the user"));
                    return;
                }
                // A new token replaces any earlier one; a failed open leaves the earlier token in
                // place.
                tokenInfo = signedIn;
                callback.onSessionOpened();
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                callback.onSessionOpenFailed(errorResult);
            }
        }) {
            @Override
            public TokenInfo call() throws Exception {
                String answer = KakaoAccountSignIn.signIn(appKey);
                // Null is passed on to onSuccess, which reports it as a cancel.
                if (answer == null) {
                    return null;
                }
                return new TokenInfo(new ResponseBody(answer).getString("access_token"));
            }
        });
    }

    public void close() {
        tokenInfo = null;
    }

    /**
     * The outcome of open().
     */
    public interface SessionCallback {
        void onSessionOpened();

        void onSessionOpenFailed(ErrorResult errorResult);
    }
}
