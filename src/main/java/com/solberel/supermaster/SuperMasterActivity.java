/*
 * Screen showing a user's progress toward, and benefits as, a super promoter. onCreate binds views
 * and listeners, creates the presenter and calls loadSuperInvite. Each onResume reloads user info,
 * and onUserInfo drives the rest: it stores the user, switches the panels between the non-member
 * and member layouts, and requests apprentice data. Results arrive through the SuperMasterView
 * callbacks. The slaveCount field links two of them: onSlaveCount stores it before asking for more
 * missions, and onAdvancedMissionLoaded reads it to choose the current mission.
 */
package com.solberel.supermaster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.advancedmission.AdvancedMissionActivity;
import com.solberel.advancedmission.AdvancedMissionFakeActivity;
import com.solberel.advancedmission.MissionListResponse;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.solberel.share.ShareDialogActivity;
import com.solberel.views.CircleImageView;

import java.util.List;

/***
 * 超级推广者提示界面
 */
public class SuperMasterActivity extends BaseActivity implements SuperMasterView {
    /***
     * 进阶任务面板
     */
    private LinearLayout advancedMissionPanel = null;
    /***
     * 申请按钮
     */
    private TextView applyBtn = null;
    /***
     * 社交之王提示框
     */
    private LinearLayout socialKingLayout = null;
    /**
     * Apprentice-reward block; onUserInfo shows it in both the member and the non-member layout.
     */
    private LinearLayout studyRewardLayout = null;
    /***
     * 社交之王是否满足条件
     */
    private TextView socialKingStatusText = null;
    /**
     * Shows the apprentice count from onSocialKingStatus, or 0 when that response is null or
     * failed.
     */
    private TextView curDownerCount = null;
    /**
     * Status line under the three apprentice slots; it gets a tap listener only when at least
     * three apprentices are listed.
     */
    private TextView studyStatusText = null;
    /**
     * Three fixed avatar and name slots, filled from the first three entries of the apprentice
     * list; later entries are not shown.
     */
    private CircleImageView downer1Img = null;
    private TextView downer1Name = null;
    private CircleImageView downer2Img = null;
    private TextView downer2Name = null;
    private CircleImageView downer3Img = null;
    private TextView downer3Name = null;
    /**
     * Money and advanced-mission tips come in member and non-member pairs, and each successful
     * onUserInfo shows one of each pair and hides the other.
     */
    private RelativeLayout superMasterMoneyTip = null;
    private ImageView notSuperMasterMoneyTip = null;
    private ImageView moneyTipIcon = null;
    private ImageView advancedMissionTipIcon = null;
    private ImageView superMasterAdvancedMissionTip = null;
    private ImageView notSuperMasterAdvancedMissionTip = null;
    private TextView advanceMissionBtn = null;
    /**
     * Claim button and already-claimed label; onRewardStatus and onRewardClaimed make one visible
     * and hide the other.
     */
    private TextView gotMoneyBtn = null;
    private TextView gettedMoneyBtn = null;
    private TextView moreMissionBtn = null;

    private TextView superMasterDescText = null;
    private TextView curAdvancedMission = null;
    private TextView advancedMissionCurSlaveCount = null;
    private TextView advancedMissionSlaveCount = null;
    private TextView superMasterTitleText = null;
    private TextView superMasterForeverText = null;

    private SuperMasterPresenter presenter = null;
    /**
     * Apprentice count from the last successful onSlaveCount. onAdvancedMissionLoaded compares
     * mission thresholds against it, so it reads as 0 until that callback has run.
     */
    private int slaveCount = 0;


