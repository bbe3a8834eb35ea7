/*
 * Field-only cache of one order row's child views: header tips and status, task name, code and
 * reward, one button per order action, and containers for buttons, status, refuse info and the
 * submitted text and images. Unset fields stay null; nothing here binds data.
 */
package com.solberel.mymission;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.views.CircleImageView;

/**
 * MissionListAdapter 行内控件缓存
 */
class ViewHolder {
    TextView topTip;
    TextView statusTip;
    TextView statusSubTip;
    CircleImageView headImg;
    TextView taskName;
    TextView taskCode;
    TextView reward;
    TextView cancelMissionBtn;
    TextView commitMissionBtn;
    TextView deleteMissionBtn;
    TextView regetMissionBtn;
    TextView giveUpMissionBtn;
    TextView commitReverifyBtn;
    TextView reportBtn;
    TextView reportDetailBtn;
    TextView commitPleaBtn;
    TextView reverifyDetailBtn;
    View bottomDivider;
    LinearLayout btnsContainer;
    LinearLayout statusContainer;
    View refuseInfoContainer;
    TextView commitText;
    LinearLayout commitImgsContainer;
    ImageView memberIcon;
}
