/*
 * Limits how many times per day each package can take the hop path, using the same reconciliation
 * between server and local counts as the daily limit but with its own LocalCache entries and date.
 * isAllowed checks the hop limit and count from AdConfig, and recordUsage increments the local
 * count. getUsedTimes and saveUsedTimes rebuild usedTimes whenever the stored hop date is not
 * today's formatted date, so every call first makes sure the map belongs to the current day.
 * isValidType is a separate check on button info.
 */
package com.vivo.mobilead.manager;

import android.text.TextUtils;

import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AppInfo;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.util.DateUtil;
import com.vivo.mobilead.util.TokenUtil;
import com.vivo.mobilead.util.VADLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HopLimitManager {

    /**
     * This holder is public, unlike the other managers' holders. It still creates the instance
     * only when first loaded.
     */
    public static class HopLimitManagerHolder {
        private static final HopLimitManager INSTANCE = new HopLimitManager();
    }

    public static HopLimitManager getInstance() {
        return HopLimitManagerHolder.INSTANCE;
    }

    private JSONObject usedTimes;

    private HopLimitManager() {

    }


    /**
     * Example: hop limit 3, local 1, server 2 stores 2 and returns 2 < 3, which is true. Local 3
     * and server 0 returns false without writing. A limit of 0 or below always returns false.
     */
    public boolean isAllowed(AdData data){
        if (data == null ) {
            return false;
        }
        AdConfig config =  data.getConfig();
        if (config == null || config.getHopLimit() <= 0) {
            VADLog.w("HopLimit","config is 0");
            return false;
        }
        AppInfo appInfo = data.getAppInfo();

        if (appInfo == null){
            VADLog.w("HopLimit","appInfo is null");
            return false;
        }
        String appPkg = appInfo.getPackageName();
        if (TextUtils.isEmpty(appPkg)) {
            VADLog.w("HopLimit","appPkg is null");
            return false;
        }
        int hopLimit = config.getHopLimit();
        int serverUsed = config.getHopCount();
        int localUsed = getUsedTimes(appPkg);
        int used;
        if (localUsed > 0) {
            if (serverUsed > localUsed) {
                saveUsedTimes(appPkg, serverUsed);
            }
            used = Math.max(localUsed, serverUsed);
            return used < hopLimit;
        } else {
            // When there is no local count yet, the server count seeds today's map, but only for
            // an ad created since today's start.
            if (serverUsed > 0 && data.getCreateTime() >= DateUtil.getTodayStartMillis()){
                saveUsedTimes(appPkg, serverUsed);
            }
            return serverUsed < hopLimit;
        }
    }

    /**
     * Only a non-null button info whose type equals 5 passes, and null returns false.
     */
    public boolean isValidType(AdButtonInfo adButtonInfo) {
        return adButtonInfo != null && adButtonInfo.getType() == 5;
    }

    public void recordUsage(AdData data) {
        if (data == null) {
            return ;
        }
        AppInfo appInfo = data.getAppInfo();
        if (appInfo == null) {
            return ;
        }
        String appPkg = appInfo.getPackageName();
        if (TextUtils.isEmpty(appPkg)) {
            return ;
        }
        int times = getUsedTimes(appPkg);
        // Increments from the current day's stored value, so the first recorded use of a package
        // gives 1.
        saveUsedTimes(appPkg, times + 1);
    }

    public int getUsedTimes(String key) {
        if (usedTimes == null || !TextUtils.equals(DateUtil.formatDate(new Date()), LocalCache.getInstance().getHopDate())) {
            initLocalUsedTimes();
        }
        return JsonParserUtil.getInt(key, usedTimes, 0);
    }

    private void saveUsedTimes(String key , int times) {
        if (usedTimes == null || !TextUtils.equals(DateUtil.formatDate(new Date()), LocalCache.getInstance().getHopDate())) {
            initLocalUsedTimes();
        }
        TokenUtil.put(usedTimes, key, times);
        // Stores the full map after each put so that the LocalCache copy matches memory.
        LocalCache.getInstance().setHopUsedTimes(usedTimes.toString());

    }


    private void initLocalUsedTimes() {
        String today = DateUtil.formatDate(new Date());
        if (TextUtils.equals(today, LocalCache.getInstance().getHopDate())) {
            String json = LocalCache.getInstance().getHopUsedTimes();
            if (!TextUtils.isEmpty(json)) {
                try {
                    usedTimes = new JSONObject(json);
                    return;
                } catch (JSONException e) {
                    VADLog.w("HopLimit","initLocalUsedTimes", e);
                }
            }
        }

        // A cleared map is stored before the date, and both are written so the next check in this
        // day finds a matching date.
        usedTimes = new JSONObject();
        LocalCache.getInstance().setHopUsedTimes(usedTimes.toString());
        LocalCache.getInstance().setHopDate(today);
    }

}
