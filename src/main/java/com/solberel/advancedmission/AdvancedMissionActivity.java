/*
 * Shows the advanced-mission list. onCreate wires the widgets and starts a MissionPresenter, whose
 * load result arrives in onMissionLoaded and becomes one row per item, each with a button styled
 * by its status. Tapping a claimable row asks the presenter to claim it, and a successful
 * onReceiveResult reloads the list so statuses and the earned total refresh. The invite button
 * opens the share screen with the user's invite code, and onDestroy lets the presenter drop its
 * pending requests.
 */
package com.solberel.advancedmission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.TipDialog;
import com.solberel.common.user.UserStore;
import com.solberel.share.ShareDialogActivity;

import java.util.List;

public class AdvancedMissionActivity extends BaseActivity implements MissionView {

    private TextView inviteCountView = null;
    private TextView earnedValueView = null;
    private LinearLayout missionContainer = null;
    private TextView inviteButton = null;
    private RelativeLayout noDataView = null;

    private MissionPresenter presenter = null;

    private ImageView titleTipView = null;

    /**
     * 启动进阶任务页面
     * @param context 上下文对象
     */
    public static void start(Activity context) {
        context.startActivity(new Intent(context, AdvancedMissionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_mission);

        initTitleBar();

        inviteCountView = (TextView)findViewById(R.id.total_invite_num);
        earnedValueView = (TextView)findViewById(R.id.earned_value);

        titleTipView = (ImageView)findViewById(R.id.title_tip);
        titleTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TipDialog(AdvancedMissionActivity.this)
                        .showWithContent("提示", "进阶任务奖励为超级推广者专享的额外奖励，奖励每月第一天0点重置一次一次，可重复参与，好友计数为做过任务并提现的徒弟");
            }
        });

        noDataView = (RelativeLayout)findViewById(R.id.no_data_view);

        missionContainer = (LinearLayout)findViewById(R.id.mission_item_container);

        inviteButton = (TextView)findViewById(R.id.invite_btn);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareCode = UserStore.getInstance(AdvancedMissionActivity.this).getInviteCode();
                ShareDialogActivity.startWithParams(AdvancedMissionActivity.this, "share_register", shareCode);
            }
        });

        // Started last because its callbacks write into the widgets looked up above; the presenter
        // keeps this activity as its view.
        presenter = new MissionPresenter(this);
        presenter.loadMissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request the presenter started and hides the indicator, so no result
        // reaches this finished activity.
        presenter.onAction();
    }

    @Override
    public void onMissionLoaded(MissionListResponse res) {
        // Clearing first makes a reload after a claim replace the old rows instead of appending to
        // them; on each failure path below, the list stays empty.
        missionContainer.removeAllViews();

        if (res == null) {
            showMessage("请求挑战任务失败");
            noDataView.setVisibility(View.VISIBLE);
            return;
        } else if (res.code != 0) {
            showMessage(res.message);
            noDataView.setVisibility(View.VISIBLE);
            return;
        }

        // Set before the emptiness check, so the friend count updates even when there are no
        // items.
        inviteCountView.setText("" + res.taskSlaveNum);

        List<MissionListResponse.MissionItem> list = res.items;
        if (list == null || list.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            return;
        }

        noDataView.setVisibility(View.GONE);
        missionContainer.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Sums the prices of claimed items only (status 2). For example, prices 5, 10 and 20 with
        // statuses 2, 1 and 2 give 25. It is written to the label after each row, so the final
        // write holds the full sum; an empty list leaves the previous value.
        int total = 0;
        for (int i = 0; i < list.size(); ++i) {
            final MissionListResponse.MissionItem item = list.get(i);
            if (list == null) {
                continue;
            }

            View viewItem = inflater.inflate(R.layout.advanced_mission_item_layout, null);
            TextView title = (TextView)viewItem.findViewById(R.id.title);
            TextView btn = (TextView)viewItem.findViewById(R.id.btn);

            title.setText(item.headline);

            // Statuses 0 and 1 both show the price and differ only in background; any other value
            // keeps the layout's default button.
            if (item.status == 0) {
                btn.setBackgroundResource(R.drawable.advanced_mission_item_award_default_btn_bg);
                btn.setText("领" + item.price + "元");
            } else if (item.status == 1) {
                btn.setBackgroundResource(R.drawable.advanced_mission_item_award_can_get_btn_bg);
                btn.setText("领" + item.price + "元");
            } else if (item.status == 2) {
                btn.setBackgroundResource(R.drawable.advanced_mission_item_award_getten_btn_bg);
                btn.setText("已领取");
                total += item.price;
            }

            earnedValueView.setText("" + total);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a claimable row sends a request; the captured item comes from this
                    // load, and the reload after a claim rebinds fresh rows.
                    if (item.status == 1) {
                        presenter.receiveReward("" + item.moreId, item.price);
                    }
                }
            });

            missionContainer.addView(viewItem);
        }
    }

    @Override
    public void onReceiveResult(ReceiveResponse res) {
        if (res == null) {
            showMessage("领取失败，请重试");
            return;
        } else if (res.code != 0) {
            showMessage(res.message);
            return;
        }

        showMessage("奖励领取成功");
        // Refetches so the claimed row shows as claimed and its price joins the earned total.
        presenter.loadMissions();
    }
}
