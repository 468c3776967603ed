package com.kakao.kakaostory.callback;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/**
 * Callback of the KakaoStory calls: besides success, the outcomes a story call can have on its own
 * (no KakaoStory account, session closed, user not signed up). Any other failure is reported like a
 * closed session unless onFailure is overridden, so every outcome reaches one of the methods a
 * caller must write.
 */
public abstract class StoryResponseCallback<T> extends ResponseCallback<T> {

    public abstract void onNotKakaoStoryUser();

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    /**
     * This default means callers need not write onFailure. The ErrorResult still carries the real
     * code, so an override can tell the causes apart.
     */
    @Override
    public void onFailure(ErrorResult errorResult) {
        onSessionClosed(errorResult);
    }
}
