package kakaoservers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * KakaoTalk profiles (the feeds and badges a game posts there) and the plus friends each account
 * added, for the Kakao servers stand-in. Endpoints (kapi.kakao.com), each needing a valid Bearer
 * token: POST /v1/api/talk/profile/post/feed (feed_id, title, description, image, exec_params,
 * web_url, extras) answers {status_code, feed_id} with the id the posted feed got; POST
 * /v1/api/talk/profile/post/badge and /v1/api/talk/profile/update/badge (badge_id, title,
 * sub_title, badge_images, ...) answer {status_code}; POST /v1/api/talk/friends/add
 * (plus_friend_ids: a JSON array) answers the account's plus friends, or 400 for a list it cannot
 * read. status_code is 0 when done, 1 when a badge of that id was posted before and is replaced,
 * {@link #STATUS_INVALID_PARAMETER} when a needed field is missing or the badge to update was never
 * posted.
 */
public final class TalkState {
    public static final int STATUS_INVALID_PARAMETER = -2;

    private static final TalkState instance = new TalkState();

    private final Map<Long, List<Feed>> feeds = new HashMap<Long, List<Feed>>();
    private final Map<Long, Map<String, Badge>> badges = new HashMap<Long, Map<String, Badge>>();
    private final Map<Long, Set<String>> plusFriends = new HashMap<Long, Set<String>>();

    private TalkState() {
    }

    public static TalkState get() {
        return instance;
    }

    static void register() {
        KakaoServers.register("/v1/api/talk/profile/post/feed", request -> {
            AccountState.Account account = request.account();
            if (account == null) {
                return Response.invalidToken();
            }
            if (request.param("feed_id") == null || request.param("title") == null) {
                return status(STATUS_INVALID_PARAMETER);
            }
            Feed feed = get().addFeed(account, request);
            return Response.json(new JSONObject().put("status_code", 0).put("feed_id", feed.id));
        });
        KakaoServers.register("/v1/api/talk/profile/post/badge", request -> badge(request, false));
        KakaoServers.register("/v1/api/talk/profile/update/badge", request -> badge(request, true));
        KakaoServers.register("/v1/api/talk/friends/add", request -> {
            AccountState.Account account = request.account();
            if (account == null) {
                return Response.invalidToken();
            }
            JSONArray ids;
            try {
                ids = new JSONArray(String.valueOf(request.param("plus_friend_ids")));
            } catch (JSONException e) {
                return Response.error(400, STATUS_INVALID_PARAMETER, "plus_friend_ids must be a JSON array");
            }
            List<String> added = new ArrayList<String>();
            for (int i = 0; i < ids.length(); i++) {
                added.add(ids.getString(i));
            }
            return Response.json(new JSONObject().put("plus_friend_ids", new JSONArray(get().addPlusFriends(account, added))));
        });
    }

    private static Response badge(Request request, boolean update) throws JSONException {
        AccountState.Account account = request.account();
        if (account == null) {
            return Response.invalidToken();
        }
        if (request.param("badge_id") == null || request.param("title") == null) {
            return status(STATUS_INVALID_PARAMETER);
        }
        return status(get().putBadge(account, new Badge(request), update));
    }

    private static Response status(int statusCode) throws JSONException {
        return Response.json(new JSONObject().put("status_code", statusCode));
    }

    /**
     * The feeds posted to the account's profile, oldest first.
     */
    public synchronized List<Feed> feeds(AccountState.Account account) {
        List<Feed> list = feeds.get(account.id);
        return list == null ? new ArrayList<Feed>() : new ArrayList<Feed>(list);
    }

    /**
     * The badges on the account's profile by badge id.
     */
    public synchronized Map<String, Badge> badges(AccountState.Account account) {
        Map<String, Badge> map = badges.get(account.id);
        return map == null ? new LinkedHashMap<String, Badge>() : new LinkedHashMap<String, Badge>(map);
    }

    public synchronized Set<String> plusFriends(AccountState.Account account) {
        Set<String> set = plusFriends.get(account.id);
        return set == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(set);
    }

    synchronized Feed addFeed(AccountState.Account account, Request request) {
        List<Feed> list = feeds.get(account.id);
        if (list == null) {
            list = new ArrayList<Feed>();
            feeds.put(account.id, list);
        }
        Feed feed = new Feed(request.param("feed_id") + "." + account.id + "." + (list.size() + 1), request);
        list.add(feed);
        return feed;
    }

    /**
     * Puts the badge on the profile; returns the status code: 0 new, 1 replaced, or
     * STATUS_INVALID_PARAMETER for an update of a badge never posted (then nothing changes).
     */
    synchronized int putBadge(AccountState.Account account, Badge badge, boolean update) {
        Map<String, Badge> map = badges.get(account.id);
        if (map == null) {
            map = new LinkedHashMap<String, Badge>();
            badges.put(account.id, map);
        }
        Badge previous = map.get(badge.badgeId);
        if (update && previous == null) {
            return STATUS_INVALID_PARAMETER;
        }
        badge.count = previous == null ? 1 : previous.count + 1;
        map.put(badge.badgeId, badge);
        return previous == null ? 0 : 1;
    }

    synchronized List<String> addPlusFriends(AccountState.Account account, List<String> ids) {
        Set<String> set = plusFriends.get(account.id);
        if (set == null) {
            set = new LinkedHashSet<String>();
            plusFriends.put(account.id, set);
        }
        set.addAll(ids);
        return new ArrayList<String>(set);
    }

    /**
     * A feed on a KakaoTalk profile: the id the server gave it and the title it was posted with.
     */
    public static final class Feed {
        public final String id;
        public final String title;

        Feed(String id, Request request) {
            this.id = id;
            this.title = request.param("title");
        }
    }

    /**
     * A badge on a KakaoTalk profile as last posted or updated; count is how many times it was.
     */
    public static final class Badge {
        public final String badgeId;
        public final String title;
        public final String subTitle;
        public final String badgeImages;
        public int count;

        Badge(Request request) {
            this.badgeId = request.param("badge_id");
            this.title = request.param("title");
            this.subTitle = request.param("sub_title");
            this.badgeImages = request.param("badge_images");
        }
    }
}
