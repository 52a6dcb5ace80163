/*
 * Sources report through onResult as an AdExtendCallback. Each report is stored in results and
 * forwarded at once to the AdRequestCallback as an AdResponseInfo. The same object is a Runnable
 * meant to be run as the timeout. setCallback and setAdCount need to be called before results
 * arrive, since decide() reads both.
 */
package com.vivo.mobilead.unified.base;

import android.util.SparseArray;

import com.vivo.ad.model.AdConfig;
import com.vivo.mobilead.callback.AdExtendCallback;
import com.vivo.mobilead.model.AdResponseInfo;
import com.vivo.mobilead.util.SourceLoadResult;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.HashMap;

/**
 * Collects the results of the sources that load for one position and picks one: once every
 * source has answered, or when it is run as the timeout, the successful source with the highest
 * show priority wins (the higher price on a tie). Without a success the loader fails. It decides
 * once, on the main thread, after the call that hands in a result has returned; later results are
 * ignored.
 */
public class AdRequest implements AdExtendCallback, Runnable {
    /**
     * Maps source type to AdConfig; it is used only to look up the third-party position id for
     * responses, and may be null.
     */
    protected final HashMap<Integer, AdConfig> adConfigs;
    protected final String reqId;
    protected final String positionId;
    /**
     * Keyed by source type, so a second result from the same source replaces the first and does
     * not count again toward adCount. SparseArray keeps its keys in ascending order.
     */
    protected final SparseArray<SourceLoadResult> results = new SparseArray<>();
    private AdRequestCallback callback;
    private int adCount;
    private boolean decided;

    public AdRequest(HashMap<Integer, AdConfig> adConfigs, String reqId, String positionId) {
        this.adConfigs = adConfigs;
        this.reqId = reqId;
        this.positionId = positionId;
    }

    public void setCallback(AdRequestCallback callback) {
        this.callback = callback;
    }

    /** How many sources are loading, so the request decides once all have answered. */
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    @Override
    public void onResult(final SourceLoadResult result) {
        // Posted: the source's call returns first (a splash binds its view after it).
        TaskExecutor.postDelayed(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (decided || result == null) {
                    return;
                }
                results.put(result.getSourceType(), result);
                if (callback != null) {
                    callback.onResponse(toResponseInfo(result));
                }
                // With adCount left at 0, the first result already decides.
                if (results.size() >= adCount) {
                    decide();
                }
            }
        }, 0);
    }

    /** The timeout: decides with the results in so far. */
    @Override
    public void run() {
        TaskExecutor.runOnMain(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (!decided) {
                    decide();
                }
            }
        });
    }

    private void decide() {
        // Set before the callback check so that a request without a callback still stops taking
        // results.
        decided = true;
        SourceLoadResult winner = pickWinner();
        if (callback == null) {
            return;
        }
        if (winner != null) {
            callback.onSuccess(winner.getSourceType());
        } else if (results.size() == 0) {
            callback.onFailed(402116, "广告加载超时，建议过一会儿重试");
        } else {
            // Because results are ordered by key, this is the result with the highest source type,
            // not the latest to arrive. A zero code becomes 40218 and a null message becomes a
            // default no-ad text.
            SourceLoadResult last = results.valueAt(results.size() - 1);
            callback.onFailed(last.getErrorCode() == 0 ? 40218 : last.getErrorCode(),
                    last.getErrorMsg() == null ? "没有广告，建议过一会儿重试" : last.getErrorMsg());
        }
    }

    /** The successful result that wins; null when none succeeded. */
    protected SourceLoadResult pickWinner() {
        SourceLoadResult winner = null;
        for (int i = 0; i < results.size(); i++) {
            SourceLoadResult result = results.valueAt(i);
            // Example: A succeeds with priority 2 and price 10, B with priority 2 and price 15,
            // and C fails with priority 3. C is skipped and B beats A on price. A priority 1
            // success never beats a priority 2 one, whatever its price, and on a full tie the
            // lower key stays.
            if (result.isSuccess() && (winner == null || result.getShowPriority() > winner.getShowPriority()
                    || result.getShowPriority() == winner.getShowPriority() && result.getPrice() > winner.getPrice())) {
                winner = result;
            }
        }
        return winner;
    }

    private AdResponseInfo toResponseInfo(SourceLoadResult result) {
        AdResponseInfo info = new AdResponseInfo();
        info.positionId = positionId;
        info.sourceType = result.getSourceType();
        AdConfig config = adConfigs == null ? null : adConfigs.get(result.getSourceType());
        info.thirdPositionId = config == null ? null : config.positionId;
        // A success is reported as code 1; a failure carries its own error code.
        info.code = result.isSuccess() ? 1 : result.getErrorCode();
        info.token = result.getToken();
        info.message = result.getErrorMsg();
        info.requestId = reqId;
        return info;
    }
}
