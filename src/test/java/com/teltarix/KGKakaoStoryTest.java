package com.teltarix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.teltarix.broker.InterfaceBrokerHandler;
import com.teltarix.core.CoreImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kakaoaccount.KakaoAccountSignIn;
import kakaoservers.AccountState;
import kakaoservers.StoryState;

/**
 * KGKakaoStory's calls and its Zinny:// routes, for a player logged in with Kakao, against the
 * Kakao servers stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KGKakaoStoryTest {
    /**
     * Set again for each test by setUp.
     */
    private Activity activity;
    private AccountState.Account account;

    @Before
    public void setUp() throws Exception {
        activity = SdkTestSupport.freshSdk();
        // Started but not logged in. Tests that need a login call logInWithKakao themselves, and
        // storyNeedsAKakaoLogin depends on there being none.
        CoreImpl.start(activity);
        account = AccountState.get().account(KakaoAccountSignIn.ACCOUNT);
        StoryState.get().setStoryUser(account, true);
    }

    @Test
    public void isKakaoStoryUser() throws Exception {
        SdkTestSupport.logInWithKakao(activity);
        SdkTestSupport.Callback<Boolean> callback = new SdkTestSupport.Callback<>();
        KGKakaoStory.isKakaoStoryUser(callback);
        assertEquals(Boolean.TRUE, callback.await().getContent());
    }

    @Test
    public void postStory() throws Exception {
        SdkTestSupport.logInWithKakao(activity);
        SdkTestSupport.Callback<Boolean> callback = new SdkTestSupport.Callback<>();
        KGKakaoStory.postStory("weekly_rank", "1st this week", callback);

        assertEquals(Boolean.TRUE, callback.await().getContent());
        StoryState.Post post = lastPost();
        assertEquals("weekly_rank", post.templateId);
        assertEquals("1st this week", post.content);
    }

    @Test
    public void postCustomStory() throws Exception {
        SdkTestSupport.logInWithKakao(activity);
        // A real temporary file, because the call sends the photo read from this path; the stored
        // post must hold the same three bytes.
        File photo = File.createTempFile("story", ".png");
        Files.write(photo.toPath(), new byte[] {9, 8, 7});
        SdkTestSupport.Callback<Void> callback = new SdkTestSupport.Callback<>();
        KGKakaoStory.postCustomStory(photo.getPath(), "my best score", callback);

        assertEquals(200, callback.await().getCode());
        StoryState.Post post = lastPost();
        assertEquals("my best score", post.content);
        assertArrayEquals(new byte[] {9, 8, 7}, post.photo);

        // without a KakaoStory account the post fails with 4002
        StoryState.get().setStoryUser(account, false);
        SdkTestSupport.Callback<Void> notUser = new SdkTestSupport.Callback<>();
        KGKakaoStory.postCustomStory(photo.getPath(), "again", notUser);
        assertEquals(4002, notUser.await().getCode());
    }

    @Test
    public void storyNeedsAKakaoLogin() throws Exception {
        SdkTestSupport.Callback<Void> notLoggedIn = new SdkTestSupport.Callback<>();
        // The path need not exist here: with no login the call answers 3002.
        KGKakaoStory.postCustomStory("photo.png", "text", notLoggedIn);
        assertEquals(3002, notLoggedIn.await().getCode());

        SdkTestSupport.logInWithKakao(activity);
        // Kakao is logged in, but the current player is a guest, and the call answers 5001. The
        // check therefore follows the current player's profile.
        KGLocalPlayer.setCurrentPlayer(new KGLocalPlayer("guest-player", new KGIdpProfile(KGIdpProfile.KGIdpCode.Guest, "device-1")));
        SdkTestSupport.Callback<Void> guest = new SdkTestSupport.Callback<>();
        KGKakaoStory.postCustomStory("photo.png", "text", guest);
        assertEquals(5001, guest.await().getCode());
    }

    @Test
    public void brokerRoutes() throws Exception {
        // Routes keep the same login rule: before the login this route answers 3002.
        assertEquals(3002, dispatch("Zinny://KakaoStory.isKakaoStoryUser", null).getCode());
        SdkTestSupport.logInWithKakao(activity);

        KGResult<?> isUser = dispatch("Zinny://KakaoStory.isKakaoStoryUser", null);
        // Route results are maps: the boolean answer sits under isKakaoStoryUser, and the post
        // answer under result.
        assertEquals(Collections.singletonMap("isKakaoStoryUser", true), isUser.getContent());

        Map<String, Object> story = new HashMap<>();
        story.put("templateId", "weekly_rank");
        story.put("content", "2nd this week");
        KGResult<?> posted = dispatch("Zinny://KakaoStory.postStory", story);
        assertEquals(Collections.singletonMap("result", true), posted.getContent());
        assertEquals("2nd this week", lastPost().content);

        File photo = File.createTempFile("story", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2});
        Map<String, Object> custom = new HashMap<>();
        // The custom route takes the photo path under "image"; success gives code 200 and no
        // content.
        custom.put("image", photo.getPath());
        custom.put("content", "photo story");
        KGResult<?> customPosted = dispatch("Zinny://KakaoStory.postCustomStory", custom);
        assertEquals(200, customPosted.getCode());
        assertNull(customPosted.getContent());
        assertEquals("photo story", lastPost().content);
    }

    private StoryState.Post lastPost() {
        List<StoryState.Post> posts = StoryState.get().posts(account);
        return posts.get(posts.size() - 1);
    }

    /**
     * Calls the route through the broker dispatch as a host would, off the main thread, running
     * the main looper meanwhile.
     */
    private KGResult<?> dispatch(String uri, Map<String, Object> parameters) throws Exception {
        // supplyAsync runs the request on the common pool, leaving the test thread free to run the
        // main looper for any work the request posts there.
        CompletableFuture<KGResult<?>> result = CompletableFuture.supplyAsync(() -> InterfaceBrokerHandler.request(activity, uri, parameters));
        // Up to 1000 rounds of idle plus 10 ms, about 10 seconds in all; the loop ends as soon as
        // the future is done.
        for (int i = 0; i < 1000 && !result.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The one-second get only waits longer when the loop ran out; a request still running then
        // fails the test with a timeout.
        return result.get(1, TimeUnit.SECONDS);
    }
}
