/*
 * Checks both IabException constructors: the response code lands in getResult(), the message
 * without a cause equals the result's message, and a given cause is kept as the same object.
 */
package com.caltabex.plugins.iap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IabExceptionTest {

    @Test
    public void messageMatchesTheWrappedResult() {
        IabException plain = new IabException(6, "Error consuming sku gem10");
        assertEquals(6, plain.getResult().getResponse());
        assertEquals(plain.getResult().getMessage(), plain.getMessage());

        Exception cause = new IllegalStateException("remote");
        IabException wrapped = new IabException(-1001, "Remote exception while consuming.", cause);
        // With a cause, the message is exactly the text that was passed in.
        assertEquals("Remote exception while consuming.", wrapped.getMessage());
        assertSame(cause, wrapped.getCause());
    }
}
