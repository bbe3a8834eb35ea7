/*
 * Binds a list of TaskOrderItem orders to recycled rows and forwards each button tap to one
 * OnVerifyActionListener. The owner supplies rows through setItems and addItems, trims them with
 * the two remove methods after acting on orders, and must call notifyDataSetChanged itself, since
 * none of these methods do. getView reads each order's status to choose which controls show and
 * never changes an order; even the tick state lives in item.checked and is only read here.
 */
package com.solberel.verify.manage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solberel.R;
import com.solberel.common.upload.OssUploader;
import com.solberel.verify.manage.TaskOrderListResult.TaskOrderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows of submitted orders on the verify screen: the worker, what was submitted, and the
 * publisher's actions for the order's status (1 waiting and 7 submitted again: tick, agree,
 * refuse; 3 refused: agree after all; every row: chat and report).
 */
public class VerifyListAdapter extends BaseAdapter {

    /**
     * Each callback receives the row's order. getView wires them only when a listener is already
     * set at bind time, so set it before the list first draws.
     */
    public interface OnVerifyActionListener {
        void onAgree(TaskOrderItem item);

        void onRefuse(TaskOrderItem item);

        void onAgreeAgain(TaskOrderItem item);

        void onCheckChanged(TaskOrderItem item);

        void onExtraAction(TaskOrderItem item);

        void onChat(TaskOrderItem item);

        void onReport(TaskOrderItem item);
    }

    /**
     * Starts empty so addItems works before any setItems.
     */
    private List<TaskOrderItem> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context context;
    private OnVerifyActionListener listener;
    /**
     * Formats the epoch-millisecond times in getView as year-month-day and 24-hour hours:minutes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);

    public VerifyListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnVerifyActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<TaskOrderItem> items) {
        // Keeps the caller's list object, not a copy, so later addItems and remove calls change
        // that same list.
        this.items = items;
    }

    public void addItems(List<TaskOrderItem> items) {
        // Appends a further page after the rows already held.
        this.items.addAll(items);
    }

    /** Drops the order with the given id (the order number handed back after an action). */
    public void removeByOrderNo(String orderId) {
        // Walks from the end so a removal never shifts an index still to be visited, and every
        // match goes. For example, ids [a, b, a] minus "a" leaves [b]. TextUtils.equals also lets
        // a null id match a null argument.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(orderId, items.get(i).id)) {
                items.remove(i);
            }
        }
    }

    /** Drops every order whose id is a key of the map (the orders agreed together). */
    public void removeItems(Map<String, String> orderIds) {
        // Uses the same backward walk; only the map's keys matter and its values are ignored.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (orderIds.containsKey(items.get(i).id)) {
                items.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        // After setItems(null) this reports 0 rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, so every widget below must be set on each call or it
        // keeps the previous order's state.
        if (view == null) {
            view = inflater.inflate(R.layout.mission_verify_list_item, parent, false);
        }
        // The time line shows completeTime when it is above 0 and createTime otherwise.
        final TaskOrderItem item = items.get(position);
        // Loads what OssUploader.identity returns for item.avatar, shows the default head while
        // loading, and crops the result to a circle. The application context ties the load to the
        // app rather than to the screen.
        Glide.with(context.getApplicationContext())
                .load(OssUploader.getInstance(context).identity(item.avatar))
                .placeholder(R.drawable.default_head_img)
                .apply(RequestOptions.circleCropTransform())
                .into((ImageView) view.findViewById(R.id.head_img));
        ((TextView) view.findViewById(R.id.nick_name)).setText(item.nickName + "");
        ((TextView) view.findViewById(R.id.time)).setText(dateFormat.format(item.completeTime > 0 ? item.completeTime : item.createTime));

        LinearLayout steps = view.findViewById(R.id.steps_container);
        // Clears the steps built for this row's last order; without this a recycled row would
        // collect the steps of every order it showed.
        steps.removeAllViews();
        if (item.orderVerifyList != null) {
            for (TaskOrderItem.TaskOrderStep step : item.orderVerifyList) {
                // Each step adds its text, its picture, both or neither, in list order; an empty
                // or null field adds nothing.
                if (!TextUtils.isEmpty(step.stepContent)) {
                    TextView text = new TextView(context);
                    text.setText(step.stepContent);
                    steps.addView(text);
                }
                if (!TextUtils.isEmpty(step.stepUrl)) {
                    ImageView image = new ImageView(context);
                    image.setAdjustViewBounds(true);
                    // This limit is in pixels, not dp. With adjustViewBounds the picture keeps its
                    // shape and stops at 400 px tall.
                    image.setMaxHeight(400);
                    steps.addView(image);
                    Glide.with(context.getApplicationContext()).load(OssUploader.getInstance(context).identity(step.stepUrl)).into(image);
                }
            }
        }
        TextView refuseInfo = view.findViewById(R.id.refuse_info);
        // The reason shows only for refused orders (status 3) that carry one.
        refuseInfo.setVisibility(item.status == 3 && !TextUtils.isEmpty(item.refuseInfo) ? View.VISIBLE : View.GONE);
        // Set even when hidden; a null reason would read "null", but the visibility check above
        // already hides it.
        refuseInfo.setText("拒绝原因：" + item.refuseInfo);

        // Status 1 awaits verification and 7 is a resubmission; both get the tick box, agree and
        // refuse. Status 3 gets only agree-again, and 0, 2 or 8 get none of these.
        boolean waiting = item.status == 1 || item.status == 7;
        CheckBox check = view.findViewById(R.id.check_box);
        check.setVisibility(waiting ? View.VISIBLE : View.GONE);
        // Only reads item.checked. onCheckChanged must update the item, or the box reverts when
        // the row is bound again.
        check.setChecked(item.checked);
        view.findViewById(R.id.agree_btn).setVisibility(waiting ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.refuse_btn).setVisibility(waiting ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.agree_again_btn).setVisibility(item.status == 3 ? View.VISIBLE : View.GONE);

        // Re-set on every bind so each lambda captures this row's item, not the order the recycled
        // view showed before.
        if (listener != null) {
            check.setOnClickListener(v -> listener.onCheckChanged(item));
            view.findViewById(R.id.agree_btn).setOnClickListener(v -> listener.onAgree(item));
            view.findViewById(R.id.refuse_btn).setOnClickListener(v -> listener.onRefuse(item));
            view.findViewById(R.id.agree_again_btn).setOnClickListener(v -> listener.onAgreeAgain(item));
            view.findViewById(R.id.chat_btn).setOnClickListener(v -> listener.onChat(item));
            view.findViewById(R.id.report_btn).setOnClickListener(v -> listener.onReport(item));
            // The more button reaches onExtraAction. Chat, report and more keep the layout's
            // visibility for every status, since nothing here changes it.
            view.findViewById(R.id.more_btn).setOnClickListener(v -> listener.onExtraAction(item));
        }
        return view;
    }
}
