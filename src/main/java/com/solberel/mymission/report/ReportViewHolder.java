/*
 * Field-only cache of one report row's views: the report and its counter-report, each with text,
 * source and an image container, plus the task header, the status tips and four action buttons for
 * revoke, chat, report and detail.
 */
package com.solberel.mymission.report;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.views.CircleImageView;

/**
 * ReportListAdapter 行内控件缓存
 */
class ReportViewHolder {
    TextView reportFromText;
    TextView reportContentText;
    LinearLayout imgsContainer;
    TextView reverseContentText;
    TextView reportFromReverseText;
    LinearLayout imgsReverseContainer;
    LinearLayout refuseInfoReverseContainer;
    CircleImageView headImg;
    TextView statusSubTip;
    TextView taskName;
    TextView taskCode;
    TextView reward;
    TextView topTip;
    View bottomDivider;
    LinearLayout btnsContainer;
    TextView revokeBtn;
    TextView chatBtn;
    TextView reportBtn;
    TextView detailBtn;
    TextView statusTip;
    TextView tipText;
}
