/*
 * A single static lookup that keeps no state.
 */
package com.vivo.mobilead.unified.base.error;

/**
 * Turns the error codes of the third-party ad SDK behind the TT source into the SDK's own: its
 * no-fill code becomes 402114 (no ad), any other code 402115 (the source failed).
 */
public class ErrorCodeMapper {
    private static final int NO_FILL = 20001;

    public static int map(int code) {
        // Only an exact 20001 gives 402114; every other value, 0 and negatives included, gives
        // 402115.
        return code == NO_FILL ? 402114 : 402115;
    }
}
