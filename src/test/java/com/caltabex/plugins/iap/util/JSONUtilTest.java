/*
 * Pins down JSONUtil's edge cases. Pairing key and value arrays keeps only as many entries as the
 * shorter array, a put that fails returns the given object unchanged, and text that is not JSON
 * either yields null or comes back as it was.
 */
package com.caltabex.plugins.iap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {

    @Test
    public void pairsStopAtTheShorterArrayAndAFailedPutLeavesTheObjectAsItWas() throws Exception {
        // Two keys and one value keep only a=1; the next line is the reverse case, one key and two
        // values.
        assertEquals("{\"a\":1}", JSONUtil.getJSON(new String[] {"a", "b"}, new Object[] {1}).toString());
        assertEquals("{\"a\":1}", JSONUtil.getJSON(new String[] {"a"}, new Object[] {1, 2}).toString());

        JSONObject json = new JSONObject("{\"k\":\"v\"}");
        // NaN is no valid JSON number and a null key is refused, so both puts fail and the same
        // object comes back untouched.
        assertSame(json, JSONUtil.getJSON("n", Double.NaN, json));
        assertSame(json, JSONUtil.getJSON(null, "x", json));
        assertEquals("{\"k\":\"v\"}", json.toString());
    }

    @Test
    public void invalidJsonGivesNullOrComesBackUnchanged() throws Exception {
        assertNull(JSONUtil.getJSON("not json"));
        assertEquals("not json", JSONUtil.getString("a", 1, "not json"));
        // The pairs are added to the parsed base object, giving z, a and b, three keys in all.
        JSONObject built = new JSONObject(JSONUtil.getString(new String[] {"a", "b"}, new Object[] {1, "two"}, "{\"z\":0}"));
        assertEquals(3, built.length());
        assertEquals("two", built.getString("b"));
    }
}
