/*
 * Groups integer codes for ad sources and for the reported formats as constants.
 */
package com.vivo.mobilead.source.constant;

/**
 * Ad source types: the keys of a position's source configs and bid tokens, and the tags of the
 * results each source sends.
 */
public final class AdSourceType {
    /**
     * Boxed Integers, so they can serve as map keys directly; compare them with equals rather than
     * ==.
     */
    public static final Integer VIVO = 1;
    public static final Integer CSJ = 2;
    public static final Integer GDT = 3;
    public static final Integer KS = 4;
    public static final Integer TT = 5;
    public static final Integer WX = 6;
    public static final Integer BIDDING = 7;

    /** Module report types of the formats. */
    public static final Integer SOURCE_TYPE = 1;
    /**
     * The report types reuse 1 to 4, the same numbers as VIVO to KS, so a bare value does not say
     * which group it belongs to.
     */
    public static final Integer MODULE = 2;
    public static final Integer INTERSTITIAL = 3;
    public static final Integer PRO_NATIVE = 4;

    /**
     * Private, so the class is never instantiated.
     */
    private AdSourceType() {
    }
}
