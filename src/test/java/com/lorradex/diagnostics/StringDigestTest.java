/*
 * Checks that summarize trims text before giving its length and hash, and gives an empty string
 * for null or blank input.
 */
package com.lorradex.diagnostics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringDigestTest {
    @Test
    public void summarizeMeasuresTrimmedTextAndEmptiesBlank() {
        assertEquals("len=2,hash=" + "ab".hashCode(), StringDigest.summarize(" ab \n"));
        assertEquals("", StringDigest.summarize(null));
        assertEquals("", StringDigest.summarize("  \t"));
    }
}
