/*
 * Binds a list of TaskItem objects to rows built from list_item_view for a ListView-style widget.
 * Callers fill the list with addItems or setItems and prune it with removeByTaskName or
 * removeByTaskUserId. None of these methods calls notifyDataSetChanged, so the caller must do that
 * after changing the list. getView reuses rows through a TaskViewHolder kept in the view tag, then
 * fills each field of the row from the item at that position. Avatar and shield clicks go to the
 * TaskActionListener given at construction, and are dropped when it is null.
 */
package com.solberel.task;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solberel.R;
import com.solberel.common.user.UserStore;
import com.solberel.home.TaskViewHolder;
import com.solberel.util2.DateUtils;
import com.solberel.util2.RelativeTimeFormatter;
import com.solberel.views.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {

    /**
     * Starts empty. setItems swaps in the caller's own list, so later adds and removes change that
     * list. After setItems(null) only getCount still works, because the other methods dereference
     * the list.
     */
    private List<TaskItem> items = new ArrayList<>();

    //LayoutInflater是用来找layout下的xml布局文件，并且实例化！
    private LayoutInflater inflater = null;

    private Context context = null;

    /**
     * Loaded once per adapter from the iconfont.ttf asset and shared by the four badge views of
     * every row.
     */
    private Typeface typeface = null;

    //添加监听事件
    private TaskActionListener listener = null;

    /**
     * The typeface is read from the context's assets here, so construction fails if the asset is
     * missing. The listener may be null.
     */
    public TaskAdapter(Context context, TaskActionListener taskActionListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(this.context.getAssets(), "iconfont.ttf");//矢量图标字体文件
        listener = taskActionListener;
    }

    /**
     * Appends in order and keeps duplicates. taskItems must not be null.
     */
    public void addItems(List<TaskItem> taskItems){
        items.addAll(taskItems);
    }

    public List<TaskItem> getItems(){
        return items;
    }

    /**
     * Matches on taskName, not on id, and removes every match. It walks from the end so that a
     * removal does not shift the indexes still to be visited. A null argument throws, while an
     * item whose taskName is null simply never matches.
     */
    public void removeByTaskName(String id){
        for (int i=items.size()-1;i>=0;i--){
            if (id.equals(items.get(i).taskName)){
                items.remove(i);
            }
        }
    }

    /**
     * Removes every item with this taskUserId, walking backwards for the same reason as
     * removeByTaskName.
     */
    public void removeByTaskUserId(int taskUserId){
        for (int i=items.size()-1;i>=0;i--){
            if (taskUserId==items.get(i).taskUserId){
                items.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<TaskItem> taskItems){
        items = taskItems;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when an earlier item is removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final TaskViewHolder holder;
        if (rowView == null) {
            // Inflated with the parent for layout params but not attached, since the list adds the
            // row itself.
            rowView = inflater.inflate(R.layout.list_item_view, parent, false);
            TextView name = (TextView) rowView.findViewById(R.id.name);
            CircleImageView imgView = (CircleImageView) rowView.findViewById(R.id.img_view);
            TextView tip = (TextView) rowView.findViewById(R.id.tip);
            TextView already = (TextView) rowView.findViewById(R.id.already);
            TextView remain = (TextView) rowView.findViewById(R.id.remain);
            TextView completeAvg = (TextView) rowView.findViewById(R.id.complete_avg);
            TextView verifyAvg = (TextView) rowView.findViewById(R.id.verify_avg);
            TextView reward = (TextView) rowView.findViewById(R.id.reward);
            TextView dayText = (TextView) rowView.findViewById(R.id.day_text);

            TextView tipTop = (TextView) rowView.findViewById(R.id.tip_top);
            TextView tipRefresh = (TextView) rowView.findViewById(R.id.tip_refresh);
            TextView tipRecommand = (TextView) rowView.findViewById(R.id.tip_recommand);
            TextView tipSecure = (TextView) rowView.findViewById(R.id.tip_secure);

            View shieldBtn = rowView.findViewById(R.id.shield_btn);

            holder = new TaskViewHolder();
            holder.name = name;
            holder.imgView = imgView;
            holder.tip = tip;
            holder.already = already;
            holder.remain = remain;
            holder.completeAvg = completeAvg;
            holder.verifyAvg = verifyAvg;
            holder.reward = reward;
            holder.dayText = dayText;

            holder.tipTop = tipTop;
            holder.tipRefresh = tipRefresh;
            holder.tipRecommand = tipRecommand;
            holder.tipSecure = tipSecure;

            holder.shieldBtn = shieldBtn;

            holder.taskType = (TextView) rowView.findViewById(R.id.task_type);

            holder.headImgContainer = (RelativeLayout) rowView.findViewById(R.id.head_img_container);

            //添加会员等级显示
            holder.memberIcon = (ImageView) rowView.findViewById(R.id.member_icon);

            rowView.setTag(holder);
        } else {
            // A recycled row keeps the holder created when it was first inflated.
            holder = (TaskViewHolder) rowView.getTag();
        }

        final TaskItem item = items.get(position);
        holder.name.setText(item.taskTitle);
        holder.taskType.setText(item.taskType);

        if(UserStore.getInstance(context).checkLoggedIn()){
            // The shield button is shown only while UserStore reports a logged-in user.
            holder.shieldBtn.setVisibility(View.VISIBLE);
        }else{
            holder.shieldBtn.setVisibility(View.GONE);
        }

        if(item.isTop){
            //top
            holder.tipTop.setVisibility(View.VISIBLE);
        }else{
            // Every flag sets both VISIBLE and GONE, because a recycled row still carries the
            // visibility from its previous item.
            holder.tipTop.setVisibility(View.GONE);
        }

        if(item.isRefresh){
            //refresh
            holder.tipRefresh.setVisibility(View.VISIBLE);
        }else{
            holder.tipRefresh.setVisibility(View.GONE);
        }

        if(item.isRecommand){
            //recommand
            holder.tipRecommand.setVisibility(View.VISIBLE);
        }else{
            holder.tipRecommand.setVisibility(View.GONE);
        }

        // The bound is inclusive: a securityFund of 500 shows the badge, 499 hides it.
        if(item.securityFund>=500){
            //secure
            holder.tipSecure.setVisibility(View.VISIBLE);
        }else{
            holder.tipSecure.setVisibility(View.GONE);
        }

        // The badges draw their glyphs from the icon font, so each bind sets it on all four badge
        // views.
        holder.tipSecure.setTypeface(typeface);
        holder.tipTop.setTypeface(typeface);
        holder.tipRecommand.setTypeface(typeface);
        holder.tipRefresh.setTypeface(typeface);

        // Uses the application context for the Glide request. default_head_img is shown when
        // loading fails.
        Glide.with(context.getApplicationContext())
                .load(items.get(position).avatar)
                .error(R.drawable.default_head_img)
                .into(holder.imgView);
        // Each bind replaces the click listener, so a recycled row reports the item it currently
        // shows.
        holder.imgView.setOnClickListener(view -> notifyAvatarClicked(item, view));

        //用户头像旁会员等级的显示
        if(items.get(position).memStatus == 1){
            // The icon is shown only when memStatus is 1 and memName equals one of the three
            // labels checked here. In every other case it is hidden, so a recycled row drops the
            // icon.
            if (TextUtils.equals("白银会员", items.get(position).memName)) {
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_baiyin);
            }else if (TextUtils.equals("白金会员", items.get(position).memName)){
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_baijin);
            }else if (TextUtils.equals("钻石会员", items.get(position).memName)){
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_zuanshi);
            }else{
                holder.memberIcon.setVisibility(View.GONE);
            }
        }else{
            holder.memberIcon.setVisibility(View.GONE);
        }

        //已赚
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F44848"));
        // The prefix "已赚" is two characters, so the number covers [2, 2 + digits). For verifyNum
        // 35 the text is "已赚35人", and characters 2 to 4 get the red colour and a 12dp size. The
        // size is in dip because the second argument is true.
        SpannableString span1 = new SpannableString("已赚" + items.get(position).verifyNum + "人");
        span1.setSpan(span,2, String.valueOf(items.get(position).verifyNum).length()+2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        span1.setSpan(new AbsoluteSizeSpan(12, true),2, String.valueOf(items.get(position).verifyNum).length()+2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.already.setText(span1);

        //剩余
        SpannableString span2 = new SpannableString("剩余" + items.get(position).leftNum + "人");
        // Same layout as above: for leftNum 7 the span covers character 2 only.
        span2.setSpan(span,2, String.valueOf(items.get(position).leftNum).length()+2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new AbsoluteSizeSpan(12, true),2, String.valueOf(items.get(position).leftNum).length()+2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.remain.setText(span2);

        //人均用时
        if(items.get(position).completeAvg !=0){
            // Element 0 of the returned list is the highlighted number, placed after the
            // four-character prefix "人均用时". Element 1 is appended unstyled.
            List<String> formatList = DateUtils.formatTenMinuteLabel(items.get(position).completeAvg);
            SpannableString span3 = new SpannableString("人均用时" + formatList.get(0) + formatList.get(1));
            span3.setSpan(span,4, String.valueOf(formatList.get(0)).length()+4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            span3.setSpan(new AbsoluteSizeSpan(12, true),4, String.valueOf(formatList.get(0)).length()+4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.completeAvg.setText(span3);
        }else{
            // A completeAvg of 0 shows a placeholder, and indexes 4 to 6 cover the "--".
            SpannableString span3 = new SpannableString("人均用时--分钟");
            span3.setSpan(span,4, 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            span3.setSpan(new AbsoluteSizeSpan(12, true),4, 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.completeAvg.setText(span3);
        }

        //平均审核
        if(items.get(position).verifyAvg !=0){
            // Same split as the completion time, but uses splitDurationLabel. An average of 0
            // falls to the "--分钟" placeholder.
            List<String> formatverifyAvgeList = DateUtils.splitDurationLabel(items.get(position).verifyAvg);
            SpannableString verifyAvgSpan = new SpannableString("平均审核" + formatverifyAvgeList.get(0) + formatverifyAvgeList.get(1));
            verifyAvgSpan.setSpan(span,4, String.valueOf(formatverifyAvgeList.get(0)).length()+4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            verifyAvgSpan.setSpan(new AbsoluteSizeSpan(12, true),4, String.valueOf(formatverifyAvgeList.get(0)).length()+4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.verifyAvg.setText(verifyAvgSpan);
        }else{
            SpannableString verifyAvgSpan = new SpannableString("平均审核--分钟");
            verifyAvgSpan.setSpan(span,4, 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            verifyAvgSpan.setSpan(new AbsoluteSizeSpan(12, true),4, 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.verifyAvg.setText(verifyAvgSpan);
        }

        //内容
        holder.tip.setText(item.taskName);

        //悬赏金额
        if (UserStore.getInstance(context).user_id == -1) {
            //未登录状态
            holder.reward.setText("￥" + item.taskPerPrice);
        } else {
            // Logged in, the shown reward is taskPerPrice times the order charge, rounded half-up
            // to two decimals. For example, 1.0 × 0.8 gives "+0.80". Logged out (user_id -1), the
            // raw price is shown with "￥".
            holder.reward.setText("+" + new BigDecimal(item.taskPerPrice * UserStore.getInstance(context).getOrderCharge()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }

        //任务发布时间的显示
        if(items.get(position).showDayText){
            // The relative time is built from createTime only when showDayText is set. Otherwise
            // the view is hidden so a recycled row does not keep an old date.
            String relativeTime = RelativeTimeFormatter.formatRelative(items.get(position).createTime);
            holder.dayText.setText(relativeTime);
            holder.dayText.setVisibility(View.VISIBLE);
        }else{
            holder.dayText.setVisibility(View.GONE);
        }
        //屏蔽按钮所需点击操作
        holder.shieldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked at click time. The item is the one captured at the last
                // bind of this row.
                if(listener != null){
                    listener.onShieldClicked(item);
                }
            }
        });
        return rowView;
    }

    /**
     * Silently ignores the click when no listener was given.
     */
    private void notifyAvatarClicked(final TaskItem item, View v) {
        if(listener != null){
            listener.onAvatarClicked(item);

        }
    }

    /**
     * Callbacks for the avatar and shield buttons of a row. Each one receives the TaskItem that
     * the row showed when it was last bound.
     */
    public interface TaskActionListener {
        void onAvatarClicked(final TaskItem item);

        void onShieldClicked(final TaskItem item);
    }
}
