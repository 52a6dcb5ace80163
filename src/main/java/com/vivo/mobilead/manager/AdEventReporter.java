package com.vivo.mobilead.manager;

import com.vivo.ad.model.AdData;

public class AdEventReporter {

    private static final AdEventReporter INSTANCE = new AdEventReporter();

    private AdEventReporter() {}

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    public void report(AdData data, String type, String message) {

    }

}
