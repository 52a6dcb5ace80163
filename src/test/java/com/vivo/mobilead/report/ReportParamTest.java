/*
 * Checks that ReportParam.toJsonObject always writes code and reason, as empty strings when they
 * are unset, and includes source and status only once they are set.
 */
package com.vivo.mobilead.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportParamTest {
    @Test
    public void jsonCarriesCodeAndReasonAndLeavesOutUnsetFields() throws Exception {
        JSONObject empty = new ReportParam().toJsonObject();
        assertEquals("", empty.getString("code"));
        assertEquals("", empty.getString("reason"));
        assertFalse(empty.has("source"));
        assertFalse(empty.has("status"));

        ReportParam param = new ReportParam();
        param.setCode("402");
        param.setReason("timeout");
        param.setSource("1");
        JSONObject json = param.toJsonObject();
        assertEquals("402", json.getString("code"));
        assertEquals("timeout", json.getString("reason"));
        assertEquals("1", json.getString("source"));
        // status was never set, so it stays out even though the other fields are present.
        assertFalse(json.has("status"));
    }
}
