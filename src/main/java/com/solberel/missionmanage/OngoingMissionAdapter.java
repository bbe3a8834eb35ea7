/*
 * Feeds a list widget with rows for missions that are still running. Each row shows a mission's
 * counts, price, a shortened task code, a completion percentage and a progress bar, plus buttons
 * whose clicks pass the row's item to one OngoingMissionListener. The item list is the shared
 * state: addItems and setItems fill it, and addCount, updatePrice and updateStats change fields of
 * matching items in place by taskCode. None of these calls redraws anything, so the caller must
 * call notifyDataSetChanged afterwards for getView to rebind rows from the changed items. Per-row
 * state such as the expanded option strip lives on the items, so a recycled row view shows
 * whatever its current item says.
 */
package com.solberel.missionmanage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solberel.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses one row layout and BaseAdapter's default single view type, so any recycled row can be
 * rebound to any item.
 */
public class OngoingMissionAdapter extends BaseAdapter {

    /**
     * Backing list read by getCount, getItem and getView. setItems can replace it wholesale, which
     * makes it the caller's own list object rather than a copy.
     */
    private List<MissionListResult.MissionItem> items = new ArrayList<MissionListResult.MissionItem>();
    /**
     * Created once from the context and reused to inflate every new row.
     */
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Null until setListener is called. Each click handler reads it at click time, so clicks
     * before a listener is set are dropped, and a later setListener also applies to rows that are
     * already bound.
     */
    private OngoingMissionListener listener = null;

    /**
     * Takes the inflater from the given context once. The list starts empty, so getCount is zero
     * until items are added.
     */
    public OngoingMissionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends after the current items. Items that share a taskCode with existing ones are kept as
     * separate entries, not merged.
     */
    public void addItems(List<MissionListResult.MissionItem> missionItemList) {
        this.items.addAll(missionItemList);
    }

    /**
     * 追加任务数量
     */
    public void addCount(MissionListResult.MissionItem item, int num) {
        // Scans the whole list rather than stopping at the first hit, so every item sharing the
        // taskCode gets num added; for example, totalNum 30 with num 10 becomes 40.
        // TextUtils.equals treats two nulls as equal, so an argument with a null taskCode matches
        // every list item whose code is null.
        for(int i = 0;i < items.size(); i++) {
            if(TextUtils.equals(item.taskCode, items.get(i).taskCode)) {
                items.get(i).totalNum += num;
            }
        }
    }

    /**
     * 加价
     */
    public void updatePrice(MissionListResult.MissionItem item, double price) {
        // Overwrites perPrice rather than adding to it, on each item whose taskCode matches. The
        // new value appears at the next bind; for example, 2.5 renders as ¥2.5.
        for(int i = 0;i < items.size(); i++) {
            if(TextUtils.equals(item.taskCode, items.get(i).taskCode)) {
                items.get(i).perPrice = price;
            }
        }
    }

    /**
     * 刷新任务数量信息
     */
    public void updateStats(MissionUpdate update) {
        // Copies the seven count fields from the update onto every item with the same taskCode,
        // leaving totalNum, perPrice and taskStatus untouched. The remaining count and the
        // progress are derived from these fields in getView, so they change too after a rebind.
        for(int i = 0;i < items.size(); i++) {
            if(TextUtils.equals(update.taskCode, items.get(i).taskCode)) {
                items.get(i).receivedNum = update.receivedNum;
                items.get(i).verifyNum = update.verifyNum;
                items.get(i).refuseNum = update.refuseNum;
                items.get(i).waitNum = update.waitNum;
                items.get(i).comingNum = update.comingNum;
                items.get(i).waitRecheckNum = update.waitRecheckNum;
                items.get(i).complaintNum = update.complaintNum;
            }
        }
    }

    /**
     * Replaces the list by reference. A null list is tolerated by getCount, which then reports
     * zero rows.
     */
    public void setItems(List<MissionListResult.MissionItem> items) {
        this.items = items;
    }

