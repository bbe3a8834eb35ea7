/*
 * Callbacks the upgrade screen implements: loading and messages, plus one hook each for the member
 * list, the current membership, the balance and a successful upgrade.
 */
package com.solberel.member;

import com.solberel.common.ApiResponse;
import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.TaskInfo;

/**
 * 会员补差
 */

public interface MemberUpgradeView extends LoadingView {
    void showMessage(String message);

    void onMemberListLoaded(MemberListResult result);

    void onMemberInfoLoaded(TaskDetail info);

    void onUpgradeSuccess(ApiResponse response);

    void onBalanceLoaded(TaskInfo info);
}
