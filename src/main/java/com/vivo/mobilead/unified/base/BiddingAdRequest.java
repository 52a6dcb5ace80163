/*
 * Replaces AdRequest's priority-and-price choice with the rank recorded by setTypeIndex.
 * Collecting results, the timeout and failure reporting are inherited unchanged.
 */
package com.vivo.mobilead.unified.base;

import android.util.SparseIntArray;

import com.vivo.ad.model.AdConfig;
import com.vivo.mobilead.util.SourceLoadResult;

import java.util.HashMap;

/**
 * A request whose sources were bound to the server's bids: the successful source whose bid ranks
 * first in the server's list wins.
 */
public class BiddingAdRequest extends AdRequest {
    private final SparseIntArray typeIndex = new SparseIntArray();

    public BiddingAdRequest(HashMap<Integer, AdConfig> adConfigs, String reqId, String positionId) {
        super(adConfigs, reqId, positionId);
    }

    /** Where the bid of a source type stands in the server's list. */
    public void setTypeIndex(int sourceType, int index) {
        typeIndex.put(sourceType, index);
    }

    @Override
    protected SourceLoadResult pickWinner() {
        SourceLoadResult winner = null;
        for (int i = 0; i < results.size(); i++) {
            SourceLoadResult result = results.valueAt(i);
            // The lower index wins, and show priority and price are ignored. For example, with GDT
            // at index 0 and CSJ at 1 and both succeeding, GDT wins.
            if (result.isSuccess() && (winner == null || rank(result) < rank(winner))) {
                winner = result;
            }
        }
        return winner;
    }

    private int rank(SourceLoadResult result) {
        // Types that were never indexed rank last, so they win only if no indexed source
        // succeeded.
        return typeIndex.get(result.getSourceType(), Integer.MAX_VALUE);
    }
}
