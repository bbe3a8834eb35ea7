/*
 * Screen contract for the challenge list, accept and award results, plus toasts and loading.
 */
package com.solberel.challenge;

import com.solberel.common.LoadingView;

public interface ChallengeView extends LoadingView {

    void showToast(String msg);

    void showChallengeResult(ChallengeListResponse res);

    void showChallengeOrder(AcceptResponse order);

    void showChallengeInfo(AwardResponse res);
}
