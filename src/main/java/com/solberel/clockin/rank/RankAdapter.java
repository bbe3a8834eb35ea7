/*
 * Adapter that feeds ranking rows to a ListView and handles each row's like button. getView reuses
 * recycled rows through a RankViewHolder kept as the view tag, and fills in the rank, nickname,
 * circular avatar, streak and like count. A like click sends one request on an io thread. On a
 * main-thread reply with code 0, it flips the user's liked flag, moves the count by one and
 * repaints that row.
 */
package com.solberel.clockin.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.R;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {

    private List<RankResponse.RankUser> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public RankAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Adds to whatever list setItems last stored, which may be an earlier response's users list.
     * That list must be non-null.
     */
    public void appendItems(List<RankResponse.RankUser> items) {
        this.items.addAll(items);
    }

    public void setItems(List<RankResponse.RankUser> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setItems(null) shows no rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder = null;
        // A new row inflates the layout once and caches its child views in the holder; a recycled
        // row just reads the holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rank_list_item_majia_layout, parent, false);
            holder = new RankViewHolder();
            holder.order = convertView.findViewById(R.id.order);
            holder.nickName = convertView.findViewById(R.id.nick_name);
            holder.avatar = convertView.findViewById(R.id.head_img);
            holder.continueDays = convertView.findViewById(R.id.continue_days);
            holder.zanBtn = convertView.findViewById(R.id.zan_btn);
            holder.zanText = convertView.findViewById(R.id.zan_text);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        final RankResponse.RankUser user = items.get(position);
        final RankViewHolder viewHolder = holder;

        // The rank is the position counted from 1, so the first row shows 1. The empty-string
        // prefix turns the int into text.
        holder.order.setText("" + (position + 1));
        holder.nickName.setText(user.nickName);
        // An empty avatar loads the bundled default image. Both branches crop to a circle, and a
        // real URL shows the default while it loads.
        if (TextUtils.isEmpty(user.avatar)) {
            com.bumptech.glide.Glide.with(context.getApplicationContext())
                    .load(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.avatar);
        } else {
            com.bumptech.glide.Glide.with(context.getApplicationContext())
                    .load(user.avatar)
                    .placeholder(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.avatar);
        }
        holder.continueDays.setText("连续打卡" + user.continueDays + "天");

        if (user.zanned) {
            holder.zanBtn.setImageResource(R.drawable.daka_zan_red);
        } else {
            holder.zanBtn.setImageResource(R.drawable.daka_zan_gray);
        }

        // The listener is set on every bind, because a recycled row would otherwise act on the
        // user it showed before.
        holder.zanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleZan(user, viewHolder);
            }
        });

        holder.zanText.setText("获赞" + user.zanCount + "次");
        return convertView;
    }

    /**
     * Liking and unliking send the same GET with the target's id as toUser. The reply, parsed as
     * UserInfo, only decides whether the local state flips.
     */
    private void toggleZan(final RankResponse.RankUser user, RankViewHolder holder) {
        final RankViewHolder viewHolder = holder;
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/daka/user/zan")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .param("toUser", user.id)
                .build();

        rx.Observable<UserInfo> observable = NetworkManager.getInstance().request(apiRequest);
        subscriptions.add(observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(UserInfo response) {
                if (response != null && response.code == 0) {
                    // The local flag decides the direction. A user not yet liked with 4 likes
                    // becomes liked with 5, and a second successful click returns to unliked with
                    // 4. Errors and non-zero codes leave the row unchanged.
                    if (!user.zanned) {
                        user.zanned = true;
                        user.zanCount += 1;

                        viewHolder.zanBtn.setImageResource(R.drawable.daka_zan_red);
                        viewHolder.zanText.setText("获赞" + user.zanCount + "次");
                    } else {
                        user.zanned = false;
                        user.zanCount -= 1;
                        viewHolder.zanBtn.setImageResource(R.drawable.daka_zan_gray);
                        viewHolder.zanText.setText("获赞" + user.zanCount + "次");
                    }
                }
            }
        }));
    }
}
