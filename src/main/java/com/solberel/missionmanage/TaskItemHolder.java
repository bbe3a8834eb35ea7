package com.solberel.missionmanage;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Child views of one not-yet row, kept in the row's tag.
 */
class TaskItemHolder {
    TextView taskName;
    TextView taskNameTip;
    TextView taskType;
    TextView totalCount;
    TextView remainCount;
    TextView perPrice;
    TextView taskCode;
    LinearLayout refuseLayout;
    TextView giveUpBtn;
    TextView editAgainBtn;
    TextView verifyingTip;
    TextView reason;
}
