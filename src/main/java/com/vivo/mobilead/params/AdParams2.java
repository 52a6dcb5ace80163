package com.vivo.mobilead.params;

/**
 * Video playback callbacks; each does nothing unless overridden.
 */
public abstract class AdParams2 {
}