    public void setListener(OngoingMissionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the item at the position. An out-of-range position throws from the list.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so an item's id changes if items are inserted or removed
        // before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle. In that case a row is inflated, every
        // child is looked up once, and the references are cached in a holder stored as the view's
        // tag, so later binds skip findViewById.
        if(null == view) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row; the list adds the row itself.
            view = inflater.inflate(R.layout.mission_manage_list_ongoing_item, viewGroup, false);
            TextView taskName = (TextView)view.findViewById(R.id.task_name);
            TextView taskType = (TextView)view.findViewById(R.id.task_type);
            TextView totalCount = (TextView)view.findViewById(R.id.total_count);
            TextView remainCount = (TextView)view.findViewById(R.id.remain_count);
            TextView perPrice = (TextView)view.findViewById(R.id.per_price);
            TextView taskCode = (TextView)view.findViewById(R.id.task_code);
            LinearLayout statusCountContainer = (LinearLayout)view.findViewById(R.id.status_count_container);
            LinearLayout setTopBtn = (LinearLayout)view.findViewById(R.id.set_top_btn);
            LinearLayout setRecommendBtn = (LinearLayout)view.findViewById(R.id.set_recommand_btn);
            LinearLayout refreshBtn = (LinearLayout)view.findViewById(R.id.refresh_btn);
            LinearLayout speedUpBtn = (LinearLayout)view.findViewById(R.id.speed_up_btn);
            LinearLayout speedDownBtn = (LinearLayout)view.findViewById(R.id.speed_down_btn);
            LinearLayout pauseBtn = (LinearLayout)view.findViewById(R.id.pause_btn);
            LinearLayout resumeBtn = (LinearLayout)view.findViewById(R.id.resume_btn);
            LinearLayout modifyBtn = (LinearLayout)view.findViewById(R.id.modify_btn);
            LinearLayout addBtn = (LinearLayout)view.findViewById(R.id.add_btn);
            LinearLayout moreBtn = (LinearLayout)view.findViewById(R.id.more_btn);
            ImageView moreBtnImg = (ImageView) view.findViewById(R.id.more_btn_img);
            LinearLayout optExtContainer = (LinearLayout)view.findViewById(R.id.opt_ext_container);
            LinearLayout changeLinkBtn = (LinearLayout)view.findViewById(R.id.change_link_btn);
            LinearLayout changeAvatarBtn = (LinearLayout)view.findViewById(R.id.change_avatar_btn);
            TextView addPriceBtn = (TextView)view.findViewById(R.id.add_price_btn);
            TextView ongoingCount = (TextView)view.findViewById(R.id.ongoing_count);
            TextView agreeCount = (TextView)view.findViewById(R.id.agreed_count);
            TextView refuseCount = (TextView)view.findViewById(R.id.refuse_count);
            TextView waitCount = (TextView)view.findViewById(R.id.wait_count);
            TextView waitRecheckCount = (TextView)view.findViewById(R.id.wait_recheck_count);
            TextView complaintCount = (TextView)view.findViewById(R.id.complaint_count);
            TextView percent = (TextView)view.findViewById(R.id.percent);
            ProgressBar progress = (ProgressBar)view.findViewById(R.id.progress);
            TextView pauseTip = (TextView)view.findViewById(R.id.pause_tip);

            LinearLayout onGoingBtn = (LinearLayout)view.findViewById(R.id.on_going_btn);
            LinearLayout agreeBtn = (LinearLayout)view.findViewById(R.id.agree_btn);
            LinearLayout refuseBtn = (LinearLayout)view.findViewById(R.id.refuse_btn);
            LinearLayout waitVerifyBtn = (LinearLayout)view.findViewById(R.id.wait_verify_btn);
            LinearLayout waitRecheckBtn = (LinearLayout)view.findViewById(R.id.wait_recheck_btn);
            LinearLayout complaintBtn = (LinearLayout)view.findViewById(R.id.complaint_btn);

            viewHolder = new ViewHolder();
            viewHolder.taskName = taskName;
            viewHolder.taskNameTip = (TextView)view.findViewById(R.id.task_name_tip);
            viewHolder.taskType = taskType;
            viewHolder.totalCount = totalCount;
            viewHolder.remainCount = remainCount;
            viewHolder.perPrice = perPrice;
            viewHolder.taskCode = taskCode;
            viewHolder.statusCountContainer = statusCountContainer;
            viewHolder.setTopBtn = setTopBtn;
            viewHolder.setRecommendBtn = setRecommendBtn;
            viewHolder.refreshBtn = refreshBtn;
            viewHolder.pauseBtn = pauseBtn;
            viewHolder.resumeBtn = resumeBtn;
            viewHolder.speedUpBtn = speedUpBtn;
            viewHolder.speedDownBtn = speedDownBtn;
            viewHolder.modifyBtn = modifyBtn;
            viewHolder.addBtn = addBtn;
            viewHolder.moreBtn = moreBtn;
            viewHolder.moreBtnImg = moreBtnImg;
            viewHolder.optExtContainer = optExtContainer;
            viewHolder.changeLinkBtn = changeLinkBtn;
            viewHolder.changeAvatarBtn = changeAvatarBtn;
            viewHolder.addPriceBtn = addPriceBtn;
            viewHolder.ongoingCount = ongoingCount;
            viewHolder.agreedCount = agreeCount;
            viewHolder.refuseCount = refuseCount;
            viewHolder.waitCount = waitCount;
            viewHolder.complaintCount = complaintCount;
            viewHolder.waitRecheckCount = waitRecheckCount;
            viewHolder.percent = percent;
            viewHolder.progress = progress;
            viewHolder.pauseTip = pauseTip;

            viewHolder.onGoingBtn = onGoingBtn;
            viewHolder.agreeBtn = agreeBtn;
            viewHolder.refuseBtn = refuseBtn;
            viewHolder.waitVerifyBtn = waitVerifyBtn;
            viewHolder.waitRecheckBtn = waitRecheckBtn;
            viewHolder.complaintBtn = complaintBtn;

            viewHolder.optContainer = (LinearLayout)view.findViewById(R.id.opt_container);
            viewHolder.refuseLayout = (LinearLayout)view.findViewById(R.id.refuse_layout);
            viewHolder.reason = (TextView)view.findViewById(R.id.reason);
            viewHolder.giveUpBtn = (TextView)view.findViewById(R.id.give_up_btn);

            view.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder that the branch above attached to it.
            viewHolder = (ViewHolder) view.getTag();
        }

