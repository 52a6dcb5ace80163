package com.vivo.mobilead.manager;

import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AppInfo;
import com.vivo.ad.model.ReactivationConfig;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.util.DateUtil;
import com.vivo.mobilead.util.PackageUtils;
import com.vivo.mobilead.util.TokenUtil;
import com.vivo.mobilead.util.VADLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a per-package reactivation count over a window whose start time is stored in LocalCache,
 * instead of a calendar date.
 */
public class ReactivationLimitManager {

    private static class ReactivationLimitManagerHolder {
        private static final ReactivationLimitManager INSTANCE = new ReactivationLimitManager();
    }

    public static ReactivationLimitManager getInstance() {
        return ReactivationLimitManagerHolder.INSTANCE;
    }

    private JSONObject usedTimes;
    /**
     * The time this instance last loaded or reset the map. It decides when the map is reloaded.
     */
    private Date lastDate;

    private ReactivationLimitManager() {

    }

    public boolean isAllowed(AdData data){
        if (data == null || data.getConfig() == null || data.getConfig().getReactivationConfig() == null) {
            VADLog.w("ReactivationLimitManager","data is null");
            return false;
        }
        ReactivationConfig config = data.getConfig().getReactivationConfig();
        AppInfo appInfo = data.getAppInfo();
        if (appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            VADLog.w("ReactivationLimitManager","appPackage is null");
            return false;
        }

        // Checked before any count is read, so an unsupported ad returns without loading or
        // writing the cache.
        if (!isSupported(data)) {
            VADLog.w("ReactivationLimitManager","not support");
            return false;
        }

        int limit = config.getLimit();
        int serverUsed = config.getCount();
        int localUsed = getUsedTimes(appInfo.getPackageName());
        int used;
        // Uses the same merge as the other limits: the larger of local and server, with a larger
        // server count written back. Example: limit 5, local 2, server 4 gives used 4, which is
        // allowed.
        if (localUsed > 0) {
            if (serverUsed > localUsed) {
                saveUsedTimes(appInfo.getPackageName(), serverUsed);
            }
            used = Math.max(localUsed, serverUsed);
            return used < limit;
        } else {
            // Without a local count, the server count is saved only for ad data created today.
            if (serverUsed > 0 && data.getCreateTime() >= DateUtil.getTodayStartMillis()){
                saveUsedTimes(appInfo.getPackageName(), serverUsed);
            }
            return serverUsed < limit;
        }

    }

    private void initLocalUsedTimes() {
        // Stored counts are reused only when DateUtil.isExpired is false for the saved start time
        // and the JSON parses. Otherwise the map is cleared and a new start time is saved.
        if (!DateUtil.isExpired(new Date(LocalCache.getInstance().getReactivationStartTime()))) {
            String json = LocalCache.getInstance().getReactivationUsedTimes();
            if (!TextUtils.isEmpty(json)) {
                try {
                    usedTimes = new JSONObject(json);
                    // On reuse, lastDate moves to now but the saved start time is kept.
                    lastDate = new Date();
                    return;
                } catch (JSONException e) {
                    VADLog.w("ReactivationLimitManager","initLocalUsedTimes", e);
                }
            }
        }

        usedTimes = new JSONObject();
        lastDate = new Date();
        LocalCache.getInstance().setReactivationUsedTimes(usedTimes.toString());
        LocalCache.getInstance().setReactivationStartTime(lastDate.getTime());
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
        saveUsedTimes(appPkg, times + 1);
    }

    public int getUsedTimes(String key) {
        // Reloads whenever DateUtil.isExpired holds for the last load time, not only on first use.
        if (usedTimes == null || DateUtil.isExpired(lastDate)) {
            initLocalUsedTimes();
        }
        return JsonParserUtil.getInt(key, usedTimes, 0);
    }

    private void saveUsedTimes(String key , int times) {
        if (usedTimes == null || DateUtil.isExpired(lastDate)) {
            initLocalUsedTimes();
        }
        TokenUtil.put(usedTimes, key, times);
        LocalCache.getInstance().setReactivationUsedTimes(usedTimes.toString());
    }


    private boolean isSupported(AdData data) {
        AppInfo appInfo = data.getAppInfo();
        if (appInfo != null) {
            // With an install check, support depends only on the package being installed. Without
            // it, only the listed action types are supported.
            if (data.isNeedInstallCheck()) {
                return PackageUtils.isInstalled(VivoAdHelper.from().getContext(), appInfo.getPackageName());
            } else {
                return (data.getActionType() == 1
                        || data.getActionType() == 8
                        || data.getActionType() == 9
                        || data.getActionType() == 10
                        || data.getActionType() == 11
                        || data.getActionType() == 21
                        || data.getActionType() == 110
                        );
            }
        }
        return false;
    }


}
