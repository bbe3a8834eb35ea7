/*
 * Turns paged mission orders into list rows. Each MissionPage.MissionItem, as filled by
 * MissionPageParser, becomes one recycled row, and getView sets that row's status text and colour,
 * visible buttons, rejection images, avatar, member badge and reward. Rows are reused, so getView
 * sets every status-dependent view from the item's taskOrderStatus instead of relying on layout
 * defaults. Button taps are not handled here: each one calls the matching MissionActionListener
 * method with the row's item. The list is filled through setItems or appendItems, and neither
 * calls notifyDataSetChanged, so the caller must ask the list to redraw.
 */
package com.solberel.mymission;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.solberel.util2.DateUtils;
import com.solberel.util2.ImageUtils;
import com.solberel.views.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionListAdapter extends BaseAdapter {
    /**
     * Backing list read by getCount, getItem and getView; list positions index straight into it,
     * so position i always shows items.get(i).
     */
    private List<MissionPage.MissionItem> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;


    /**
     * Callbacks for the row buttons. getView wires each of the ten buttons to exactly one of these
     * methods and passes the item bound to that row when it was last bound.
     */
    public interface MissionActionListener {
        void cancelMission(MissionPage.MissionItem item);
        void regetMission(MissionPage.MissionItem item);
        void giveUpMission(MissionPage.MissionItem item);
        void commitReverify(MissionPage.MissionItem item);
        void report(MissionPage.MissionItem item);
        void commitPlea(MissionPage.MissionItem item);
        void reportDetail(MissionPage.MissionItem item);
        void reverifyDetail(MissionPage.MissionItem item);
        void commitMission(MissionPage.MissionItem item);
        void deleteMission(MissionPage.MissionItem item);
    }

    /**
     * Read when a button is tapped, not when the row is bound, so setListener works whether it is
     * called before or after rows are shown.
     */
    private MissionActionListener listener = null;

    /**
     * Set only in the constructor: isVip follows the member flag, and discount is 1.0 for members
     * and 0.9 for everyone else.
     */
    private boolean isVip = false;
    private double discount = 1.0;

    /**
     * Reads membership from UserStore once, so a membership change after construction is not seen
     * until a new adapter is built.
     */
    public MissionListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (UserStore.getInstance(context).isMember() == 1) {
            isVip = true;
        }
        if (isVip) {
            this.discount = 1.0;
        } else {
            this.discount = 0.9;
        }
    }

    /**
     * A null listener makes every button tap do nothing, because each click handler checks the
     * field first.
     */
    public void setListener(MissionActionListener listener) {
        this.listener = listener;
    }

    /**
     * 根据天数返回具体几天 时 分 秒
     *
     * @param createTime 创建时间
     * @param hour       下单后几小时
     */
    private String formatCountdown(long createTime, int hour) {
        // Deadline = createTime plus the given hours in milliseconds. The result passed on is
        // milliseconds left.
        Date preHourDate = new Date(createTime + hour * 60 * 60 * 1000);
        // The value is negative once the deadline has passed. Example: with createTime two hours
        // ago and hour = 3, about 3 600 000 ms remain, which formatDuration renders as roughly
        // 01:00:00.
        long millisLeft = preHourDate.getTime() - System.currentTimeMillis();
        return formatDuration(millisLeft);
    }

    /**
     * Splits a millisecond span into whole days, hours, minutes and seconds by subtracting the
     * larger units already counted; leftover milliseconds are dropped. Example: 90 061 000 ms
     * gives day 1, hour 25 - 24 = 1, min 1501 - 1440 - 60 = 1 and s 1, so it returns 01天01:01:01.
     * 3 723 000 ms gives day 0 and returns 01:02:03 with no day part.
     */
    private String formatDuration(long millisLeft) {

        long day = millisLeft / (24 * 60 * 60 * 1000);
        long hour = (millisLeft / (60 * 60 * 1000) - day * 24);
        long min = ((millisLeft / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (millisLeft / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        // Each part gets one leading zero only when it is below 10, so 5 becomes 05 while 123 days
        // stays 123.
        String sDay = day < 10 ? "0" + day : "" + day; // 天
        String sHour = hour < 10 ? "0" + hour : "" + hour;// 小时
        String sMin = min < 10 ? "0" + min : "" + min;// 分钟
        String sSec = s < 10 ? "0" + s : "" + s;// 秒
        if (day < 1) {
            return sHour + ":" + sMin + ":" + sSec;
        } else {
            return sDay + "天" + sHour + ":" + sMin + ":" + sSec;
        }
    }

    /**
     * 判断是否还允许复审举报
     */
    private String reviewDeadlineText(long submitTime) {
        // The review window is 24 hours from submitTime. Once it has passed, the fixed expired
        // text is returned; otherwise the remaining milliseconds go through formatDuration.
        // Example: a submission 23 hours ago gives about 01:00:00 inside the prompt.
        Date lastHourDate = new Date(submitTime + 24 * 60 * 60 * 1000);
        if (lastHourDate.getTime() - System.currentTimeMillis() <= 0) {
            // 已过复审举报期限
            return "复审举报期限已过";
        }

        return "请在" + formatDuration(lastHourDate.getTime() - System.currentTimeMillis()) + "内提交复审";
    }

    /**
     * Formats a count of seconds as mm:ss below one hour and as hh:mm:ss from one hour on; zero or
     * negative input gives an empty string. Example: 125 gives 02:05. For 3725, mins is 62, so
     * hours 1, mins 2 and secs 3725 - 3600 - 120 = 5 give 01:02:05.
     */
    public static String formatSeconds(int seconds) {
        if (seconds <= 0) {
            return "";
        }
        int mins = seconds / 60;
        if (mins < 60) {
            int secs = seconds % 60;
            return padTwo(mins) + ":" + padTwo(secs);
        }

        int hours = mins / 60;
        mins = mins % 60;
        int secs = seconds - hours * 3600 - mins * 60;
        return padTwo(hours) + ":" + padTwo(mins) + ":" + padTwo(secs);
    }

    /**
     * Pads only the values 0 to 9; negative numbers and values of 10 or more come back as their
     * plain decimal text.
     */
    private static String padTwo(int n) {
        if (n >= 0 && n < 10) {
            return "0" + n;
        } else {
            return n + "";
        }
    }

    /**
     * Adds to whatever list is currently held, including a list passed to setItems, because that
     * list is kept by reference.
     */
    public void appendItems(List<MissionPage.MissionItem> list)
    {
        items.addAll(list);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it and appendItems calls
     * affect the same list. A null list is accepted, and getCount then reports 0.
     */
    public void setItems(List<MissionPage.MissionItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it follows where an item sits in the list, not which
        // item it is.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Child views are looked up only when a new row is inflated. The holder is stored in the
        // row's tag so a recycled row gets it back through the else branch, and findViewById runs
        // once per row view rather than on every bind.
        if (view == null) {
            view = inflater.inflate(R.layout.my_mission_list_item_layout, viewGroup, false);
            TextView topTipView = view.findViewById(R.id.top_tip);
            TextView statusMainView = view.findViewById(R.id.status_tip);
            TextView statusSubView = view.findViewById(R.id.status_sub_tip);
            CircleImageView headImgView = view.findViewById(R.id.head_img);
            TextView taskTitleView = view.findViewById(R.id.task_name);
            TextView missionCodeView = view.findViewById(R.id.task_code);
            TextView rewardView = view.findViewById(R.id.reward);
            TextView cancelBtn = view.findViewById(R.id.cancle_mission_btn);
            TextView commitMissionBtn = view.findViewById(R.id.commit_mission_btn);
            TextView deleteMissionBtn = view.findViewById(R.id.delete_mission_btn);
            TextView regetMissionBtn = view.findViewById(R.id.reget_mission_btn);
            TextView giveupBtn = view.findViewById(R.id.give_up_mission_btn);
            TextView commitReviewBtn = view.findViewById(R.id.commit_reverify__btn);
            TextView reportBtn = view.findViewById(R.id.report__btn);
            TextView reportDetailBtn = view.findViewById(R.id.report_detail_btn);
            TextView commitPleaBtn = view.findViewById(R.id.commit_plea_btn);
            TextView pleaDetailBtn = view.findViewById(R.id.reverify_detail_btn);
            LinearLayout statusContainerView = view.findViewById(R.id.status_container);
            View bottomDividerView = view.findViewById(R.id.bottom_divider);
            LinearLayout btnsContainerView = view.findViewById(R.id.btns_container);

            viewHolder = new ViewHolder();
            viewHolder.topTip = topTipView;
            viewHolder.statusTip = statusMainView;
            viewHolder.statusSubTip = statusSubView;
            viewHolder.headImg = headImgView;
            viewHolder.taskName = taskTitleView;
            viewHolder.taskCode = missionCodeView;
            viewHolder.reward = rewardView;
            viewHolder.cancelMissionBtn = cancelBtn;
            viewHolder.commitMissionBtn = commitMissionBtn;
            viewHolder.deleteMissionBtn = deleteMissionBtn;
            viewHolder.regetMissionBtn = regetMissionBtn;
            viewHolder.giveUpMissionBtn = giveupBtn;
            viewHolder.commitReverifyBtn = commitReviewBtn;
            viewHolder.reportBtn = reportBtn;
            viewHolder.reportDetailBtn = reportDetailBtn;
            viewHolder.commitPleaBtn = commitPleaBtn;
            viewHolder.reverifyDetailBtn = pleaDetailBtn;
            viewHolder.bottomDivider = bottomDividerView;
            viewHolder.btnsContainer = btnsContainerView;
            viewHolder.statusContainer = statusContainerView;
            viewHolder.refuseInfoContainer = view.findViewById(R.id.refuse_info_container);
            viewHolder.commitText = view.findViewById(R.id.commit_text);
            viewHolder.commitImgsContainer = view.findViewById(R.id.commit_imgs_container);
            viewHolder.memberIcon = view.findViewById(R.id.member_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // item is effectively final and is captured by the click handlers below, so each handler
        // acts on the item bound in this call; rebinding the row replaces the handlers.
        MissionPage.MissionItem item = items.get(i);
        Date now = new Date();
        Date createTime = new Date(item.createTime);

        // Every case sets the button visibilities and most status views again, because a recycled
        // row may still show the previous item's state.
        switch (item.taskOrderStatus) {
            case 0:
                // Pending submission: leftTime is treated as seconds and cast to int for
                // formatSeconds, and cancel and commit are the only buttons shown.
                viewHolder.topTip.setText("请在" + formatSeconds((int) (item.leftTime)) + "内提交");
                viewHolder.statusTip.setText("待提交");
                viewHolder.statusTip.setTextColor(Color.parseColor("#FFB600"));
                viewHolder.statusSubTip.setVisibility(View.GONE);
                viewHolder.statusContainer.setBackgroundResource(R.drawable.my_mission_status_tip_bg_yellow);
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
                viewHolder.btnsContainer.setVisibility(View.VISIBLE);
                viewHolder.cancelMissionBtn.setVisibility(View.VISIBLE);
                viewHolder.commitMissionBtn.setVisibility(View.VISIBLE);
                viewHolder.deleteMissionBtn.setVisibility(View.GONE);
                viewHolder.regetMissionBtn.setVisibility(View.GONE);
                viewHolder.giveUpMissionBtn.setVisibility(View.GONE);
                viewHolder.commitReverifyBtn.setVisibility(View.GONE);
                viewHolder.reportBtn.setVisibility(View.GONE);
                viewHolder.reportDetailBtn.setVisibility(View.GONE);
                viewHolder.commitPleaBtn.setVisibility(View.GONE);
                viewHolder.reverifyDetailBtn.setVisibility(View.GONE);
                viewHolder.refuseInfoContainer.setVisibility(View.GONE);

                // Once the time limit has run out, the row is shown as cancelled instead. Reget
                // and delete replace cancel and commit, and the top tip is overwritten, matching
                // the layout of case 6.
                if (item.leftTime <= 0) {
                    // 显示超时未提交
                    // 任务状态: 任务取消
                    viewHolder.statusTip.setText("任务取消");
                    viewHolder.statusTip.setTextColor(Color.parseColor("#999999"));
                    viewHolder.statusContainer.setBackgroundResource(R.drawable.my_mission_status_tip_bg_gray);// 状态框灰色背景
                    // 重新获取 删除按钮
                    viewHolder.regetMissionBtn.setVisibility(View.VISIBLE);
                    viewHolder.deleteMissionBtn.setVisibility(View.VISIBLE);
                    // 放弃任务 取消任务 提交任务隐藏
                    viewHolder.giveUpMissionBtn.setVisibility(View.GONE); // 放弃任务
                    viewHolder.cancelMissionBtn.setVisibility(View.GONE); // 取消任务
                    viewHolder.commitMissionBtn.setVisibility(View.GONE);

                    viewHolder.topTip.setText("超时未提交");
                }

                break;
            case 1:
                // Under review: the merchant's countdown text comes from DateUtils.formatDuration,
                // and the button bar and its divider are hidden, so no action is offered.
                viewHolder.topTip.setText("商家会在" + DateUtils.formatDuration((int) item.leftTime) + "内完成审核");
                viewHolder.statusTip.setText("审核中");
                viewHolder.statusTip.setTextColor(Color.parseColor("#F44848"));
                viewHolder.statusSubTip.setVisibility(View.GONE);
                viewHolder.statusContainer.setBackgroundResource(R.drawable.my_mission_status_tip_bg_red);
                viewHolder.bottomDivider.setVisibility(View.GONE);
                viewHolder.btnsContainer.setVisibility(View.GONE);
                viewHolder.cancelMissionBtn.setVisibility(View.GONE);
                viewHolder.commitMissionBtn.setVisibility(View.GONE);

                viewHolder.deleteMissionBtn.setVisibility(View.GONE);
                viewHolder.regetMissionBtn.setVisibility(View.GONE);
                viewHolder.giveUpMissionBtn.setVisibility(View.GONE);
                viewHolder.commitReverifyBtn.setVisibility(View.GONE);
                viewHolder.reportBtn.setVisibility(View.GONE);
                viewHolder.reportDetailBtn.setVisibility(View.GONE);
                viewHolder.commitPleaBtn.setVisibility(View.GONE);
                viewHolder.reverifyDetailBtn.setVisibility(View.GONE);
                viewHolder.refuseInfoContainer.setVisibility(View.GONE);
                break;
            case 2:
                // Approved: the top tip shows the verification time as formatted by
                // DateUtils.formatMinute, and the button bar is hidden.
                viewHolder.topTip.setText("通过时间：" + DateUtils.formatMinute(item.verifyTime));

                viewHolder.statusTip.setText("已通过");
                viewHolder.statusTip.setTextColor(Color.parseColor("#FF25BE84"));
                viewHolder.statusSubTip.setVisibility(View.GONE);
                viewHolder.statusContainer.setBackgroundResource(R.drawable.my_mission_status_tip_bg_green);
                viewHolder.bottomDivider.setVisibility(View.GONE);
                viewHolder.btnsContainer.setVisibility(View.GONE);
                viewHolder.cancelMissionBtn.setVisibility(View.GONE);
                viewHolder.commitMissionBtn.setVisibility(View.GONE);

                viewHolder.deleteMissionBtn.setVisibility(View.GONE);
                viewHolder.regetMissionBtn.setVisibility(View.GONE);
                viewHolder.giveUpMissionBtn.setVisibility(View.GONE);
                viewHolder.commitReverifyBtn.setVisibility(View.GONE);
                viewHolder.reportBtn.setVisibility(View.GONE);
                viewHolder.reportDetailBtn.setVisibility(View.GONE);
                viewHolder.commitPleaBtn.setVisibility(View.GONE);
                viewHolder.reverifyDetailBtn.setVisibility(View.GONE);
                viewHolder.refuseInfoContainer.setVisibility(View.GONE);

                break;
            case 3:
                // Rejected: give up, request re-review and report are offered, and the rejection
                // reason and images are shown below. The top tip is set later in this case because
                // it depends on leftTime.
                viewHolder.statusTip.setText("审核未通过");
                viewHolder.statusTip.setTextColor(Color.parseColor("#F44848"));
                viewHolder.statusSubTip.setVisibility(View.GONE);
                viewHolder.statusContainer.setBackgroundResource(R.drawable.my_mission_status_tip_bg_red);
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
                viewHolder.btnsContainer.setVisibility(View.VISIBLE);

                viewHolder.cancelMissionBtn.setVisibility(View.GONE); // 取消任务
                viewHolder.commitMissionBtn.setVisibility(View.GONE);
                viewHolder.deleteMissionBtn.setVisibility(View.GONE);
                viewHolder.regetMissionBtn.setVisibility(View.GONE);
                viewHolder.giveUpMissionBtn.setVisibility(View.VISIBLE); // 放弃任务
                viewHolder.commitReverifyBtn.setVisibility(View.VISIBLE);
                viewHolder.reportBtn.setVisibility(View.VISIBLE);
                viewHolder.reportDetailBtn.setVisibility(View.GONE);
                viewHolder.commitPleaBtn.setVisibility(View.GONE);
                viewHolder.reverifyDetailBtn.setVisibility(View.GONE);

                // An expired rejection is shown as cancelled with reget and delete, the same
                // buttons as case 6, while the rejection details below are still filled.
                if (item.leftTime <= 0) {
                    // 显示超时未提交
                    // 任务状态: 任务取消
                    viewHolder.statusTip.setText("任务取消");
                    viewHolder.statusTip.setTextColor(Color.parseColor("#999999"));
                    viewHolder.statusContainer.setBackgroundResource(R.drawable.my_mission_status_tip_bg_gray);// 状态框灰色背景

                    // 重新获取 删除按钮
                    viewHolder.regetMissionBtn.setVisibility(View.VISIBLE);
                    viewHolder.deleteMissionBtn.setVisibility(View.VISIBLE);
                    // 放弃任务 举报 申请复审隐藏
                    viewHolder.giveUpMissionBtn.setVisibility(View.GONE); // 放弃任务
                    viewHolder.reportBtn.setVisibility(View.GONE); // 举报
                    viewHolder.commitReverifyBtn.setVisibility(View.GONE);

                    viewHolder.topTip.setText("超时未提交");
                } else {
                    viewHolder.topTip.setText("请在" + DateUtils.formatDuration((int) item.leftTime) + "内完成提交");
                }

                // 填充驳回内容，驳回图片
                viewHolder.refuseInfoContainer.setVisibility(View.VISIBLE);
                // The reason text is replaced only when refuseInfo is non-empty; with an empty
                // value the TextView keeps the text it already had.
                if (!TextUtils.isEmpty(item.refuseInfo)) {
                    viewHolder.commitText.setText(item.refuseInfo);
                }
                // Cleared first because a recycled row's container still holds the previous item's
                // images; without this, thumbnails would pile up across binds.
                viewHolder.commitImgsContainer.removeAllViews();
                try {
                    // refusePic is expected to be a JSON array of objects with a pic field. An
                    // empty array hides the container. Text that is not a JSON array, including
                    // the empty default, throws, and the catch below hides the container as well.
                    JSONArray images = new JSONArray(item.refusePic);
                    if (images.length() == 0) {
                        viewHolder.commitImgsContainer.setVisibility(View.GONE);
                    } else {
                        viewHolder.commitImgsContainer.setVisibility(View.VISIBLE);
                        // 填充照片
                        for (int j = 0; j < images.length(); j++) {
                            JSONObject obj = images.getJSONObject(j);
                            // A missing pic key yields an empty string, which is still added as a
                            // thumbnail.
                            final String img = obj.optString("pic");

                            // 每张图片
                            final RelativeLayout picItem = (RelativeLayout) inflater.inflate(R.layout.verify_manage_list_pic_item, null);
                            viewHolder.commitImgsContainer.addView(picItem);
                            Glide.with(context.getApplicationContext())
                                    .load(img).into(((ImageView) picItem.findViewById(R.id.img)));

                            ((ImageView) picItem.findViewById(R.id.img)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The drawable is read when the image is tapped. A tap before
                                    // Glide has finished finds null and shows a retry toast;
                                    // otherwise the viewer receives the loaded bitmap together
                                    // with the identity() form of the same URL.
                                    BitmapDrawable bmpDrawable = (BitmapDrawable) (((ImageView) picItem.findViewById(R.id.img)).getDrawable());
                                    if (bmpDrawable == null) {
                                        Toast.makeText(context, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG)
                                                .show();
                                        return;
                                    }
                                    Bitmap bitmap = bmpDrawable.getBitmap();
                                    ImageUtils.showImageViewer(context
                                            , OssUploader.getInstance(context).identity(img)
                                                    .toString(), bitmap);

                                }
                            });
                        }
                    }

                } catch (Exception ex) {
                    // Any exception while parsing or building thumbnails hides the whole image
                    // area; thumbnails added before the failure stay inside the hidden container.
                    viewHolder.commitImgsContainer.setVisibility(View.GONE);
                }

                break;
            case 4:
                // Clears the top tip and status text and hides the button bar along with every
                // button and the rejection area.
                viewHolder.topTip.setText("");
                viewHolder.statusTip.setText("");
                viewHolder.statusSubTip.setVisibility(View.GONE);
                viewHolder.bottomDivider.setVisibility(View.GONE);
                viewHolder.btnsContainer.setVisibility(View.GONE);
                viewHolder.cancelMissionBtn.setVisibility(View.GONE);
                viewHolder.commitMissionBtn.setVisibility(View.GONE);
                viewHolder.deleteMissionBtn.setVisibility(View.GONE);
                viewHolder.regetMissionBtn.setVisibility(View.GONE);
                viewHolder.giveUpMissionBtn.setVisibility(View.GONE);
                viewHolder.commitReverifyBtn.setVisibility(View.GONE);
                viewHolder.reportBtn.setVisibility(View.GONE);
                viewHolder.reportDetailBtn.setVisibility(View.GONE);
                viewHolder.commitPleaBtn.setVisibility(View.GONE);
                viewHolder.reverifyDetailBtn.setVisibility(View.GONE);
                viewHolder.refuseInfoContainer.setVisibility(View.GONE);
                break;
            case 5:
                // Clears the same texts as case 4, but keeps the divider and button bar visible
                // while every button inside is hidden.
                viewHolder.topTip.setText("");
                viewHolder.statusTip.setText("");
                viewHolder.statusSubTip.setVisibility(View.GONE);
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
                viewHolder.btnsContainer.setVisibility(View.VISIBLE);
                viewHolder.cancelMissionBtn.setVisibility(View.GONE);
                viewHolder.commitMissionBtn.setVisibility(View.GONE);
                viewHolder.deleteMissionBtn.setVisibility(View.GONE);
                viewHolder.regetMissionBtn.setVisibility(View.GONE);
                viewHolder.giveUpMissionBtn.setVisibility(View.GONE);
                viewHolder.commitReverifyBtn.setVisibility(View.GONE);
                viewHolder.reportBtn.setVisibility(View.GONE);
                viewHolder.reportDetailBtn.setVisibility(View.GONE);
                viewHolder.commitPleaBtn.setVisibility(View.GONE);
                viewHolder.reverifyDetailBtn.setVisibility(View.GONE);
                viewHolder.refuseInfoContainer.setVisibility(View.GONE);

                break;
            case 6:
                // Cancelled: fixed timeout text, grey status, and only reget and delete. Cases 0
                // and 3 switch to this same layout when leftTime reaches 0.
                viewHolder.topTip.setText("超时未提交");
                viewHolder.statusTip.setText("任务取消");
                viewHolder.statusTip.setTextColor(Color.parseColor("#999999"));
                viewHolder.statusSubTip.setVisibility(View.GONE);
                viewHolder.statusContainer.setBackgroundResource(R.drawable.my_mission_status_tip_bg_gray);
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
                viewHolder.btnsContainer.setVisibility(View.VISIBLE);
                viewHolder.cancelMissionBtn.setVisibility(View.GONE);
                viewHolder.commitMissionBtn.setVisibility(View.GONE);
                viewHolder.deleteMissionBtn.setVisibility(View.VISIBLE);
                viewHolder.regetMissionBtn.setVisibility(View.VISIBLE);
                viewHolder.giveUpMissionBtn.setVisibility(View.GONE);
                viewHolder.commitReverifyBtn.setVisibility(View.GONE);
                viewHolder.reportBtn.setVisibility(View.GONE);
                viewHolder.reportDetailBtn.setVisibility(View.GONE);
                viewHolder.commitPleaBtn.setVisibility(View.GONE);
                viewHolder.reverifyDetailBtn.setVisibility(View.GONE);
                viewHolder.refuseInfoContainer.setVisibility(View.GONE);

                break;
            case 7:
                // Re-review: same merchant countdown and hidden button bar as case 1, but with a
                // different status label.
                viewHolder.topTip.setText("商家会在" + DateUtils.formatDuration((int) item.leftTime) + "内完成审核");
                viewHolder.statusTip.setText("复审中");
                viewHolder.statusTip.setTextColor(Color.parseColor("#F44848"));
                viewHolder.statusSubTip.setVisibility(View.GONE);
                viewHolder.statusContainer.setBackgroundResource(R.drawable.my_mission_status_tip_bg_red);
                viewHolder.bottomDivider.setVisibility(View.GONE);
                viewHolder.btnsContainer.setVisibility(View.GONE);
                viewHolder.cancelMissionBtn.setVisibility(View.GONE);
                viewHolder.commitMissionBtn.setVisibility(View.GONE);
                viewHolder.deleteMissionBtn.setVisibility(View.GONE);
                viewHolder.regetMissionBtn.setVisibility(View.GONE);
                viewHolder.giveUpMissionBtn.setVisibility(View.GONE);
                viewHolder.commitReverifyBtn.setVisibility(View.GONE);
                viewHolder.reportBtn.setVisibility(View.GONE);
                viewHolder.reportDetailBtn.setVisibility(View.GONE);
                viewHolder.commitPleaBtn.setVisibility(View.GONE);
                viewHolder.reverifyDetailBtn.setVisibility(View.GONE);
                viewHolder.refuseInfoContainer.setVisibility(View.GONE);
                break;
            case 8:
                // Same re-review label and hidden buttons as case 7, but the top tip is fixed text
                // with no countdown.
                viewHolder.topTip.setText("商家会在xx内处理");
                viewHolder.statusTip.setText("复审中");
                viewHolder.statusTip.setTextColor(Color.parseColor("#F44848"));
                viewHolder.statusSubTip.setVisibility(View.GONE);
                viewHolder.statusContainer.setBackgroundResource(R.drawable.my_mission_status_tip_bg_red);
                viewHolder.bottomDivider.setVisibility(View.GONE);
                viewHolder.btnsContainer.setVisibility(View.GONE);
                viewHolder.cancelMissionBtn.setVisibility(View.GONE);
                viewHolder.commitMissionBtn.setVisibility(View.GONE);
                viewHolder.deleteMissionBtn.setVisibility(View.GONE);
                viewHolder.regetMissionBtn.setVisibility(View.GONE);
                viewHolder.giveUpMissionBtn.setVisibility(View.GONE);
                viewHolder.commitReverifyBtn.setVisibility(View.GONE);
                viewHolder.reportBtn.setVisibility(View.GONE);
                viewHolder.reportDetailBtn.setVisibility(View.GONE);
                viewHolder.commitPleaBtn.setVisibility(View.GONE);
                viewHolder.reverifyDetailBtn.setVisibility(View.GONE);
                viewHolder.refuseInfoContainer.setVisibility(View.GONE);
                break;
        }

        // Handlers are set again on every bind so a recycled button always reports the current
        // row's item; a hidden button keeps its handler but cannot be tapped.
        viewHolder.cancelMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancelMission(item);
                }
            }
        });

        viewHolder.commitMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.commitMission(item);
                }
            }
        });

        viewHolder.deleteMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteMission(item);
                }
            }
        });

        viewHolder.regetMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.regetMission(item);
                }
            }
        });

        viewHolder.giveUpMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.giveUpMission(item);
                }
            }
        });

        viewHolder.commitReverifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.commitReverify(item);
                }
            }
        });


        viewHolder.reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.report(item);
                }
            }
        });


        viewHolder.reportDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.reportDetail(item);
                }
            }
        });

        viewHolder.commitPleaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.commitPlea(item);
                }
            }
        });

        viewHolder.reverifyDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.reverifyDetail(item);
                }
            }
        });


        // 载入头像
        Glide.with(context.getApplicationContext())
                .load(OssUploader.getInstance(context).identity(item.avatar))
                .error(R.drawable.default_head_img)
                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                .into(viewHolder.headImg);
        // 载入会员图标
        if (item.memStatus == 1) {
            // The badge appears only when memStatus is 1 and memName exactly matches one of the
            // three tier names. Every other combination hides it, which also clears a badge left
            // over from a recycled row.
            if (TextUtils.equals("白银会员", item.memName)) {
                viewHolder.memberIcon.setVisibility(View.VISIBLE);
                viewHolder.memberIcon.setImageResource(R.drawable.member_baiyin);
            } else if (TextUtils.equals("白金会员", item.memName)) {
                viewHolder.memberIcon.setVisibility(View.VISIBLE);
                viewHolder.memberIcon.setImageResource(R.drawable.member_baijin);
            } else if (TextUtils.equals("钻石会员", item.memName)) {
                viewHolder.memberIcon.setVisibility(View.VISIBLE);
                viewHolder.memberIcon.setImageResource(R.drawable.member_zuanshi);
            } else {
                viewHolder.memberIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.memberIcon.setVisibility(View.GONE);
        }

        viewHolder.taskName.setText(item.taskTitle);
        viewHolder.taskCode.setText("任务编号：" + item.taskId);
        // The reward is taskPerPrice parsed as a double, multiplied by UserStore's order charge,
        // rounded half-up to two decimals and prefixed with a plus sign. Example: price 3 with a
        // charge of 0.5 gives 1.5, shown as +1.50. An empty or non-numeric taskPerPrice makes
        // parseDouble throw out of getView.
        BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(item.taskPerPrice) * UserStore.getInstance(context).getOrderCharge());
        viewHolder.reward.setText("+" + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        return view;
    }
}
