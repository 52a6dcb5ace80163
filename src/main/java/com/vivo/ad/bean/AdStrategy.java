/*
 * Parses a strategy object into its rule and its coverage settings. Each one is null when its key
 * is missing or is not an object, so callers must check both before use.
 */
package com.vivo.ad.bean;

import org.json.JSONObject;

/**
 * How clicks on an ad are classified: the rule's targets and the coverage limits.
 */
public class AdStrategy {
    private final AdRule rule;
    private final CoverageConfig coverageConfig;

    public AdStrategy(JSONObject json) {
        JSONObject object = json.optJSONObject("rule");
        rule = object == null ? null : new AdRule(object);
        object = json.optJSONObject("coverage");
        coverageConfig = object == null ? null : new CoverageConfig(object);
    }

    public AdRule getRule() {
        return rule;
    }

    public CoverageConfig getCoverageConfig() {
        return coverageConfig;
    }
}
