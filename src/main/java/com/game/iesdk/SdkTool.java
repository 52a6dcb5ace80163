/*
 * Static bridge methods that the Unity side calls, each taking one string argument and returning a
 * string, to reach Android features. Most methods first get the current UnityPlayerActivity
 * through getHostActivity and reject a missing or closing page. They URL-decode their argument
 * with decodeParam and report through buildResult as a JSON object with success, isReward and
 * message. Ad loading and banner calls are passed straight to AdTool. Ad SDK readiness lives in
 * the shared sAdsInitialized flag, which the init callbacks here change under the SdkTool class
 * lock, and reward outcomes are sent back to Unity as a "1" or "0" message.
 */
package com.game.iesdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity对外桥接工具类。
 *
 * <p>负责参数解码、结果转换以及广告SDK初始化管理。
 */
public class SdkTool {

    private static final String TAG = "SdkTool";
    private static final String ACTION_SHORT_VIBRATE = "短震";
    private static final String ACTION_LONG_VIBRATE = "长震";
    /**
     * Volatile so that threads reading it outside the lock see the latest value; within this class
     * it becomes true only in onAdsInitSuccess and is reset by onAdsInitFailed.
     */
    public static volatile boolean sAdsInitialized = false;
    public static final String MSG_ACTIVITY_UNAVAILABLE = "当前页面不可用";

    /**
     * 广告状态请求参数。
     */
    public static final class AdStateRequest {
        public String adId;
        public String position;
        public boolean preloadOnly;
        public boolean isShow;
        public boolean wuchu;
    }

    /**
     * 显示Toast。
     */
    public static String ShowToast(String params) {
        final UnityPlayerActivity currentActivity = getHostActivity();
        if (isActivityUnavailable(currentActivity)) {
            return buildResult(false, false, "显示提示失败：" + MSG_ACTIVITY_UNAVAILABLE);
        }
        // The text is decoded before posting and captured as a final local, so the Runnable shows
        // exactly this value.
        final String text = decodeParam(params);
        // The toast is posted to the UI thread, so the success result returned below means the
        // toast was queued, not that it has already appeared.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(currentActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
        return buildResult(true, false, "已显示提示");
    }

    /**
     * 展示Banner广告。
     */
    public static String ShowBanner(String params) {
        return AdTool.ShowBanner(params);
    }

    /**
     * 触发短震动。
     */
    public static String VibrationShort(String params) {
        // 50 ms applies when params is empty, not a number, or not positive; vibrate holds those
        // rules.
        return vibrate(params, 50L, ACTION_SHORT_VIBRATE);
    }

    /**
     * 触发长震动。
     */
    public static String VibrationLong(String params) {
        return vibrate(params, 150L, ACTION_LONG_VIBRATE);
    }

    /**
     * 触发退出游戏流程。
     */
    public static String ExitGame(String params) {
        final UnityPlayerActivity currentActivity = getHostActivity();
        // Only null is checked here, unlike ShowToast, so a page that is already finishing still
        // receives exitGame.
        if (currentActivity == null) {
            return buildResult(false, false, "退出游戏失败：" + MSG_ACTIVITY_UNAVAILABLE);
        }

        Log.d(TAG, "JS发起退出游戏");
        // 进行退出
        currentActivity.exitGame();
        return buildResult(true, false, "已发起退出流程");
    }

    /**
     * 展示隐私政策页面。
     */
    public static String ShowPrivacy(String params) {
        final UnityPlayerActivity currentActivity = getHostActivity();
        if (currentActivity == null) {
            return buildResult(false, false, "隐私政策展示失败：" + MSG_ACTIVITY_UNAVAILABLE);
        }

        // The email address goes into the URL as a query parameter after the company path segment.
        String targetUrl = Constant.PrivacyUrl + Constant.CompanyName +
                "/privacy.html?email=" + Constant.CompanyEmail;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
            try {
                currentActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(currentActivity, "显示隐私政策失败", Toast.LENGTH_SHORT).show();
                Log.w(TAG, "隐私政策页面打开失败", e);
                return buildResult(false, false, "隐私政策展示失败");
            }
            return buildResult(true, false, "已打开隐私政策");
    }

    /**
     * 加载插页广告。
     */
    public static String LoadInterstitialAds(String params) {
        return AdTool.LoadInterstitialAds(params);
    }

    /**
     * 加载原生广告。
     */
    public static String LoadNativeAds(String params) {
        return AdTool.LoadNativeAds(params);
    }

    /**
     * 加载激励视频广告。
     */
    public static String LoadRewardAds(String params) {
        return AdTool.LoadRewardAds(params);
    }

