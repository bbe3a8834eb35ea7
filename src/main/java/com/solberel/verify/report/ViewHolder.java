/*
 * Plain package-private references to one report row's views, with no logic of their own. The code
 * that builds the row fills each field once and later binds read them back, so a field never
 * assigned stays null.
 */
package com.solberel.verify.report;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Child views of one report row, kept in the row's tag.
 */
class ViewHolder {
    TextView orderNumText;
    TextView timeText;
    TextView statusSubTip;
    TextView statusTip;
    TextView reportFromText;
    TextView reportCommitText;
    LinearLayout commitImgsContainer;
    TextView reportCommitReverseText;
    TextView reportFromReverseText;
    LinearLayout commitImgsReverseContainer;
    LinearLayout refuseInfoReverseContainer;
    View revokeBtn;
    View agreeBtn;
    View chatBtn;
    View reportBtn;
    View detailBtn;
    TextView tipText;
}
