/*
 * Unit-tests the helpers that classify clicks by area, build click info, trim bid children,
 * compose status codes, copy ad parameters, destroy ad sets and convert codes. Ads are built from
 * small JSON strings with the AdData constructor. Views are laid out by hand, so their offsets are
 * known without a measure pass. Several tests change the ConfigManager or VivoAdHelper singletons,
 * so later calls in the same test see that state.
 */
package com.vivo.mobilead.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.ad.bean.AdItemCopy;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.callback.ClickInfoProvider;
import com.vivo.mobilead.callback.CloseComponentsProvider;
import com.vivo.mobilead.callback.ComponentProvider;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ViewClickInfo;
import com.vivo.mobilead.testing.TestSdk;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.vnative.VivoNativeAd;
import com.vivo.mobilead.util.viewinfo.ViewInfoUtil;
import com.vivo.mobilead.widget.TransparentView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    /**
     * Wraps the JSON in AdData; malformed JSON throws a JSONException that fails the test.
     */
    private static AdData ad(String json) throws Exception {
        return new AdData(new JSONObject(json));
    }

    /** An ad whose strategy has the given targets and coverage limits. */
    private static AdData strategyAd(String targets, String coverage) throws Exception {
        // For example, strategyAd("[]", "{}") gives
        // {"response":{"strategy":{"rule":{"targets":[]},"coverage":{}}}}.
        return ad("{\"response\":{\"strategy\":{\"rule\":{\"targets\":" + targets + "},\"coverage\":" + coverage + "}}}");
    }

    /**
     * Lays out a 1000 by 1000 root and the view at its top-left with the given size, so the view's
     * offsets start at 0, 0.
     */
    private static View placedView(int width, int height) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        root.layout(0, 0, 1000, 1000);
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void fillAreaInfoPicksTheHighestOrderedMatchingTarget() throws Exception {
        View view = placedView(500, 500);
        // Keys 4, 1, 13 and 12 carry orders 1, 5, 3 and 2; among the targets that match, the
        // highest order wins.
        String targets = "[{\"key\":4,\"order\":1},{\"key\":1,\"order\":5},{\"key\":13,\"order\":3},{\"key\":12,\"order\":2}]";
        // Coverage sets a top limit of 10, an offset band of 8 and one region spanning 300 to 400
        // on both axes.
        String coverage = "{\"topLimit\":10,\"offset\":8,\"areas\":[{\"regions\":[[300,300,400,400]]}]}";

        // On the close button: top (4) and close (1) match, close has the higher order.
        AdClickInfo info = new AdClickInfo();
        // The up point 20, 20 lies inside the close rectangle 0 to 40, so key 1 (order 5) beats
        // key 4 (order 1).
        info.closeCoordinate = "0,0,40,40";
        info.upX = 20;
        info.upY = 20;
        AdUtils.fillAreaInfo(strategyAd(targets, coverage), view, info);
        assertEquals(1, info.clickAreaCode);

        // Just beside the close button: the offset band (13) beats top (4).
        info = new AdClickInfo();
        info.closeCoordinate = "0,0,40,40";
        // x = 45 is 5 pixels right of the close button's edge at 40, inside the band of 8, so key
        // 13 (order 3) is chosen.
        info.upX = 45;
        info.upY = 10;
        AdUtils.fillAreaInfo(strategyAd(targets, coverage), view, info);
        assertEquals(13, info.clickAreaCode);

        // In a non-clickable region of the view: 12, and the top rule still loses to it.
        info = new AdClickInfo();
        info.viewRect = new Rect(0, 0, 500, 500);
        // The point 350, 350 lies inside the region 300 to 400, so key 12 (order 2) is chosen.
        info.upX = 350;
        info.upY = 350;
        AdUtils.fillAreaInfo(strategyAd(targets, coverage), view, info);
        assertEquals(12, info.clickAreaCode);

        // A primary target overrides every rule; a transparent view is never classified.
        info = new AdClickInfo();
        AdUtils.fillAreaInfo(ad("{\"response\":{\"strategy\":{\"rule\":{\"primaryTarget\":{\"key\":9,\"order\":1}}}}}"), view, info);
        // With a primary target the area code becomes -1, while the target itself is stored in
        // clickTarget.
        assertEquals(-1, info.clickAreaCode);
        assertEquals(Integer.valueOf(9), info.clickTarget.getKey());
        info = new AdClickInfo();
        AdUtils.fillAreaInfo(strategyAd(targets, coverage), new TransparentView(view.getContext()), info);
        // A TransparentView leaves the code at 0 and clickTarget null, even though the strategy
        // has targets.
        assertEquals(0, info.clickAreaCode);
        assertNull(info.clickTarget);
    }

    @Test
    public void fillAreaInfoChecksTheLeftOffsetAgainstTheSideLimitsAndTheTopAgainstTheUpperOnes() throws Exception {
        View view = placedView(500, 500);
        // The view is moved to x = 200; the offsets are read back from ViewInfoUtil so the limits
        // below follow the real layout.
        view.layout(200, 0, 700, 500);
        int left = ViewInfoUtil.getLeftOffset(view);
        int top = ViewInfoUtil.getTopOffset(view);
        String targets = "[{\"key\":7,\"order\":1}]";
        AdClickInfo info = new AdClickInfo();
        info.viewTop = 100;
        AdUtils.fillAreaInfo(strategyAd(targets, "{\"topLimit\":-1,\"leftLimit\":" + (left - 1)
                + ",\"upperLimit\":" + (top - 1) + "}"), view, info);
        assertEquals(0, info.clickAreaCode);
        AdUtils.fillAreaInfo(strategyAd(targets, "{\"topLimit\":-1,\"leftLimit\":" + left
                + ",\"upperLimit\":" + (top - 1) + "}"), view, info);
        assertEquals(7, info.clickAreaCode);
    }

    /**
     * Supplies fixed touch data and close components: one close rectangle at 0,0,40,40 and a list
     * with another at 900,0,940,40.
     */
    static class TouchView extends View implements ClickInfoProvider, ComponentProvider, CloseComponentsProvider {
        final ViewClickInfo touch;

        TouchView(android.content.Context context, ViewClickInfo touch) {
            super(context);
            this.touch = touch;
        }

        @Override
        public ViewClickInfo getClickInfo() {
            return touch;
        }

        @Override
        public JSONObject getAdCompntInfo() {
            return null;
        }

        @Override
        public JSONObject getCloseCompntInfo() {
            try {
                return new JSONObject().put("coordinate", "0,0,40,40");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public JSONArray getBtnCompntInfos() {
            return new JSONArray();
        }

        @Override
        public JSONArray getCloseCompntInfos() {
            try {
                return new JSONArray().put(new JSONObject().put("coordinate", "900,0,940,40"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void fillClickInfoTakesTheRootTouchAndTheCloseComponents() throws Exception {
        View placed = placedView(500, 500);
        // Going by the assertions, the third value is read as downTime 3 and the fourth as upX
        // 910. The clickView's all-7 values are not used.
        TouchView root = new TouchView(placed.getContext(), new ViewClickInfo(1, 2, 3, 910, 20, 6));
        TouchView clickView = new TouchView(placed.getContext(), new ViewClickInfo(7, 7, 7, 7, 7, 7));
        AdClickInfo info = AdUtils.fillClickInfo(strategyAd("[{\"key\":1,\"order\":1}]", "{}"), null, root, clickView);

        assertEquals(910f, info.upX, 0f);
        assertEquals(3, info.downTime);
        assertEquals("0,0,40,40", info.closeCoordinate);
        // Two close components are gathered, and the first listed coordinate is the one from
        // getCloseCompntInfos.
        assertEquals(2, info.closeComponents.length());
        assertEquals("900,0,940,40", info.closeCoordinates.get(0));
        assertTrue(info.viewRect != null);
        // The up point lies on the second close button.
        assertEquals(1, info.clickAreaCode);

        // Plain views carry no touch; the click info is built all the same.
        View plain = new View(placed.getContext());
        // A view that does not provide click info yields default zero coordinates instead of a
        // failure.
        assertEquals(0f, AdUtils.fillClickInfo(strategyAd("[]", "{}"), null, plain, placed).upX, 0f);
    }

    @Test
    public void trimBidAdsRebuildsChildrenOfBidTypesOnly() throws Exception {
        String items = "{\"adItems\":[{\"price\":10},{\"price\":20},{\"price\":30}]}";
        // For adType 3 with no children, a new child list is built: the three items with prices
        // 10, 20 and 30 become two children, the second priced 20.
        AdData noChildren = ad("{\"adType\":3,\"bidPrice\":5,\"response\":" + items + "}");
        AdUtils.trimBidAds(noChildren);
        assertEquals(2, noChildren.getChildren().size());
        assertEquals(20, noChildren.getChildren().get(1).getPrice());

        AdData invalidBid = ad("{\"adType\":4,\"response\":" + items + "}");
        ArrayList<AdItemCopy> children = new ArrayList<>();
        children.add(new AdItemCopy());
        invalidBid.setChildren(children);
        AdUtils.trimBidAds(invalidBid);
        // For adType 4 the existing list instance is kept; its placeholder is replaced by the
        // children priced 10 and 30.
        assertSame(children, invalidBid.getChildren());
        assertEquals(2, children.size());
        assertEquals(10, children.get(0).getPrice());
        assertEquals(30, children.get(1).getPrice());

        AdData otherType = ad("{\"adType\":2,\"response\":" + items + "}");
        AdUtils.trimBidAds(otherType);
        // Other ad types are left alone, so children stay null.
        assertNull(otherType.getChildren());
    }

    @Test
    public void buildStatusCodeFollowsTokenConfigSwitchAndReadiness() throws Exception {
        HashMap<String, String> tokens = new HashMap<>();
        tokens.put("csjToken", "t");
        ConfigManager.getInstance().update(new JSONObject("{\"switches\":{\"ks\":false}}"));
        AdConfig config = new AdConfig("p");
        // Before the SDK has started the sources can't load.
        VivoAdHelper.from().setUp(null, null);
        // The result is three colon-separated codes. A csj token with no configs gives
        // "0:5002:5003", while configs with no tokens give "5004:5004:5003".
        assertEquals("0:5002:5003", AdUtils.buildStatusCode(3, tokens, null, null, config));
        assertEquals("5004:5004:5003", AdUtils.buildStatusCode(3, null, config, config, config));

        // Starting the SDK changes the codes; gdtOff then lists type 3, so only type 3 gets 5003
        // in the middle position.
        TestSdk.start("adserver/core.json");
        ConfigManager.getInstance().update(new JSONObject("{\"switches\":{\"gdtOff\":[3]}}"));
        assertEquals("5001:5003:5001", AdUtils.buildStatusCode(3, null, config, config, config));
        assertEquals("5001:5001:5001", AdUtils.buildStatusCode(4, null, config, config, config));
    }

    @Test
    public void copyAdParamsCopiesEverythingForTheNewPosition() {
        BackUrlInfo back = new BackUrlInfo("back://");
        AdParams source = new AdParams.Builder("p1").setWxAppid("wx").setBackUrlInfo(back).setGameId("g")
                .setFetchTimeout(4000).setSplashOrientation(2).setFloorPrice(7).setAdCount(3)
                .setVideoPlayMute(true).autoNativeExpressHegiht().build();
        // Every builder setting carries over while the position becomes "p2".
        AdParams copy = AdUtils.copyAdParams(source, "p2");
        assertEquals("p2", copy.getPositionId());
        assertEquals("wx", copy.getWxAppId());
        // The BackUrlInfo is shared, not copied.
        assertSame(back, copy.getBackUrlInfo());
        // The game id set on the builder is read back through getSourceAppend.
        assertEquals("g", copy.getSourceAppend());
        assertEquals(4000, copy.getFetchTimeout());
        assertEquals(2, copy.getSplashOrientation());
        assertEquals(7, copy.getFloorPrice());
        assertEquals(3, copy.getAdCount());
        assertTrue(copy.getVideoPlayMute());
        assertTrue(copy.getAutoNativeExpressHegiht());
        // An empty position or a null source returns null instead of a copy.
        assertNull(AdUtils.copyAdParams(source, ""));
        assertNull(AdUtils.copyAdParams(null, "p2"));
    }

    /**
     * A native ad that records whether destroy ran and whether its extend callback is still set.
     */
    static class Source extends VivoNativeAd {
        boolean destroyed;

        Source() {
            super(RuntimeEnvironment.getApplication(), new AdParams.Builder("p").build());
            // A callback is set up front so the tests can see whether destroy clears it.
            setExtendCallback(result -> { });
        }

        @Override
        public void destroy() {
            super.destroy();
            destroyed = true;
        }

        boolean hasCallback() {
            return extendCallback != null;
        }
    }

    @Test
    public void destroyHelpersTearDownAllButTheKeptAd() {
        Source kept = new Source();
        Source other = new Source();
        SparseArray<Source> sparse = new SparseArray<>();
        sparse.put(2, kept);
        sparse.put(3, other);
        // Key 2 is kept alive with its callback, while key 3 is destroyed and its callback
        // cleared. The array is emptied, including the kept entry.
        AdUtils.destroySparseAdsExcept(2, sparse);
        assertFalse(kept.destroyed);
        assertTrue(kept.hasCallback());
        assertTrue(other.destroyed);
        assertFalse(other.hasCallback());
        assertEquals(0, sparse.size());

        Source first = new Source();
        Source second = new Source();
        SparseArray<Source> extend = new SparseArray<>();
        extend.put(4, first);
        extend.put(5, second);
        // A null key to keep destroys every entry.
        AdUtils.destroyExtendAdsExcept(null, extend);
        assertTrue(first.destroyed && second.destroyed);
        assertEquals(0, extend.size());

        // Keyed by source type, not by position in the map.
        HashMap<Integer, Source> map = new HashMap<>();
        Source csj = new Source();
        Source ks = new Source();
        map.put(2, csj);
        map.put(4, ks);
        // Every value in the map is destroyed and the map is cleared afterwards.
        AdUtils.destroyAllAds(map);
        assertTrue(csj.destroyed && ks.destroyed);
        assertFalse(ks.hasCallback());
        assertTrue(map.isEmpty());
    }

    @Test
    public void codeConversions() throws Exception {
        assertEquals("2", AdUtils.adTypeToCode(3));
        assertEquals("3", AdUtils.adTypeToCode(2));
        // A type without a mapping yields an empty string.
        assertEquals("", AdUtils.adTypeToCode(7));
        assertEquals("1", AdUtils.adTypeToReportType(3));
        assertEquals("4", AdUtils.adTypeToReportType(7));
        // Status 8 maps to 3, 4 maps to 2 and 0 maps to 1.
        assertEquals(3, AdUtils.toVisualStatus(8));
        assertEquals(2, AdUtils.toVisualStatus(4));
        assertEquals(1, AdUtils.toVisualStatus(0));
        assertEquals("a|b", AdUtils.joinNonEmpty("a", "b"));
        // Empty parts are dropped, so no leading separator appears.
        assertEquals("b", AdUtils.joinNonEmpty("", "b"));
        assertTrue(AdUtils.isGifBytes("gif89a-0123456789".getBytes()));
        assertFalse(AdUtils.isGifBytes("GIF89a".getBytes()));
        assertTrue(AdUtils.containsMultiByteChar("ab广告"));
        // The point 3, 4 is exactly 5 from the centre, which is on the radius and counts as
        // inside. The point 4, 4 is about 5.66 away, which is outside.
        assertTrue(AdUtils.isInCircle(3, 4, 0, 0, 5));
        assertFalse(AdUtils.isInCircle(4, 4, 0, 0, 5));
        ConfigManager.getInstance().update(new JSONObject("{\"state\":{\"flag\":\"D7\"}}"));
        // The flag "D7" yields only "D", while "B7" comes back whole.
        assertEquals("D", AdUtils.getAdTypeCode());
        ConfigManager.getInstance().update(new JSONObject("{\"state\":{\"flag\":\"B7\"}}"));
        assertEquals("B7", AdUtils.getAdTypeCode());
    }
}
