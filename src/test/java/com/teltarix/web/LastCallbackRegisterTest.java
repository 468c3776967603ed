/*
 * Checks that LastCallbackRegister holds one callback at a time: registering replaces the earlier
 * one, and registering null clears it.
 */
package com.teltarix.web;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LastCallbackRegisterTest {

    @Test
    public void keepsOnlyTheLastRegisteredCallback() {
        // The callbacks do nothing; only their identity is compared.
        KGResultCallback<String> first = new KGResultCallback<String>() {
            @Override
            public void onResult(KGResult<String> result) {
            }
        };
        KGResultCallback<String> second = new KGResultCallback<String>() {
            @Override
            public void onResult(KGResult<String> result) {
            }
        };
        LastCallbackRegister register = LastCallbackRegister.getInstance();

        register.registCallback(first);
        register.registCallback(second);
        assertSame(second, register.getLastCallback());

        // null is stored like any other callback rather than ignored.
        register.registCallback(null);
        assertNull(register.getLastCallback());
    }
}
