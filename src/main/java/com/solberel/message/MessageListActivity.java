/*
 * Shows a paged list of notices of one type. The type comes in the launching intent and is also
 * the screen title. The activity implements NoticeView, so NoticePresenter can replace or append
 * rows and end the refresh and load-more states of the SmartRefreshLayout. A msg_switch value of 1
 * in the user_preferences store turns pulling and loading more into no-ops, and only 0 triggers
 * the first refresh in onCreate.
 */
package com.solberel.message;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class MessageListActivity extends BaseActivity implements NoticeView {

    public static final String EXTRA_NOTICE_TYPE = "notice_type";
    public static final String EXTRA_HEADLINE = "headline";

    private SmartRefreshLayout refreshLayout = null;
    private NoticePresenter presenter = null;

    private ListView listView = null;
    private NoticeAdapter adapter = null;

    private RelativeLayout emptyView = null;

    private String noticeType = "";
    private String headline = "";

    /**
     * Reads the switch afresh on every call, so a change takes effect on the next pull without
     * restarting the screen.
     */
    private int getMsgSwitch() {

        SharedPreferences preferences = getSharedPreferences("user_preferences", MODE_PRIVATE);
        return preferences.getInt("msg_switch", 0);
    }

    /**
     * Both extras are read back in onCreate; MessageMenuActivity passes an empty headline and the
     * notice label as the type.
     */
    public static void start(Activity activity, String headline, String noticeType) {

        Intent intent = new Intent(activity, MessageListActivity.class);
        intent.putExtra(EXTRA_HEADLINE, headline);
        intent.putExtra(EXTRA_NOTICE_TYPE, noticeType);
        activity.startActivity(intent);
    }

    @Override
    public void showNotices(NoticeListResponse response) {

        // Ends the refresh animation first, then swaps in the new first page and scrolls to the
        // top.
        stopRefreshing();
        adapter.setItems(response.notices);
        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void appendNotices(NoticeListResponse response) {

        // setNoMore(false) closes the load-more footer and leaves further pages loadable.
        setNoMore(false);
        adapter.appendItems(response.notices);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setNoMore(boolean noMore) {

        if (noMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void stopRefreshing() {

        refreshLayout.finishRefresh();
    }

    @Override
    public void hideLoading() {

        refreshLayout.closeHeaderOrFooter();
    }

    @Override
    public void showLoading() {

        // Clears the rows while a load starts; no spinner is shown.
        adapter.setItems(new ArrayList<>());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideEmpty() {

        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {

        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_list);

        initTitleBar();

        noticeType = getIntent().getStringExtra(EXTRA_NOTICE_TYPE);
        headline = getIntent().getStringExtra(EXTRA_HEADLINE);

        TextView titleText = (TextView) this.findViewById(R.id.title_text);
        // The title shows the notice type, not the headline extra.
        titleText.setText(noticeType);

        presenter = new NoticePresenter(this, this);

        emptyView = (RelativeLayout) this.findViewById(R.id.no_data_view);

        refreshLayout = this.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Finishes the refresh animation before returning, so the indicator does not keep
                // spinning.
                if (getMsgSwitch() == 1) {
                    refreshLayout.finishRefresh();
                    return;
                }
                presenter.refresh(headline, noticeType);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Ending the load-more state before returning keeps the footer from staying open.
                if (getMsgSwitch() == 1) {
                    refreshLayout.finishLoadMore();
                    return;
                }

                presenter.loadMore(headline, noticeType);
            }
        });

        listView = (ListView) this.findViewById(R.id.list_view);

        adapter = new NoticeAdapter(this);
        listView.setAdapter(adapter);

        // Any switch value other than 0 skips this initial load, but only 1 blocks pulling, so
        // with any other value the user can still pull to refresh.
        if (getMsgSwitch() == 0) {
            presenter.refresh(headline, noticeType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Calls the presenter's onAction after the activity is torn down.
        presenter.onAction();
    }
}
