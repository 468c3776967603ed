/*
 * Checks Kakao login through AuthImpl under Robolectric. Each test builds a new SDK, starts the
 * core with CoreImpl.start, and then calls loginWithoutUI. The first test reads back the OpenAPI
 * URI table that start fills in. It then compares the resulting local player and IdP profile with
 * the account and player recorded in the kakaoservers state. The second test makes the next Kakao
 * sign-in cancel and expects no authorization and no current player.
 */
package com.teltarix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teltarix.KGIdpProfile;
import com.teltarix.KGLocalPlayer;
import com.teltarix.KGResult;
import com.teltarix.SdkTestSupport;
import com.teltarix.auth.agreement.AgreementService;
import com.teltarix.core.CoreImpl;
import com.teltarix.core.CoreManager;
import com.teltarix.server.InhouseGWService;
import com.teltarix.server.PresenceService;
import com.teltarix.server.openapi.OpenApiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kakaoaccount.KakaoAccountSignIn;
import kakaoservers.AccountState;
import kakaoservers.GameServerState;

@RunWith(RobolectricTestRunner.class)
public class AuthImplTest {
    private Activity activity;

    /**
     * freshSdk gives every test a new SDK and activity, so login state from one test does not leak
     * into the next.
     */
    @Before
    public void setUp() throws Exception {
        activity = SdkTestSupport.freshSdk();
    }

    @Test
    public void startFillsTheServerTableAndKakaoLoginMakesThePlayer() {
        assertTrue(CoreImpl.start(activity).isSuccess());
        // The Settings keys map to paths only after start has filled the table; heartbeatUri is
        // expected to have no entry, so getOpenApiUri gives null for it.
        assertEquals("v3/auth/loginKakao", OpenApiService.getOpenApiUri(AuthService.Settings.loginUriMap.get(KGIdpProfile.KGIdpCode.Kakao.getCode())));
        assertEquals("v3/player/setAgreement", OpenApiService.getOpenApiUri(AgreementService.Settings.setAgreementUri));
        assertEquals("v3/agreement/set", OpenApiService.getOpenApiUri(InhouseGWService.Settings.setAgreementUri));
        assertNull(OpenApiService.getOpenApiUri(PresenceService.Settings.heartbeatUri));

        // A null activity is passed here, and the login is still expected to succeed.
        KGResult<Void> result = AuthImpl.loginWithoutUI(null, KGIdpProfile.KGIdpCode.Kakao.getCode(), null, false);

        assertTrue(result.toString(), result.isSuccess());
        assertTrue(CoreManager.getInstance().isAuthorized());
        // The player id must be the one GameServerState assigned to KakaoAccountSignIn.ACCOUNT,
        // and the local IdP user id must be that account's numeric id as a string.
        AccountState.Account account = AccountState.get().account(KakaoAccountSignIn.ACCOUNT);
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        assertEquals(GameServerState.get().playerOf(account), player.getPlayerId());
        assertEquals(KGIdpProfile.KGIdpCode.Kakao, player.getIdpProfile().getIdpCode());
        assertEquals(String.valueOf(account.id), KGIdpProfile.getLocalIdpProfile().getIdpUserId());
    }

    @Test
    public void cancelledSignInGives9001() {
        CoreImpl.start(activity);
        // The cancel is armed after start and before the login, so that exactly this sign-in
        // attempt is cancelled.
        KakaoAccountSignIn.cancelNextSignIn();

        KGResult<Void> result = AuthImpl.loginWithoutUI(activity, KGIdpProfile.KGIdpCode.Kakao.getCode(), null, false);

        // The cancel surfaces as code 9001, and both the authorization and the current player stay
        // unset.
        assertEquals(9001, result.getCode());
        assertFalse(CoreManager.getInstance().isAuthorized());
        assertNull(KGLocalPlayer.getCurrentPlayer());
    }
}
