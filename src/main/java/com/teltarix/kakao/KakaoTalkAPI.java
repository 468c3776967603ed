/*
 * Exposes KakaoTalk profile feed posting, badge posting and updating, image upload and plus-friend
 * adding as blocking calls, plus callback variants that run those same calls on a background task.
 * Each blocking call builds a private request object that supplies the URL, method and form
 * parameters, and sends it through SingleNetworkTask. It then checks the HTTP status and, where
 * the code parses the body, its JSON, and maps every outcome to a KGResult, exceptions included.
 * Each public blocking call times itself and reports its name, result and duration in a finally
 * block. initialize registers broker routes that read loosely typed request parameters and forward
 * them to the blocking calls.
 */
package com.teltarix.kakao;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.kakao.auth.SingleNetworkTask;
import com.kakao.auth.network.AuthorizedApiRequest;
import com.kakao.network.ApiRequest;
import com.kakao.network.multipart.FilePart;
import com.kakao.network.multipart.Part;
import com.kakao.network.response.ApiResponseStatusError;
import com.kakao.network.response.JSONObjectResponse;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseData;
import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.teltarix.Logger;
import com.teltarix.broker.InterfaceBrokerHandler;
import com.teltarix.core.KGResultUtil;
import com.teltarix.manager.AsyncTaskManager;
import com.teltarix.util.Stopwatch;
import com.teltarix.util.json.JSONObject;
import com.teltarix.util.json.JSONValue;
import com.safedk.android.internal.partials.KakaoFilesBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KakaoTalkAPI {
    private static final String TAG = "KakaoTalkAPI {";

    /**
     * Image type names a caller can pass as imageType to uploadKageImage; the chosen string is
     * appended as-is to the upload URL's image_type query value.
     */
    public static final String IMAGE_TYPE_MAGAZINE1 = "MAGAZINE1";
    public static final String IMAGE_TYPE_MAGAZINE2 = "MAGAZINE2";
    public static final String IMAGE_TYPE_MAGAZINE3 = "MAGAZINE3";
    public static final String IMAGE_TYPE_MAGAZINE4 = "MAGAZINE4";

    /**
     * Registers the four broker routes by calling initInterfaceBroker; broker requests for those
     * URI strings reach this class only after this runs.
     */
    static void initialize(Context context) {
        initInterfaceBroker();
    }

    /**
     * Callback variant: the network work runs in doInBackground through the blocking overload, and
     * onPostExecute hands the finished KGResult to the callback. Nothing is returned to the caller
     * directly.
     */
    public static void postFeed(final String feedId,
                                final String title,
                                final String description,
                                final String imageUrl,
                                final Map<String, String> execParams,
                                final String webUrl,
                                final Map<String, String> extras,
                                final KGResultCallback<String> callback) {
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<String>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected KGResult<String> doInBackground(Object... params) {
                // Delegates to the blocking overload, so timing, logging and exception mapping are
                // identical for both entry points.
                return postFeed(feedId, title, description, imageUrl, execParams, webUrl, extras);
            }

            @Override
            protected void onPostExecute(KGResult<String> result) {
                // A null callback is allowed; the request is still sent and reported, and only the
                // delivery of the result is skipped.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Blocking variant that performs the request on the calling thread. On success the content is
     * the feed id parsed from the response body, or an empty string when the body has no readable
     * feed_id.
     */
    public static KGResult<String> postFeed(final String feedId,
                                            final String title,
                                            final String description,
                                            final String imageUrl,
                                            final Map<String, String> execParams,
                                            final String webUrl,
                                            final Map<String, String> extras) {
        // Logs every argument, including execParams and extras maps, before any validation.
        Logger.i(TAG, "postFeed: " + feedId + " : " + title + " : " + description + " : " + imageUrl + " : " + execParams + " : " + webUrl + " : " + extras);

        Stopwatch stopwatch = Stopwatch.start("KakaoTalkAPI.postFeed");
        // Starts as null so the finally block reports whatever the taken path assigned; each
        // return below assigns apiResult first so the report matches what the caller receives.
        KGResult<String> apiResult = null;
        try {
            KakaoTalkFeedRequest request = new KakaoTalkFeedRequest(feedId, title, description, imageUrl, execParams, webUrl, extras);
            // Fails when the HTTP status is not 200 or when the body's status_code is neither 0
            // nor 1.
            KGResult<String> result = requestFeed(request);
            if (!result.isSuccess()) {
                // Re-wraps the failure as a KGResult<String> so the code and message from
                // requestFeed reach the caller.
                apiResult = KGResult.getResult(result);
                return apiResult;
            }
            apiResult = KGResult.getSuccessResult(result.getContent());
            return apiResult;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            // Any exception here, including from building the request, from the network call or
            // from parsing the response, becomes code 4001 with the exception text as message.
            apiResult = KGResult.getResult(4001, e.toString());
            return apiResult;
        } finally {
            // Runs on every path, success, failure or exception, so each call is timed and
            // reported exactly once.
            stopwatch.stop();

            KGResultUtil.writeClientApiCall(stopwatch.getName(), apiResult, stopwatch.getDurationMs());
        }
    }

    /**
     * Callback variant of postBadge; same background pattern as postFeed, with an empty success
     * result.
     */
    public static void postBadge(final String badgeId,
                                 final String title,
                                 final String subTitle,
                                 final Map<String, String> badgeImages,
                                 final Map<String, String> execParams,
                                 final String webUrl,
                                 final Map<String, String> extras,
                                 final KGResultCallback<Void> callback) {
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected KGResult<Void> doInBackground(Object... params) {
                return postBadge(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
            }

            @Override
            protected void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Blocking badge post; success carries no content, only the status checks in requestBadge
     * decide the outcome.
     */
    public static KGResult<Void> postBadge(final String badgeId,
                                           final String title,
                                           final String subTitle,
                                           final Map<String, String> badgeImages,
                                           final Map<String, String> execParams,
                                           final String webUrl,
                                           final Map<String, String> extras) {
        Logger.i(TAG, "postBadge: " + title + " : " + subTitle + " : " + badgeImages + " : " + execParams + " : " + webUrl + " : " + extras);

        Stopwatch stopwatch = Stopwatch.start("KakaoTalkAPI.postBadge");
        KGResult<Void> apiResult = null;
        try {
            // The constructor can throw; that lands in the catch below as code 4001.
            KakaoTalkBadgeRequest request = new KakaoTalkBadgeRequest(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
            KGResult<Void> result = requestBadge(request);
            if (!result.isSuccess()) {
                apiResult = KGResult.getResult(result);
                return apiResult;
            }
            apiResult = KGResult.getSuccessResult();
            return apiResult;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            apiResult = KGResult.getResult(4001, e.toString());
            return apiResult;
        } finally {
            stopwatch.stop();

            KGResultUtil.writeClientApiCall(stopwatch.getName(), apiResult, stopwatch.getDurationMs());
        }
    }

    /**
     * Callback variant of updateBadge, running the blocking overload in the background.
     */
    public static void updateBadge(final String badgeId,
                                   final String title,
                                   final String subTitle,
                                   final Map<String, String> badgeImages,
                                   final Map<String, String> execParams,
                                   final String webUrl,
                                   final Map<String, String> extras,
                                   final KGResultCallback<Void> callback) {
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected KGResult<Void> doInBackground(Object... params) {
                return updateBadge(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
            }

            @Override
            protected void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Blocking badge update; identical to postBadge except that the request subclass targets the
     * update path.
     */
    public static KGResult<Void> updateBadge(final String badgeId,
                                             final String title,
                                             final String subTitle,
                                             final Map<String, String> badgeImages,
                                             final Map<String, String> execParams,
                                             final String webUrl,
                                             final Map<String, String> extras) {
        Logger.i(TAG, "updateBadge " + title + " : " + subTitle + " : " + badgeImages + " : " + execParams + " : " + webUrl + " : " + extras);

        Stopwatch stopwatch = Stopwatch.start("KakaoTalkAPI.updateBadge");
        KGResult<Void> apiResult = null;
        try {
            // Declared as the base type so requestBadge serves both post and update; only
            // getUriBuilder differs between the two.
            KakaoTalkBadgeRequest request = new KakaoTalkBadgeUpdateRequest(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
            KGResult<Void> result = requestBadge(request);
            if (!result.isSuccess()) {
                apiResult = KGResult.getResult(result);
                return apiResult;
            }
            apiResult = KGResult.getSuccessResult();
            return apiResult;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            apiResult = KGResult.getResult(4001, e.toString());
            return apiResult;
        } finally {
            stopwatch.stop();

            KGResultUtil.writeClientApiCall(stopwatch.getName(), apiResult, stopwatch.getDurationMs());
        }
    }

    /**
     * Callback variant of uploadKageImage; the callback receives the uploaded image URL string on
     * success.
     */
    public static void uploadKageImage(final String imageType,
                                       final File imageFile,
                                       final KGResultCallback<String> callback) {
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<String>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected KGResult<String> doInBackground(Object... params) {
                return uploadKageImage(imageType, imageFile);
            }

            @Override
            protected void onPostExecute(KGResult<String> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Blocking image upload. On success the content is the first value of the response's images
     * object.
     */
    public static KGResult<String> uploadKageImage(final String imageType,
                                                   final File imageFile) {
        Logger.i(TAG, "uploadKageImage " + imageType + " : " + imageFile);

        Stopwatch stopwatch = Stopwatch.start("KakaoTalkAPI.uploadKageImage");
        KGResult<String> apiResult = null;
        try {
            // Input checks run before any network call and return code 4000; null and empty
            // imageType are both rejected.
            if (TextUtils.isEmpty(imageType)) {
                apiResult = KGResult.getResult(KGResult.getResult(4000, "imageType is null"));
                return apiResult;
            }
            // A null file or one the bridge reports as missing is rejected here, so FilePart is
            // only built for an existing file.
            if (imageFile == null || !KakaoFilesBridge.fileExists(imageFile)) {
                apiResult = KGResult.getResult(KGResult.getResult(4000, "imageFile is not exist: " + imageFile));
                return apiResult;
            }

            KageImageUploadRequest request = new KageImageUploadRequest(imageType, imageFile);
            // Unlike the other requests, this one is built on ApiRequest rather than
            // AuthorizedApiRequest.
            ResponseData responseData = (new SingleNetworkTask()).requestApi(request);
            Logger.i(TAG, "KageImageUploadRequest: " + responseData.getStringData());

            final int statusCode = responseData.getHttpStatusCode();
            // Any non-200 status is returned as the result code itself, with the raw body in the
            // message.
            if (statusCode != 200) {
                apiResult = KGResult.getResult(statusCode, "kakao http response error: " + responseData.getStringData());
                return apiResult;
            }

            // If the body does not parse to a JSON object, the cast or the containsKey call throws
            // and the catch turns it into code 4001.
            JSONObject resultData = (JSONObject) JSONValue.parse(responseData.getStringData());
            if (resultData.containsKey("images")) {
                // Takes the first value of the images map in that map's iteration order; e.g. a
                // body of {"images":{"x":"u1"}} yields "u1". With several entries, which one comes
                // first depends on the map the parser returns.
                Map images = (Map) resultData.get("images");
                Logger.i(TAG, "images: " + images);
                List<String> values = new ArrayList<String>(images.values());
                if (values.isEmpty()) {
                    // An images object with no entries is code 2003 with the raw body, the same
                    // outcome as a missing images key below.
                    apiResult = KGResult.getResult(2003, responseData.getStringData());
                    return apiResult;
                }
                apiResult = KGResult.getSuccessResult(values.get(0));
                return apiResult;
            } else {
                apiResult = KGResult.getResult(2003, responseData.getStringData());
                return apiResult;
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            apiResult = KGResult.getResult(4001, e.toString());
            return apiResult;
        } finally {
            stopwatch.stop();

            KGResultUtil.writeClientApiCall(stopwatch.getName(), apiResult, stopwatch.getDurationMs());
        }
    }

    /**
     * 카카오 플러스 친구 추가 요청.
     *
     * @param plusFriendList 카카오 플러스 친구 목록
     * @return KGResult<Void>
     */
    public static KGResult<Void> requestAddPlusFriends(final List<String> plusFriendList) {
        // Blocking only, with no callback variant and no broker route in this class. Only the HTTP
        // status is checked; a 200 response is a success whatever its body says.
        Stopwatch stopwatch = Stopwatch.start("KakaoTalkAPI.requestAddPlusFriends");
        KGResult<Void> apiResult = null;
        try {
            // The list is JSON-encoded into one form field by the request constructor.
            AddPlusFriendsRequest request = new AddPlusFriendsRequest(plusFriendList);
            ResponseData responseData = (new SingleNetworkTask()).requestApi(request);
            Logger.i(TAG, "AddPlusFriendsRequest: " + responseData.getStringData());

            final int statusCode = responseData.getHttpStatusCode();
            if (statusCode != 200) {
                apiResult = KGResult.getResult(statusCode, "kakao http response error: " + responseData.getStringData());
                return apiResult;
            }

            apiResult = KGResult.getSuccessResult();
            return apiResult;
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            apiResult = KGResult.getResult(4001, e.toString());
            return apiResult;
        } finally {
            stopwatch.stop();

            KGResultUtil.writeClientApiCall(stopwatch.getName(), apiResult, stopwatch.getDurationMs());
        }
    }

    /**
     * Two-stage check shared by postFeed: first the HTTP status, then the status_code field inside
     * a 200 body. Exceptions are not caught here but propagate to postFeed's catch.
     */
    private static KGResult<String> requestFeed(final KakaoTalkFeedRequest request)
            throws Exception {
        Logger.i(TAG, "requestFeed: " + request);
        ResponseData responseData = (new SingleNetworkTask()).requestApi(request);
        Logger.i(TAG, "result: " + responseData.getStringData());
        final int statusCode = responseData.getHttpStatusCode();
        if (statusCode != 200) {
            return KGResult.getResult(statusCode, "kakao http response error: " + responseData.getStringData());
        }

        // Parsing the body can throw ResponseBodyException or ApiResponseStatusError, which
        // postFeed maps to 4001.
        KakaoTalkFeedResponse response = new KakaoTalkFeedResponse(responseData.getStringData());
        // Only status_code 0 or 1 counts as success; e.g. {"status_code":1,"feed_id":"abc"} gives
        // success "abc", while {"status_code":5} gives failure code 5. A missing status_code reads
        // as 2003 and therefore fails.
        if (response.getRequestStatusCode() == 0 || response.getRequestStatusCode() == 1) {
            return KGResult.getSuccessResult(response.getFeedId());
        }
        return KGResult.getResult(response.getRequestStatusCode(), responseData.getStringData());
    }

    /**
     * Same two-stage check as requestFeed, used by both postBadge and updateBadge; a 200 body
     * still has to carry status_code 0 or 1.
     */
    private static KGResult<Void> requestBadge(final KakaoTalkBadgeRequest request)
            throws Exception {
        Logger.i(TAG, "requestBadge: " + request);
        ResponseData responseData = (new SingleNetworkTask()).requestApi(request);
        Logger.i(TAG, "result: " + responseData.getStringData());
        final int statusCode = responseData.getHttpStatusCode();
        if (statusCode != 200) {
            return KGResult.getResult(statusCode, "kakao http response error: " + responseData.getStringData());
        }

        KakaoTalkBadgeResponse response = new KakaoTalkBadgeResponse(responseData.getStringData());
        // Any other status_code becomes the failure code, with the whole body as message.
        if (response.getRequestStatusCode() == 0 || response.getRequestStatusCode() == 1) {
            return KGResult.getSuccessResult();
        }
        return KGResult.getResult(response.getRequestStatusCode(), responseData.getStringData());
    }

    /**
     * Each route is keyed by its URI string and casts request parameters to the types the blocking
     * calls expect; a parameter of another type throws ClassCastException.
     */
    private static void initInterfaceBroker() {
        // This handler has no try block of its own; postFeed catches only what happens inside it,
        // so a cast failure while reading parameters leaves this request method as an exception.
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoTalkAPI.postFeed", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                // 1. call KakaoTalkAPI
                KGResult<String> result = postFeed(
                        (String) request.getParameter("feedId"),
                        (String) request.getParameter("title"),
                        (String) request.getParameter("description"),
                        (String) request.getParameter("imageUrl"),
                        (Map) request.getParameter("execParams"),
                        (String) request.getParameter("webUrl"),
                        (Map) request.getParameter("extras")
                );

                // 2. set response
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                // Wraps the feed id in a map under the key feedId; LinkedHashMap keeps insertion
                // order for whatever serializes the result.
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("feedId", result.getContent());
                return KGResult.getSuccessResult(data);
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoTalkAPI.postBadge", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                // The try covers the parameter casts too, so a wrongly typed parameter becomes
                // code 4001 rather than an exception.
                try {
                    // 1. call KakaoTalkAPI
                    KGResult<Void> result = postBadge(
                            (String) request.getParameter("badgeId"),
                            (String) request.getParameter("title"),
                            (String) request.getParameter("subTitle"),
                            (Map) request.getParameter("badgeImages"),
                            (Map) request.getParameter("execParams"),
                            (String) request.getParameter("webUrl"),
                            (Map) request.getParameter("extras")
                    );

                    // 2. set response
                    if (!result.isSuccess()) {
                        return KGResult.getResult(result);
                    }

                    return KGResult.getSuccessResult();
                } catch (Exception e) {
                    Logger.e(TAG, e.toString(), e);
                    return KGResult.getResult(4001, e.toString());
                }
            }
        });

        // Same shape as the postBadge route, forwarding to updateBadge.
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoTalkAPI.updateBadge", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                try {
                    // 1. call KakaoTalkAPI
                    KGResult<Void> result = updateBadge(
                            (String) request.getParameter("badgeId"),
                            (String) request.getParameter("title"),
                            (String) request.getParameter("subTitle"),
                            (Map) request.getParameter("badgeImages"),
                            (Map) request.getParameter("execParams"),
                            (String) request.getParameter("webUrl"),
                            (Map) request.getParameter("extras")
                    );

                    // 2. set response
                    if (!result.isSuccess()) {
                        return KGResult.getResult(result);
                    }

                    return KGResult.getSuccessResult();
                } catch (Exception e) {
                    Logger.e(TAG, e.toString(), e);
                    return KGResult.getResult(4001, e.toString());
                }
            }
        });

        // Takes a file path string rather than a File, converts it, and returns the uploaded URL
        // wrapped in a map under imageUrl.
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoTalkAPI.uploadKageImage", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                try {
                    // 1. get intput values
                    String imageType = (String) request.getParameter("imageType");
                    String imagePath = (String) request.getParameter("imagePath");

                    // Empty inputs are rejected here with code 9999 before uploadKageImage's own
                    // checks, so through this route an empty type or path yields 9999 while a path
                    // to a missing file yields 4000.
                    if (TextUtils.isEmpty(imageType)) {
                        return KGResult.getResult(9999, "imageType is null: " + imagePath);
                    }

                    Logger.i(TAG, "imagePath: " + imagePath);
                    if (TextUtils.isEmpty(imagePath)) {
                        return KGResult.getResult(9999, "imagePath is null: " + imagePath);
                    }

                    // Existence is not checked here; uploadKageImage does that.
                    File imageFile = new File(imagePath);
                    Logger.i(TAG, "file: " + imageFile);

                    // 2. call KakaoTalkAPI
                    KGResult<String> result = uploadKageImage(imageType, imageFile);
                    if (!result.isSuccess()) {
                        return KGResult.getResult(result);
                    }
                    String imageUrl = result.getContent();
                    // A success with an empty URL is still turned into failure code 9999 here.
                    if (TextUtils.isEmpty(imageUrl)) {
                        return KGResult.getResult(9999, "image url is null");
                    }

                    // 3. set response
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    data.put("imageUrl", imageUrl);
                    return KGResult.getSuccessResult(data);
                } catch (Exception e) {
                    Logger.e(TAG, e.toString(), e);
                    return KGResult.getResult(4001, e.toString());
                }
            }
        });
    }

    /**
     * 카카오 플러스 친구 추가 요청.
     */
    private static class AddPlusFriendsRequest extends AuthorizedApiRequest {
        /**
         * Form parameters sent with the POST; built once in the constructor and returned as-is by
         * getParams.
         */
        private final Map<String, String> params;

        public AddPlusFriendsRequest(List<String> plusFriendList) {
            params = new HashMap<String, String>();
            // The whole list is encoded as one JSON array string, e.g. ["a","b"] becomes ["a","b"]
            // as text in a single plus_friend_ids field.
            params.put("plus_friend_ids", JSONValue.toJSONString(plusFriendList));
        }

        @Override
        public Uri.Builder getUriBuilder() {
            // Keeps the scheme and other settings from the base builder and replaces only the
            // host.
            Uri.Builder uriBuilder = super.getUriBuilder().authority("kapi.kakao.com");
            // Sets the full path of the endpoint.
            uriBuilder.path("v1/api/talk/friends/add");
            return uriBuilder;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public String getMethod() {
            return "POST";
        }

        /**
         * Used when the request is logged.
         */
        public String toString() {
            return "KakaoTalkFeedRequest [getMethod()=" + this.getMethod() + ", getUrl()=" + this.getUrl() + ", getParams()=" + this.getParams() + "]";
        }
    }

    /**
     * Form request for the profile feed endpoint; the constructor fills the parameter map once.
     */
    private static class KakaoTalkFeedRequest extends AuthorizedApiRequest {
        private final Map<String, String> params;

        public KakaoTalkFeedRequest(final String feedId,
                                    final String title,
                                    final String description,
                                    final String imageUrl,
                                    final Map<String, String> execParams,
                                    final String webUrl,
                                    final Map<String, String> extras) throws Exception {
            params = new HashMap<String, String>();
            // feed_id, title, description and image are always put into the map, even when the
            // argument is null; the other three are added only when non-null.
            params.put("feed_id", feedId);
            params.put("title", title);
            params.put("description", description);
            params.put("image", imageUrl);
            if (execParams != null) {
                // Nested maps are sent as JSON text in one field, e.g. {"k":"v"} is sent as the
                // string {"k":"v"}.
                params.put("exec_params", JSONValue.toJSONString(execParams));
            }
            if (webUrl != null) {
                params.put("web_url", webUrl);
            }
            if (extras != null) {
                params.put("extras", JSONValue.toJSONString(extras));
            }
        }

        @Override
        public Uri.Builder getUriBuilder() {
            Uri.Builder uriBuilder = super.getUriBuilder().authority("kapi.kakao.com");
            uriBuilder.path("v1/api/talk/profile/post/feed");
            return uriBuilder;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public String getMethod() {
            return "POST";
        }

        public String toString() {
            return "KakaoTalkFeedRequest [getMethod()=" + this.getMethod() + ", getUrl()=" + this.getUrl() + ", getParams()=" + this.getParams() + "]";
        }
    }

    /**
     * Form request for the badge post endpoint; KakaoTalkBadgeUpdateRequest reuses its parameters
     * with another path.
     */
    private static class KakaoTalkBadgeRequest extends AuthorizedApiRequest {
        private final Map<String, String> params;

        public KakaoTalkBadgeRequest(final String badgeId,
                                     final String title,
                                     final String subTitle,
                                     final Map<String, String> badgeImages,
                                     final Map<String, String> execParams,
                                     final String webUrl,
                                     final Map<String, String> extras) throws Exception {
            params = new HashMap<String, String>();
            params.put("badge_id", badgeId);
            params.put("title", title);
            // sub_title is left out when null or empty, whereas web_url below is left out only
            // when null, so an empty web_url is still sent.
            if (!TextUtils.isEmpty(subTitle)) {
                params.put("sub_title", subTitle);
            }
            // badge_images is always encoded and sent, with no null check, unlike execParams and
            // extras.
            params.put("badge_images", JSONValue.toJSONString(badgeImages));
            if (execParams != null) {
                params.put("exec_params", JSONValue.toJSONString(execParams));
            }
            if (webUrl != null) {
                params.put("web_url", webUrl);
            }
            if (extras != null) {
                params.put("extras", JSONValue.toJSONString(extras));
            }
        }

        @Override
        public Uri.Builder getUriBuilder() {
            Uri.Builder uriBuilder = super.getUriBuilder().authority("kapi.kakao.com");
            // The update subclass calls this method through super and then replaces this path.
            uriBuilder.path("v1/api/talk/profile/post/badge");
            return uriBuilder;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public String getMethod() {
            return "POST";
        }

        public String toString() {
            return "KakaoTalkBadgeRequest [getMethod()=" + this.getMethod() + ", getUrl()=" + this.getUrl() + ", getParams()=" + this.getParams() + "]";
        }
    }

    /**
     * Same parameters as a badge post; only the endpoint path differs.
     */
    private static class KakaoTalkBadgeUpdateRequest extends KakaoTalkBadgeRequest {
        public KakaoTalkBadgeUpdateRequest(final String badgeId,
                                           final String title,
                                           final String subTitle,
                                           final Map<String, String> badgeImages,
                                           final Map<String, String> execParams,
                                           final String webUrl,
                                           final Map<String, String> extras) throws Exception {
            super(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
        }

        @Override
        public Uri.Builder getUriBuilder() {
            // Android's Uri.Builder.path replaces the path set by the parent, so the post path
            // does not survive into the update URL.
            Uri.Builder uriBuilder = super.getUriBuilder().authority("kapi.kakao.com");
            uriBuilder.path("v1/api/talk/profile/update/badge");
            return uriBuilder;
        }
    }

    /**
     * Wraps a 200 response body so requestBadge can read status_code.
     */
    private static class KakaoTalkBadgeResponse extends JSONObjectResponse {
        protected KakaoTalkBadgeResponse(final String json)
                throws ResponseBody.ResponseBodyException, ApiResponseStatusError {
            super(json);
        }

        /**
         * An unreadable or missing status_code yields 2003, which requestBadge treats as failure
         * because it is not 0 or 1.
         */
        int getRequestStatusCode() {
            try {
                return getBody().getInt("status_code");
            } catch (ResponseBody.ResponseBodyException e) {
                return 2003;
            }
        }
    }

    /**
     * Wraps a 200 feed response body so requestFeed can read status_code and feed_id.
     */
    private static class KakaoTalkFeedResponse extends JSONObjectResponse {
        protected KakaoTalkFeedResponse(final String json)
                throws ResponseBody.ResponseBodyException, ApiResponseStatusError {
            super(json);
        }

        /**
         * A missing or unreadable feed_id yields an empty string, so a success can still carry ""
         * as its content.
         */
        String getFeedId() {
            try {
                return getBody().getString("feed_id");
            } catch (ResponseBody.ResponseBodyException e) {
                return "";
            }
        }

        /**
         * Same fallback as the badge response: 2003 when status_code cannot be read.
         */
        int getRequestStatusCode() {
            try {
                return getBody().getInt("status_code");
            } catch (ResponseBody.ResponseBodyException e) {
                return 2003;
            }
        }
    }

    /**
     * Multipart upload request. It overrides getUrl with a fixed address instead of building the
     * URL through a Uri builder.
     */
    private static class KageImageUploadRequest extends ApiRequest {
        private final Map<String, String> params;

        private final List<Part> partList;

        private final String imageType;

        public KageImageUploadRequest(final String imageType, File file) {
            this.params = new HashMap<String, String>();
            this.partList = new ArrayList<Part>();
            // The file is the only part, sent under the field name file.
            this.partList.add(new FilePart("file", file));
            this.imageType = imageType;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Adds a Content-Type entry to the header map from the base class before returning it.
            Map<String, String> map = super.getHeaders();
            map.put("Content-Type", "form-data");
            return map;
        }

        @Override
        public String getUrl() {
            // imageType is concatenated as-is as the image_type query value, e.g. MAGAZINE1 gives
            // ...upload?image_type=MAGAZINE1.
            return "https://game-api.kakao.com/playgame/v2/kage/upload?image_type=" + imageType;
        }

        @Override
        public Map<String, String> getParams() {
            // Always empty; the request data travels in the multipart list and the image_type
            // query value.
            return params;
        }

        @Override
        public List<Part> getMultiPartList() {
            return partList;
        }

        @Override
        public String getMethod() {
            return "POST";
        }
    }
}
