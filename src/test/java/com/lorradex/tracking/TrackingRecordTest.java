/*
 * Checks TrackingRecord's two jobs. First, it writes custom long values into the "lorradex_kv"
 * preferences under a "cst_" prefix, but only when the boolean argument is true. Second, it
 * reports a started request once when it finishes, with a count of results. Each startRequest
 * installs the callback that the next finishRequest calls, and a second finish without a new start
 * reports nothing.
 */
package com.lorradex.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorradex.core.SdkContext;
import com.lorradex.request.RequestTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingRecordTest {
    private final TrackingRecord record = new TrackingRecord();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        SdkContext.init(RuntimeEnvironment.getApplication());
        // Opens the preferences file the record writes to, so the test can see what was stored.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lorradex_kv", Context.MODE_PRIVATE);
    }

    @Test
    public void customKeysOnlyWhenAskedAndPrefixed() {
        record.putCustomLong("dur", 7, false);
        assertFalse(prefs.contains("cst_dur"));
        record.putCustomLong("dur", 7, true);
        assertEquals(7, prefs.getLong("cst_dur", 0));
        // With false, the removal leaves the stored 7 in place, just as the put with false wrote
        // nothing.
        record.removeCustomKey("dur", false);
        assertEquals(7, prefs.getLong("cst_dur", 0));
        record.removeCustomKey("dur", true);
        assertFalse(prefs.contains("cst_dur"));
    }

    @Test
    public void finishedRequestIsReportedOnceWithItsCount() {
        List<String> reports = new ArrayList<>();
        record.startRequest(1, "http://127.0.0.1/ad", 2, (request, errorCode, elapsed) ->
                reports.add(request.url + " " + request.resultCount + " " + errorCode));
        record.finishRequest(List.of("a", "b", "c"), 0);
        // A second finish after a single start adds no report, so a request is reported only once.
        record.finishRequest(List.of("a"), 0);
        assertEquals(List.of("http://127.0.0.1/ad 3 0"), reports);

        record.startRequest(1, "u", 2, (request, errorCode, elapsed) -> reports.add(request.resultCount + " " + errorCode));
        // The count comes from the result object: null gives 0 and passes error code 5 through, a
        // single non-list object counts as 1, and a list of three counts as 3.
        record.finishRequest(null, 5);
        record.startRequest(1, "u", 2, (request, errorCode, elapsed) -> reports.add(request.resultCount + " " + errorCode));
        record.finishRequest("one", 0);
        assertEquals(List.of("http://127.0.0.1/ad 3 0", "0 5", "1 0"), reports);
    }
}
