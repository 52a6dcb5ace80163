/*
 * Checks that beginTrace and endTrace map onto a platform trace section, read through
 * Robolectric's ShadowTrace. Begin pushes the named section, and end pops it into the list of
 * finished sections.
 */
package com.lorradex.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TraceUtilsTest {
    @Test
    public void beginOpensAndEndClosesASection() {
        TraceUtils.beginTrace("load");
        assertEquals("load", ShadowTrace.getCurrentSections().peek());
        TraceUtils.endTrace();
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertEquals("load", ShadowTrace.getPreviousSections().peek());
    }
}
