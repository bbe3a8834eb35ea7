/*
 * Renders report entries as list rows, one per ReportItem, and forwards the row buttons to a
 * ReportActionListener. getView binds each row from its item: an order number cut from remark, the
 * formatted time, the report text, and images parsed from a JSON array of objects with a "pic"
 * url. State 3 switches the row to a two-sided view that also shows the reverse side's text and
 * images. Other states choose labels and buttons by comparing the item's ownerId with the
 * signed-in user id. setReports, addReports and removeReport never call notifyDataSetChanged, so
 * callers must do that.
 */
package com.solberel.verify.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solberel.R;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.user.UserStore;
import com.solberel.mymission.report.ReportListResult.ReportItem;
import com.solberel.util2.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 核验列表小Adapter
 */

public class VerifyReportAdapter extends BaseAdapter {
    /**
     * Starts empty; setReports replaces it with the caller's own list object, after which
     * addReports and removeReport modify that list in place.
     */
    private List<ReportItem> reports = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Built with an empty pattern, which the constructor replaces with "yyyy-MM-dd HH:mm"; it
     * formats in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
    private ReportActionListener listener = null;

    public VerifyReportAdapter(Context context, ReportActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.dateFormat.applyPattern("yyyy-MM-dd HH:mm");
    }

    /**
     * The long is boxed and formatted as epoch milliseconds, e.g. 0 gives "1970-01-01 08:00" on a
     * device in UTC+8.
     */
    private String formatTime(long timestamp) {
        return dateFormat.format(timestamp);
    }

    public void addReports(List<ReportItem> reports) {
        this.reports.addAll(reports);
    }

    /**
     * Walks from the end so removing index i never shifts an element that is still to be checked;
     * every item whose id equals reportId is removed, duplicates included.
     */
    public void removeReport(Integer reportId) {
        for (int i = this.reports.size() - 1; i >= 0; i--) {
            if (reportId.equals(this.reports.get(i).id)) {
                this.reports.remove(i);
            }
        }
    }

    public void setReports(List<ReportItem> reports) {
        this.reports = reports;
    }

    @Override
    public int getCount() {
        // Guards against a list set to null through setReports.
        return reports == null ? 0 : reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, not the report's id.
        return position;
    }

