/*
 * Binds a list of complaint records to rows of an AdapterView, choosing labels, hint texts and
 * visible action buttons from each record's state, direction and owner compared with the signed-in
 * user. Rows are recycled through a view holder kept as the view tag, so every bind resets each
 * view it may have changed. Image lists arrive as JSON strings and are expanded into tappable
 * thumbnails loaded with Glide. Button taps go to the ReportItemListener given to the constructor,
 * which may be null. The caller must call notifyDataSetChanged after addItems or setItems, since
 * neither does.
 */
package com.solberel.mymission.report;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.RequestBuilder;
import com.solberel.R;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.user.UserStore;
import com.solberel.util2.ImageUtils;
import com.solberel.views.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportListAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount is 0 before any data arrives; setItems may later
     * replace it with the caller's own list object.
     */
    private List<ReportListResult.ReportItem> items = new ArrayList<ReportListResult.ReportItem>();
    private LayoutInflater inflater = null;
    private Context context = null;
    private ReportItemListener callback = null;

    public interface ReportItemListener {
        void onChat(ReportListResult.ReportItem item);
        void onRevoke(ReportListResult.ReportItem item);
        void onReport(ReportListResult.ReportItem item);
        void onDetail(ReportListResult.ReportItem item);
    }

    public ReportListAdapter(Context context, ReportItemListener callback) {
        super();
        this.context = context;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Appends to whatever list is held, so after setItems this mutates the caller's list; a null
     * argument makes addAll throw.
     */
    public void addItems(List<ReportListResult.ReportItem> items) {
        this.items.addAll(items);
    }

    /**
     * Stores the reference without copying, so later changes to the caller's list show up in the
     * rows; passing null makes getCount return 0.
     */
    public void setItems(List<ReportListResult.ReportItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Any failure, such as an out-of-range position, yields null instead of an exception.
        try {
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids do not follow a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View targetView = view;
        ReportViewHolder reportViewHolder = null;
        // A null convertView means no recycled row is available: inflate one and look up every
        // child once into a holder; otherwise reuse the holder saved in the tag.
        if (targetView == null) {
            targetView = inflater.inflate(R.layout.my_mission_report_list_item,
                    parent,
                    false);
            TextView replyTipText = targetView.findViewById(R.id.status_sub_tip);
            CircleImageView headImg = targetView.findViewById(R.id.head_img);
            TextView title = targetView.findViewById(R.id.task_name);
            TextView taskCode = targetView.findViewById(R.id.task_code);
            TextView reward = targetView.findViewById(R.id.reward);
            TextView statusTipText = targetView.findViewById(R.id.top_tip);
            TextView reportFromText =  targetView.findViewById(R.id.report_from_text);
            TextView reportContentText = targetView.findViewById(R.id.report_commit_text);
            LinearLayout imgsView = targetView.findViewById(R.id.report_commit_imgs_container);
            TextView reverseContentText = targetView.findViewById(R.id.report_commit_reverse_text);
            TextView reportFromReverseText =  targetView.findViewById(R.id.report_from_reverse_text);
            LinearLayout imgsReverseView = targetView.findViewById(R.id.report_commit_imgs_reverse_container);
            LinearLayout refuseInfoReverseContainer = targetView.findViewById(R.id.refuse_info_reverse_container);

            reportViewHolder = new ReportViewHolder();
            reportViewHolder.reportFromText = reportFromText;
            reportViewHolder.reportContentText = reportContentText;
            reportViewHolder.imgsContainer = imgsView;
            reportViewHolder.reverseContentText = reverseContentText;
            reportViewHolder.reportFromReverseText = reportFromReverseText;
            reportViewHolder.imgsReverseContainer = imgsReverseView;
            reportViewHolder.refuseInfoReverseContainer = refuseInfoReverseContainer;
            reportViewHolder.headImg = headImg;
            reportViewHolder.statusSubTip = replyTipText;
            reportViewHolder.taskName = title;
            reportViewHolder.taskCode = taskCode;
            reportViewHolder.reward = reward;
            reportViewHolder.topTip = statusTipText;
            reportViewHolder.bottomDivider = targetView.findViewById(R.id.bottom_divider);
            reportViewHolder.btnsContainer = targetView.findViewById(R.id.btns_container);
            reportViewHolder.revokeBtn = targetView.findViewById(R.id.revoke_btn);
            reportViewHolder.chatBtn = targetView.findViewById(R.id.chat_btn);
            reportViewHolder.reportBtn = targetView.findViewById(R.id.report_btn);
            reportViewHolder.detailBtn = targetView.findViewById(R.id.detail_btn);
            reportViewHolder.statusTip = targetView.findViewById(R.id.status_tip);
            reportViewHolder.tipText = targetView.findViewById(R.id.tip_text);

            // Kept as the tag so the else branch can recover the holder on reuse without repeating
            // the lookups.
            targetView.setTag(reportViewHolder);
        } else {
            reportViewHolder = (ReportViewHolder) targetView.getTag();
        }

        // Read straight from the list, unlike getItem, and made final so the click listeners bound
        // below refer to this row's current record.
        final ReportListResult.ReportItem item = items.get(position);

        reportViewHolder.reportContentText.setText(item.reportContent);

        // State 3 is the mutual-complaint layout: the reverse block with the other side's text and
        // images is shown, the sub tip is hidden, and detail is shown while report is hidden.
        if (item.state == 3) {
            reportViewHolder.refuseInfoReverseContainer.setVisibility(View.VISIBLE);

            // Direction 1 puts the merchant's complaint in the main block and the user's in the
            // reverse block and hides revoke; any other value swaps the two labels and shows
            // revoke.
            if (item.direction == 1) {
                reportViewHolder.reportFromText.setText("商家");
                reportViewHolder.reportFromReverseText.setText("我");
                reportViewHolder.revokeBtn.setVisibility(View.GONE);
            } else {
                reportViewHolder.reportFromText.setText("我");
                reportViewHolder.reportFromReverseText.setText("商家");
                reportViewHolder.revokeBtn.setVisibility(View.VISIBLE);
            }

            reportViewHolder.reverseContentText.setText(item.reverseContent);

            // Cleared first because a recycled row still holds thumbnails from the record it
            // showed before.
            reportViewHolder.imgsReverseContainer.removeAllViews();

            try {
                // reverseImages must be a JSON array of objects with a pic key; the empty-string
                // default does not parse, so the catch hides the container, just as an array of
                // length 0 does.
                JSONArray array = new JSONArray(item.reverseImages);
                if (array.length() == 0) {
                    reportViewHolder.imgsReverseContainer.setVisibility(View.GONE);
                } else {
                    reportViewHolder.imgsReverseContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < array.length(); i ++) {
                        JSONObject obj = array.getJSONObject(i);
                        // optString gives an empty string when pic is missing, and that value
                        // still goes through OssUploader.identity.
                        final String pic = obj.optString("pic");
                        final RelativeLayout picItem = (RelativeLayout) inflater.inflate(R.layout.verify_manage_list_pic_item, null);
                        reportViewHolder.imgsReverseContainer.addView(picItem);

                        // Each thumbnail loads through the application context, with the pic path
                        // passed through OssUploader.identity first.
                        com.bumptech.glide.Glide.with(context.getApplicationContext()).load(OssUploader.getInstance(context).identity(pic))
                                .into((ImageView) picItem.findViewById(R.id.img));

                        ((ImageView) picItem.findViewById(R.id.img)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap before Glide has set a drawable shows a toast and opens
                                // nothing; the ImageView is looked up again at tap time, so the
                                // check sees the current drawable.
                                if (((BitmapDrawable) (((ImageView) picItem.findViewById(R.id.img)).getDrawable())) == null) {
                                    // 图片未加载
                                    Toast.makeText(context, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // The viewer gets both the identity address as text and the bitmap
                                // already on screen.
                                ImageUtils.showImageViewer(context, OssUploader.getInstance(context).identity(pic).toString(), ((BitmapDrawable) (((ImageView) picItem.findViewById(R.id.img)).getDrawable())).getBitmap());
                            }
                        });

                    }
                }
            } catch (Exception e) {
                reportViewHolder.imgsReverseContainer.setVisibility(View.GONE);
            }

            // The texts set here apply to state 3 only; the else branch sets its own values for
            // the same views, so nothing from a previous record carries over.
            reportViewHolder.statusSubTip.setVisibility(View.GONE);
            reportViewHolder.statusTip.setText("互诉中");
            reportViewHolder.topTip.setText("双方互相投诉，请等待客服处理");

            reportViewHolder.detailBtn.setVisibility(View.VISIBLE);
            reportViewHolder.reportBtn.setVisibility(View.GONE);
            reportViewHolder.tipText.setText("目前双方互相投诉，平台将根据双方历史信誉判定，请等待客服处理");
        } else {
            // refuseInfoReverseContainer is hidden on this path, since a recycled row from a state-3
            // item would otherwise keep it visible.
            reportViewHolder.refuseInfoReverseContainer.setVisibility(View.GONE);
            reportViewHolder.statusSubTip.setVisibility(View.VISIBLE);

            // Who filed the record decides the layout: ownerId equal to the stored user id means
            // the user filed it, otherwise the merchant did. Example: ownerId 42 with user id 42
            // shows revoke and detail; ownerId 7 with user id 42 shows report and detail.
            int reportFrom = item.ownerId;
            int userId = UserStore.getInstance(context).getUserId();

            if (userId == reportFrom) {
                reportViewHolder.statusSubTip.setText("我发起");
                reportViewHolder.reportFromText.setText("我");
                reportViewHolder.topTip.setText("您举报了商家，请等待对方处理");

                reportViewHolder.revokeBtn.setVisibility(View.VISIBLE);
                reportViewHolder.detailBtn.setVisibility(View.VISIBLE);
                reportViewHolder.reportBtn.setVisibility(View.GONE);
                reportViewHolder.tipText.setText("对方24小时内未处理将自动败诉");

            } else {
                reportViewHolder.statusSubTip.setText("商家发起");
                reportViewHolder.reportFromText.setText("商家");
                reportViewHolder.topTip.setText("您已被举报，请尽快处理");

                reportViewHolder.revokeBtn.setVisibility(View.GONE);
                reportViewHolder.detailBtn.setVisibility(View.VISIBLE);
                reportViewHolder.reportBtn.setVisibility(View.VISIBLE);
                reportViewHolder.tipText.setText("对方投诉，请您尽快处理，超过24小时不回应将自动败诉");
            }
        }

        ((RequestBuilder) (com.bumptech.glide.Glide.with(context.getApplicationContext()).load(item.headImgUrl).error(R.drawable.default_head_img))).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(reportViewHolder.headImg);
        // Title, code, reward and the head image just above are set for every state; the avatar
        // falls back to default_head_img on error and is cropped to a circle.
        reportViewHolder.taskName.setText(item.title);
        reportViewHolder.taskCode.setText("任务编号：" + item.taskCode);
        // The reward is multiplied by the stored order charge, then rounded half-up to two
        // decimals. Example: reward 5 with a charge of 0.5 gives 2.5, shown as +2.50.
        reportViewHolder.reward.setText("+" + new BigDecimal(item.reward * UserStore.getInstance(context).getOrderCharge()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());

        try {
            // Same rebuild as for the reverse images: clear old thumbnails, parse reportImages,
            // and hide the container on an empty array or a parse failure, including the
            // empty-string default.
            reportViewHolder.imgsContainer.removeAllViews();
            JSONArray array = new JSONArray(item.reportImages);
            if (array.length() == 0) {
                reportViewHolder.imgsContainer.setVisibility(View.GONE);
            } else {
                reportViewHolder.imgsContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < array.length(); i ++) {
                    JSONObject obj = array.getJSONObject(i);
                    final String pic = obj.optString("pic");
                    final RelativeLayout picItem = (RelativeLayout) inflater.inflate(R.layout.user_report_list_pic_item, null);
                    reportViewHolder.imgsContainer.addView(picItem);

                    com.bumptech.glide.Glide.with(context.getApplicationContext()).load(OssUploader.getInstance(context).identity(pic))
                            .into((ImageView) picItem.findViewById(R.id.img));

                    ((ImageView) picItem.findViewById(R.id.img)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (((BitmapDrawable) (((ImageView) picItem.findViewById(R.id.img)).getDrawable())) == null) {
                                // 图片未加载
                                Toast.makeText(context, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                                return;
                            }

                            ImageUtils.showImageViewer(context, OssUploader.getInstance(context).identity(pic).toString(), ((BitmapDrawable) (((ImageView) picItem.findViewById(R.id.img)).getDrawable())).getBitmap());
                        }
                    });

                }
            }
        } catch (Exception e) {
            reportViewHolder.imgsContainer.setVisibility(View.GONE);
        }

        // Listeners are set on every bind, not once at inflation, so a recycled row's buttons
        // report the record it now shows. Each listener does nothing when no callback was given.
        reportViewHolder.revokeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onRevoke(item);
                }
            }
        });

        // The chat button's visibility is never changed here, so it keeps whatever the layout
        // gives it.
        reportViewHolder.chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onChat(item);
                }
            }
        });

        reportViewHolder.reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onReport(item);
                }
            }
        });

        reportViewHolder.detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onDetail(item);
                }
            }
        });

        return targetView;
    }
}
