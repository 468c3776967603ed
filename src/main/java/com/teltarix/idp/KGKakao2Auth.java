/*
 * Signs a player in through Kakao, then in to the game server. If the current Kakao session is not
 * open, it fails with 4010 under autoLoginOnly; otherwise it opens the session and waits on a lock
 * that Kakao's callback fills with the outcome. A failed open has its Kakao code mapped to this
 * SDK's code. The open session's access token then goes to AuthService.requestLogin, whose answer
 * is the result.
 */
package com.teltarix.idp;

import android.app.Activity;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.teltarix.KGIdpProfile;
import com.teltarix.KGLocalPlayer;
import com.teltarix.KGResult;
import com.teltarix.Logger;
import com.teltarix.auth.AuthService;
import com.teltarix.kakao.KakaoUtil;
import com.teltarix.util.MutexLock;

/**
 * The Kakao sign-in handler: opens the Kakao session (the Kakao account sign-in) unless it is
 * open already, then logs in to the game server with its access token.
 */
public class KGKakao2Auth implements IdpAuthHandler {
    private static final String TAG = "KGKakao2Auth";

    @Override
    public KGResult<KGLocalPlayer> login(Activity activity, boolean autoLoginOnly) {
        Session session = Session.getCurrentSession();
        if (!session.isOpened()) {
            if (autoLoginOnly) {
                return KGResult.getResult(4010, "No AutoLoginData.");
            }
            final MutexLock openLock = MutexLock.createLock();
            session.open(activity, new Session.SessionCallback() {
                @Override
                public void onSessionOpened() {
                    openLock.setContent(KGResult.getSuccessResult());
                    openLock.unlock();
                }

                @Override
                public void onSessionOpenFailed(ErrorResult errorResult) {
                    Logger.i(TAG, "onSessionOpenFailed: " + errorResult);
                    openLock.setContent(KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage()));
                    openLock.unlock();
                }
            });
            // Waits here until one of the callbacks stores a result and unlocks, so login must run
            // off the main thread.
            openLock.lock();
            KGResult<?> openResult = (KGResult<?>) openLock.getContent();
            // Rewrites Kakao's code in place, e.g. a cancelled sign-in becomes 9001.
            KakaoUtil.convertResultCode(openResult);
            if (!openResult.isSuccess()) {
                return KGResult.getResult(openResult);
            }
        }
        // The session is open here, either from before or from the open above.
        return AuthService.requestLogin(KGIdpProfile.KGIdpCode.Kakao, session.getTokenInfo().getAccessToken());
    }
}
