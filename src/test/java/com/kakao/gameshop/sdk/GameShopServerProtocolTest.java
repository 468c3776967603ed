package com.kakao.gameshop.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.kakao.common.KakaoContextService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameShopServerProtocolTest {

    @Test
    public void hostsPerDeployPhase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KakaoContextService.getInstance().initialize(app);
        // the manifest's phase (production) picks the hosts when the class loads
        assertArrayEquals(new String[]{"g.kakao.com", "game-api.kakao.com", "web.payments.kakao.com"}, hosts());

        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String[][] expected = {
                {"cbt", "beta-d.kakao.com", "beta-game-api.kakao.com", "beta-web.payments.kakao.com"},
                {"dev", "alpha-d.kakao.com", "alpha-game-api.kakao.com", "sandbox-web.payments.kakao.com"},
                {"sandbox", null, "sandbox-game-api.kakao.com", ""},
                {"production", "g.kakao.com", "game-api.kakao.com", "web.payments.kakao.com"}};
        for (String[] phase : expected) {
            metaData.putString(KakaoContextService.PHASE, phase[0]);
            KakaoContextService.getInstance().initialize(app);
            GameShopServerProtocol.safedk_GameShopServerProtocol_clinit_5272a084c14414dc5107a2ba459bc530();
            assertArrayEquals(phase[0], new String[]{phase[1], phase[2], phase[3]}, hosts());
        }
    }

    private static String[] hosts() {
        return new String[]{GameShopServerProtocol.GAME_SHOP_API_AUTHORITY, GameShopServerProtocol.GAME_COMMON_API_AUTHORITY,
                GameShopServerProtocol.PAYMENT_SERVER};
    }
}
