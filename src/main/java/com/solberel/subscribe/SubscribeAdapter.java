package com.solberel.subscribe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solberel.R;
import com.solberel.common.upload.OssUploader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over subscribed users; setItems keeps the given list by reference, so later changes to
 * that list show up here.
 */
public class SubscribeAdapter extends BaseAdapter {
    protected Context context;
    protected List<SubscribeUser> items = new ArrayList<>();

    protected LayoutInflater inflater;

    public SubscribeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * newItems must not be null; it is appended to the current list, which must be mutable.
     */
    public void addItems(List<SubscribeUser> newItems) {
        items.addAll(newItems);
    }

    public List<SubscribeUser> getItems() {
        return items;
    }

    public void setItems(List<SubscribeUser> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Guards against setItems(null), though getView and getItem would still fail for any
        // position then.
        return items == null ? 0 : items.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        SubscribeItemHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.subscribe_new_list_item, null);
            holder = new SubscribeItemHolder();
            holder.avatar = view.findViewById(R.id.head_img);
            holder.nickName = view.findViewById(R.id.nick_name);
            holder.memberIcon = view.findViewById(R.id.member_icon);
            view.setTag(holder);
        } else {
            holder = (SubscribeItemHolder) view.getTag();
        }
        SubscribeUser item = items.get(position);
        // An empty avatar URL loads the default image directly; otherwise the same image is the
        // placeholder.
        if (TextUtils.isEmpty(item.avatarUrl)) {
            com.bumptech.glide.d_2.D(context.getApplicationContext()).l(R.drawable.default_head_img)
                    .a(com.bumptech.glide.t.h.S0(new com.bumptech.glide.load.q.c.l())).i1(holder.avatar);
        } else {
            com.bumptech.glide.d_2.D(context.getApplicationContext())
                    .q(OssUploader.getInstance(context).identity(item.avatarUrl))
                    .x(R.drawable.default_head_img)
                    .a(com.bumptech.glide.t.h.S0(new com.bumptech.glide.load.q.c.l())).i1(holder.avatar);
        }
        // The badge shows only when badgeFlag is 1 and the level name matches one of three known
        // names; every other case hides it, which also clears state left by a recycled row.
        if (item.badgeFlag==1) {
            if (TextUtils.equals("白银会员",item.memberLevel)){
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_baiyin);
            }else if (TextUtils.equals("白金会员",item.memberLevel)){
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_baijin);
            }else if (TextUtils.equals("钻石会员",item.memberLevel)){
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_zuanshi);
            }else {
                holder.memberIcon.setVisibility(View.GONE);
            }
        } else {
            holder.memberIcon.setVisibility(View.GONE);
        }
        holder.nickName.setText(item.nickName);
        return view;
    }
}
