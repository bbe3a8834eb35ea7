/*
 * Supplies pages of banner images to a ViewPager. Each page inflates a layout, loads the banner
 * picture through Glide with a referer header and rounded corners, and opens the banner's
 * contentUrl when tapped. If the banner is marked needLogin and no user is logged in, a tap starts
 * the login screen with request code 11 instead. The constructor's context must be a HomeActivity,
 * because the click handler casts it. setBanners replaces the list without notifying the pager.
 */
package com.solberel.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.solberel.R;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.upload.UrlCacheKey;
import com.solberel.common.user.UserStore;
import com.solberel.login.LoginActivity;
import com.solberel.util.PagetransManager;
import com.solberel.util2.Logger;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Page positions index this list; setBanners may set it to null, and getCount then reports
     * zero pages.
     */
    private List<BannerResponse.BannerItem> banners = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context = null;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<BannerResponse.BannerItem> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerResponse.BannerItem> banners) {
        this.banners = banners;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned, keeping the container in
        // step with the pages the pager keeps.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default reports every page as unchanged, so notifyDataSetChanged does not rebuild
        // pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Not attached here, because the view is added to the container explicitly below, as
        // instantiateItem must do.
        View view = inflater.inflate(R.layout.home_banner_item_layout, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_view);
        // Read when the page is built, so a later setBanners does not change what an existing page
        // opens.
        final BannerResponse.BannerItem pageItem = banners.get(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the banner this page was created for.
                BannerResponse.BannerItem item = pageItem;
                // Login is requested only when the user is logged out and the banner also requires
                // login.
                if (!UserStore.getInstance(context).checkLoggedIn() && item.needLogin) {
                    LoginActivity.start((HomeActivity) context, 11);
                    return;
                }

                String url = item.contentUrl;
                PagetransManager.handleUri((HomeActivity) context, url);
            }
        });

        com.bumptech.glide.load.model.LazyHeaders headers = new com.bumptech.glide.load.model.LazyHeaders.Builder()
                .addHeader("referer", "https://www.sample-host.example")
                .build();
        com.bumptech.glide.request.RequestOptions options = com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(8));
        // The picture URL and the header set travel to Glide as one GlideUrl, so the referer is
        // sent with the image request.
        com.bumptech.glide.load.model.GlideUrl cacheKey = new UrlCacheKey(banners.get(position).picUrl, headers);
        com.bumptech.glide.Glide.with(context.getApplicationContext())
                .load(cacheKey)
                .apply(options)
                .into(imageView);

        // Logs the position together with the identity value that OssUploader gives for the image
        // URL.
        Logger.log("【instantiateItem】", position + " " + OssUploader.getInstance(context).identity(cacheKey.toStringUrl()));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, since instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
