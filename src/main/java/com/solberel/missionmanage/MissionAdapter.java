/*
 * Binds a list of mission items to list rows, showing each item's counts, price, completion
 * percentage and status-dependent buttons, and forwards each button press to one
 * MissionActionListener together with that row's item. Items arrive through setItems or addItems.
 * addTotalCount, setPerPrice and updateItem then change them in place, finding rows by matching
 * taskCode. None of these methods calls notifyDataSetChanged, so the caller must do that
 * afterwards for the list to redraw. getView reuses row views through a ViewHolder kept in the
 * view tag, and on every call it rebinds all click handlers so they point at the current item.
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
import com.solberel.util2.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务管理Adapter
 */
public class MissionAdapter extends BaseAdapter{
    /**
     * Backing list read by getCount, getItem and getView. setItems replaces it with the caller's
     * own list, after which addItems appends into that same list.
     */
    private List<MissionListResult.MissionItem> items = new ArrayList<MissionListResult.MissionItem>();
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * May stay null. Every click handler checks it when clicked, not when bound, so setting it
     * after rows are drawn still takes effect.
     */
    private MissionActionListener listener = null;

    /**
     * Appends without removing duplicates. If a taskCode is already present it ends up twice, and
     * the update methods below then change every matching entry.
     */
    public void addItems(List<MissionListResult.MissionItem> items){
        this.items.addAll(items);
    }

    public MissionAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only item.taskCode is used. Every entry with that code gets totalCount added to its
     * totalNum, e.g. totalNum 100 with totalCount 50 becomes 150. A code not in the list changes
     * nothing.
     */
    public void addTotalCount(MissionListResult.MissionItem item, int totalCount){
        for (int i = 0; i < items.size(); i++){
            if (TextUtils.equals(item.taskCode, items.get(i).taskCode)){
                items.get(i).totalNum += totalCount;
            }
        }
    }
    /**
     * Overwrites perPrice on every entry whose taskCode matches item.taskCode. The row text shows
     * the new price only after the adapter is redrawn.
     */
    public void setPerPrice(MissionListResult.MissionItem item, double price){
        for (int i = 0; i < items.size(); i++){
            if (TextUtils.equals(item.taskCode, items.get(i).taskCode)){
                items.get(i).perPrice = price;
            }
        }
    }

    /**
     * Copies the seven status counters from taskUpdate onto each entry with the same taskCode.
     * totalNum, perPrice, taskStatus and expanded keep their values.
     */
    public void updateItem(MissionUpdate taskUpdate){
        for (int i = 0; i < items.size(); i++){
            if (TextUtils.equals(taskUpdate.taskCode, items.get(i).taskCode)){
                items.get(i).receivedNum = taskUpdate.receivedNum;
                items.get(i).verifyNum = taskUpdate.verifyNum;
                items.get(i).refuseNum = taskUpdate.refuseNum;
                items.get(i).waitNum = taskUpdate.waitNum;
                items.get(i).comingNum = taskUpdate.comingNum;
                items.get(i).waitRecheckNum = taskUpdate.waitRecheckNum;
                items.get(i).complaintNum = taskUpdate.complaintNum;
            }
        }
    }

    @Override
    public int getCount() {
        // Reports zero rows when setItems was given null, so the list asks for no rows to draw.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes whenever items before it are added
        // or replaced.
        return position;
    }

    public void setItems(List<MissionListResult.MissionItem> items) {
        this.items = items;
    }

