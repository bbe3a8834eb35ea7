/*
 * Callbacks through which load and submit results reach the super-promoter screen.
 * SuperMasterActivity implements all of them and treats a null argument as a failed request.
 * ApplyFailDialog reaches openShareDialog through this interface.
 */
package com.solberel.supermaster;

import com.solberel.advancedmission.MissionListResponse;
import com.solberel.common.LoadingView;
import com.solberel.common.user.UserInfo;

public interface SuperMasterView extends LoadingView {
    void onSlaveCount(SlaveCountResult result);
    void onApplyResult(ApplyResponse response);
    void onRewardStatus(InviteStatus response);
    void showToast(String message);
    void onUserInfo(UserInfo response);
    void onDownerList(DownerListResponse response);
    void onSocialKingStatus(SlaveCountResponse response);
    void onAdvancedMissionLoaded(MissionListResponse response);
    void openShareDialog();
    void onRewardClaimed(RewardClaimResponse response);
}
