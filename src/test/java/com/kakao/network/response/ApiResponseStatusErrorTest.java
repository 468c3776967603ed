/*
 * Checks what ApiResponseStatusError carries. A request with no token is refused by the test
 * servers, and the error thrown holds the server's code, message, HTTP status and parsed body. An
 * error built after the com.kakao switch is set off in shared preferences keeps only the disabled
 * message, with zero or empty values.
 */
package com.kakao.network.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.kakao.auth.Session;
import com.kakao.common.KakaoContextService;
import com.kakao.game.GameAPI;
import com.kakao.gameshop.sdk.request.CoinBalanceRequest;
import com.kakao.gameshop.sdk.response.CoinBalanceResponse;
import com.kakao.network.ErrorResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kakaoservers.KakaoServers;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseStatusErrorTest {

    @Test
    public void carriesTheServersErrorWhileTheSdkIsOn() throws Exception {
        KakaoServers.start();
        KakaoContextService.getInstance().initialize(RuntimeEnvironment.getApplication());
        // Closing the session leaves the request with no access token.
        Session.getCurrentSession().close();
        try {
            GameAPI.getInstance().getNetworkService().request(new CoinBalanceRequest(), CoinBalanceResponse.CONVERTER);
            // Reached only if no error is thrown.
            fail("a request without token is refused");
        } catch (ApiResponseStatusError e) {
            assertEquals(ErrorResult.INVALID_TOKEN_CODE, e.getErrorCode());
            assertEquals("invalid access token", e.getErrorMsg());
            assertEquals("invalid access token", e.getMessage());
            // The message equals the server's text; the invalid-token code appears both in the
            // field and in the parsed body.
            assertEquals(401, e.getHttpStatusCode());
            assertEquals(ErrorResult.INVALID_TOKEN_CODE, e.getErrorResponse().getInt("code"));
        }

        // made while com.kakao is switched off, it keeps nothing but the disabled message
        RuntimeEnvironment.getApplication().getSharedPreferences("SafeDK", 0).edit().putBoolean("com.kakao", false).commit();
        // Built with the same values as a real refusal, yet the assertions expect none of them
        // kept.
        ApiResponseStatusError off = new ApiResponseStatusError(ErrorResult.INVALID_TOKEN_CODE, "invalid access token", 401, new ResponseBody("{}"));
        assertEquals("SafeDK: SDK com.kakao has been disabled", off.getMessage());
        assertEquals(0, off.getErrorCode());
        assertEquals("", off.getErrorMsg());
        assertEquals(0, off.getHttpStatusCode());
        assertNull(off.getErrorResponse());
    }
}