    public void setListener(MissionActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row is inflated and all its child views are looked up once. A recycled row gets
        // them back from the ViewHolder stored in its tag, which avoids repeating the findViewById
        // calls.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.mission_manage_list_ongoing_item, parent, false);

            TextView taskName = (TextView) convertView.findViewById(R.id.task_name);

            TextView taskType = (TextView) convertView.findViewById(R.id.task_type);
            TextView totalCount = (TextView) convertView.findViewById(R.id.total_count);
            TextView remainCount = (TextView) convertView.findViewById(R.id.remain_count);
            TextView perPrice = (TextView) convertView.findViewById(R.id.per_price);
            TextView taskCode = (TextView) convertView.findViewById(R.id.task_code);
            LinearLayout statusCountContainer = (LinearLayout) convertView.findViewById(R.id.status_count_container);
            LinearLayout setTopBtn = (LinearLayout) convertView.findViewById(R.id.set_top_btn);
            LinearLayout setRecommand = (LinearLayout) convertView.findViewById(R.id.set_recommand_btn);
            LinearLayout refreshBtn = (LinearLayout) convertView.findViewById(R.id.refresh_btn);
            LinearLayout speedUpBtn = (LinearLayout) convertView.findViewById(R.id.speed_up_btn);
            LinearLayout speedDownBtn = (LinearLayout) convertView.findViewById(R.id.speed_down_btn);
            LinearLayout pauseBtn = (LinearLayout) convertView.findViewById(R.id.pause_btn);
            LinearLayout resumeBtn = (LinearLayout) convertView.findViewById(R.id.resume_btn);
            LinearLayout modifyBtn = (LinearLayout) convertView.findViewById(R.id.modify_btn);
            LinearLayout addBtn = (LinearLayout) convertView.findViewById(R.id.add_btn);
            LinearLayout moreBtn = (LinearLayout) convertView.findViewById(R.id.more_btn);
            ImageView moreBtnImg = (ImageView) convertView.findViewById(R.id.more_btn_img);
            LinearLayout optExtContainer = (LinearLayout) convertView.findViewById(R.id.opt_ext_container);
            LinearLayout changeLinkBtn = (LinearLayout) convertView.findViewById(R.id.change_link_btn);
            LinearLayout changeAvatarBtn = (LinearLayout) convertView.findViewById(R.id.change_avatar_btn);
            TextView addPriceBtn = (TextView) convertView.findViewById(R.id.add_price_btn);

            TextView ongoingCount = (TextView) convertView.findViewById(R.id.ongoing_count);
            TextView agreedCount = (TextView) convertView.findViewById(R.id.agreed_count);
            TextView refuseCount = (TextView) convertView.findViewById(R.id.refuse_count);
            TextView waitCount = (TextView) convertView.findViewById(R.id.wait_count);
            TextView waitRecheckCount = (TextView) convertView.findViewById(R.id.wait_recheck_count);
            TextView complaintCount = (TextView) convertView.findViewById(R.id.complaint_count);

            TextView percent = (TextView) convertView.findViewById(R.id.percent);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);

            TextView pauseTip = (TextView) convertView.findViewById(R.id.pause_tip);
            LinearLayout onGoingBtn = (LinearLayout) convertView.findViewById(R.id.on_going_btn);
            LinearLayout agreeBtn = (LinearLayout) convertView.findViewById(R.id.agree_btn);
            LinearLayout refuseBtn = (LinearLayout) convertView.findViewById(R.id.refuse_btn);
            LinearLayout waitVerifyBtn = (LinearLayout) convertView.findViewById(R.id.wait_verify_btn);
            LinearLayout waitRecehckBtn = (LinearLayout) convertView.findViewById(R.id.wait_recheck_btn);
            LinearLayout complaintBtn = (LinearLayout) convertView.findViewById(R.id.complaint_btn);

            holder = new ViewHolder();
            holder.taskName = taskName;
            holder.taskNameTip = (TextView) convertView.findViewById(R.id.task_name_tip);
            holder.taskType = taskType;
            holder.totalCount = totalCount;
            holder.remainCount = remainCount;
            holder.perPrice = perPrice;
            holder.taskCode = taskCode;
            holder.statusCountContainer = statusCountContainer;
            holder.setTopBtn = setTopBtn;
            holder.setRecommendBtn = setRecommand;
            holder.refreshBtn = refreshBtn;
            holder.pauseBtn = pauseBtn;
            holder.resumeBtn = resumeBtn;
            holder.speedUpBtn = speedUpBtn;
            holder.speedDownBtn = speedDownBtn;
            holder.modifyBtn = modifyBtn;
            holder.addBtn = addBtn;
            holder.moreBtn = moreBtn;
            holder.moreBtnImg = moreBtnImg;
            holder.optExtContainer = optExtContainer;
            holder.changeLinkBtn = changeLinkBtn;
            holder.changeAvatarBtn = changeAvatarBtn;
            holder.addPriceBtn = addPriceBtn;
            holder.ongoingCount = ongoingCount;
            holder.agreedCount = agreedCount;
            holder.refuseCount = refuseCount;
            holder.waitCount = waitCount;
            holder.complaintCount = complaintCount;
            holder.waitRecheckCount = waitRecheckCount;
            holder.percent = percent;
            holder.progress = progress;
            holder.pauseTip = pauseTip;
            holder.onGoingBtn = onGoingBtn;
            holder.agreeBtn = agreeBtn;
            holder.refuseBtn = refuseBtn;
            holder.waitVerifyBtn = waitVerifyBtn;
            holder.waitRecheckBtn = waitRecehckBtn;
            holder.complaintBtn = complaintBtn;
            holder.optContainer = (LinearLayout)convertView.findViewById(R.id.opt_container);
            holder.refuseLayout = (LinearLayout)convertView.findViewById(R.id.refuse_layout);
            holder.reason = (TextView) convertView.findViewById(R.id.reason);
            holder.giveUpBtn = (TextView) convertView.findViewById(R.id.give_up_btn);

