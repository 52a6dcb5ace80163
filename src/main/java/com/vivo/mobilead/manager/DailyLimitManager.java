/*
 * Enforces a daily use limit for each package by reconciling the count the server reports with a
 * count kept in LocalCache. isAllowed compares the larger of the two counts with the configured
 * limit and may write the server count back, while recordUsage adds one. Both read and write
 * through getUsedTimes and saveUsedTimes. These reload the shared usedTimes map through
 * initLocalUsedTimes whenever it is unset or the cached date is not today, so counts start over
 * when the day changes.
 */
package com.vivo.mobilead.manager;

import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AppInfo;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.util.DateUtil;
import com.vivo.mobilead.util.TokenUtil;
import com.vivo.mobilead.util.VADLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyLimitManager {


    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class DailyLimitManagerHolder {
        private static final DailyLimitManager INSTANCE = new DailyLimitManager();
    }

    public static DailyLimitManager getInstance() {
        return DailyLimitManagerHolder.INSTANCE;
    }

    /**
     * Maps package name to use count. It is loaded lazily by the first get or save, and again by
     * the first one on a new day.
     */
    private JSONObject usedTimes;

    private DailyLimitManager() {

    }

    /**
     * Returns false when data, config, app info or package name is missing, or when the daily
     * limit is zero or below. Example: limit 5, local 2, server 3 saves 3 and returns 3 < 5, which
     * is true. Local 0 and server 5 returns false.
     */
    public boolean isAllowed(AdData data){
        if (data == null || data.getConfig() == null || data.getConfig().getDailyLimit() <= 0) {
            VADLog.w("DailyLimitManager","data is null");
            return false;
        }
        AppInfo appInfo = data.getAppInfo();
        if (appInfo == null){
            VADLog.w("DailyLimitManager","appInfo is null");
            return false;
        }
        String appPkg = appInfo.getPackageName();
        if (TextUtils.isEmpty(appPkg)) {
            VADLog.w("DailyLimitManager","appPkg is null");
            return false;
        }
        int dailyLimit = data.getConfig().getDailyLimit();
        int serverUsed = data.getConfig().getDailyCount();
        int localUsed = getUsedTimes(appPkg);
        int used;
        if (localUsed > 0) {
            if (serverUsed > localUsed) {
                saveUsedTimes(appPkg, serverUsed);
            }
            used = Math.max(localUsed, serverUsed);
            return used < dailyLimit;
        } else {
            // The server count is written back only when it is positive and the ad was created
            // today, so a count fetched before midnight does not seed the new day's map.
            if (serverUsed > 0 && data.getCreateTime() >= DateUtil.getTodayStartMillis()){
                saveUsedTimes(appPkg, serverUsed);
            }
            return serverUsed < dailyLimit;
        }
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
        // Reads and then writes, so the count grows by one from whatever is stored for today, and
        // a first use stores 1.
        saveUsedTimes(appPkg, times + 1);
    }

    public int getUsedTimes(String key) {
        if (usedTimes == null || !TextUtils.equals(DateUtil.formatDate(new Date()), LocalCache.getInstance().getDailyDate())) {
            initLocalUsedTimes();
        }
        return JsonParserUtil.getInt(key, usedTimes, 0);
    }

    private void saveUsedTimes(String key , int times) {
        if (usedTimes == null || !TextUtils.equals(DateUtil.formatDate(new Date()), LocalCache.getInstance().getDailyDate())) {
            initLocalUsedTimes();
        }
        TokenUtil.put(usedTimes, key, times);
        // The whole map is stored as JSON text after every change, so a reload on the same day
        // sees it.
        LocalCache.getInstance().setDailyUsedTimes(usedTimes.toString());
    }


    private void initLocalUsedTimes() {

        String today = DateUtil.formatDate(new Date());
        if (TextUtils.equals(today, LocalCache.getInstance().getDailyDate())) {
            String json = LocalCache.getInstance().getDailyUsedTimes();
            if (!TextUtils.isEmpty(json)) {
                try {
                    usedTimes = new JSONObject(json);
                    return;
                } catch (JSONException e) {
                    VADLog.w("DailyLimitManager","initLocalUsedTimes", e);
                }
            }
        }

        // Reached on a new day, on an empty cache or on JSON that fails to parse. The map starts
        // empty and today's date is stored, so the date check in getUsedTimes stops reloading
        // until the next day.
        usedTimes = new JSONObject();
        LocalCache.getInstance().setDailyUsedTimes(usedTimes.toString());
        LocalCache.getInstance().setDailyDate(today);
    }

}
