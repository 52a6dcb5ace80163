/*
 * Exercises the daily, hop and reactivation limit managers with ads built from server-style JSON.
 * Each test sets the SDK up with a media id. fresh() builds a new manager instance that holds only
 * what LocalCache persisted, which is how counts kept across a restart are checked. Day and window
 * boundaries are simulated by writing an old date or start time into LocalCache, while the clock
 * itself is left alone. Ads from ad() carry the current time as createTime, so they count as
 * today's.
 */
package com.vivo.mobilead.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.vivo.ad.model.AdButtonInfo;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.util.DateUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class LimitManagerTest {
    private static final String PKG = "com.example.game";

    @Before
    public void setUp() {
        VivoAdHelper.from().setUp((Application) RuntimeEnvironment.getApplication(), "media-1");
    }

    /** A new manager, as after a restart: it holds only what LocalCache kept. */
    static <T> T fresh(Class<T> type) throws Exception {
        // getDeclaredConstructor with setAccessible also reaches a constructor that is not public.
        // Each call yields a separate instance with no counts in memory.
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** An ad as the server sends it, created now, with the given config and extra fields. */
    static AdData ad(String config, String extra) throws Exception {
        // config and extra are spliced into the JSON text as they are, so extra must be empty or
        // begin with a comma, as the actionType fields the tests pass do.
        return new AdData(new JSONObject("{\"createTime\":" + System.currentTimeMillis()
                + ",\"appInfo\":{\"packageName\":\"" + PKG + "\"},\"config\":" + config + extra + "}"));
    }

    @Test
    public void dailyCountsAreKeptForTodayAcrossInstancesAndStartAgainOnANewDay() throws Exception {
        AdData ad = ad("{\"dailyLimit\":2}", "");
        DailyLimitManager manager = fresh(DailyLimitManager.class);
        // With dailyLimit 2 and nothing used yet, the first check passes, and recordUsage then
        // persists a count of 1.
        assertTrue(manager.isAllowed(ad));
        manager.recordUsage(ad);

        manager = fresh(DailyLimitManager.class);
        assertEquals(1, manager.getUsedTimes(PKG));
        assertTrue(manager.isAllowed(ad));
        manager.recordUsage(ad);
        // After the second recordUsage the stored count is 2, which equals dailyLimit 2, so even a
        // freshly built manager denies the ad.
        assertFalse(fresh(DailyLimitManager.class).isAllowed(ad));

        // Past midnight the running manager starts the new day's counts.
        LocalCache.getInstance().setDailyDate("2000-01-01");
        // The stored day is now stale, so the running manager reads 0 used and allows again,
        // because 0 is below the limit of 2.
        assertEquals(0, manager.getUsedTimes(PKG));
        assertTrue(manager.isAllowed(ad));
    }

    @Test
    public void dailyMergeTakesTheLargerCountAndSeedsOnlyFromTodaysAds() throws Exception {
        DailyLimitManager manager = fresh(DailyLimitManager.class);
        // No local count: the server count of an older ad decides but is not kept.
        AdData old = new AdData(new JSONObject("{\"createTime\":" + (DateUtil.getTodayStartMillis() - 1000)
                + ",\"appInfo\":{\"packageName\":\"" + PKG + "\"},\"config\":{\"dailyLimit\":3,\"dailyCount\":1}}"));
        // The ad was created one second before today's start, so it is old. Its dailyCount of 1 is
        // below the limit of 3, so it passes, yet the local count stays 0.
        assertTrue(manager.isAllowed(old));
        assertEquals(0, manager.getUsedTimes(PKG));
        // A server count of today's ad seeds the local one.
        assertTrue(manager.isAllowed(ad("{\"dailyLimit\":3,\"dailyCount\":1}", "")));
        // Today's ad with dailyCount 1 and no local count leaves a stored count of 1.
        assertEquals(1, manager.getUsedTimes(PKG));
        // A larger server count is written back; a smaller one is outweighed by the local count.
        assertTrue(manager.isAllowed(ad("{\"dailyLimit\":3,\"dailyCount\":2}", "")));
        // Server count 2 is larger than local 1, so 2 is persisted and a new instance reads it.
        assertEquals(2, fresh(DailyLimitManager.class).getUsedTimes(PKG));
        // Local 2 outweighs the server's 1, and the resulting 2 reaches dailyLimit 2, so the check
        // fails.
        assertFalse(manager.isAllowed(ad("{\"dailyLimit\":2,\"dailyCount\":1}", "")));
    }

    @Test
    public void dailyDeniesWithoutAPositiveLimitAppInfoOrPackage() throws Exception {
        DailyLimitManager manager = fresh(DailyLimitManager.class);
        // A null ad, a zero limit, a missing appInfo and an appInfo without packageName are all
        // denied, and none of them is counted.
        assertFalse(manager.isAllowed(null));
        assertFalse(manager.isAllowed(ad("{\"dailyLimit\":0}", "")));
        assertFalse(manager.isAllowed(new AdData(new JSONObject("{\"config\":{\"dailyLimit\":2}}"))));
        assertFalse(manager.isAllowed(new AdData(new JSONObject("{\"appInfo\":{},\"config\":{\"dailyLimit\":2}}"))));
    }

    @Test
    public void hopCountsMergeAndAreKeptUnderTheHopEntriesForToday() throws Exception {
        HopLimitManager manager = fresh(HopLimitManager.class);
        AdData ad = ad("{\"hopLimit\":3,\"hopCount\":1}", "");
        // hopLimit 0 is denied, just as a zero daily limit is.
        assertFalse(manager.isAllowed(ad("{\"hopLimit\":0}", "")));
        assertTrue(manager.isAllowed(ad));
        // isAllowed merged the server's hopCount 1 into the local count, and this use adds one,
        // which gives the stored 2 checked next.
        manager.recordUsage(ad);
        assertEquals(2, fresh(HopLimitManager.class).getUsedTimes(PKG));
        // Hop counts are stored apart from daily counts, so the daily manager still reads 0 for
        // the same package.
        assertEquals(0, fresh(DailyLimitManager.class).getUsedTimes(PKG));
        // Stored 2 reaches hopLimit 2, so a new instance denies the ad.
        assertFalse(fresh(HopLimitManager.class).isAllowed(ad("{\"hopLimit\":2,\"hopCount\":1}", "")));

        // An old hop date makes the stored hop counts stale, so a limit of 2 allows the ad again.
        LocalCache.getInstance().setHopDate("2000-01-01");
        assertTrue(manager.isAllowed(ad("{\"hopLimit\":2}", "")));
    }

    @Test
    public void onlyButtonType5CountsAsAHop() throws Exception {
        HopLimitManager manager = fresh(HopLimitManager.class);
        // Only button type 5 passes. Any other type, and null, is rejected.
        assertTrue(manager.isValidType(new AdButtonInfo(5)));
        assertFalse(manager.isValidType(new AdButtonInfo(1)));
        assertFalse(manager.isValidType(null));
    }

    @Test
    public void reactivationCountsAreKeptOverTheStoredWindowAndStartAgainAfterIt() throws Exception {
        // The reactivation limit and count sit in a nested object, and actionType is added as a
        // top-level field through extra.
        AdData ad = ad("{\"reactivation\":{\"limit\":2,\"count\":1}}", ",\"actionType\":1");
        ReactivationLimitManager manager = fresh(ReactivationLimitManager.class);
        assertTrue(manager.isAllowed(ad));
        // isAllowed has set the window start by now. It is read here to show that recordUsage and
        // later instances leave it unchanged.
        long start = LocalCache.getInstance().getReactivationStartTime();
        manager.recordUsage(ad);

        manager = fresh(ReactivationLimitManager.class);
        // Server count 1 plus one recorded use gives 2, which reaches limit 2, so the next check
        // is denied.
        assertEquals(2, manager.getUsedTimes(PKG));
        assertFalse(manager.isAllowed(ad));
        assertEquals(start, LocalCache.getInstance().getReactivationStartTime());

        // A start one millisecond before today puts the window in the past. The next new instance
        // therefore drops the counts and opens a window starting today.
        LocalCache.getInstance().setReactivationStartTime(DateUtil.getTodayStartMillis() - 1);
        manager = fresh(ReactivationLimitManager.class);
        assertEquals(0, manager.getUsedTimes(PKG));
        assertTrue(LocalCache.getInstance().getReactivationStartTime() >= DateUtil.getTodayStartMillis());
    }

    @Test
    public void reactivationIsSupportedForInstalledAppsOrListedActionTypes() throws Exception {
        String config = "{\"reactivation\":{\"limit\":2}}";
        ReactivationLimitManager manager = fresh(ReactivationLimitManager.class);
        // With no reactivation object in the config, the ad is denied even with actionType 1.
        assertFalse(manager.isAllowed(ad("{}", ",\"actionType\":1")));
        // Without the install check, actionType 2 is rejected while 110 is accepted.
        assertFalse(manager.isAllowed(ad(config, ",\"actionType\":2")));
        assertTrue(manager.isAllowed(ad(config, ",\"actionType\":110")));
        // With the install check, the action type does not matter.
        AdData check = ad(config, ",\"actionType\":1,\"needInstallCheck\":true");
        // With needInstallCheck set, the package must be installed, so the check fails until the
        // package manager knows PKG.
        assertFalse(manager.isAllowed(check));
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        // Registering PKG with Robolectric's package manager makes the install check pass for both
        // action types tried below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        assertTrue(manager.isAllowed(check));
        assertTrue(manager.isAllowed(ad(config, ",\"actionType\":2,\"needInstallCheck\":true")));
    }
}
