/*
 * Bridges KakaoStory features for a game client: it checks whether the signed-in player uses
 * KakaoStory, posts a template story, and posts a photo story. Each feature has a blocking private
 * method. That method checks authorization and that the player's IDP is Kakao, starts a Kakao
 * GameAPI request, and waits on a MutexLock until a Kakao callback hands back a KGResult. The
 * public methods run that blocking code in an AsyncTask and deliver the result to a
 * KGResultCallback, while initialize() registers broker endpoints that call it directly. Every
 * attempt is timed with a Stopwatch and passed to KakaoUtil.convertResultCode and
 * KGResultUtil.writeClientApiCall before it returns.
 */
package com.teltarix;

import android.app.Activity;
import android.os.AsyncTask;

import com.kakao.game.GameAPI;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.teltarix.broker.InterfaceBrokerHandler;
import com.teltarix.core.CoreManager;
import com.teltarix.core.KGResultUtil;
import com.teltarix.core.UiThreadManager;
import com.teltarix.kakao.KakaoUtil;
import com.teltarix.log.FirebaseEvent;
import com.teltarix.manager.AsyncTaskManager;
import com.teltarix.util.MutexLock;
import com.teltarix.util.Stopwatch;

import java.util.LinkedHashMap;
import java.util.Map;

public class KGKakaoStory {
    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private KGKakaoStory() {
    }

    /**
     * Serves as the Firebase event category for the async wrappers and, through TAG, as the
     * logging tag; the broker handlers spell the same string inline.
     */
    private static final String CLASS_NAME_KEY = "KGKakaoStory";
    private static final String TAG = CLASS_NAME_KEY;

    /**
     * Package-private entry point; the broker endpoints exist only after this has run.
     */
    static void initialize() {
        initInterfaceBroker();
    }

