/*
 * Field-only cache of one ongoing or suspended task row: the task texts, the action button layouts
 * with the more button, its icon and an extra option container, the per-status counts with
 * progress, a pause tip and the refuse section. It has no behaviour. Unset fields stay null, so
 * code that binds a row must assign every view it later reads.
 */
package com.solberel.missionmanage;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Child views of one ongoing/suspended row, kept in the row's tag.
 */
class ViewHolder {
    TextView taskName;
    TextView taskNameTip;
    TextView taskType;
    TextView totalCount;
    TextView remainCount;
    TextView perPrice;
    TextView taskCode;
    LinearLayout statusCountContainer;
    LinearLayout setTopBtn;
    LinearLayout setRecommendBtn;
    LinearLayout refreshBtn;
    LinearLayout pauseBtn;
    LinearLayout resumeBtn;
    LinearLayout speedUpBtn;
    LinearLayout speedDownBtn;
    LinearLayout modifyBtn;
    LinearLayout addBtn;
    LinearLayout moreBtn;
    ImageView moreBtnImg;
    LinearLayout optExtContainer;
    LinearLayout changeLinkBtn;
    LinearLayout changeAvatarBtn;
    TextView addPriceBtn;
    /**
     * Six status counter texts; six button layouts for the same statuses follow, starting at
     * onGoingBtn.
     */
    TextView ongoingCount;
    TextView agreedCount;
    TextView refuseCount;
    TextView waitCount;
    TextView complaintCount;
    TextView waitRecheckCount;
    /**
     * Percent text shown alongside the progress bar below.
     */
    TextView percent;
    ProgressBar progress;
    TextView pauseTip;
    LinearLayout onGoingBtn;
    LinearLayout agreeBtn;
    LinearLayout refuseBtn;
    LinearLayout waitVerifyBtn;
    LinearLayout waitRecheckBtn;
    LinearLayout complaintBtn;
    LinearLayout optContainer;
    LinearLayout refuseLayout;
    TextView reason;
    TextView giveUpBtn;
}
