/*
 * Reads the compliance switch from an ad's rules; a null ad or an absent key means enabled.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.AdData;

/**
 * Whether an ad adds the app's compliance views itself: yes unless its rules say no.
 */
public class ComplianceUtils {

    public static boolean isComplianceEnabled(AdData adData) {
        return ClickFilter.rules(adData).optBoolean("compliance", true);
    }
}