        // Declared final so the click listeners below capture this row's item. Every bind installs
        // fresh listeners, so a recycled row's buttons report its current item, not the one it
        // showed before.
        final MissionListResult.MissionItem item = items.get(i);
        // The task name is written into both the name view and the tip view.
        if(!TextUtils.isEmpty(item.taskName)) {
            viewHolder.taskName.setText(item.taskName);
        }
        if(!TextUtils.isEmpty(item.taskType)) {
            viewHolder.taskType.setText(item.taskType);
        }
        if(!TextUtils.isEmpty(item.taskName)) {
            viewHolder.taskNameTip.setText(item.taskName);
        }
        // Whether the extra option row is open is kept on the item itself, not the view, so the
        // state survives recycling; the onMore handler is expected to flip expanded and
        // refresh the list.
        if(item.expanded) {
            viewHolder.optExtContainer.setVisibility(View.VISIBLE);
            viewHolder.moreBtnImg.setImageResource(R.drawable.my_mission_list_more_icon);
        } else {
            viewHolder.optExtContainer.setVisibility(View.GONE);
            viewHolder.moreBtnImg.setImageResource(R.drawable.my_mission_list_more_blank_icon);
        }
        // Numbers are turned into strings by concatenation because TextView.setText with a bare
        // int would treat the value as a string resource id.
        viewHolder.totalCount.setText("" + item.totalNum);
        // Remaining is total minus received; for example, 30 total and 12 received shows 18.
        viewHolder.remainCount.setText("" + (item.totalNum - item.receivedNum));
        // Concatenating the double uses Java's default formatting; for example, 2.0 shows as ¥2.0
        // and 0.1 as ¥0.1.
        viewHolder.perPrice.setText("¥" + item.perPrice);
        viewHolder.taskCode.setText("" + item.taskCode);
        // Empty codes and codes of 14 characters or fewer are hidden with INVISIBLE, which keeps
        // the row's spacing. A longer code shows only its last six characters, overwriting the
        // full text set just above; for example, a 20-character code shows characters 15 through
        // 20.
        if(TextUtils.isEmpty(item.taskCode) || item.taskCode.length() <= 14) {
            viewHolder.taskCode.setVisibility(View.INVISIBLE); // 不显示
        } else {
            viewHolder.taskCode.setVisibility(View.VISIBLE); // 显示
            viewHolder.taskCode.setText(item.taskCode.substring(item.taskCode.length() - 6));
        }

