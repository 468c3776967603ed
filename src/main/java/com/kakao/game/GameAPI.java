/*
 * Builds KakaoStory requests and runs them in the background. Each public call packs a method, a
 * path and its params or file part into a StoryRequest, and run() queues a task that sends it
 * through the shared NetworkService and converts the answer text. Results and errors reach the
 * callback on the queue thread. The two static calls wrap their StoryResponseCallback with
 * storyCallback, which routes known error codes to dedicated methods, while postStory hands its
 * plain ResponseCallback every error unchanged.
 */
package com.kakao.game;

import com.kakao.auth.network.AuthorizedApiRequest;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.kakao.network.ApiRequest;
import com.kakao.network.ErrorResult;
import com.kakao.network.NetworkService;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.multipart.FilePart;
import com.kakao.network.multipart.Part;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseStringConverter;
import com.kakao.network.tasks.KakaoResultTask;
import com.kakao.network.tasks.KakaoTaskQueue;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kakao game API entry: the network service the game shop sends its requests through, and the
 * KakaoStory calls (is the user a story user, post a template story, post a photo story). Each call
 * runs on the KakaoTaskQueue and answers on its thread.
 */
public class GameAPI {
    private static final GameAPI instance = new GameAPI();

    /**
     * Shared by every task that run() queues; NetworkService keeps no fields of its own, so
     * several queue threads may use it at once.
     */
    private final NetworkService networkService = new NetworkService();

    private GameAPI() {
    }

    public static GameAPI getInstance() {
        return instance;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    /**
     * Delivers whether the signed-in user has a KakaoStory account.
     */
    public static void requestIsStoryUser(StoryResponseCallback<Boolean> callback) {
        // A GET with an empty params map. An answer without a boolean isStoryUser makes getBoolean
        // throw ResponseBodyException, which the task reports as CLIENT_ERROR_CODE.
        run(new StoryRequest("GET", "v1/api/story/isstoryuser", new HashMap<String, String>(), null), new ResponseStringConverter<Boolean>() {
            @Override
            public Boolean convert(String stringData) {
                return new ResponseBody(stringData).getBoolean("isStoryUser");
            }
        }, storyCallback(callback));
    }

    /**
     * Posts the story made from the template; delivers true once it is posted.
     */
    public void postStory(ResponseCallback<Boolean> callback, String templateId, String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("template_id", templateId);
        params.put("content", content);
        // Not wrapped by storyCallback, so a story-specific code such as -601 arrives in the
        // caller's onFailure as is.
        run(new StoryRequest("POST", "v1/api/story/post/template", params, null), new ResponseStringConverter<Boolean>() {
            @Override
            public Boolean convert(String stringData) {
                // A missing id throws ResponseBodyException and becomes a failure, while an empty
                // id gives onSuccess(false).
                return !new ResponseBody(stringData).getString("id").isEmpty();
            }
        }, callback);
    }

    /**
     * Posts the photo at filePath with the text; delivers the posted story.
     */
    public static void requestPostPhotoStory(StoryResponseCallback<MyStoryInfo> callback, String filePath, String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        List<Part> parts = new ArrayList<Part>();
        // Only the File handle is made here; FilePart reads the bytes when the body is written, so
        // a bad path shows up during sending, not at this call.
        parts.add(new FilePart("file", new File(filePath)));
        run(new StoryRequest("POST", "v1/api/story/post/photo", params, parts), new ResponseStringConverter<MyStoryInfo>() {
            @Override
            public MyStoryInfo convert(String stringData) {
                return new MyStoryInfo(new ResponseBody(stringData));
            }
        }, storyCallback(callback));
    }

    private static <T> void run(final ApiRequest request, final ResponseStringConverter<T> converter, ResponseCallback<T> callback) {
        // call() blocks its queue thread for the whole round trip; a ResponseStatusError it throws
        // reaches the callback with its own code, any other exception as CLIENT_ERROR_CODE.
        KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<T>(callback) {
            @Override
            public T call() throws Exception {
                // request() throws on any status other than 200, so the converter only ever sees a
                // successful body.
                return getInstance().getNetworkService().request(request, converter);
            }
        });
    }

    /**
     * Sends the story error codes to their own callback methods, the rest to onFailure.
     */
    private static <T> ResponseCallback<T> storyCallback(final StoryResponseCallback<T> callback) {
        return new ResponseCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                // Example: an ErrorResult with code -601 ends in onNotKakaoStoryUser, and -777
                // from a client-side failure falls to default.
                switch (errorResult.getErrorCode()) {
                    case ErrorResult.NOT_KAKAOSTORY_USER_CODE:
                        callback.onNotKakaoStoryUser();
                        break;
                    case ErrorResult.INVALID_TOKEN_CODE:
                        callback.onSessionClosed(errorResult);
                        break;
                    case ErrorResult.NOT_REGISTERED_USER_CODE:
                        callback.onNotSignedUp();
                        break;
                    default:
                        // Under StoryResponseCallback's default onFailure this also lands in
                        // onSessionClosed, so that method sees network and parse errors too.
                        callback.onFailure(errorResult);
                }
            }
        };
    }

    /**
     * A KakaoStory API request on kapi.kakao.com.
     */
    private static class StoryRequest extends AuthorizedApiRequest {
        private final String method;
        private final String path;
        private final Map<String, String> params;
        private final List<Part> parts;

        StoryRequest(String method, String path, Map<String, String> params, List<Part> parts) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.parts = parts;
        }

        @Override
        public Uri.Builder getUriBuilder() {
            // Keeps the https scheme and host of AuthorizedApiRequest and only sets the path.
            return super.getUriBuilder().path(path);
        }

        @Override
        public String getMethod() {
            return method;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public List<Part> getMultiPartList() {
            // A null list means no file; the superclass's fresh empty list keeps the request a
            // plain form request.
            return parts == null ? super.getMultiPartList() : parts;
        }
    }
}
