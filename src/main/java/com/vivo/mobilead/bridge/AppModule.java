/*
 * Caches one proxy per bridge interface in static fields, creating each lazily through
 * AppInterfaceFactory on its first request.
 */
package com.vivo.mobilead.bridge;

public class AppModule {

    static HostInterface sHostInterface;


    static PluginInterface pluginInterface;

    /**
     * 获取插件接口
     */
    public static PluginInterface createPluginInterface() {
        if (pluginInterface == null) {
            pluginInterface = AppInterfaceFactory.createInterface(PluginInterface.class);
        }
        return pluginInterface;
    }


    /**
     * Shares the cache with the no-argument overload, so whichever runs first fixes the instance
     * and later calls ignore the argument.
     */
    public static PluginInterface createPluginInterface(Class appBridge) {
        //延时加载
        if (pluginInterface == null) {
            Object simpleInterface = AppInterfaceFactory.createInterface(appBridge);
            // If the given interface is not a PluginInterface, or proxy creation returned null,
            // nothing is cached and null is returned.
            if (simpleInterface instanceof PluginInterface) {
                //强制转化
                pluginInterface = (PluginInterface) simpleInterface;
            }
        }
        return pluginInterface;
    }


    /**
     * 插件端对接宿主能力口
     */
    public static HostInterface creeteHostInterface() {
        if (sHostInterface == null) {
            sHostInterface = AppInterfaceFactory.createInterface(HostInterface.class);
        }
        return sHostInterface;
    }

}
