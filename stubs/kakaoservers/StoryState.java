/*
 * Keeps KakaoStory membership and posts per account id in memory. The handlers check the token and
 * membership before add stores a post, whose id is the account id, a dot and its 1-based position
 * (the third post of account 7 is 7.3), and posts hands back a copy.
 */
package kakaoservers;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * KakaoStory accounts and their posts, for the Kakao servers stand-in. Endpoints (kapi.kakao.com),
 * each needing a valid Bearer token: GET /v1/api/story/isstoryuser, POST
 * /v1/api/story/post/template (template_id, content) and POST /v1/api/story/post/photo (multipart
 * file "file", content). Posting without a KakaoStory account answers code -601.
 */
public final class StoryState {
    private static final StoryState instance = new StoryState();

    private final Set<Long> storyUsers = new HashSet<Long>();
    private final Map<Long, List<Post>> posts = new HashMap<Long, List<Post>>();

    private StoryState() {
    }

    public static StoryState get() {
        return instance;
    }

    static void register() {
        KakaoServers.register("/v1/api/story/isstoryuser", request -> {
            AccountState.Account account = request.account();
            if (account == null) {
                return Response.invalidToken();
            }
            return Response.json(new JSONObject().put("isStoryUser", get().isStoryUser(account)));
        });
        KakaoServers.register("/v1/api/story/post/template", request -> post(request, request.param("template_id"), null));
        KakaoServers.register("/v1/api/story/post/photo", request -> {
            if (request.file("file") == null) {
                return Response.error(400, TalkState.STATUS_INVALID_PARAMETER, "file is needed");
            }
            return post(request, null, request.file("file"));
        });
    }

    private static Response post(Request request, String templateId, byte[] photo) throws Exception {
        AccountState.Account account = request.account();
        if (account == null) {
            return Response.invalidToken();
        }
        if (!get().isStoryUser(account)) {
            return Response.error(400, -601, "not a KakaoStory user");
        }
        Post post = get().add(account, templateId, request.param("content"), photo);
        return Response.json(new JSONObject().put("id", post.id));
    }

    public synchronized void setStoryUser(AccountState.Account account, boolean storyUser) {
        if (storyUser) {
            storyUsers.add(account.id);
        } else {
            storyUsers.remove(account.id);
        }
    }

    public synchronized boolean isStoryUser(AccountState.Account account) {
        return storyUsers.contains(account.id);
    }

    public synchronized List<Post> posts(AccountState.Account account) {
        List<Post> list = posts.get(account.id);
        return list == null ? new ArrayList<Post>() : new ArrayList<Post>(list);
    }

    synchronized Post add(AccountState.Account account, String templateId, String content, byte[] photo) {
        List<Post> list = posts.get(account.id);
        if (list == null) {
            list = new ArrayList<Post>();
            posts.put(account.id, list);
        }
        Post post = new Post(account.id + "." + (list.size() + 1), templateId, content, photo);
        list.add(post);
        return post;
    }

    /**
     * A story: made from a template, or a photo with text.
     */
    public static final class Post {
        public final String id;
        public final String templateId;
        public final String content;
        public final byte[] photo;

        Post(String id, String templateId, String content, byte[] photo) {
            this.id = id;
            this.templateId = templateId;
            this.content = content;
            this.photo = photo;
        }
    }
}