    /**
     * Launches this screen from the given activity without extras; everything shown is loaded
     * after creation.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SuperMasterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById lookups below.
        setContentView(R.layout.activity_super_master);
        this.initBaseViews();
        this.advancedMissionPanel = this.findViewById(R.id.advanced_mission_panel);
        // Hidden until onUserInfo finds a super promoter.
        this.advancedMissionPanel.setVisibility(View.GONE);
        this.curAdvancedMission = this.findViewById(R.id.cur_advanced_mission);
        this.advancedMissionCurSlaveCount = this.findViewById(R.id.advanced_mission_cur_slave_count);
        this.advancedMissionSlaveCount = this.findViewById(R.id.advanced_mission_slave_count);
        this.superMasterDescText = this.findViewById(R.id.super_master_desc_text);
        this.superMasterTitleText = this.findViewById(R.id.super_master_title_text);
        this.superMasterForeverText = this.findViewById(R.id.super_master_forever_text);

        this.moreMissionBtn = this.findViewById(R.id.more_mision_btn);
        this.moreMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing rule shared by four views: only a stored superMaster value of 1 opens
                // AdvancedMissionActivity, and any other value opens AdvancedMissionFakeActivity.
                if(UserStore.getInstance(SuperMasterActivity.this).getSuperMaster() != 1){
                    AdvancedMissionFakeActivity.start(SuperMasterActivity.this);
                }else{
                    AdvancedMissionActivity.start(SuperMasterActivity.this);
                }
            }
        });
        this.gettedMoneyBtn = this.findViewById(R.id.getted_money_btn);
        this.gotMoneyBtn = this.findViewById(R.id.got_money_btn);
        this.gotMoneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.receiveSuperInvite();
            }
        });
        this.advanceMissionBtn = this.findViewById(R.id.advance_mission_btn);
        advanceMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(UserStore.getInstance(SuperMasterActivity.this).getSuperMaster() != 1){
                    AdvancedMissionFakeActivity.start(SuperMasterActivity.this);
                }else{
                    AdvancedMissionActivity.start(SuperMasterActivity.this);
                }
            }
        });
        this.superMasterMoneyTip = this.findViewById(R.id.super_master_money_tip);
        this.notSuperMasterMoneyTip = this.findViewById(R.id.not_super_master_money_tip);
        this.superMasterAdvancedMissionTip = this.findViewById(R.id.super_master_advanced_mission_tip);
        this.notSuperMasterAdvancedMissionTip = this.findViewById(R.id.not_super_master_advanced_mission_tip);
        this.notSuperMasterAdvancedMissionTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserStore.getInstance(SuperMasterActivity.this).getSuperMaster() != 1){
                    AdvancedMissionFakeActivity.start(SuperMasterActivity.this);
                }else{
                    AdvancedMissionActivity.start(SuperMasterActivity.this);
                }
            }
        });

        this.superMasterAdvancedMissionTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserStore.getInstance(SuperMasterActivity.this).getSuperMaster() != 1){
                    AdvancedMissionFakeActivity.start(SuperMasterActivity.this);
                }else{
                    AdvancedMissionActivity.start(SuperMasterActivity.this);
                }
            }
        });
        this.studyStatusText = this.findViewById(R.id.study_status_text);
        this.downer1Img = this.findViewById(R.id.downer_1_img);
        this.downer1Name = this.findViewById(R.id.downer_1_name);
        this.downer2Img = this.findViewById(R.id.downer_2_img);
        this.downer2Name = this.findViewById(R.id.downer_2_name);
        this.downer3Img = this.findViewById(R.id.downer_3_img);
        this.downer3Name = this.findViewById(R.id.downer_3_name);
        this.socialKingStatusText = this.findViewById(R.id.socail_king_status_text);
        this.curDownerCount = this.findViewById(R.id.cur_downer_count);
        this.socialKingLayout = this.findViewById(R.id.social_king_layout);
        this.studyRewardLayout = this.findViewById(R.id.study_reward_layout);
        this.applyBtn = this.findViewById(R.id.apply_btn);
        this.applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same submission is also started by tapping either status text once its
                // condition is met.
                presenter.submitSuperInvite();
            }
        });
        // The presenter is created after every view and listener exists, because its callbacks
        // write into those views; this activity is passed for both constructor arguments.
        this.presenter = new SuperMasterPresenter(this, this);
        this.presenter.loadSuperInvite();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made on other screens appear when the user returns.
        // onUserInfo then starts the apprentice loads.
        this.presenter.loadUserInfo();
    }

    @Override
    public void onApplyResult(ApplyResponse response) {
        // Only a non-null response with code 0 counts as success. Success reloads user info and
        // invite state so the page can reflect the new status. Any failure, including null, shows
        // the dialog that offers to invite friends.
        if(response != null && response.code == 0){
            //申请成功
           ApplySuccessDialog dialog = new ApplySuccessDialog(SuperMasterActivity.this);
           dialog.show();
           this.presenter.loadUserInfo();
           this.presenter.loadSuperInvite();
        }else{
            //失败
            ApplyFailDialog dialog = new ApplyFailDialog(SuperMasterActivity.this, this);
            dialog.show();
        }
    }

    @Override
    public void onRewardStatus(InviteStatus response) {
        // The buttons change only for a successful response for a user who is a master; otherwise
        // both keep their current visibility. An isAward of true shows the claimed label, and
        // false shows the claim button.
        if(response == null){
            return;
        }
        if(response.code != 0){
            return;
        }
        if(!response.isMaster){
            return;
        }
        if(response.isAward){
            this.gotMoneyBtn.setVisibility(View.GONE);
            this.gettedMoneyBtn.setVisibility(View.VISIBLE);
        }else{
            this.gotMoneyBtn.setVisibility(View.VISIBLE);
            this.gettedMoneyBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSlaveCount(SlaveCountResult result) {
        if(result == null){
            // A null result gets a fixed message and a non-zero code gets the server's message; in
            // either case slaveCount keeps its old value and no more missions are requested.
            showToast("获取超级推广者收徒数量失败");
            return;
        }
        if(result.code != 0){
            showToast(result.message);
            return;
        }
        // Stored first, then more missions are requested; onAdvancedMissionLoaded reads this field
        // to pick the current mission.
        this.slaveCount = result.slaveNum;
        this.presenter.loadTaskMore();
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        // Either failure hides the advanced-mission panel and leaves the rest of the page as it
        // was.
        if(userInfo == null){
            showToast("获取用户信息失败");
            this.advancedMissionPanel.setVisibility(View.GONE);
            return;
        }
        if(userInfo.code != 0){
            showToast(userInfo.message);
            this.advancedMissionPanel.setVisibility(View.GONE);
            return;
        }
        // Saved to UserStore before anything else, so the routing checks on the mission views and
        // the invite code used for sharing come from this fresh record.
        UserStore.getInstance(this).copyFrom(userInfo);
        // A superMaster of 0 gets the non-member layout with the apply button; every other value
        // gets the member layout.
        if(userInfo.superMaster == 0){
            this.applyBtn.setVisibility(View.VISIBLE);
            this.socialKingLayout.setVisibility(View.VISIBLE);

            this.studyRewardLayout.setVisibility(View.VISIBLE);
            this.advancedMissionPanel.setVisibility(View.GONE);
            this.notSuperMasterAdvancedMissionTip.setVisibility(View.VISIBLE);
            this.notSuperMasterMoneyTip.setVisibility(View.VISIBLE);
            this.superMasterAdvancedMissionTip.setVisibility(View.GONE);
            this.superMasterMoneyTip.setVisibility(View.GONE);
            //文案：最近30天内，您的累计提现（用户余额）的徒弟数达到10，即可申请成为超级推广者，享受以下福利：

            //① 享受流量变现，徒弟登录（绑定微信实名），您都将立即获得0.15元
            //② 徒孙首次提现，您将立即获得1元
            //③ 用户余额提现免手续费
            String descText = "最近30天内，您的累计提现（用户余额）的徒弟数达到10，即可申请成为超级推广者，享受以下福利：\n\n" +
                    "① 享受流量变现，徒弟登录（绑定微信实名），您都将立即获得0.15元\n" +
                    "② 徒孙首次提现，您将立即获得1元\n" +
                    "③ 用户余额提现免手续费\n"
                    ;
            this.superMasterDescText.setText(descText);
        }else{
            this.applyBtn.setVisibility(View.GONE);
            this.socialKingLayout.setVisibility(View.GONE);
            // superMasterMethod picks the subtitle: 0 shows the three-apprentice auto-upgrade
            // rule, and any other value shows a congratulation. The title and reward block are the
            // same either way.
            if(userInfo.superMasterMethod == 0){
                String tip = "超级推广者";
                this.superMasterTitleText.setText(tip);
                this.superMasterForeverText.setText("有3名徒弟成为超级推广者后，您将自动升级为超级推广者");
                this.studyRewardLayout.setVisibility(View.VISIBLE);
            }else{
                String tip = "超级推广者";
                this.superMasterTitleText.setText(tip);
                this.superMasterForeverText.setText("恭喜您已成为超级推广者！");
                this.studyRewardLayout.setVisibility(View.VISIBLE);
            }

            this.advancedMissionPanel.setVisibility(View.VISIBLE);
            this.notSuperMasterAdvancedMissionTip.setVisibility(View.GONE);
            this.notSuperMasterMoneyTip.setVisibility(View.GONE);
            this.superMasterAdvancedMissionTip.setVisibility(View.VISIBLE);
            this.superMasterMoneyTip.setVisibility(View.VISIBLE);
            String descText = "您已获得以下福利：\n\n" +
                    "① 享受流量变现，徒弟登录（绑定微信实名），您都将立即获得0.15元\n" +
                    "② 徒孙首次提现，您将立即获得1元\n" +
                    "③ 用户余额提现免手续费\n"
            ;
            this.superMasterDescText.setText(descText);
            // Only members request the master's apprentice count.
            this.presenter.loadMasterSlaveNum();
        }
        // Both loads run for members and non-members alike, after the layout has been chosen.
        this.presenter.loadSlaveInfo();
        this.presenter.loadSuperMaster();
    }

    @Override
    public void onDownerList(DownerListResponse response) {
        // The status line is made visible on every call, even when the list failed to load.
        this.studyStatusText.setVisibility(View.VISIBLE);
        if(response != null && response.code == 0 &&
                response.downers != null && response.downers.size() != 0){
            List<DownerListResponse.Downer> downers = response.downers;
            // The index picks the slot, so a null entry leaves its slot unchanged instead of
            // shifting later apprentices forward. With entries [A, null, C], slot 1 shows A, slot
            // 2 keeps its previous content and slot 3 shows C.
            for(int i = 0; i < downers.size(); i ++){
                DownerListResponse.Downer downer = downers.get(i);
                if(downer == null){
                    continue;
                }
                if(i == 0){
                    //设置第一个徒弟
                    com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(downer.avatar)
                            .placeholder(R.drawable.default_head_img)
                            .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(
                            new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                            .into(this.downer1Img);
                    this.downer1Name.setVisibility(View.VISIBLE);
                    this.downer1Name.setText(downer.nickName);
                }else if(i == 1){
                    com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(downer.avatar)
                            .placeholder(R.drawable.default_head_img)
                            .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(
                            new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                            .into(this.downer2Img);
                    this.downer2Name.setVisibility(View.VISIBLE);
                    this.downer2Name.setText(downer.nickName);
                }else if(i == 2){
                    com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(downer.avatar)
                            .placeholder(R.drawable.default_head_img)
                            .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(
                            new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                            .into(this.downer3Img);
                    this.downer3Name.setVisibility(View.VISIBLE);
                    this.downer3Name.setText(downer.nickName);
                }
            }
            // size() counts every entry, including nulls and those past the third, so a list of 4
            // meets the threshold though only 3 are shown.
            if(downers.size() >= 3){
                this.studyStatusText.setText("条件满足！去申请 >");
                this.studyStatusText.setTextColor(Color.parseColor("#924C30"));
            }else{
                this.studyStatusText.setText("");
                this.studyStatusText.setTextColor(Color.parseColor("#66924C30"));
            }
            // The listener depends on the text just set, so a tap target is added only when the
            // threshold branch ran.
            if(TextUtils.equals(this.studyStatusText.getText(), "条件满足！去申请 >")){
                this.studyStatusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.submitSuperInvite();
                    }
                });
            }
        }else{
            // A failed or empty list resets all three slots to the circular placeholder and hides
            // the names with INVISIBLE, which keeps their space in the layout.
            this.studyStatusText.setText("");
            this.studyStatusText.setTextColor(Color.parseColor("#66924C30"));
            com.bumptech.glide.Glide.with(getApplicationContext())
                    .load(R.drawable.super_master_downer_placeholder)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(
                            new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(this.downer1Img);
            this.downer1Name.setVisibility(View.INVISIBLE);

            com.bumptech.glide.Glide.with(getApplicationContext())
                    .load(R.drawable.super_master_downer_placeholder)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(
                            new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(this.downer2Img);
            this.downer2Name.setVisibility(View.INVISIBLE);

            com.bumptech.glide.Glide.with(getApplicationContext())
                    .load(R.drawable.super_master_downer_placeholder)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(
                            new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(this.downer3Img);
            this.downer3Name.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSocialKingStatus(SlaveCountResponse response) {
        this.socialKingStatusText.setVisibility(View.VISIBLE);
        //设置社交之王的状态
        if(response == null || response.code != 0){
            this.socialKingStatusText.setText("");
            this.socialKingStatusText.setTextColor(Color.parseColor("#66924C30"));
            this.curDownerCount.setText("0");
            return;
        }
        // The threshold is 100 apprentices. At 100 the met text is shown in full color; at 99 the
        // text is empty and uses the same color with a 0x66 alpha, so it draws partly transparent.
        if(response.slaveNum >= 100){
            this.socialKingStatusText.setText("条件满足！去申请 >");
            this.socialKingStatusText.setTextColor(Color.parseColor("#924C30"));
        }else{
            this.socialKingStatusText.setText("");
            this.socialKingStatusText.setTextColor(Color.parseColor("#66924C30"));
        }
        // Concatenating with an empty string turns the int into text; passing the int alone to
        // setText would be read as a string resource ID.
        this.curDownerCount.setText(response.slaveNum + "");
        if(TextUtils.equals(this.socialKingStatusText.getText(), "条件满足！去申请 >")){
            this.socialKingStatusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.submitSuperInvite();
                }
            });
        }
    }

    @Override
    public void onAdvancedMissionLoaded(MissionListResponse response) {
        //设置当前进阶任务
        if(response == null){
            showToast("获取进阶任务失败");
            return;
        }
        if(response.code != 0){
            showToast(response.message);
            return;
        }
        // A missing or empty list also ends with a toast and leaves the panel's previous text.
        List<MissionListResponse.MissionItem> items = response.items;
        if(items == null || items.size() == 0){
            showToast("获取进阶任务失败");
            return;
        }
        int length = items.size();
        MissionListResponse.MissionItem item = null;
        // Scans in list order for the first mission whose slaveNum exceeds slaveCount, and falls
        // back to the last item if none does. With thresholds 3, 10 and 30, a count of 5 picks 10
        // and shows "5" and "/10". A count of 40 falls back to 30 and shows "40" and "/30".
        for(int i = 0; i < length; i ++){
            MissionListResponse.MissionItem curItem = items.get(i);
            if(curItem.slaveNum > this.slaveCount){
                item = curItem;
                break;
            }
        }
        if(item == null){
            item = items.get(items.size() - 1);
        }
        //设置当前的进阶任务的标题和收徒数量
        this.curAdvancedMission.setText(item.headline);
        this.advancedMissionCurSlaveCount.setText("" + this.slaveCount);
        this.advancedMissionSlaveCount.setText("/" + item.slaveNum);

    }

    @Override
    public void openShareDialog() {
        // Opens the share screen with the "share_register" key and the invite code last saved in
        // UserStore.
        ShareDialogActivity.startWithParams(this, "share_register", UserStore.getInstance(this).getInviteCode());
    }

    @Override
    public void onRewardClaimed(RewardClaimResponse response) {
        // A failed claim leaves both buttons as they were.
        if(response == null){
            showToast("领取失败，请重试");
            return;
        }
        if(response.code != 0){
            showToast(response.message);
            return;
        }
        showToast("奖励领取成功");
        // On success the buttons are switched at once, then loadSuperInvite refreshes the page's
        // invite state.
        this.gotMoneyBtn.setVisibility(View.GONE);
        this.gettedMoneyBtn.setVisibility(View.VISIBLE);
        this.presenter.loadSuperInvite();
    }
}
