/*
 * List adapter for recommended merchant rows, fed with ProfileData built by RecommendListParser.
 * getView reuses row views through a holder kept in the view tag, then fills avatar, membership
 * icon, texts and a selection marker from the item. The ProfileData fields carry values other than
 * their names: name holds the avatar key, province the nickname, city the membership name, gender
 * the membership status, birthday the slogan, signature the income and avatar the sub-description.
 */
package com.solberel.recommend2;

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

public class RecommendAdapter extends BaseAdapter {
    /**
     * addItems appends to this list while setItems swaps in the caller's list itself; neither
     * tells the ListView, so notifyDataSetChanged is needed to refresh.
     */
    protected List<ProfileData> items = new ArrayList<>();
    protected Context context;
    protected LayoutInflater inflater;

    public RecommendAdapter(Context context) {

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addItems(List<ProfileData> items) {
        this.items.addAll(items);
    }

    public List<ProfileData> getItems() {
        return items;
    }

    public void setItems(List<ProfileData> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list set through setItems counts as empty here.
        return (items == null? 0: items.size());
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
        ItemViewHolder holder;

        // A recycled row already has its holder in the tag, so only new rows are inflated and
        // looked up.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.merchant_recommend_item_view, null);
            holder = new ItemViewHolder();
            holder.headImage = convertView.findViewById(R.id.head_img);
            holder.nickNameText = convertView.findViewById(R.id.nick_name);
            holder.sloganText = convertView.findViewById(R.id.slogan_text);
            holder.checkBox = convertView.findViewById(R.id.ckb);
            holder.memberIcon = convertView.findViewById(R.id.member_icon);
            holder.descText = convertView.findViewById(R.id.desc);
            holder.valueText = convertView.findViewById(R.id.value);

            convertView.setTag(holder);
        }else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        ProfileData data = items.get(position);

        // With no avatar key the default head image is shown; otherwise the OssUploader address is
        // loaded with that image as placeholder, both cropped to a circle.
        if(TextUtils.isEmpty(data.name)) {
            com.bumptech.glide.Glide.with(context.getApplicationContext())
                    .load(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())).into(holder.headImage);
        }else {
            com.bumptech.glide.Glide.with(context.getApplicationContext())
                    .load(OssUploader.getInstance(context).identity(data.name))
                    .placeholder(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())).into(holder.headImage);
        }

        // 显示会员
        if(data.gender == 1) {
            // The icon shows only when the status is 1 and the name matches one of the three
            // tiers; every other case hides it, which also clears a recycled row's icon.
            if(TextUtils.equals("白银会员", data.city)) {
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_baiyin);
            }else if(TextUtils.equals("白金会员", data.city)) {
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_baijin);
            }else if(TextUtils.equals("钻石会员", data.city)) {
                holder.memberIcon.setVisibility(View.VISIBLE);
                holder.memberIcon.setImageResource(R.drawable.member_zuanshi);
            }else {
                holder.memberIcon.setVisibility(View.GONE);
            }
        }else {
            // 非会员不显示会员图标
            holder.memberIcon.setVisibility(View.GONE);
        }

        holder.nickNameText.setText(data.province);
        holder.sloganText.setText(data.birthday);
        // The income string is shown as given, with no rounding.
        holder.valueText.setText("提现:" + data.signature + "元");
        holder.descText.setText(data.avatar);

        // visible picks the checked or unchecked radio image; both branches set it, so recycled
        // rows never keep a stale marker.
        if (data.visible) {
            holder.checkBox.setImageResource(R.drawable.radio_selected_img);
        } else {
            holder.checkBox.setImageResource(R.drawable.radio_default_img);
        }

        return convertView;
    }
}
