package com.solberel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.solberel.R;
import com.scwang.smart.refresh.layout.a.d_2;
import com.scwang.smart.refresh.layout.a.e_2;
import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.b.b_2;
import com.scwang.smart.refresh.layout.b.c_2;

/**
 * Only the two-argument constructor inflates the layout and starts the loading animation; a header
 * built with the one-argument constructor has no child views and loadingView stays null.
 */
public class PullRefreshHeader extends LinearLayout implements d_2 {
    private ImageView loadingView;

    public PullRefreshHeader(Context context) {
        super(context);
    }


    @Override
    public c_2 getSpinnerStyle() {
        // The spinner style comes from the refresh library's c_2 constants; the header reports
        // c_2.e to the layout.
        return c_2.e;
    }

    public PullRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View layoutView = inflate(context, R.layout.pull_refresh_header, this);
        loadingView = layoutView.findViewById(R.id.loading_view);
        // Glide is used so an animated drawable plays in the ImageView; it is tied to this view's
        // context and runs from construction, not only while refreshing.
        Glide.with(getContext())
                .load(R.drawable.home_top_loading)
                .into(this.loadingView);
    }

    @Override
    public void a(@NonNull f refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void d(float percent, int offset, int height) {

    }

    @Override
    public boolean g() {
        // Returning false reports no support for the g() query to the refresh layout.
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public int o(@NonNull f refreshLayout, boolean success) {
        // Returns 0 from the finish callback, so no extra delay is requested after a refresh ends.
        return 0;
    }

    @Override
    public void p(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void q(@NonNull e_2 refreshLayout, int oldState, int newState) {

    }

    @Override
    public void r(@NonNull f refreshLayout, @NonNull b_2 oldState, @NonNull b_2 newState) {

    }

    @Override
    public void s(@NonNull f refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
