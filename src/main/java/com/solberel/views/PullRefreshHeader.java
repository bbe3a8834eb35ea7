/*
 * A header view for the smart refresh layout's RefreshHeader interface. It inflates its own layout
 * and uses Glide to load a drawable into the image view inside it. It reports itself as the header
 * view, and most refresh callbacks are left empty, so the image does not react to drag distance or
 * state changes.
 */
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
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class PullRefreshHeader extends LinearLayout implements RefreshHeader {
    /**
     * Set only by the two-argument constructor; it stays null when the header is built with the
     * context-only constructor.
     */
    private ImageView loadingView;

    public PullRefreshHeader(Context context) {
        super(context);
    }


    @Override
    public SpinnerStyle getSpinnerStyle() {
        // The header reports the MatchLayout spinner style to the layout.
        return SpinnerStyle.MatchLayout;
    }

    public PullRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated layout's views to the header, so the
        // lookup on the returned view finds loading_view inside it.
        View layoutView = inflate(context, R.layout.pull_refresh_header, this);
        loadingView = layoutView.findViewById(R.id.loading_view);
        // Runs once at construction, so the image is loaded before any refresh begins and is not
        // reloaded on each pull.
        Glide.with(getContext())
                .load(R.drawable.home_top_loading)
                .into(this.loadingView);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false reports no support for horizontal drag to the refresh layout.
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        // The header is itself the view the refresh layout places and measures.
        return this;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The value is the delay in milliseconds the refresh layout waits before closing the
        // header; 0 closes it at once.
        return 0;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