        // 进行中按钮点击
        viewHolder.onGoingBtn.setOnClickListener(new View.OnClickListener() {
            // Every button handler below follows this pattern: forward the captured item to the
            // matching listener method, or do nothing if no listener is set.
            public void onClick(View v) {
                if(listener != null)
                    listener.onOngoing(item);
            }
        });

        // 同意按钮点击
        viewHolder.agreeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onAgree(item);
            }
        });

        // 拒绝按钮点击
        viewHolder.refuseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onRefuse(item);
            }
        });

        // 待验证按钮点击
        viewHolder.waitVerifyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onWaitVerify(item);
            }
        });

        // 待复查按钮点击
        viewHolder.waitRecheckBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onWaitRecheck(item);
            }
        });

        // 投诉按钮点击
        viewHolder.complaintBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onComplaint(item);
            }
        });

        // 置顶按钮点击
        viewHolder.setTopBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onSetTop(item);
            }
        });

        // 设为推荐按钮点击
        viewHolder.setRecommendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onSetRecommend(item);
            }
        });

        // 刷新按钮点击
        viewHolder.refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onRefresh(item);
            }
        });

        // 暂停按钮点击
        viewHolder.pauseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onPauseTask(item);
            }
        });

        // 继续按钮点击
        viewHolder.resumeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onResumeTask(item);
            }
        });

        // 加速按钮点击
        viewHolder.speedUpBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onSpeedUp(item);
            }
        });

        // 减速按钮点击
        viewHolder.speedDownBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onSpeedDown(item);
            }
        });

        // 修改按钮点击
        viewHolder.modifyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onModify(item);
            }
        });

        // 追加按钮点击
        viewHolder.addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onAdd(item);
            }
        });

        // 更多按钮点击
        viewHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onMore(item);
            }
        });

        // 更改链接
        viewHolder.changeLinkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onChangeLink(item);
            }
        });

        // 更改头像
        viewHolder.changeAvatarBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onChangeAvatar(item);
            }
        });

        // 加价
        viewHolder.addPriceBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onAddPrice(item);
            }
        });

        // 已下架-放弃任务
        viewHolder.giveUpBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null)
                    listener.onGiveUpTask(item);
            }
        });

        // 处理显示或隐藏
        if(item.taskStatus == 3) { // 暂停
            // Paused: the tip text is rewritten on each bind, and the resume button takes the
            // place of the pause button.
            viewHolder.optContainer.setVisibility(View.VISIBLE);
            viewHolder.refuseLayout.setVisibility(View.GONE);
            viewHolder.pauseTip.setVisibility(View.VISIBLE);
            viewHolder.pauseTip.setText("暂停中");
            viewHolder.resumeBtn.setVisibility(View.VISIBLE);
            viewHolder.pauseBtn.setVisibility(View.GONE);
        }else if(item.taskStatus == 2) { // 进行中
            // Running: the operations stay visible, the tip is hidden, and pause replaces resume,
            // the reverse of the paused branch.
            viewHolder.optContainer.setVisibility(View.VISIBLE);
            viewHolder.refuseLayout.setVisibility(View.GONE);
            viewHolder.pauseTip.setVisibility(View.GONE);
            viewHolder.resumeBtn.setVisibility(View.GONE);
            viewHolder.pauseBtn.setVisibility(View.VISIBLE);
        } else if(item.taskStatus == 4) { // 已下架
            // Taken offline: the operation strip is swapped for the offline layout, which holds
            // the reason text.
            viewHolder.optContainer.setVisibility(View.GONE);
            viewHolder.refuseLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(item.offlineReason))
                viewHolder.reason.setText("原因：" + item.offlineReason);
            viewHolder.pauseTip.setVisibility(View.GONE);
            viewHolder.pauseTip.setText("已下架");
        }

        // The field names and view names differ here: the ongoing count shows comingNum and the
        // agreed count shows verifyNum. All six values are the ones that updateStats copies in.
        viewHolder.ongoingCount.setText("" + item.comingNum);
        viewHolder.agreedCount.setText("" + item.verifyNum);
        viewHolder.refuseCount.setText("" + item.refuseNum);
        viewHolder.waitCount.setText("" + item.waitNum);
        viewHolder.waitRecheckCount.setText("" + item.waitRecheckNum);
        viewHolder.complaintCount.setText("" + item.complaintNum);
        // Percent is verifyNum / totalNum * 100 in double arithmetic, rounded half-up to one
        // decimal place; for example, 7 verified of 30 gives 23.333… and shows "完成 23.3%". If
        // totalNum is 0, the text shows "完成 0.0%".
        viewHolder.percent.setText("完成 " + (item.totalNum == 0 ? "0.0" : new BigDecimal((double)item.verifyNum / item.totalNum * 100).setScale(1, BigDecimal.ROUND_HALF_UP).toString()) + "%");
        // The bar rounds up, not half-up, so it can differ from the text. For example, 7 of 30
        // gives 23.33…, so the text shows 23.3 while the bar is set to 24.
        viewHolder.progress.setProgress((int)Math.ceil((double)item.verifyNum / item.totalNum * 100));
        // Returns the same row view, whether newly inflated or recycled, now bound to item i.
        return view;
    }

    /**
     * Callbacks for the row's buttons, each given the bound item. onTaskClick is never called
     * from this adapter.
     */
    public static interface OngoingMissionListener {
        /**
         * Called from the row click handlers, which Android runs on the main thread, so
         * implementations may touch views directly but should not block.
         */
        public void onMore(MissionListResult.MissionItem item);
        public void onModify(MissionListResult.MissionItem item);
        public void onAdd(MissionListResult.MissionItem item);
        public void onSetTop(MissionListResult.MissionItem item);
        public void onSetRecommend(MissionListResult.MissionItem item);
        public void onRefresh(MissionListResult.MissionItem item);
        public void onPauseTask(MissionListResult.MissionItem item);
        public void onResumeTask(MissionListResult.MissionItem item);
        public void onGiveUpTask(MissionListResult.MissionItem item);
        public void onChangeLink(MissionListResult.MissionItem item);
        public void onAddPrice(MissionListResult.MissionItem item);
        public void onChangeAvatar(MissionListResult.MissionItem item);
        public void onTaskClick(MissionListResult.MissionItem item);
        public void onAgree(MissionListResult.MissionItem item);
        public void onRefuse(MissionListResult.MissionItem item);
        public void onWaitRecheck(MissionListResult.MissionItem item);
        public void onComplaint(MissionListResult.MissionItem item);
        public void onWaitVerify(MissionListResult.MissionItem item);
        public void onOngoing(MissionListResult.MissionItem item);
        public void onSpeedUp(MissionListResult.MissionItem item);
        public void onSpeedDown(MissionListResult.MissionItem item);
    }
}
