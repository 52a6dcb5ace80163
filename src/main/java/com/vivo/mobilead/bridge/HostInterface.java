/*
 * Abilities the plugin side calls on the host, served through AppInterfaceFactory's proxy by the
 * class named in the annotation.
 */
package com.vivo.mobilead.bridge;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 *
 * 描述：宿主插入口定义类
 */
@AppBridge(entryClass = "com.vivo.mobilead.adinterface.HostInterfaceImpl")
public interface HostInterface {

    /** 是否为插件模式 */
    boolean isPluginMode();

    /**
     * 通过宿主层启动Activity。
     * */
    void startActivity(Context context, Intent intent,int type);

    /**
     * 触发插件更新
     */
    void touchUpdatePlugin();

    ContentValues getPluginInfo();
}
