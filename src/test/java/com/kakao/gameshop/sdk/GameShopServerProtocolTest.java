/*
 * Checks which three server hosts GameShopServerProtocol takes for each deploy phase read from the
 * application meta-data. It also checks that a shop call made before the SDK starts answers with
 * an error code, and that the same call succeeds once the SDK is started and logged in.
 */
package com.kakao.gameshop.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kakao.common.KakaoContextService;
import com.teltarix.KGTeltaRixShop;
import com.teltarix.SdkTestSupport;
import com.teltarix.core.CoreImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GameShopServerProtocolTest {

    @Test
    public void hostsPerDeployPhase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KakaoContextService.getInstance().initialize(app);
        // the manifest's phase (production) picks the hosts when the class loads
        assertArrayEquals(new String[]{"g.kakao.com", "game-api.kakao.com", "web.payments.kakao.com"}, hosts());

        // Editing the package's meta-data in place lets each pass of the loop set a new phase
        // without rebuilding the application.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Each row gives the phase, then the three hosts expected in hosts() order; sandbox
        // expects no shop host (null) and an empty payment server.
        String[][] expected = {
                {"cbt", "beta-d.kakao.com", "beta-game-api.kakao.com", "beta-web.payments.kakao.com"},
                {"dev", "alpha-d.kakao.com", "alpha-game-api.kakao.com", "sandbox-web.payments.kakao.com"},
                {"sandbox", null, "sandbox-game-api.kakao.com", ""},
                {"production", "g.kakao.com", "game-api.kakao.com", "web.payments.kakao.com"}};
        for (String[] phase : expected) {
            metaData.putString(KakaoContextService.PHASE, phase[0]);
            // Initialized again so the context service reads the phase just written.
            KakaoContextService.getInstance().initialize(app);
            // Calling this makes the three host fields follow the newly read phase, as the
            // assertion after it checks.
            GameShopServerProtocol.safedk_GameShopServerProtocol_clinit_5272a084c14414dc5107a2ba459bc530();
            // The phase name is the assertion message, so a failure names the phase that broke.
            assertArrayEquals(phase[0], new String[]{phase[1], phase[2], phase[3]}, hosts());
        }
    }

    // a sandbox of its own (no other test instruments this package), where this class is not loaded yet
    @Config(instrumentedPackages = "kakaoaccount")
    @Test
    public void shopCallBeforeTheStartAnswersAnErrorAndWorksAfterIt() throws Exception {
        Activity activity = SdkTestSupport.freshSdk();
        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoCoinBalance> early = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.loadCoinBalance(early);
        assertEquals(3002, early.await().getCode()); // the server's answer: nobody logged in yet

        assertTrue(CoreImpl.start(activity).isSuccess());
        SdkTestSupport.logInWithKakao(activity);
        SdkTestSupport.Callback<KGTeltaRixShop.KGKakaoCoinBalance> started = new SdkTestSupport.Callback<>();
        KGTeltaRixShop.loadCoinBalance(started);
        assertTrue(started.await().isSuccess());
        // After the start the hosts are the production ones, matching the manifest's phase.
        assertArrayEquals(new String[]{"g.kakao.com", "game-api.kakao.com", "web.payments.kakao.com"}, hosts());
    }

    /**
     * Reads the three host fields in a fixed order: shop API, common API, then payment server.
     */
    private static String[] hosts() {
        return new String[]{GameShopServerProtocol.GAME_SHOP_API_AUTHORITY, GameShopServerProtocol.GAME_COMMON_API_AUTHORITY,
                GameShopServerProtocol.PAYMENT_SERVER};
    }
}