    /**
     * Rows are recycled through a ViewHolder kept as the view tag, so every field set for one item
     * must be set again, or cleared, for the next.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent for its layout params without attaching it; the ListView
            // attaches the returned view.
            convertView = inflater.inflate(R.layout.verify_report_list_item, parent, false);

            TextView orderNumStr = convertView.findViewById(R.id.order_num);
            TextView timeStr = convertView.findViewById(R.id.time);
            TextView statusTipStr = convertView.findViewById(R.id.status_tip);
            TextView statusTipSubStr = convertView.findViewById(R.id.status_sub_tip);
            TextView reportCommitText = convertView.findViewById(R.id.report_commit_text);
            TextView reportFromText = convertView.findViewById(R.id.report_from_text);
            LinearLayout commitImgsContainer = convertView.findViewById(R.id.report_commit_imgs_container);
            TextView reportCommitReverseText = convertView.findViewById(R.id.report_commit_reverse_text);
            TextView reportFromReverseText = convertView.findViewById(R.id.report_from_reverse_text);
            LinearLayout commitImgsReverseContainer = convertView.findViewById(R.id.report_commit_imgs_reverse_container);
            LinearLayout refuseInfoReverseContainer = convertView.findViewById(R.id.refuse_info_reverse_container);

            holder = new ViewHolder();
            holder.orderNumText = orderNumStr;
            holder.timeText = timeStr;
            holder.statusSubTip = statusTipSubStr;
            holder.statusTip = statusTipStr;
            holder.reportFromText = reportFromText;
            holder.reportCommitText = reportCommitText;
            holder.commitImgsContainer = commitImgsContainer;
            holder.reportCommitReverseText = reportCommitReverseText;
            holder.reportFromReverseText = reportFromReverseText;
            holder.commitImgsReverseContainer = commitImgsReverseContainer;
            holder.refuseInfoReverseContainer = refuseInfoReverseContainer;

            holder.revokeBtn = convertView.findViewById(R.id.revoke_btn);
            holder.agreeBtn = convertView.findViewById(R.id.agree_btn);
            holder.chatBtn = convertView.findViewById(R.id.chat_btn);
            holder.reportBtn = convertView.findViewById(R.id.report_btn);
            holder.detailBtn = convertView.findViewById(R.id.detail_btn);
            holder.tipText = convertView.findViewById(R.id.tip_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReportItem item = reports.get(position);
        // A null remark, or one shorter than 13 characters, is skipped.
        // substring(3, 13) needs a remark at least 13 characters long and shows characters 3
        // through 12.
        if (!TextUtils.isEmpty(item.remark) && item.remark.length() >= 13) {
            // Example: the remark "ABC1234567890XYZ" becomes the label followed by "1234567890".
            holder.orderNumText.setText("订单编号 " + ("" + item.remark).substring(3, 13));
        }
        holder.timeText.setText("举报时间 " + formatTime(item.timestamp));
        holder.reportCommitText.setText(item.reportContent);
        // Default status text and red colour; state 3 replaces the text below while the colour
        // stays the same.
        holder.statusTip.setText("举报中");
        holder.statusTip.setTextColor(Color.parseColor("#F44848"));

        // State 3 is the two-sided layout. Direction 1 labels the report side "我" and the reverse
        // side "用户" and shows the revoke button; any other direction swaps the labels and hides
        // it.
        if (item.state == 3) {
            holder.refuseInfoReverseContainer.setVisibility(View.VISIBLE);
            if (item.direction == 1) {
                holder.reportFromText.setText("我");
                holder.reportFromReverseText.setText("用户");
                holder.revokeBtn.setVisibility(View.VISIBLE);
            } else {
                holder.reportFromText.setText("用户");
                holder.reportFromReverseText.setText("我");
                holder.revokeBtn.setVisibility(View.GONE);
            }
            holder.statusTip.setText("互诉中");
            holder.statusSubTip.setVisibility(View.GONE);
            holder.reportCommitReverseText.setText(item.reverseContent);
            // Cleared before refilling because a recycled row still holds the previous item's
            // picture views.
            holder.commitImgsReverseContainer.removeAllViews();
            try {
                // reverseImages must be a JSON array of objects; any exception while parsing or
                // reading hides the whole container, including pictures already added in this
                // loop.
                JSONArray reverseImageJson = new JSONArray(item.reverseImages);
                if (reverseImageJson.length() == 0) {
                    holder.commitImgsReverseContainer.setVisibility(View.GONE);
                } else {
                    holder.commitImgsReverseContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < reverseImageJson.length(); ++i) {
                        JSONObject jsonObject = reverseImageJson.getJSONObject(i);
                        // optString gives an empty string when an entry has no "pic" key, and that
                        // value is still loaded.
                        final String picUrl = jsonObject.optString("pic");

                        final RelativeLayout picView = (RelativeLayout) inflater.inflate(R.layout.verify_manage_list_pic_item, null);
                        holder.commitImgsReverseContainer.addView(picView);
                        // The same OssUploader identity(picUrl) value is used here for loading
                        // and, as a string, for the full-screen viewer.
                        Glide.with(context.getApplicationContext()).load(OssUploader.getInstance(context).identity(picUrl)).into((ImageView) picView.findViewById(R.id.img));
                        (picView.findViewById(R.id.img)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null drawable means Glide has not put an image in the view
                                // yet, so the viewer is not opened.
                                BitmapDrawable bd = (BitmapDrawable) ((ImageView) picView.findViewById(R.id.img)).getDrawable();
                                if (bd == null) {
                                    Toast.makeText(context, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                ImageUtils.showImageViewer(context,
                                        OssUploader.getInstance(context).identity(picUrl).toString(),
                                        bd.getBitmap());
                            }
                        });
                    }
                }
            } catch (Exception e) {
                holder.commitImgsReverseContainer.setVisibility(View.GONE);
            }

            // In this state both sides see details but no report button, and the sub-status line
            // is hidden.
            holder.reportBtn.setVisibility(View.GONE);
            holder.detailBtn.setVisibility(View.VISIBLE);
            holder.tipText.setText("目前双方互相投诉，平台将根据双方历史信誉判定，请等待客服处理");
        } else {
            // Outside state 3 the reverse section is hidden and the sub-status tells who started
            // the report.
            holder.statusSubTip.setVisibility(View.VISIBLE);
            holder.refuseInfoReverseContainer.setVisibility(View.GONE);
            int ownerId = item.ownerId;
            // The owner sees revoke but not report; the other user sees report, and both see
            // details.
            if (UserStore.getInstance(context).getUserId() == ownerId) {
                holder.statusSubTip.setText("我发起");
                holder.reportFromText.setText("我");
                holder.reportBtn.setVisibility(View.GONE);
                holder.detailBtn.setVisibility(View.VISIBLE);
                holder.revokeBtn.setVisibility(View.VISIBLE);
                holder.tipText.setText("对方24小时内未处理将自动败诉");
            } else {
                holder.statusSubTip.setText("用户发起");
                holder.reportFromText.setText("用户");
                holder.reportBtn.setVisibility(View.VISIBLE);
                holder.detailBtn.setVisibility(View.VISIBLE);
                holder.revokeBtn.setVisibility(View.GONE);
                holder.tipText.setText("对方投诉，请您尽快处理，超过24小时不回应将自动败诉");
            }
        }

        // The report's own images are bound the same way for every state, after the state-specific
        // block.
        holder.commitImgsContainer.removeAllViews();
        try {
            JSONArray reportImageJson = new JSONArray(item.reportImages);
            if (reportImageJson.length() == 0) {
                holder.commitImgsContainer.setVisibility(View.GONE);
            } else {
                holder.commitImgsContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < reportImageJson.length(); ++i) {
                    JSONObject jsonObject = reportImageJson.getJSONObject(i);
                    final String picUrl = jsonObject.optString("pic");

                    final RelativeLayout picView = (RelativeLayout) inflater.inflate(R.layout.verify_manage_list_pic_item, null);
                    holder.commitImgsContainer.addView(picView);
                    Glide.with(context.getApplicationContext()).load(OssUploader.getInstance(context).identity(picUrl)).into((ImageView) picView.findViewById(R.id.img));
                    (picView.findViewById(R.id.img)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BitmapDrawable bd = (BitmapDrawable) ((ImageView) picView.findViewById(R.id.img)).getDrawable();
                            if (bd == null) {
                                Toast.makeText(context, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                                return;
                            }
                            ImageUtils.showImageViewer(context,
                                    OssUploader.getInstance(context).identity(picUrl).toString(),
                                    bd.getBitmap());
                        }
                    });
                }
            }
        } catch (Exception e) {
            holder.commitImgsContainer.setVisibility(View.GONE);
        }

        // Listeners are set again on each bind so they capture this position's item; a recycled
        // row would otherwise act on the item it showed before.
        holder.revokeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click does nothing.
                if (listener != null) {
                    listener.onRevoke(item);
                }
            }
        });

        // agreeBtn and chatBtn get listeners, but their visibility is never set here, so the
        // layout decides whether they show.
        holder.agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgree(item);
                }
            }
        });

        holder.detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetail(item);
                }
            }
        });

        holder.reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReport(item);
                }
            }
        });

        holder.chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChat(item);
                }
            }
        });

        return convertView;
    }

    /**
     * Callbacks for the row buttons; each receives the ReportItem of the row that was clicked.
     */
    public interface ReportActionListener {
        void onRevoke(ReportItem item);
        void onAgree(ReportItem item);
        void onDetail(ReportItem item);
        void onReport(ReportItem item);
        void onChat(ReportItem item);
    }
}
