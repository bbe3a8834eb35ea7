/*
 * Callbacks for the member center screen. MemberPresenter calls them on the main thread and passes
 * null to the list, info and buy hooks on request errors.
 */
package com.solberel.member;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;

/**
 * 会员中心页面视图
 */

public interface MemberView extends LoadingView {
    void showMessage(String message);

    void onMemberListLoaded(MemberListResult result);

    void onUserInfoLoaded(UserInfo info);

    void onMemberInfoLoaded(TaskDetail info);

    void onBuyResult(BuyResult result);
}