            // The else branch casts this tag back, so every convertView passed in must be a row
            // this adapter created.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        final MissionListResult.MissionItem item = items.get(position);
        // An empty title, type or name leaves the TextView unchanged, which on a recycled row
        // means the text of the item it last showed.
        if(!TextUtils.isEmpty(item.taskTitle)){
            holder.taskName.setText(item.taskTitle);
        }
        if(!TextUtils.isEmpty(item.taskType)){
            holder.taskType.setText(item.taskType);
        }
        if(!TextUtils.isEmpty(item.taskName)){
            holder.taskNameTip.setText(item.taskName);
        }

        // The adapter only reads expanded. The more button just calls onMore, so the listener has
        // to flip the flag and redraw the list for the extra buttons to open or close.
        if (item.expanded){
            holder.optExtContainer.setVisibility(View.VISIBLE);
            holder.moreBtnImg.setImageResource(R.drawable.my_mission_list_more_icon);
        }else {
            holder.optExtContainer.setVisibility(View.GONE);
            holder.moreBtnImg.setImageResource(R.drawable.my_mission_list_more_blank_icon);
        }

        holder.totalCount.setText("" + item.totalNum);
        // Remaining is total minus received, e.g. 100 total and 40 received shows 60.
        holder.remainCount.setText("" + (item.totalNum - item.receivedNum));
        // The double is printed in Java's default format, e.g. 1.5 gives ¥1.5 and 2 gives ¥2.0,
        // with no fixed number of decimals.
        holder.perPrice.setText("¥" + item.perPrice);

        // The full code is set first; the branch below then either replaces it with its tail or
        // hides the view.
        holder.taskCode.setText("" + item.taskCode);

        // long task codes show only their last 6 characters
        if (!TextUtils.isEmpty(item.taskCode) && item.taskCode.length() > 14){
            // For example, a 20-character code shows its characters 15 to 20, while a code of
            // exactly 14 characters stays hidden.
            holder.taskCode.setVisibility(View.VISIBLE);
            holder.taskCode.setText(item.taskCode.substring(item.taskCode.length() - 6));
        }else {
            // INVISIBLE rather than GONE keeps the code's space in the layout, so the row does not
            // shift.
            holder.taskCode.setVisibility(View.INVISIBLE);
        }

