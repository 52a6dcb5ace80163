/*
 * Operations the host calls on the plugin: initialisation, update queries, plugin download,
 * test-server selection and event reporting, each forwarded through AppInterfaceFactory's proxy to
 * the annotated implementation class.
 */
package com.vivo.mobilead.bridge;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 *
 * 描述：宿主插入口定义类
 */
@AppBridge(entryClass = "com.vivo.mobilead.adinterface.PluginInterfaceImpl")
public interface PluginInterface {

    void init(Application application);

    /**
     * 实时查询指定插件更新事件
     *
     * @param pluginType 插件类型
     * @param pluginCode 插件当前版本号
     * @param listener   查询结果回调
     */
    void queryNetWorkUpdate(final int pluginType, final int pluginCode, final OnPluginUpdateListener listener);

    /**
     * 下载插件
     */
    File downloadPlugin(Context context, String pkgName, String path, List<Integer> types, PluginDownloadListener listener);

    void useTestServer(String address);

    void reportPlugin(String eventType, Map<String, String> data);

    void reportPlugin(Map<String, String> data);

    /**
     * Result callback for queryNetWorkUpdate, receiving either the response text or a failure
     * message with its code.
     */
    interface OnPluginUpdateListener {

        void onSuccess(String data);

        void onFailure(String msg, int code);
    }

}
