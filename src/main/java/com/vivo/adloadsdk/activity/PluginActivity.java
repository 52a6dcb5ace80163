package com.vivo.adloadsdk.activity;

import com.vivo.adloadsdk.activity.base.LightActivity;

/**
 * The base of a plugin page that the container creates by name.
 */
public class PluginActivity extends LightActivity {
}
