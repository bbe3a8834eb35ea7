/*
 * Callbacks a rank presenter uses to show loaded rankings, errors and clearing.
 */
package com.solberel.rank;

import com.solberel.common.LoadingView;

public interface RankView extends LoadingView {
    void showError(String message);

    void hideSelfContainer();

    void onRankLoaded(RankResult response);

    void clearRank();
}