        //status
        holder.onGoingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOngoing(item);
                }
            }
        });

        // Every handler is replaced on each bind and closes over the final item, so a recycled row
        // always reports the item at its current position. Each handler does nothing while the
        // listener is null.
        holder.agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onAgree(item);
                }
            }
        });

        holder.refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onRefuse(item);
                }
            }
        });

        holder.waitVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onWaitVerify(item);
                }
            }
        });
        
        holder.waitRecheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onWaitRecheck(item);
                }
            }
        });
        
        holder.complaintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onComplaint(item);
                }
            }
        });



        holder.setTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onSetTop(item);
                }
            }
        });

        holder.setRecommendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onSetRecommend(item);
                }
            }
        });

        holder.refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onRefresh(item);
                }
            }
        });

        holder.pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPauseTask(item);
                }
            }
        });

        holder.resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onResumeTask(item);
                }
            }
        });

        holder.speedUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onSpeedUp(item);
                }
            }
        });

        holder.speedDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onSpeedDown(item);
                }
            }
        });

        holder.modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onModify(item);
                }
            }
        });

        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onAdd(item);
                }
            }
        });

        // This is the only route from the row to the expanded state read above.
        holder.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onMore(item);
                }
            }
        });

        holder.changeLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onChangeLink(item);
                }
            }
        });

        holder.changeAvatarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onChangeAvatar(item);
                }
            }
        });

        holder.addPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onAddPrice(item);
                }
            }
        });

        holder.giveUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onGiveUpTask(item);
                }
            }
        });

        // Three statuses are handled: 3 shows the tip and the resume button, 2 hides the tip and
        // shows the pause button, and 4 replaces the operation container with the reason layout.
        // For any other value none of these views is touched, so a recycled row keeps the
        // visibility left by its previous item.
        if (item.taskStatus == 3){
            holder.optContainer.setVisibility(View.VISIBLE);
            holder.refuseLayout.setVisibility(View.GONE);

            holder.pauseTip.setVisibility(View.VISIBLE);
            holder.pauseTip.setText("暂停中");
            holder.resumeBtn.setVisibility(View.VISIBLE);
            holder.pauseBtn.setVisibility(View.GONE);
        }else if (item.taskStatus == 2){
            holder.optContainer.setVisibility(View.VISIBLE);
            holder.refuseLayout.setVisibility(View.GONE);

            holder.pauseTip.setVisibility(View.GONE);
            holder.resumeBtn.setVisibility(View.GONE);
            holder.pauseBtn.setVisibility(View.VISIBLE);
        }else if(item.taskStatus == 4){
            holder.optContainer.setVisibility(View.GONE);
            holder.refuseLayout.setVisibility(View.VISIBLE);
            // The parser reads offlineReason with optString, so a missing field arrives as an
            // empty string and the fixed fallback text is shown.
            if(!StringUtils.isEmpty(item.offlineReason)){
                holder.reason.setText("原因：" + item.offlineReason);
            }else {
                holder.reason.setText("原因：" + "请联系客服进行确认");
            }

            holder.pauseTip.setVisibility(View.GONE);
            holder.pauseTip.setText("已下架");
        }

        // Labels and fields do not match by name: the ongoing count shows comingNum and the agreed
        // count shows verifyNum.
        holder.ongoingCount.setText("" + item.comingNum);
        holder.agreedCount.setText("" + item.verifyNum);
        holder.refuseCount.setText("" + item.refuseNum);
        holder.waitCount.setText("" + item.waitNum);
        holder.waitRecheckCount.setText("" + item.waitRecheckNum);
        holder.complaintCount.setText("" + item.complaintNum);

        // Completion is verified over total, with a zero total giving 0. For example, 3 verified
        // of 8 gives 0.375, so 37.5.
        double ratio = item.totalNum == 0 ? 0 : (double)item.verifyNum / (double)item.totalNum;
        double percentValue = (ratio * 100);
        // new BigDecimal(double) keeps the exact binary value, and HALF_UP to one decimal turns 2
        // of 3 (66.666...) into 66.7 and 1 of 3 into 33.3.
        String percent2 = new BigDecimal(percentValue).setScale(1, BigDecimal.ROUND_HALF_UP).toString();

        holder.percent.setText("完成 " + percent2 + "%");

        // The bar rounds up to a whole percent instead of rounding to one decimal. So 3 of 8 shows
        // 37.5% in the text and 38 on the bar, and 1 of 1000 shows 0.1% with a bar of 1.
        int ratioThin = (int)Math.ceil(((double)item.verifyNum / item.totalNum) * 100);
        holder.progress.setProgress(ratioThin);

        return convertView;
    }

    /**
     * Callbacks for the row buttons, each receiving the bound item. onTaskClick is not called
     * from this adapter.
     */
    public interface MissionActionListener{
        /**
         * Each callback receives the same item object this adapter holds for the pressed row, so
         * changes made to it appear after the next redraw.
         */
        void onOngoing(MissionListResult.MissionItem item);
        void onAgree(MissionListResult.MissionItem item);
        void onRefuse(MissionListResult.MissionItem item);
        void onWaitVerify(MissionListResult.MissionItem item);
        void onWaitRecheck(MissionListResult.MissionItem item);
        void onComplaint(MissionListResult.MissionItem item);
        void onSetTop(MissionListResult.MissionItem item);
        void onSetRecommend(MissionListResult.MissionItem item);
        void onRefresh(MissionListResult.MissionItem item);
        void onPauseTask(MissionListResult.MissionItem item);
        void onResumeTask(MissionListResult.MissionItem item);
        void onSpeedUp(MissionListResult.MissionItem item);
        void onSpeedDown(MissionListResult.MissionItem item);
        void onModify(MissionListResult.MissionItem item);
        void onAdd(MissionListResult.MissionItem item);
        void onMore(MissionListResult.MissionItem item);
        void onChangeLink(MissionListResult.MissionItem item);
        void onChangeAvatar(MissionListResult.MissionItem item);
        void onAddPrice(MissionListResult.MissionItem item);
        void onGiveUpTask(MissionListResult.MissionItem item);
        void onTaskClick(MissionListResult.MissionItem item);
    }
}