    /**
     * Query whether the user is a KakaoStory user or not.
     *
     * @param callback The callback
     */
    public static void isKakaoStoryUser(final KGResultCallback<Boolean> callback) {

        // Runs the blocking private overload through AsyncTaskManager instead of on the caller's
        // thread; the result arrives in onPostExecute, which Android's AsyncTask runs on the main
        // thread.
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<Boolean>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected KGResult<Boolean> doInBackground(Object... objects) {
                return isKakaoStoryUser();
            }

            @Override
            protected void onPostExecute(KGResult<Boolean> result) {
                // With a null callback the query still runs, but its result is dropped and no
                // Firebase event is sent.
                if (null != callback) {
                    callback.onResult(result);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "isKakaoStoryUser", result);
                }
            }
        });
    }

    /**
     * Post a text story to a player's KakaoStory
     *
     * @param templateId The ID of a story template
     * @param content    The content of the story
     * @param callback   The callback
     */
    public static void postStory(final String templateId, final String content, final KGResultCallback<Boolean> callback) {

        // Follows the same pattern as isKakaoStoryUser; templateId and content are passed through
        // unchanged to the blocking overload.
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<Boolean>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected KGResult<Boolean> doInBackground(Object... objects) {
                return postStory(templateId, content);
            }

            @Override
            protected void onPostExecute(KGResult<Boolean> result) {
                if (null != callback) {
                    callback.onResult(result);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "postStory", result);
                }
            }
        });
    }

    /**
     * Post a photo and a text story to a player's KakaoStory
     *
     * @param filePath The path of the photo to post on a player's story
     * @param content  The text content of the story
     * @param callback The callback
     */
    public static void postCustomStory(final String filePath, final String content, final KGResultCallback<Void> callback) {

        // Follows the same pattern again; on success the result carries no content.
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected KGResult<Void> doInBackground(Object... objects) {
                return postCustomStory(filePath, content);
            }

            @Override
            protected void onPostExecute(KGResult<Void> result) {
                if (null != callback) {
                    callback.onResult(result);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "postCustomStory", result);
                }
            }
        });
    }

    /**
     * Call this only off the main thread: it waits at lock() for a callback whose request is
     * started on the UI thread.
     */
    private static KGResult<Boolean> isKakaoStoryUser() {

        Stopwatch stopwatch = Stopwatch.start("KGKakaoStroy.isKakaoStoryUser");
        // Stays null until a branch assigns it. The finally block reads it, so every path, the
        // catch included, sets it before leaving.
        KGResult<Boolean> result = null;

        try {
            // The cheap session check comes first: an unauthorized session yields 3002 before the
            // player profile is ever read.
            if (false == CoreManager.getInstance().isAuthorized()) {
                result = KGResult.getResult(3002);
                return result;
            }

            // Only Kakao-linked players may query. Any other IDP yields 5001 with the actual IDP
            // code in the message, and no Kakao request is made.
            if (KGLocalPlayer.getCurrentPlayer().getIdpProfile().getIdpCode() != KGIdpProfile.KGIdpCode.Kakao) {
                result = KGResult.getResult(5001,
                        "IDP is not Kakao: " + KGLocalPlayer.getCurrentPlayer().getIdpProfile().getIdpCode());
                return result;
            }

            // One-shot handoff between a Kakao callback and this thread. Each callback stores a
            // KGResult with setContent and then calls unlock, always in that order, so the content
            // is in place when the waiting thread resumes.
            final MutexLock requestLock = MutexLock.createLock();

            // The Kakao request is started on the UI thread, while this thread goes on to lock()
            // below.
            UiThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameAPI.requestIsStoryUser(new StoryResponseCallback<Boolean>() {
                        // Not being a story user is a successful answer of false, not an error.
                        @Override
                        public void onNotKakaoStoryUser() {

                            KGResult<Boolean> requestResult = KGResult.getSuccessResult(false);
                            requestLock.setContent(requestResult);

                            requestLock.unlock();
                        }

                        // Kakao's own error code and message are passed through unchanged.
                        @Override
                        public void onSessionClosed(ErrorResult errorResult) {

                            KGResult<Boolean> requestResult = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                            requestLock.setContent(requestResult);

                            requestLock.unlock();
                        }

                        // An unregistered account maps to the same 3002 as an unauthorized
                        // session.
                        @Override
                        public void onNotSignedUp() {

                            KGResult<Boolean> requestResult = KGResult.getResult(3002, "onNotSignedUp");
                            requestLock.setContent(requestResult);

                            requestLock.unlock();
                        }

                        @Override
                        public void onSuccess(Boolean isStoryUser) {

                            KGResult<Boolean> requestResult = KGResult.getSuccessResult(isStoryUser);
                            requestLock.setContent(requestResult);

                            requestLock.unlock();
                        }
                    });
                }
            });

            // Waits for a callback. The code below reads the content stored there, so it relies on
            // lock() returning only after unlock().
            requestLock.lock();

            // This cast is unchecked, but every callback above stores a KGResult<Boolean>. On
            // failure, getResult(requestResult) builds a new result so that the code and message
            // carry over.
            KGResult<Boolean> requestResult = (KGResult<Boolean>) requestLock.getContent();
            if (!requestResult.isSuccess()) {
                result = KGResult.getResult(requestResult);
                return result;
            }

            // The cast unboxes the content; a null value would throw here and end in the 4001
            // branch.
            result = KGResult.getSuccessResult((boolean) requestResult.getContent());
            return result;
        } catch (Exception e) {
            // Any exception, including one from a null profile or null content, becomes 4001 with
            // the exception text as its message.
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
            return result;
        } finally {
            // Runs on every exit path, including the early returns. The returned reference is
            // already fixed at that point, so the object handed to convertResultCode and the log
            // is the same one the caller receives.
            stopwatch.stop();

            KakaoUtil.convertResultCode(result);
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }
    }

    /**
     * Has the same guard, request and wait shape as isKakaoStoryUser. Here, though, the Kakao
     * request is issued directly from the calling thread rather than posted to the UI thread, and
     * Kakao's Boolean answer is returned.
     */
    private static KGResult<Boolean> postStory(String templateId, String content) {

        Stopwatch stopwatch = Stopwatch.start("KGKakaoStroy.postStory");
        KGResult<Boolean> result = null;

        try {
            if (false == CoreManager.getInstance().isAuthorized()) {
                result = KGResult.getResult(3002);
                return result;
            }

            if (KGLocalPlayer.getCurrentPlayer().getIdpProfile().getIdpCode() != KGIdpProfile.KGIdpCode.Kakao) {
                result = KGResult.getResult(5001,
                        "IDP is not Kakao: " + KGLocalPlayer.getCurrentPlayer().getIdpProfile().getIdpCode());
                return result;
            }

            final MutexLock requestLock = MutexLock.createLock();

            // The callback comes first, then templateId and content. onFailure and onSuccess are
            // the only two outcomes, and both release the lock.
            GameAPI.getInstance().postStory(new ResponseCallback<Boolean>() {
                @Override
                public void onFailure(ErrorResult errorResult) {

                    KGResult<Boolean> requestResult = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                    requestLock.setContent(requestResult);

                    requestLock.unlock();
                }

                @Override
                public void onSuccess(Boolean result) {

                    KGResult<Boolean> requestResult = KGResult.getSuccessResult(result);
                    requestLock.setContent(requestResult);

                    requestLock.unlock();
                }
            }, templateId, content);

            requestLock.lock();

            KGResult<Boolean> requestResult = (KGResult<Boolean>) requestLock.getContent();
            if (!requestResult.isSuccess()) {
                result = KGResult.getResult(requestResult);
                return result;
            }

            // Unlike isKakaoStoryUser, the Boolean stays boxed, so a null content is returned as
            // it is instead of throwing.
            result = KGResult.getSuccessResult(requestResult.getContent());
            return result;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
            return result;
        } finally {
            stopwatch.stop();

            KakaoUtil.convertResultCode(result);
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }
    }

    /**
     * Posts a photo plus text. The MyStoryInfo that Kakao returns is checked only for success and
     * then discarded, so callers get an empty success.
     */
    private static KGResult<Void> postCustomStory(String filePath, String content) {

        Stopwatch stopwatch = Stopwatch.start("KGKakaoStroy.postCustomStory");
        KGResult<Void> result = null;

        try {
            if (false == CoreManager.getInstance().isAuthorized()) {
                result = KGResult.getResult(3002);
                return result;
            }

            if (KGLocalPlayer.getCurrentPlayer().getIdpProfile().getIdpCode() != KGIdpProfile.KGIdpCode.Kakao) {
                result = KGResult.getResult(5001,
                        "IDP is not Kakao: " + KGLocalPlayer.getCurrentPlayer().getIdpProfile().getIdpCode());
                return result;
            }

            final MutexLock requestLock = MutexLock.createLock();

            // There are five outcomes. Success stores a KGResult<MyStoryInfo>, while the four
            // failure paths store a KGResult<Void>. The mixed types work because afterwards only
            // isSuccess and the error copy are used.
            GameAPI.requestPostPhotoStory(new StoryResponseCallback<MyStoryInfo>() {
                @Override
                public void onSuccess(MyStoryInfo myStoryInfo) {
                    KGResult<MyStoryInfo> requestResult = KGResult.getSuccessResult(myStoryInfo);
                    requestLock.setContent(requestResult);
                    requestLock.unlock();
                }

                // Here not being a story user is an error (4002), unlike isKakaoStoryUser, where
                // it means success with false.
                @Override
                public void onNotKakaoStoryUser() {
                    KGResult<Void> requestResult = KGResult.getResult(4002, "onNotKakaoStoryUser");
                    requestLock.setContent(requestResult);
                    requestLock.unlock();
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    KGResult<Void> requestResult = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                    requestLock.setContent(requestResult);
                    requestLock.unlock();
                }

                // A closed session maps to 3002 with the ErrorResult text in the message, whereas
                // isKakaoStoryUser passes Kakao's own error code through.
                @Override
                public void onSessionClosed(ErrorResult errorResult) {
                    KGResult<Void> requestResult = KGResult.getResult(3002,
                            "onSessionClosed: " + errorResult);
                    requestLock.setContent(requestResult);
                    requestLock.unlock();
                }

                @Override
                public void onNotSignedUp() {
                    KGResult<Void> requestResult = KGResult.getResult(3002, "onNotSignedUp");
                    requestLock.setContent(requestResult);
                    requestLock.unlock();
                }
            }, filePath, content);

            requestLock.lock();

            KGResult<MyStoryInfo> requestResult = (KGResult<MyStoryInfo>) requestLock.getContent();
            if (!requestResult.isSuccess()) {
                result = KGResult.getResult(requestResult);
                return result;
            }

            // No content is returned; the posted story info is not exposed.
            result = KGResult.getSuccessResult();
            return result;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
            return result;
        } finally {
            stopwatch.stop();

            KakaoUtil.convertResultCode(result);
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }
    }

    /**
     * Registers three URI-style endpoints. Each one calls a blocking private method directly on
     * whatever thread invokes request, logs the outcome to Firebase, and reshapes the success
     * content for the caller.
     */
    private static void initInterfaceBroker() {
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoStory.isKakaoStoryUser", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {

                KGResult<Boolean> result = KGKakaoStory.isKakaoStoryUser();
                FirebaseEvent.sendEvent("KGKakaoStory", "isKakaoStoryUser", result);

                // Failures are copied into a fresh KGResult<?> rather than returned as they are,
                // so the code and message survive the change of type.
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                Boolean isKakaoStoryUser = result.getContent();

                // Wraps the Boolean as {isKakaoStoryUser: value}; with a single key, the
                // LinkedHashMap ordering does not change the output.
                Map<String, Object> content = new LinkedHashMap<String, Object>();
                content.put("isKakaoStoryUser", isKakaoStoryUser);

                return KGResult.getSuccessResult(content);
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoStory.postStory", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {

                // The parameters are cast to String outside the private method's try block, so a
                // non-String value throws ClassCastException from request itself.
                String templateId = (String) interfaceRequest.getParameter("templateId");
                String content = (String) interfaceRequest.getParameter("content");

                KGResult<Boolean> result = KGKakaoStory.postStory(templateId, content);
                FirebaseEvent.sendEvent("KGKakaoStory", "postStory", result);

                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                Boolean requestResult = result.getContent();

                // Success comes back as {result: Boolean from Kakao}.
                Map<String, Object> resultData = new LinkedHashMap<String, Object>();
                resultData.put("result", requestResult);

                return KGResult.getSuccessResult(resultData);
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoStory.postCustomStory", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest interfaceRequest) {

                // The image path is read from the "image" key and passed as the private method's
                // filePath.
                String imagePath = (String) interfaceRequest.getParameter("image");
                String content = (String) interfaceRequest.getParameter("content");

                KGResult<Void> result = KGKakaoStory.postCustomStory(imagePath, content);
                FirebaseEvent.sendEvent("KGKakaoStory", "postCustomStory", result);

                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                // Success carries no payload, matching postCustomStory.
                return KGResult.getSuccessResult();
            }
        });
    }
}
