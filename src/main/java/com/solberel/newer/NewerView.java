/*
 * Callbacks NewerActivity implements: a toast, plus delivery of mission list and award claim
 * results, either of which may be null.
 */
package com.solberel.newer;

import com.solberel.common.LoadingView;

public interface NewerView extends LoadingView {
    void showToast(final String message);

    void onMissionListLoaded(final NewerMissionListResult result);

    void onAwardReceived(final AwardResult result);
}