    /**
     * 获取应用包名。
     */
    public static String GetAppId(String params) {
        UnityPlayerActivity currentActivity = getHostActivity();
        // Returns a bare empty string rather than a buildResult JSON, so callers must treat "" as
        // unavailable.
        if (currentActivity == null) {
            return "";
        }
        Log.i(TAG, currentActivity.getPackageName() + "获取包名");
        return currentActivity.getPackageName();
    }

    /**
     * 获取渠道号字符串。
     */
    public static String GetChannel(String params) {
        return Constant.Channel;
    }

    /**
     * 获取 OAID。
     */
    public static String GetOaId(String params) {
        // Always empty; GetNativeConfig also reports oaid as "".
        return "";
    }

    /**
     * 获取原生配置信息
     */
    public static String GetNativeConfig(String params) {
        try {
            // With no host activity, getPackageName throws a NullPointerException that the catch
            // below turns into the literal "{}"; a JSONException ends the same way.
            UnityPlayerActivity currentActivity = getHostActivity();
            Log.i(TAG, currentActivity.getPackageName() + "获取包名");
            JSONObject nativeConfig = new JSONObject();
            nativeConfig.put("softName", Constant.SoftName);
            nativeConfig.put("softNum", Constant.SoftNum);
            nativeConfig.put("companyName", Constant.CompanyName);
            nativeConfig.put("companyEmail", Constant.CompanyEmail);
            nativeConfig.put("packageName", currentActivity.getPackageName());
            nativeConfig.put("oaid", "");
            nativeConfig.put("apkChannel", Constant.Channel);

            Log.i(TAG, "原生配置：" + nativeConfig.toString());
            return nativeConfig.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * 统一执行短震或长震动。
     */
    private static String vibrate(String params, long defaultDuration, String actionName) {
        final UnityPlayerActivity currentActivity = getHostActivity();
        if (isActivityUnavailable(currentActivity)) {
            return buildResult(false, false, actionName + "失败：" + MSG_ACTIVITY_UNAVAILABLE);
        }

        Vibrator vibrator = (Vibrator) currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            Log.w(TAG, actionName + "失败：未获取到震动服务");
            return buildResult(false, false, actionName + "失败：设备不支持震动");
        }

        // 显式判断设备是否具备震动能力。
        if (!vibrator.hasVibrator()) {
            Log.w(TAG, actionName + "失败：当前设备不支持震动");
            return buildResult(false, false, actionName + "失败：设备不支持震动");
        }

        // Worked cases: "80" vibrates 80 ms; "0" or "-5" falls back to the default with a warning;
        // "abc" throws before the assignment, so the default stays; null or blank params never
        // enter the parse.
        long vibrateDuration = defaultDuration;
        String decodedDuration = decodeParam(params);
        if (!TextUtils.isEmpty(decodedDuration)) {
            try {
                vibrateDuration = Long.parseLong(decodedDuration);
                if (vibrateDuration <= 0L) {
                    vibrateDuration = defaultDuration;
                    Log.w(TAG, actionName + "时长无效，使用默认时长：" + decodedDuration);
                }
            } catch (NumberFormatException e) {
                Log.w(TAG, actionName + "时长解析失败，使用默认时长：" + decodedDuration, e);
            }
        }

        try {
            // Android O and later take a one-shot VibrationEffect at default amplitude, while
            // older versions use the millisecond overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(vibrateDuration, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                //noinspection deprecation
                vibrator.vibrate(vibrateDuration);
            }
            Log.i(TAG, "已触发" + actionName + "，时长" + vibrateDuration + "ms");
            return buildResult(true, false, "已触发" + actionName);
        } catch (Exception e) {
            Log.w(TAG, actionName + "失败", e);
            return buildResult(false, false, actionName + "失败：" + e.getMessage());
        }
    }

    /**
     * 规范化对外返回结果，避免各接口各写一套 JSON 拼接。
     */
    public static String buildResult(boolean success, boolean isReward, String message) {
        // Example: buildResult(true, false, "已显示提示") yields
        // {"success":true,"isReward":false,"message":"已显示提示"}; a null message is written as "".
        JSONObject result = new JSONObject();
        try {
            result.put("success", success);
            result.put("isReward", isReward);
            result.put("message", message == null ? "" : message);
            return result.toString();
        } catch (JSONException e) {
            Log.w(TAG, "拼接返回结果失败", e);
            // The fallback is assembled by hand with an empty message, so it stays valid JSON
            // whatever the message held.
            return "{\"success\":" + success + ",\"isReward\":" + isReward + ",\"message\":\"\"}";
        }
    }

