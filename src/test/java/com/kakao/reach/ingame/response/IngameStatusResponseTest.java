/*
 * Checks that the ingame status converter maps JSON fields onto an IngameStatus and throws on a
 * body that is not JSON.
 */
package com.kakao.reach.ingame.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.kakao.network.response.ResponseBody;
import com.kakao.reach.ingame.response.model.IngameStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IngameStatusResponseTest {

    @Test
    public void converterReadsTheStatus() {
        // The flags arrive as integers: 1 reads as true and 0 as false.
        IngameStatus status = IngameStatusResponse.CONVERTER.convert("{\"show_plus_friend\":1,\"plus_friend_id\":\"_abc\",\"is_plus_friend\":0}");
        assertTrue(status.isShowPlusFriend());
        assertEquals("_abc", status.getPlusFriendId());
        assertFalse(status.isPlusFriend());

        // A non-JSON body throws ResponseBodyException rather than returning a status.
        assertThrows(ResponseBody.ResponseBodyException.class, () -> IngameStatusResponse.CONVERTER.convert("<html>"));
    }
}
