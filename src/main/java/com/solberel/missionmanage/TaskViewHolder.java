package com.solberel.missionmanage;

import android.widget.TextView;

/**
 * Child views of one finished-task row, kept in the row's tag.
 */
class TaskViewHolder {
    TextView taskName;
    TextView taskNameTip;
    TextView taskType;
    TextView totalCount;
    TextView remainCount;
    TextView perPrice;
    TextView taskCode;
    TextView statusDetailBtn;
    TextView addOnBtn;
    TextView rePublishBtn;
}
