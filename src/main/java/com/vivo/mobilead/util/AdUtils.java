/*
 * Static helpers for an ad SDK: they analyse ad clicks, build per-source token status strings,
 * tear down ad containers, map ad type numbers to report codes, and read device facts such as
 * process name, orientation and package version. The main click path runs fillClickInfo, which
 * copies touch data, component JSON, close-button coordinates and the clicked view's visible
 * rectangle into an AdClickInfo, then fillAreaInfo, which scores that click against the response's
 * coverage rules and calls addMatchedCoverage. fillAreaInfo reads upX, upY, viewTop, viewRect and
 * the close coordinates, so those must be filled first. buildStatusCode joins three private status
 * checks with colons. Shared static state is a view id counter, a lazily created host interface
 * and a volatile visibility value.
 */
package com.vivo.mobilead.util;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.View;

import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdData;
import com.vivo.ad.bean.AdItem;
import com.vivo.ad.bean.AdItemCopy;
import com.vivo.ad.bean.AdResponse;
import com.vivo.ad.bean.AdRule;
import com.vivo.ad.bean.AdStrategy;
import com.vivo.ad.bean.AdTarget;
import com.vivo.ad.bean.CoverageArea;
import com.vivo.ad.bean.CoverageConfig;
import com.vivo.ad.bean.CoverageIndex;
import com.vivo.ad.bean.CoverageRegion;
import com.vivo.mobilead.widget.PlaceholderView;
import com.vivo.mobilead.widget.TransparentView;
import com.vivo.mobilead.bridge.AppModule;
import com.vivo.mobilead.bridge.HostInterface;
import com.vivo.mobilead.callback.ClickInfoProvider;
import com.vivo.mobilead.callback.CloseComponentsProvider;
import com.vivo.mobilead.callback.ComponentProvider;
import com.vivo.mobilead.source.constant.AdSourceType;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ViewClickInfo;
import com.vivo.mobilead.adbase.AdBase;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.BaseUnifiedAd;
import com.vivo.mobilead.unified.interstitial.VideoInterstitialAd;
import com.vivo.mobilead.unified.banner.AbstractBannerAd;
import com.vivo.mobilead.unified.reward.RewardAd;
import com.vivo.mobilead.unified.splash.AbstractSplashAdWrap;
import com.vivo.mobilead.unified.vnative.CsjNativeAd;
import com.vivo.mobilead.unified.vnative.GdtNativeAd;
import com.vivo.mobilead.unified.vnative.KsNativeAd;
import com.vivo.mobilead.unified.vnative.VivoNativeAd;
import com.vivo.mobilead.util.viewinfo.ViewInfoUtil;
import com.vivo.mobilead.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUtils {
    /**
     * Fallback source of view ids for devices below API 17; it starts at 1 and is advanced only by
     * nextViewId.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);
    /**
     * Cache for getHostInterface; it stays null until the reflective creation returns an object,
     * after which that same object is returned on later calls.
     */
    private static Object hostInterface = null;

    /**
     * Returns the current counter value and stores the next one, so the ids handed out run 1, 2,
     * ... 0x00ffffff and then start again at 1; the bound keeps ids in the low 24 bits and never
     * yields zero or a negative number.
     */
    private static int nextViewId() {
        int result, newValue;
        // If another thread changes the counter between get and compareAndSet, the set fails and
        // the loop rereads, so two concurrent callers never receive the same value within one
        // cycle.
        do {
            result = viewIdCounter.get();
            newValue = result + 1;
            if (newValue > 0x00ffffff) {
                newValue = 1; // 回绕到1
            }
        } while (!viewIdCounter.compareAndSet(result, newValue));
        return result;
    }

    /**
     * Finds the calling process's name by matching its pid against ActivityManager's running
     * process list; returns an empty string for a null context, a missing service or list, no
     * matching entry, or any exception.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return "";
        }
        int pid = android.os.Process.myPid();
        String processName = "";
        try {
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return processName;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = manager
                    .getRunningAppProcesses();
            if (runningAppProcessInfo == null) {
                return processName;
            }
            // Stops at the first entry whose pid equals this process's pid.
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfo) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return processName;
    }

    /**
     * 生成唯一的View ID
     *
     * @return 生成的唯一ID
     */
    public static int newViewId() {
        // View.generateViewId exists only from API 17, so older devices use the local counter
        // instead; newer devices use the framework generator.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                ? nextViewId()
                : View.generateViewId();
    }

    /**
     * 获取宿主接口实现实例
     */
    public static HostInterface getHostInterface() {
        // The implementation is created by class name through ReflectUtils and cached in
        // hostInterface; any Throwable, including a failed cast, is logged and null is returned.
        try {
            if (hostInterface == null){
                hostInterface =  ReflectUtils.newInstance("com.vivo.mobilead.adinterface.HostInterfaceImpl");
            }
            return (HostInterface) hostInterface;
        } catch (Throwable throwable) {
            VADLog.print(throwable);
        }
        return null;
    }

    /**
     * 获取插件版本信息
     */
    public static Map<String, String> getPluginVersions(){
        Map<String, String> map = new HashMap<>();
        try {
            // String.valueOf on a missing key yields the text "null", so once the plugin info is
            // non-empty all three entries are present, possibly holding "null". When getPluginInfo
            // gives null or no values, or anything throws, the map comes back empty.
            ContentValues contentValues = AppModule.creeteHostInterface().getPluginInfo();
            if (contentValues != null && contentValues.size() > 0){
                map.put("pluginSv", String.valueOf(contentValues.get("pluginSv")));
                map.put("pluginSvN", String.valueOf(contentValues.get("pluginSvN")));
                map.put("pluginApiVersion", String.valueOf(contentValues.get("pluginApiVersion")));
            }
        } catch (Exception e) {
            VADLog.print(e);
        }
        return map;
    }

    /**
     * 获取屏幕方向：横屏返回2，其余返回1
     */
    public static int getScreenOrientation() {
        try {
            // Only landscape gives 2; portrait, square, undefined, a missing context and any
            // exception all give 1.
            if (VivoAdHelper.from().getContext() == null) {
                return 1;
            }
            int orientation = VivoAdHelper.from().getContext().getResources().getConfiguration().orientation;
            return (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 2 : 1;
        } catch (Exception e) {
            VADLog.e("Utils", e.getMessage(), e);
            return 1;
        }
    }

    /**
     * 判断是否过了 1 天
     */
    public static boolean isOneDayElapsed() {
        long lastOpTime = LocalStateManager.getInstance().getLastTimestamp();
        // Zero is read as no timestamp ever stored, which counts as a day having passed.
        if (lastOpTime == 0) return true;
        long time = System.currentTimeMillis() - lastOpTime;
        // Integer division by a day rounds down, so 23 h 59 min gives 0 and false.
        // A clock set before the stored time gives a negative value and false.
        long day = time / DateUtils.DAY_IN_MILLIS;
        return day >= 1;
    }

    /**
     * Works out the csj part of the status string. The checks run in a fixed order and the first
     * that applies wins: a non-empty "csjToken" gives "0"; otherwise a missing config or empty
     * positionId gives "5002", a disabled switch for this adType "5003", a not-ready SDK "5004",
     * and "5001" when every check passes but no token was supplied.
     */
    private static String checkCsjStatus(int adType, AdConfig csjConfig, Map<String, String> tokenMap) {
        String state = "";
        if (tokenMap != null && !TextUtils.isEmpty(tokenMap.get("csjToken"))) {
            state = "0";
        } else if (csjConfig == null || TextUtils.isEmpty(csjConfig.positionId)) {
            state = "5002";
        } else if (!SwitchUtil.isCsjEnabled(adType)) {
            state = "5003";
        } else if (!ConfigUtil.isSdkReady()) {
            state = "5004";
        } else {
            state = "5001";
        }
        return state;
    }

    /**
     * 安全地销毁广告并释放资源，除指定ID外
     *
     * @param idToKeep 要保留的广告ID，传null表示不保留任何广告
     * @param adSparseArray 需要处理的广告集合
     * @param <T>           广告基类类型
     */
    public static <T extends AdBase> void destroyExtendAdsExcept(Integer idToKeep, SparseArray<T> adSparseArray) {
        // Does nothing for a null or empty array; otherwise every entry except the one under
        // idToKeep is destroyed.
        if (adSparseArray == null || adSparseArray.size() == 0) {
            return;
        }

        // Index-based walk over the SparseArray; nothing is removed during the loop, so indexes
        // stay valid until the clear at the end.
        for (int i = 0; i < adSparseArray.size(); i++) {
            Integer key = adSparseArray.keyAt(i);
            if (idToKeep != null && key.intValue() == idToKeep.intValue()) {
                continue;
            }

            T adContainer = adSparseArray.valueAt(i);
            if (adContainer != null) {
                adContainer.destroy();

                // The callback is cleared through a cast to each of the four container types
                // checked here; an ad matching none of them is destroyed and its callback is left
                // as it is.
                if (adContainer instanceof VideoInterstitialAd) {
                    ((VideoInterstitialAd) adContainer).setExtendCallback(null);
                }
                if (adContainer instanceof RewardAd) {
                    ((RewardAd) adContainer).setExtendCallback(null);
                }
                if (adContainer instanceof AbstractBannerAd) {
                    ((AbstractBannerAd) adContainer).setExtendCallback(null);
                }
                if (adContainer instanceof AbstractSplashAdWrap) {
                    ((AbstractSplashAdWrap) adContainer).setExtendCallback(null);
                }
            }
        }

        // clear also removes the kept entry without destroying it, so a caller that still needs
        // that ad holds its own reference.
        adSparseArray.clear();
    }


    /**
     * 安全地销毁广告并释放资源，除指定ID外
     * 
     * @param idToKeep 要保留的广告ID，传null表示不保留任何广告
     * @param adSparseArray 需要处理的广告集合
     * @param <T> 广告基类类型
     */
    public static <T extends BaseUnifiedAd> void destroySparseAdsExcept(Integer idToKeep, SparseArray<T> adSparseArray) {

        // Same contract as destroyExtendAdsExcept, but for BaseUnifiedAd, whose setExtendCallback
        // is called directly without type checks; the kept ad is not destroyed yet is still
        // removed by the final clear.
        if (adSparseArray == null || adSparseArray.size() == 0) {
            return;
        }
        
        // 遍历集合中的所有广告
        for (int i = 0; i < adSparseArray.size(); i++) {
            // 获取广告位ID和对应的广告对象
            Integer key = adSparseArray.keyAt(i);

            // 如果是要保留的ID，跳过处理
            if (idToKeep != null && key.intValue() == idToKeep) {
                continue;
            }
            
            // 获取广告对象
            T adContainer = adSparseArray.valueAt(i);
            if (adContainer != null) {
                // 销毁广告
                adContainer.destroy();
                // 清除扩展回调
                adContainer.setExtendCallback(null);
            }
        }
        
        // 清空集合
        adSparseArray.clear();
    }

    public static String getAdTypeCode(){
        // Returns the stored flag itself when it starts with "B", just "D" for any flag starting
        // with "D", and "N" for an empty flag or any other prefix. Example: "B7" gives "B7", "Dx"
        // gives "D", "A1" gives "N". The prefix test is case-sensitive.
        String originID = LocalStateManager.getInstance().getStateFlag();
        String id = TextUtils.isEmpty(originID) ? LocalStateManager.getInstance().getStateFlag() : originID;
        if (TextUtils.isEmpty(id)) {
            return "N";
        }

        if (id.startsWith("B")) {
            return id;
        }
        else if (id.startsWith("D")) {
            return "D";
        }
        else {
            return "N";
        }
    }

    /**
     * 创建用于存储广告组件和控件信息的对象
     * 
     * @param sourceView 广告源View
     * @return 包含组件与控件信息的AdClickInfo对象
     */
    public static AdClickInfo buildComponentInfo(View sourceView) {
        // Returns null when the view does not implement ComponentProvider, so callers check before
        // use; otherwise the object is created even if every provider getter returns null.
        AdClickInfo adClickInfo = null;
        
        if (sourceView instanceof ComponentProvider) {
            adClickInfo = new AdClickInfo();
            ComponentProvider provider = (ComponentProvider) sourceView;
            
            // 获取广告组件信息
            JSONObject adCompntInfo = provider.getAdCompntInfo();
            if (adCompntInfo != null) {
                // Each single JSON object is wrapped in a one-element array because the click info
                // stores component lists, not single objects.
                adClickInfo.adComponents = new JSONArray().put(adCompntInfo);
            }
            
            // 获取关闭按钮信息
            JSONObject closeCompntInfo = provider.getCloseCompntInfo();
            if (closeCompntInfo != null) {
                adClickInfo.closeComponents = new JSONArray().put(closeCompntInfo);
            }
            
            // 获取其他按钮信息
            adClickInfo.btnComponents = provider.getBtnCompntInfos();
        }
        
        return adClickInfo;
    }
 
    /**
     * Destroys each non-null ad in the map, detaches its callback, then empties the map; unlike
     * the SparseArray variants no entry is kept.
     */
    public static <T extends BaseUnifiedAd> void destroyAllAds(HashMap<Integer, T> maps){
        if (maps == null || maps.isEmpty()) {
            return;
        }

        for (T ad : maps.values()) {

            if (ad == null) continue;

            ad.destroy();
            ad.setExtendCallback(null);
        }
        maps.clear();
    }

    /**
     * 拷贝AdParams对象
     * 
     * @param srcParams 源参数对象
     * @param posID 新的广告位ID
     * @return 拷贝后的新AdParams对象
     */
    public static AdParams copyAdParams(AdParams srcParams, String posID) {
        // Returns null for a null source or an empty posID. Only the settings listed below are
        // carried over, and the new object is built for posID, not for the source's position.
        if (srcParams == null || TextUtils.isEmpty(posID)) {
            return null;
        }
        
        // 使用Builder创建新对象并拷贝所有属性
        AdParams.Builder builder = new AdParams.Builder(posID);
        builder.setWxAppid(srcParams.getWxAppId())
               .setBackUrlInfo(srcParams.getBackUrlInfo())
               .setGameId(srcParams.getSourceAppend())
               .setFetchTimeout(srcParams.getFetchTimeout())
               .setSplashOrientation(srcParams.getSplashOrientation())
               .setRefreshIntervalSeconds(srcParams.getRefreshIntervalSeconds())
               .setVideoPolicy(srcParams.getVideoPolicy())
               .setNativeExpressWidth(srcParams.getNativeExpressWidth())
               .setNativeExpressHegiht(srcParams.getNativeExpressHegiht())
               .setFloorPrice(srcParams.getFloorPrice())
               .setWxAppid(srcParams.getWxAppId())
               .setVideoPlayMute(srcParams.getVideoPlayMute())
               .setAudioFocus(srcParams.getAudioFocus())
               .setAdCount(srcParams.getAdCount());

        // The auto-height option is a builder call with no argument, so it is applied only when
        // the source has it set.
        if (srcParams.getAutoNativeExpressHegiht()) {
            builder.autoNativeExpressHegiht();
        }
        
        return builder.build();

    }

    /**
     * Same decision order as checkCsjStatus, but reading "ksToken", SwitchUtil.isKsEnabled and
     * KsAdUtil.isSdkReady; for example a ks config with an empty positionId and no token gives
     * "5002" whatever the switch says.
     */
    private static String checkKsStatus(int adType, AdConfig ksConfig, Map<String, String> tokenMap){
        String state = "";
        if (tokenMap != null && !TextUtils.isEmpty(tokenMap.get("ksToken"))){
            state = "0";
        }else if (ksConfig == null || TextUtils.isEmpty(ksConfig.positionId)) {
            state = "5002";
        }else if (!SwitchUtil.isKsEnabled(adType)) {
            state = "5003";
        }else if (!KsAdUtil.isSdkReady()){
            state = "5004";
        }else {
            state = "5001";
        }
        return state;
    }

    /**
     * 根据广告响应中的条目重建广告的子条目列表。
     * 仅对类型为 3、9、4 的广告生效。
     *
     * @param adData 包含广告响应的数据对象
     */
    public static void trimBidAds(AdData adData) {
        // 1. 空参数检查
        if (adData == null) {
            return;
        }
        
        // 2. 检查广告类型
        if (adData.getAdType() != 3
                && adData.getAdType() != 9
                && adData.getAdType() != 4) {
            // Only ad types 3, 9 and 4 are rebuilt; all other types keep their children as they
            // are.
            return;
        }
        
        // 3. 获取广告响应数据
        AdResponse response = adData.getResponse();
        if (response == null) {
            return;
        }

        // 4. 复制响应中的条目
        List<AdItem> adItems = response.getAdItems();
        // newAdItems stays null when the response has no items, which sends control to the branch
        // that only clears existing children.
        ArrayList<AdItemCopy> newAdItems = null;

        if (adItems != null && adItems.size() > 0) {
            newAdItems = new ArrayList<>();
            for (int i = 0; i < adItems.size(); i++) {
                AdItem adItem = adItems.get(i);
                if (adItem == null) {
                    continue;
                }
                // 第二个条目仅在 isValidBid 成立时保留
                if (!BidUtil.isValidBid(adData) && i == 1) {
                    // Index 1, the second item, is dropped when BidUtil.isValidBid is false; the
                    // check is made per item but its answer does not depend on i.
                    continue;
                }

                // Only price, duration, width and height are copied into the new AdItemCopy.
                AdItemCopy itemCopy = new AdItemCopy();
                itemCopy.setPrice(adItem.getPrice());
                itemCopy.setDuration(adItem.getDuration());
                itemCopy.setWidth(adItem.getWidth());
                itemCopy.setHeight(adItem.getHeight());
                // 只为最后一个条目保留现有的children信息
                if (i == adItems.size() - 1) {
                    // The last item carries a copy of the current children, taken here before the
                    // clear below empties the original list; building a new ArrayList is what
                    // keeps that nested list intact. Example: children [c1, c2] and three items
                    // give [copy0, copy1, copy2 with children [c1, c2]].
                    if (adData.getChildren() != null) {
                        itemCopy.setChildren(new ArrayList<AdItemCopy>(adData.getChildren()));
                    }
                } else {
                    itemCopy.setChildren(null);
                }
                newAdItems.add(itemCopy);
            }
        }

        // 5. 更新children数据
        if (newAdItems != null && newAdItems.size() > 0) {
            // When children was null the list is created and the last built copy is removed, so
            // three items with a valid bid give children [copy0, copy1].
            if (adData.getChildren() == null) {
                adData.setChildren(new ArrayList<AdItemCopy>());
                newAdItems.remove(newAdItems.size() - 1);
            }
            // Clearing and refilling works on the list returned by getChildren rather than
            // replacing it with a new one.
            adData.getChildren().clear();
            adData.getChildren().addAll(newAdItems);
        } else if (adData.getChildren() != null) {
            // 6. 没有可用条目时清空children
            adData.getChildren().clear();
        }
    }

    /**
     * @return true 表示是单字节字符，false 表示是多字节字符
     */
    public static boolean isSingleByteChar(char c) {
        // String.getBytes uses the platform default charset, UTF-8 on Android, so ASCII characters
        // take one byte and others two or three; for example 'a' gives true and 'é' gives false.
        byte[] bytes = String.valueOf(c).getBytes();
        return bytes.length == 1;
    }

    /**
     * @return true 表示含有多字节字符，false 表示不含
     */
    public static boolean containsMultiByteChar(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Returns on the first multi-byte character; null and empty text return false without
        // scanning.
        for (int i = 0; i < text.length(); i++) {
            if (!isSingleByteChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static int getVersionCode(Context context, String packageName) {
        int version = 0;
        // context must not be null, because it is used before the try. A package that is not
        // installed is logged and gives 0.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            VADLog.e("Utils", "", e);
        }
        return version;
    }

    /**
     * 获取当前Context的方向
     * 
     * @param context Android上下文
     * @return 屏幕方向
     */
    public static int getContextOrientation(Context context) {
        // ORIENTATION_UNDEFINED is returned for a null context or any failure. Other values are the
        // raw Configuration constants.
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        try {
            if (context != null) {
                orientation = context.getResources().getConfiguration().orientation;
            }
        } catch (Exception e) {
            // 忽略异常
        }
        return orientation;
    }

    /**
     * 构建完整的点击信息对象
     * 
     * @param data 广告数据
     * @param originalClick 原始点击信息
     * @param rootView 根视图
     * @param clickView 点击视图
     * @return 完整的点击信息对象
     */
    public static AdClickInfo fillClickInfo(AdData data, AdClickInfo originalClick, View rootView, View clickView) {
        // When originalClick is passed it is filled in place and returned, so the caller's object
        // is changed; otherwise a fresh AdClickInfo is used.
        AdClickInfo clickInfo = originalClick;
        if (clickInfo == null) {
            clickInfo = new AdClickInfo();
        }

        // Touch data comes from rootView when it is a ClickInfoProvider; clickView is consulted
        // only when it is not. If rootView is a provider but returns null, no touch data is copied
        // at all.
        if (rootView instanceof ClickInfoProvider) {
            ViewClickInfo viewClickInfo = ((ClickInfoProvider) rootView).getClickInfo();
            if (viewClickInfo != null) {
                clickInfo.downX = viewClickInfo.getDownX();
                clickInfo.downY = viewClickInfo.getDownY();
                clickInfo.downTime = viewClickInfo.getDownTime();
                clickInfo.upX = viewClickInfo.getUpX();
                clickInfo.upY = viewClickInfo.getUpY();
                clickInfo.upTime = viewClickInfo.getUpTime();

                clickInfo.clickArea = viewClickInfo.getClickArea();
                clickInfo.slide = viewClickInfo.isSlide() ? 1 : 0;
                clickInfo.shake = viewClickInfo.isShake() ? 1 : 0;

                clickInfo.clickWidth = viewClickInfo.getClickWidth();
                clickInfo.clickHeight = viewClickInfo.getClickHeight();
                // viewTop is taken from the same view that supplied the touch data, as the second
                // element of ScreenUtils.getTopLeft; fillAreaInfo compares it with the top limit.
                clickInfo.viewTop = ScreenUtils.getTopLeft(rootView)[1];
            }
        } else {
            ClickInfoProvider provider = clickView instanceof ClickInfoProvider ? (ClickInfoProvider) clickView : null;
            if (provider != null) {
                ViewClickInfo viewClickInfo = provider.getClickInfo();
                if (viewClickInfo != null) {
                    clickInfo.downX = viewClickInfo.getDownX();
                    clickInfo.downY = viewClickInfo.getDownY();
                    clickInfo.downTime = viewClickInfo.getDownTime();
                    clickInfo.upX = viewClickInfo.getUpX();
                    clickInfo.upY = viewClickInfo.getUpY();
                    clickInfo.upTime = viewClickInfo.getUpTime();

                    clickInfo.clickArea = viewClickInfo.getClickArea();
                    clickInfo.slide = viewClickInfo.isSlide() ? 1 : 0;
                    clickInfo.shake = viewClickInfo.isShake() ? 1 : 0;

                    clickInfo.clickWidth = viewClickInfo.getClickWidth();
                    clickInfo.clickHeight = viewClickInfo.getClickHeight();
                    clickInfo.viewTop = ScreenUtils.getTopLeft(clickView)[1];
                }
            }
        }

        // Component JSON is taken only from clickView, never from rootView.
        if (clickView instanceof ComponentProvider) {
            ComponentProvider provider = (ComponentProvider) clickView;
            JSONObject adCompntInfo = provider.getAdCompntInfo();
            if (adCompntInfo != null) {
                clickInfo.adComponents = new JSONArray().put(adCompntInfo);
            }
            JSONObject closeCompntInfo = provider.getCloseCompntInfo();
            if (closeCompntInfo != null) {
                // A close component without a "coordinate" string makes getString throw; the error
                // is swallowed, closeCoordinate keeps its earlier value, and the component is
                // still stored.
                try {
                    // 记录此时关闭按钮所在坐标
                    clickInfo.closeCoordinate = closeCompntInfo.getString("coordinate");
                } catch (Throwable e) {}
                clickInfo.closeComponents = new JSONArray().put(closeCompntInfo);
            }

            //补充关闭按钮数据JSONArray
            if (clickView instanceof CloseComponentsProvider) {
                // Views that expose several close buttons add each one's coordinate and JSON on
                // top of the single close component above, so closeComponents can hold both.
                try {
                    CloseComponentsProvider closeProvider = (CloseComponentsProvider) clickView;
                    // 关闭按钮信息，JSONArray类型
                    JSONArray closeCompntInfos = closeProvider.getCloseCompntInfos();
                    if (closeCompntInfos != null && closeCompntInfos.length() > 0) {
                        JSONObject element;
                        for (int i = 0; i < closeCompntInfos.length(); i++) {
                            // getJSONObject or getString throwing for one element ends the whole
                            // loop through the catch below; elements already added stay.
                            element = closeCompntInfos.getJSONObject(i);
                            if (element != null) {
                                // 记录此时关闭按钮所在坐标
                                String coordinate = element.getString("coordinate");
                                // closeCoordinates is used without a null check, so AdClickInfo is
                                // expected to supply a list here.
                                clickInfo.closeCoordinates.add(coordinate);
                                if (clickInfo.closeComponents == null) {
                                    clickInfo.closeComponents = new JSONArray();
                                }
                                clickInfo.closeComponents.put(element);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            clickInfo.btnComponents = provider.getBtnCompntInfos();
        }

        // The visible rectangle is in global coordinates and becomes the query box for
        // addMatchedCoverage.
        if (clickView != null) {
            Rect clickViewRect = new Rect();
            clickView.getGlobalVisibleRect(clickViewRect);
            clickInfo.viewRect = clickViewRect;
        }

        // Runs last because it reads upX, upY, viewTop, viewRect and the close coordinates set
        // above. It receives rootView, not clickView, as the view to measure.
        fillAreaInfo(data, rootView, clickInfo);

        return clickInfo;
    }

    /**
     * 通过状态代码构建SdkToken的状态格式
     * csj:gdt:ks
     */
    public static String buildStatusCode(int adType, Map<String, String> tokenMap, AdConfig csjAdConfig, AdConfig gdtAdConfig, AdConfig ksAdConfig) {
        // 先判断穿山甲，然后判断广点通，最后判断kuaishou
        String wrapper = checkCsjStatus(adType, csjAdConfig, tokenMap) + ":";
        // The result reads csj:gdt:ks. Example: tokenMap holds only a csj token, the gdt config is
        // null and the ks checks all pass, giving "0:5002:5001". A null tokenMap is allowed; every
        // check then falls through to its config and readiness tests.
        wrapper += checkGdtStatus(adType, gdtAdConfig, tokenMap) + ":";
        wrapper += checkKsStatus(adType, ksAdConfig, tokenMap);
        return wrapper;
    }

    /**
     * Same decision order as the csj and ks checks, using "gdtToken", SwitchUtil.isGdtEnabled and
     * AdSourceUtil.isSdkReady.
     */
    private static String checkGdtStatus(int adType, AdConfig gdtConfig, Map<String, String> tokenMap) {
        String state;
        if (tokenMap != null && !TextUtils.isEmpty(tokenMap.get("gdtToken"))) {
            state = "0";
        } else if (gdtConfig == null || TextUtils.isEmpty(gdtConfig.positionId)) {
            state = "5002";
        } else if (!SwitchUtil.isGdtEnabled(adType)) {
            state = "5003";
        } else if (!AdSourceUtil.isSdkReady()) {
            state = "5004";
        } else {
            state = "5001";
        }
        return state;
    }

    public static JSONObject buildViewJson(View view) {
        // Returns null for a null view or when any value fails to go into the JSON object, so a
        // caller gets either the filled object or nothing.
        if (view == null) return null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("coordinate", ViewInfoUtil.getCoordinate(view));
            // The raw visual status is remapped by toVisualStatus before it is stored.
            jsonObject.put("visualStatus", toVisualStatus(ViewInfoUtil.getVisualStatus(view)));
            jsonObject.put("alpha", ViewInfoUtil.getAlpha(view));//不透明度
            jsonObject.put("areaCover", ViewInfoUtil.getAreaCover(view));//view之上是否有被遮盖
            jsonObject.put("scale", ViewInfoUtil.getScale(view));//缩放比例
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 检查字节数组是否为GIF格式
     * @param data 字节数组
     * @return 是否为GIF格式
     */
    public static boolean isGifBytes(byte[] data) {
        // Needs more than 16 bytes. The first 16 are decoded with the default charset and
        // upper-cased, so a lowercase "gif" signature also passes.
        if (data == null || data.length <= 16) {
            return false;
        }

        String head = new String(data, 0, 16);
        head = head.toUpperCase();
        return head.startsWith("GIF");
    }

    /**
     * 上报自渲染广告点击
     *
     * <p>根据广告类型不同，从点击监测映射表中取出对应的URL进行上报。
     *
     * @param ad 广告对象实例
     * @param clickMonitor 点击监测URL映射表，key为广告源类型，value为上报URL
     */
    public static void reportNativeClick(BaseUnifiedAd ad, HashMap<Integer,String> clickMonitor) {
        // 空值检查
        if (clickMonitor == null) {
            // A null map reports nothing, and a null or unmatched ad falls through every branch.
            // Each recognised native class picks its own AdSourceType key from the map and passes
            // that value to ExposureReporter.report.
            return;
        }

        // 广点通广告点击上报
        if (ad instanceof GdtNativeAd){
            ExposureReporter.report(clickMonitor.get(AdSourceType.GDT));
        }
        // 快手广告点击上报
        else if (ad instanceof KsNativeAd){
            ExposureReporter.report(clickMonitor.get(AdSourceType.KS));
        }
        // 穿山甲广告点击上报
        else if (ad instanceof CsjNativeAd){
            ExposureReporter.report(clickMonitor.get(AdSourceType.CSJ));
        }
        // Vivo广告点击上报
        else if (ad instanceof VivoNativeAd){
            ExposureReporter.report(clickMonitor.get(AdSourceType.VIVO));
        }
    }

    /**
     * 判断点击的点 x,y 是否在 圆心为 (circleX，circleY)的圆内部
     *
     * @param x      点击点的x坐标
     * @param y      点击点的y坐标
     * @param circleX 圆心的x坐标
     * @param circleY 圆心的y坐标
     * @param radius  圆的半径
     * @return 如果点击点在圆内部，返回true；否则返回false
     */
    public static boolean isInCircle(float x, float y, float circleX, float circleY, float radius) {
        // 使用勾股定理计算两点间的距离
        double distance = Math.sqrt(Math.pow(x - circleX, 2) + Math.pow(y - circleY, 2));
        // Every call is logged. The boundary counts as inside: point (3, 4) against centre (0, 0)
        // with radius 5 has distance 5 and returns true.
        VADLog.d("CircleClick", "x = " +x + " y = "+y +" 点击坐标到圆心的距离 = " +distance+" 半径 ="+radius +" 圆心x =" +circleX +" 圆心y = "+circleY);
        // 距离小于或等于半径，判断点击点在圆内部
        return distance <= radius;
    }

    public static boolean isFeatureDisabled() {
        // Always returns false, so code branching on it always takes the enabled path.
        return false;
    }

    /**
     * 拼接两个字符串，合并String1和String2
     * 如果两个字符串都为空，则返回空字符串
     * 如果只有一个字符串不为空，则返回该字符串
     * 如果两个字符串都不为空，则用|符号拼接在一起
     */
    public static String joinNonEmpty(String s1, String s2) {
        // TextUtils.isEmpty treats null as empty, so (null, "b") returns "b" and (null, null)
        // returns "".
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return "";
        } else if (!TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return s1;
        } else if (TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
            return s2;
        } else {
            return s1 + "|" + s2;
        }
    }

    /**
     * 计算点击区域
     *
     * @param adData 广告数据
     * @param clickView 实际点击目标
     * @param adClickInfo  接收结果
     */
    public static void fillAreaInfo(AdData adData, View clickView, AdClickInfo adClickInfo) {
        // Leaves adClickInfo unchanged when any argument is null, when the view is a
        // TransparentView or PlaceholderView, or when the response, strategy or rule is missing.
        if (adData == null || clickView == null || adClickInfo == null) {
            return;
        }

        if (clickView instanceof TransparentView || clickView instanceof PlaceholderView) {
            return;
        }

        // 获取自身控件信息
        int alpha = ViewInfoUtil.getAlpha(clickView);
        // The view metrics are read before the strategy checks, so they are computed even when the
        // method later returns early.
        int topOffset = ViewInfoUtil.getTopOffset(clickView);
        int leftOffset = ViewInfoUtil.getLeftOffset(clickView);
        double widthRatio = ViewInfoUtil.getWidthRatio(clickView);
        double heightRatio = ViewInfoUtil.getHeightRatio(clickView);

        // 获取广告策略
        AdResponse adResponse = adData.getResponse();
        if (adResponse == null) {
            return;
        }
        AdStrategy adStrategy = adResponse.getStrategy();
        if (adStrategy == null) {
            return;
        }
        AdRule adRule = adStrategy.getRule();
        if (adRule == null) {
            return;
        }

        // 优先适配单个的clickKey
        AdTarget clickKeyTarget = adRule.getPrimaryTarget();
        // A primary target short-circuits all area checks: the click is given this target with
        // clickAreaCode -1, whatever the coordinates are.
        if (clickKeyTarget != null) {
            adClickInfo.clickAreaCode = -1;
            adClickInfo.clickTarget = clickKeyTarget;
            return;
        }

        CoverageConfig coverageConfig = adStrategy.getCoverageConfig();
        List<AdTarget> targets = adRule.getTargets();
        // Without a target list or coverage config, no area code is set and clickAreaCode keeps
        // its earlier value.
        if(targets==null || targets.isEmpty() || coverageConfig==null) {
            return;
        }

        Map<Integer, AdTarget> all = new HashMap<>();
        for (AdTarget at : targets) {
            // Targets are indexed by key; with duplicate keys the later target wins. Each check
            // below looks up its fixed key (1, 4, 6 to 13) and is skipped when the rule has no
            // target for it.
            all.put(at.getKey(), at);
        }

        // areaTargets collects every matching target; its ordering decides which one is reported
        // at the end.
        TreeMap<AdTarget, Integer> areaTargets = new TreeMap<>(new Comparator<AdTarget>() {
            @Override
            public int compare(AdTarget o1, AdTarget o2) {
                if (o1 != null && o2 != null) {
                    Integer order1 = o1.getOrder();
                    Integer order2 = o2.getOrder();
                    // Sorted by order descending, so firstKey is the target with the highest
                    // order. Targets with equal order compare as equal: the map keeps the first
                    // such target as key and a later put only replaces its value.
                    return order2.compareTo(order1);
                }
                return 0;
            }
        });

        //  判断顶部点击
        if ( adClickInfo.viewTop <= coverageConfig.getTopLimit()) {
            // viewTop at or below the top limit, counted inclusively, matches key 4.
            AdTarget tempTarget = all.get(4);
            if (tempTarget != null) {
                areaTargets.put(tempTarget, 4);
            }
        }

        //  判断透明度
        if ( alpha <= coverageConfig.getAreaLimit()) {
            // Alpha at or below the area limit matches key 8.
            AdTarget tempTarget = all.get(8);
            if (tempTarget != null) {
                areaTargets.put(tempTarget, 8);
            }
        }

        //  判断边缘点击
        if (leftOffset <= coverageConfig.getLeftLimit() || leftOffset >= coverageConfig.getRightLimit()) {
            // A left offset outside the open range between the left and right limits matches key
            // 7; the limits themselves count as outside. Example: limits 10 and 90 with offset 90
            // matches.
            AdTarget tempTarget = all.get(7);
            if (tempTarget != null) {
                areaTargets.put(tempTarget, 7);
            }
        }

        // The vertical check shares key 7, so matching both the horizontal and vertical test still
        // yields one entry.
        if (topOffset <= coverageConfig.getUpperLimit() || topOffset >= coverageConfig.getLowerLimit()) {
            AdTarget tempTarget = all.get(7);
            if (tempTarget != null) {
                areaTargets.put(tempTarget, 7);
            }
        }

        // Width and height ratios both feed key 6; either ratio reaching or passing its min or max
        // matches.
        if (widthRatio <= coverageConfig.getMinRatio() || widthRatio >= coverageConfig.getMaxRatio()) {
            AdTarget tempTarget = all.get(6);
            if (tempTarget != null) {
                areaTargets.put(tempTarget, 6);
            }
        }
        if (heightRatio <= coverageConfig.getMinRatioY() || heightRatio >= coverageConfig.getMaxRatioY()) {
            AdTarget tempTarget = all.get(6);
            if (tempTarget != null) {
                areaTargets.put(tempTarget, 6);
            }
        }

        // 检查遮挡
        if (adClickInfo.checkCoverage) {
            // Cover checks run only when checkCoverage is set and the view reports at least one
            // covering rectangle.
            List<Rect> coverRects = ViewInfoUtil.getCoverRects(clickView);
            if (coverRects != null && !coverRects.isEmpty()) {
                //  判断遮挡点击
                AdTarget coverTarget = all.get(9);
                if (coverTarget != null) {
                    for (Rect rect : coverRects) {
                        // Rect.contains is half-open, so right and bottom edges are outside and an
                        // empty rect contains nothing. The first covering rect that holds the
                        // release point is enough.
                        if (rect != null && rect.contains((int) adClickInfo.upX, (int) adClickInfo.upY)) {
                            areaTargets.put(coverTarget, 9);
                            break;
                        }
                    }
                }

                //  按点击标记记录
                AdTarget slideTarget = all.get(11);
                // Key 11 depends only on the click flag and the presence of covering rects, not on
                // where the release happened.
                if (coverageConfig.getClickFlag()==1 && slideTarget != null) {
                    areaTargets.put(slideTarget, 11);
                }

                //  判断虚拟热区
                AdTarget hotTarget = all.get(10);
                // Builds a square of side twice the padding around the release point; for upX 100,
                // upY 200 and padding 10 it spans (90, 190) to (110, 210). Any covering rect that
                // intersects it matches key 10.
                if (hotTarget != null && coverageConfig.getPadding() > 0) {
                    Rect r = new Rect();
                    r.left = (int) adClickInfo.upX - coverageConfig.getPadding();
                    r.top = (int) adClickInfo.upY - coverageConfig.getPadding();
                    r.right = (int) adClickInfo.upX + coverageConfig.getPadding();
                    r.bottom = (int) adClickInfo.upY + coverageConfig.getPadding();
                    for (Rect rect : coverRects) {
                        // There is no break, but repeated puts of the same target leave the same
                        // key and value.
                        if (rect != null && Rect.intersects(rect, r)) {
                            areaTargets.put(hotTarget, 10);
                        }
                    }
                }
            }
        }

        //  判定是否点击了非可点击的区域
        addMatchedCoverage(coverageConfig.getRadius(), adClickInfo.viewRect, areaTargets, (int) adClickInfo.upX, (int) adClickInfo.upY, all.get(12));

        // 判断关闭按钮
        if (adClickInfo.closeCoordinate != null) {
            // 解析关闭按钮坐标字符串
            Rect closeComp = null;
            // closeCoordinate is expected as "left,top,right,bottom"; fewer than four parts or a
            // non-integer part throws, and the catch skips the single-close checks.
            try {
                String[] coords = adClickInfo.closeCoordinate.split(",");
                closeComp = new Rect();
                closeComp.left = Integer.parseInt(coords[0]);
                closeComp.top = Integer.parseInt(coords[1]);
                closeComp.right = Integer.parseInt(coords[2]);
                closeComp.bottom = Integer.parseInt(coords[3]);
            }
            catch (Throwable t) {
                closeComp = null;
            }
            if (closeComp != null) {
                // A release inside the close rectangle matches key 1.
                AdTarget closeTarget = all.get(1);
                if (closeTarget != null) {
                    if (closeComp.contains((int) adClickInfo.upX, (int) adClickInfo.upY)) {
                        areaTargets.put(closeTarget, 1);
                    }
                }

                AdTarget closeOffsetTarget = all.get(13);
                int closeClickOffset = coverageConfig.getOffset();
                // Key 13 matches releases in the ring around the close rectangle: outside it but
                // inside it grown by offset on each side. Example: close (500, 40, 560, 100),
                // offset 20, release (570, 50) lies outside the close rect but inside (480, 20,
                // 580, 120), so 13 matches. A zero or negative offset turns this check off.
                if (closeOffsetTarget != null && closeClickOffset > 0) {
                    Rect offsetRect = new Rect();
                    offsetRect.left = closeComp.left - closeClickOffset;
                    offsetRect.top = closeComp.top - closeClickOffset;
                    offsetRect.right = closeComp.right + closeClickOffset;
                    offsetRect.bottom = closeComp.bottom + closeClickOffset;
                    if (!closeComp.contains((int) adClickInfo.upX, (int) adClickInfo.upY) &&
                            offsetRect.contains((int) adClickInfo.upX, (int) adClickInfo.upY)) {
                        areaTargets.put(closeOffsetTarget, 13);
                    }
                }
            }
        }

        // The same close and ring checks are repeated for each coordinate from a
        // CloseComponentsProvider; with both sources present, either can produce keys 1 and 13.
        if (adClickInfo.closeCoordinates != null && !adClickInfo.closeCoordinates.isEmpty()) {
            List<Rect> closeComps = new ArrayList<>();
            try {
                // Empty strings are skipped; a string that fails to parse ends the loop, keeping
                // the rectangles parsed before it.
                for (int i = 0; i < adClickInfo.closeCoordinates.size(); i++) {
                    String coord = adClickInfo.closeCoordinates.get(i);
                    if (!TextUtils.isEmpty(coord)) {
                        String[] coords = coord.split(",");
                        Rect closeComp = new Rect();
                        closeComp.left = Integer.parseInt(coords[0]);
                        closeComp.top = Integer.parseInt(coords[1]);
                        closeComp.right = Integer.parseInt(coords[2]);
                        closeComp.bottom = Integer.parseInt(coords[3]);
                        closeComps.add(closeComp);
                    }
                }
            }
            catch (Throwable t) {
                // 解析失败时使用已解析的部分
            }
            if (!closeComps.isEmpty()) {
                AdTarget closeTarget = all.get(1);
                AdTarget closeOffsetTarget = all.get(13);
                int closeClickOffset = coverageConfig.getOffset();
                for (int i = 0; i < closeComps.size(); i++) {
                    Rect closeComp = closeComps.get(i);
                    if (closeTarget != null) {
                        if (closeComp.contains((int) adClickInfo.upX, (int) adClickInfo.upY)) {
                            areaTargets.put(closeTarget, 1);
                        }
                    }

                    if (closeOffsetTarget != null && closeClickOffset > 0) {
                        Rect offsetRect = new Rect();
                        offsetRect.left = closeComp.left - closeClickOffset;
                        offsetRect.top = closeComp.top - closeClickOffset;
                        offsetRect.right = closeComp.right + closeClickOffset;
                        offsetRect.bottom = closeComp.bottom + closeClickOffset;
                        if (!closeComp.contains((int) adClickInfo.upX, (int) adClickInfo.upY) &&
                                offsetRect.contains((int) adClickInfo.upX, (int) adClickInfo.upY)) {
                            areaTargets.put(closeOffsetTarget, 13);
                        }
                    }
                }
            }
        }

        if (!areaTargets.isEmpty()) {
            // firstKey is the matched target with the highest order, and its key becomes
            // clickAreaCode. With no matches, clickAreaCode and clickTarget keep whatever values
            // they had.
            AdTarget clickTarget = areaTargets.firstKey();
            if (clickTarget != null) {
                adClickInfo.clickAreaCode = clickTarget.getKey();
                adClickInfo.clickTarget = clickTarget;
            }
        }
    }

    // 若点击点落在覆盖索引查询到的任一区域内，则记为不可点击区域（12）
    private static void addMatchedCoverage(CoverageIndex index, Rect clickRect, TreeMap<AdTarget, Integer> areaTargets, int x, int y, AdTarget nonclick) {
        // Needs an index, the clicked view's rectangle, the map and a target for key 12; if any is
        // null the check is skipped. The rectangle narrows the index query, and only then is the
        // release point tested against each area's regions.
        if (index == null || clickRect == null || areaTargets == null || nonclick == null) {
            return;
        }

        List<CoverageArea> matchedAreas = index.queryRegions(
                clickRect.left, clickRect.top,
                clickRect.right, clickRect.bottom
        );

        if (matchedAreas == null || matchedAreas.isEmpty()) {
            return;
        }

        for (CoverageArea coverageArea : matchedAreas){
            if (coverageArea==null) continue;
            List<CoverageRegion> regions = coverageArea.getRegions();
            if (regions == null || regions.isEmpty()) continue;
            for (CoverageRegion region : regions){
                if (region==null) continue;
                // The first region holding the point records key 12 and ends the search, so one
                // match is enough.
                if (region.contains(x,y)){
                    areaTargets.put(nonclick, 12);
                    return;
                }
            }
        }
    }

    public static String adTypeToCode(int adType){
        // Maps ad types to codes: 3 to "2", 4 to "1", 5 to "4", 9 to "9", 2 to "3"; any other
        // type, including 1, gives an empty string.
        if (adType == 3) {
            return "2";
        } else if (adType == 4) {
            return "1";
        } else if (adType == 5) {
            return "4";
        } else if (adType == 9) {
            return "9";
        } else if (adType == 2) {
            return "3";
        }
        return "";
    }

    public static String adTypeToReportType(int adType){
        String type;
        // A different mapping from adTypeToCode: 1 to "3", 2 to "2", 3 to "1", 9 to "9", and every
        // other type, 4 and 5 included, to "4".
        switch (adType) {
            case 1:
                type = "3";
                break;
            case 2:
                type = "2";
                break;
            case 3:
                type = "1";
                break;
            case 9:
                type = "9";
                break;
            default:
                type = "4";
                break;
        }
        return type;
    }

    public static int toVisualStatus(int visibility){
        int visualStatus;
        // GONE maps to 3, INVISIBLE maps to 2, and every other value maps to 1.
        if (visibility == View.GONE) {
            visualStatus = 3;
        } else {
            visualStatus = visibility == View.INVISIBLE ? 2 : 1;
        }
        return visualStatus;
    }


    /**
     * Written by setViewVisible; volatile so a value set on one thread is visible to reads on
     * other threads without locking.
     */
    private static volatile int viewVisible;

    /** The visibility of the shown ad's view, sent with its show report. */
    public static void setViewVisible(int visible) {
        viewVisible = visible;
    }
}
