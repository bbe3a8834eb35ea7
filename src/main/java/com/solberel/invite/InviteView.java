/*
 * Callbacks for the invite screen. The dialogs here use its toasts and the inherited loading
 * indicator, and the other hooks receive each loaded reply.
 */
package com.solberel.invite;

import com.solberel.common.LoadingView;

public interface InviteView extends LoadingView {
    void showToast(String msg);

    void onRefreshDone();

    void onSlaveSummaryLoaded(SlaveSummaryResponse resp);

    void onAwardCountLoaded(AwardCountResponse resp, Boolean showDialog);

    void onRecommendLoaded(RecommendListResponse resp);

    void onParentInfoLoaded(ParentInfo parentInfo);
}
