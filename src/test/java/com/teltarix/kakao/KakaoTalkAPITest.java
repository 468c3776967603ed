/*
 * Calls KakaoTalkAPI directly and through InterfaceBrokerHandler, then checks both the returned
 * KGResult and what TalkState recorded for the inherited logged-in account. Successful direct
 * calls report code 200. The feed is matched to the newest TalkState entry, badges are read back
 * by id, and uploads are checked by fetching the returned URL and comparing bytes. Closing the
 * Kakao session shows that a refusing HTTP status is passed through as the result code.
 */
package com.teltarix.kakao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.kakao.auth.Session;
import com.teltarix.KGResult;
import com.teltarix.SdkTestSupport;
import com.teltarix.broker.InterfaceBrokerHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kakaoservers.TalkState;

/**
 * KakaoTalkAPI's calls and its Zinny:// routes, for a player logged in with Kakao, against the Kakao
 * servers stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KakaoTalkAPITest extends SdkTestSupport.LoggedInWithKakao {
    @Test
    public void postFeed() {
        // The last two arguments are left null; execParams is a one-entry map.
        KGResult<String> result = KakaoTalkAPI.postFeed("stage", "Stage 12 cleared", "3 stars", "https://k.kakaocdn.net/images/stage.png",
                Collections.singletonMap("stage", "12"), null, null);

        assertEquals(200, result.getCode());
        List<TalkState.Feed> feeds = TalkState.get().feeds(account);
        // Feeds accumulate per account, so the last one is the feed just posted, and its id must
        // be the returned content.
        TalkState.Feed posted = feeds.get(feeds.size() - 1);
        assertEquals(posted.id, result.getContent());
        assertEquals("Stage 12 cleared", posted.title);
    }

    @Test
    public void postBadge() throws Exception {
        // The image map is stored as JSON text, so it is parsed with JSONObject to read the
        // "small" URL back.
        KGResult<Void> result = KakaoTalkAPI.postBadge("rank", "Top 10", "", Collections.singletonMap("small", "https://k.kakaocdn.net/rank.png"),
                null, null, null);

        assertEquals(200, result.getCode());
        TalkState.Badge badge = TalkState.get().badges(account).get("rank");
        assertEquals("Top 10", badge.title);
        assertEquals("https://k.kakaocdn.net/rank.png", new JSONObject(badge.badgeImages).getString("small"));
    }

    @Test
    public void updateBadge() {
        // a badge never posted cannot be updated: the server's status_code comes back as the code
        KGResult<Void> unknown = KakaoTalkAPI.updateBadge("never-posted", "Gold", null, null, null, null, null);
        assertEquals(TalkState.STATUS_INVALID_PARAMETER, unknown.getCode());

        // The badge is posted first, so the update finds it.
        KakaoTalkAPI.postBadge("league", "Silver", null, null, null, null, null);
        KGResult<Void> result = KakaoTalkAPI.updateBadge("league", "Gold", "season 3", null, null, null, null);

        assertEquals(200, result.getCode());
        TalkState.Badge badge = TalkState.get().badges(account).get("league");
        assertEquals("Gold", badge.title);
        assertEquals("season 3", badge.subTitle);
        // The count is 2 after one post and one update, so every write to the badge increments it.
        assertEquals(2, badge.count);
    }

    @Test
    public void uploadKageImage() throws Exception {
        File imageFile = File.createTempFile("kage", ".png");
        // Arbitrary bytes are written; the test only needs the download to return them unchanged.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(imageFile.toPath(), image);

        KGResult<String> result = KakaoTalkAPI.uploadKageImage(KakaoTalkAPI.IMAGE_TYPE_MAGAZINE1, imageFile);

        assertEquals(200, result.getCode());
        // Opening the returned URL fetches the stored image, so the comparison proves the upload
        // kept every byte.
        try (InputStream in = new URL(result.getContent()).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
        // A path with no file behind it yields 4000.
        assertEquals(4000, KakaoTalkAPI.uploadKageImage(KakaoTalkAPI.IMAGE_TYPE_MAGAZINE1, new File(imageFile + ".missing")).getCode());
    }

    @Test
    public void requestAddPlusFriends() {
        KGResult<Void> result = KakaoTalkAPI.requestAddPlusFriends(Arrays.asList("_game", "_caltabex"));

        assertEquals(200, result.getCode());
        // containsAll is used because the account's list may hold other entries besides these two.
        assertTrue(TalkState.get().plusFriends(account).containsAll(Arrays.asList("_game", "_caltabex")));
    }

    @Test
    public void httpErrorGivesItsStatus() {
        // without a session the server refuses with 401
        Session.getCurrentSession().close();
        // Each of the three calls reports 401 once the session is closed.
        assertEquals(401, KakaoTalkAPI.postFeed("stage", "title", null, null, null, null, null).getCode());
        assertEquals(401, KakaoTalkAPI.postBadge("rank", "title", null, null, null, null, null).getCode());
        assertEquals(401, KakaoTalkAPI.requestAddPlusFriends(Arrays.asList("_game")).getCode());
    }

    @Test
    public void brokerRoutes() throws Exception {
        Map<String, Object> feed = new HashMap<>();
        feed.put("feedId", "stage");
        feed.put("title", "Stage 13 cleared");
        feed.put("execParams", Collections.singletonMap("stage", "13"));
        // The route takes feedId, title and execParams from the map and answers with a map holding
        // only the new feed's id under "feedId".
        KGResult<?> posted = InterfaceBrokerHandler.request(activity, "Zinny://KakaoTalkAPI.postFeed", feed);
        List<TalkState.Feed> feeds = TalkState.get().feeds(account);
        assertEquals(Collections.singletonMap("feedId", feeds.get(feeds.size() - 1).id), posted.getContent());

        Map<String, Object> badge = new HashMap<>();
        badge.put("badgeId", "combo");
        badge.put("title", "Combo x10");
        KGResult<?> badgePosted = InterfaceBrokerHandler.request(activity, "Zinny://KakaoTalkAPI.postBadge", badge);
        assertEquals(200, badgePosted.getCode());
        // The postBadge route reports 200 with no content.
        assertNull(badgePosted.getContent());
        // The same map is reused with a new title, so updateBadge targets the badge id "combo"
        // that was just posted.
        badge.put("title", "Combo x20");
        assertEquals(200, InterfaceBrokerHandler.request(activity, "Zinny://KakaoTalkAPI.updateBadge", badge).getCode());
        assertEquals("Combo x20", TalkState.get().badges(account).get("combo").title);

        File imageFile = File.createTempFile("kage", ".png");
        Files.write(imageFile.toPath(), new byte[] {4, 5, 6});
        Map<String, Object> upload = new HashMap<>();
        upload.put("imageType", KakaoTalkAPI.IMAGE_TYPE_MAGAZINE2);
        upload.put("imagePath", imageFile.getPath());
        // The upload route takes imageType and imagePath and answers with a map holding the URL
        // under "imageUrl".
        Map<?, ?> uploaded = (Map<?, ?>) InterfaceBrokerHandler.request(activity, "Zinny://KakaoTalkAPI.uploadKageImage", upload).getContent();
        try (InputStream in = new URL((String) uploaded.get("imageUrl")).openStream()) {
            assertArrayEquals(new byte[] {4, 5, 6}, in.readAllBytes());
        }
        // the route reports missing input as 9999
        upload.remove("imagePath");
        assertEquals(9999, InterfaceBrokerHandler.request(activity, "Zinny://KakaoTalkAPI.uploadKageImage", upload).getCode());
    }
}
