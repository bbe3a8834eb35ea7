/*
 * Callbacks the recommend screen implements for results from its data layer: user detail, mission
 * counts, merchant pages, notices, message badge and lists, toasts and an empty state, plus the
 * loading calls inherited from LoadingView.
 */
package com.solberel.recommend2;

import com.solberel.common.LoadingView;
import com.solberel.common.PagedApiResponse;
import com.solberel.common.config.CashoutConfig;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;
import com.solberel.message.MessageCountResponse;

public interface RecommendView extends LoadingView {
    void showToast(String message);

    void showDetail(UserInfo info);

    void showMissionCount(ApiResult count);

    void showMerchantPage(CashoutConfig config, int totalPage);

    void showNotice(TaskDetail result);

    void showCommonResult(PagedApiResponse response);

    void showBadge(Integer messageCount);

    void showMessageList(MessageCountResponse response);

    void showMessage(String msg);

    void showEmpty();

    void showDetailPage(CashoutConfig cashoutConfig);
}