    /**
     * 按UTF-8解码参数，失败时改用原始参数。
     */
    public static String decodeParam(String rawParam) {
        if (rawParam == null) {
            return "";
        }

        try {
            // Plus signs become spaces and %XX sequences are decoded as UTF-8 before trimming, so
            // "120%20" gives "120"; a malformed sequence such as "%zz" throws and falls back to
            // the trimmed raw text.
            return URLDecoder.decode(rawParam, StandardCharsets.UTF_8.name()).trim();
        } catch (Exception e) {
            Log.w(TAG, "参数按UTF-8解码失败，改用原始参数", e);
            return rawParam.trim();
        }
    }

    /**
     * 获取当前游戏页面。
     */
    public static UnityPlayerActivity getHostActivity() {
        // Only logs on null; each caller decides how to report the missing page.
        UnityPlayerActivity currentActivity = UnityPlayerActivity.getCurrentActivity();
        if (currentActivity == null) {
            Log.w(TAG, "当前未获取到游戏页面");
        }
        return currentActivity;
    }

    public static boolean isActivityUnavailable(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so older devices rely on the null and isFinishing
        // checks alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    public static void onHostActivityResume(UnityPlayerActivity activity) {
        if (activity != null) {
            // The activity is used only as a null guard and is not passed on to AdTool.
            AdTool.onHostActivityResume();
        }
    }

    public static void onHostActivityDestroy(UnityPlayerActivity activity) {
        if (activity != null) {
            UnityPlayerActivity currentActivity = UnityPlayerActivity.getCurrentActivity();
            // Teardown runs only when the destroyed page is still current or no page is current,
            // so destroying an older activity after a newer one took over does not call
            // AdTool.onHostActivityDestroy.
            if (currentActivity == null || currentActivity == activity) {
                AdTool.onHostActivityDestroy();
            }
        }
    }

    /**
     * 检查广告SDK初始化状态，初始化完成以成功回调为准。
     */
    public static void initAdsIfNeeded(final Context context) {
        // Starts nothing itself: under the class lock it returns early when the flag is set or the
        // context is null, and otherwise only logs; the flag changes only through onAdsInitSuccess
        // or onAdsInitFailed.
        synchronized (SdkTool.class) {
            if (sAdsInitialized) {
                Log.i(TAG, "广告SDK已完成初始化标记");
                return;
            }
            if (context == null) {
                Log.w(TAG, "广告SDK初始化失败：上下文为空");
                return;
            }
            Log.i(TAG, "广告SDK初始化已发起，等待成功回调");
        }
    }

    public static void onAdsInitSuccess(Context context) {
        synchronized (SdkTool.class) {
            // A repeated success callback is ignored here, so the interstitial preload below runs
            // at most once per successful init.
            if (sAdsInitialized) {
                Log.i(TAG, "广告SDK初始化成功回调已处理");
                return;
            }
            if (context == null) {
                Log.w(TAG, "广告SDK初始化成功，但上下文为空");
                // A null context returns before the flag is set, so a later callback with a valid
                // context can still complete init.
                return;
            }
            sAdsInitialized = true;
            Log.i(TAG, "广告SDK初始化成功，标记完成");

            UnityPlayerActivity currentActivity = UnityPlayerActivity.getCurrentActivity();
            if (!isActivityUnavailable(currentActivity)) {
                // Preloading runs while the class lock is still held, and only when a usable page
                // exists; otherwise nothing preloads until another success callback after a reset.
                AdTool.preloadInterstitialAd(currentActivity, Constant.InterstitialtId);
            }
        }
    }

    public static void onAdsInitFailed(String message) {
        synchronized (SdkTool.class) {
            // The flag is reset even after an earlier success, so a later onAdsInitSuccess will
            // mark init again and preload again.
            sAdsInitialized = false;
            Log.w(TAG,
                    TextUtils.isEmpty(message) ? "广告SDK初始化失败" : message);
        }
    }

    public static void notifyRewardResult(boolean isReward, String message) {
        UnityPlayerActivity currentActivity = getHostActivity();
        // The message argument is only logged when the page is unusable; on success only the
        // reward flag reaches Unity.
        if (currentActivity == null || isActivityUnavailable(currentActivity)) {
            Log.w(TAG, "激励视频结果回调失败：" +
                    (TextUtils.isEmpty(message) ? MSG_ACTIVITY_UNAVAILABLE : message));
            return;
        }
        // Unity's OnAdReward on the WXCanvas object receives "1" when the reward was granted and
        // "0" otherwise.
        String messageStr = isReward ? "1" : "0";
        try {
            UnityPlayer.UnitySendMessage(
                    "WXCanvas",
                    "OnAdReward",
                    messageStr
            );
            Log.i(TAG, "已回调 Unity OnAdReward, flag: " + messageStr);
        } catch (Exception e) {
            // A failed send is logged and swallowed, so the caller gets no signal that Unity
            // missed the result.
            Log.e(TAG, "回调 Unity 失败: " + e.getMessage());
        }
    }

}
