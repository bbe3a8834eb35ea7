/*
 * Binds a list of SubscribeUser rows into a ListView. Each row shows a circular avatar loaded
 * through Glide, the nickname, an optional membership badge and a button that passes the row's
 * user to a registered SubscribeClickListener. Callers supply data with setItems or addItems and
 * must call notifyDataSetChanged themselves, because neither method does. Row views are recycled
 * through a SubscribeMemberHolder kept as the view's tag.
 */
package com.solberel.subscribe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import com.solberel.R;
import com.solberel.common.upload.OssUploader;
import com.solberel.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAdapter extends BaseAdapter {
    protected Context context;
    protected List<SubscribeUser> items = new ArrayList<>();

    protected LayoutInflater inflater;
    private SubscribeClickListener clickListener = null;

    public SubscribeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addItems(List<SubscribeUser> newItems) {
        // Appends to whichever list is current, which may be the caller's own list if one was
        // given to setItems.
        items.addAll(newItems);
    }

    public List<SubscribeUser> getItems() {
        return items;
    }

    public void setItems(List<SubscribeUser> items) {
        // Keeps a reference to the caller's list instead of copying it, so later changes to that
        // list show up in the adapter.
        this.items = items;
    }

    public void setOnSubscribeClickListener(SubscribeClickListener subscribeClickListener) {
        this.clickListener = subscribeClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so passing null to setItems shows an empty list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SubscribeMemberHolder holder;
        // Views are inflated and looked up once per new row; a recycled view reuses the holder
        // stored in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.subscribe_item, null);
            holder = new SubscribeMemberHolder();
            holder.avatar = (CircleImageView) view.findViewById(R.id.head_img);
            holder.nickName = (TextView) view.findViewById(R.id.nick_name);
            holder.memberType = (TextView) view.findViewById(R.id.subscribe_btn);
            holder.memberIcon = (ImageView) view.findViewById(R.id.member_icon);

            view.setTag(holder);
        } else {
            holder = (SubscribeMemberHolder) view.getTag();
        }

        final SubscribeUser user = items.get(i);

        // A null or empty avatar URL loads the bundled default head image. Otherwise the URL goes
        // through OssUploader.identity, and the default image is the placeholder while it loads.
        // Both paths are cropped to a circle, and Glide is tied to the application context rather
        // than the screen.
        if (TextUtils.isEmpty(user.avatarUrl)) {
            Glide.with(context.getApplicationContext())
                    .load(R.drawable.default_head_img)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.avatar);
        } else {
            OssUploader imageUploader = OssUploader.getInstance(context);
            Glide.with(context.getApplicationContext())
                    .load(imageUploader.identity(user.avatarUrl))
                    .placeholder(R.drawable.default_head_img)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.avatar);
        }

        // A badge shows only when badgeFlag is 1 and memberLevel equals one of three fixed level
        // names, each mapped to its own drawable. Every other case sets the icon to GONE, which
        // also clears a badge left over from a recycled row.
        int badgeFlag = user.badgeFlag;
        if (badgeFlag == 1) {
            if (TextUtils.equals("白银会员", user.memberLevel)) {
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_baiyin);
            } else if (TextUtils.equals("白金会员", user.memberLevel)) {
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_baijin);
            } else if (TextUtils.equals("钻石会员", user.memberLevel)) {
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_zuanshi);
            } else {
                holder.memberIcon.setVisibility(View.GONE);
            }
        } else {
            holder.memberIcon.setVisibility(View.GONE);
        }

        holder.nickName.setText(user.nickName);
        // A new listener is set on every bind so the captured user matches the current row in a
        // recycled view. clickListener is read at click time, so it may be registered after rows
        // are bound.
        holder.memberType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onSubscribeClick(user);
                }
            }
        });

        return view;
    }

    public interface SubscribeClickListener {
        void onSubscribeClick(SubscribeUser user);
    }

}
