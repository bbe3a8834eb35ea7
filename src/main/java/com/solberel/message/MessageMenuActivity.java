/*
 * Serves as the message hub: three entry buttons at the top open notice lists or a chat, and below
 * them a pull-to-refresh list shows chat conversations. It implements MessageView, so
 * MessagePresenter can deliver unread counts, the first page of chats and further pages.
 * Conversations load once in onCreate and again on each pull, while unread counts reload on every
 * onResume. Tapping a row clears its unread count locally before opening the chat or, when logged
 * out, the login screen.
 */
package com.solberel.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.chat.ChatActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserStore;
import com.solberel.login.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class MessageMenuActivity extends BaseActivity implements MessageView {

    private LinearLayout noticeBtn;
    private LinearLayout managerNoticeBtn;
    private LinearLayout systemNoticeBtn;

    private TextView sysUnreadCount = null;
    private TextView kfUnreadCount = null;
    private TextView chatUnreadCount = null;

    private ListView listView = null;
    private SmartRefreshLayout refreshLayout = null;
    private MessageAdapter adapter = null;

    private MessagePresenter presenter = null;

    /**
     * Tracks the chat unread total; it is set from the server count and lowered as rows are
     * opened.
     */
    Integer unreadTotal = 0;

    public static void start(Activity activity) {

        Intent intent = new Intent(activity, MessageMenuActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void showCount(MessageCountResponse response) {

        // The counts are unboxed only for the comparison; the text shows the original value.
        if (response.sysInfoCount > 0) {

            sysUnreadCount.setVisibility(View.VISIBLE);
            sysUnreadCount.setText("" + response.sysInfoCount);
        } else {
            sysUnreadCount.setVisibility(View.GONE);
        }

        if (response.kfInfoCount > 0) {

            kfUnreadCount.setVisibility(View.VISIBLE);
            kfUnreadCount.setText("" + response.kfInfoCount);
        } else {

            kfUnreadCount.setVisibility(View.GONE);
        }

        // Only a positive chat count replaces unreadTotal, so a count of 0 leaves the previous
        // total in place.
        if (response.chatInfoCount > 0) {

            chatUnreadCount.setVisibility(View.VISIBLE);
            chatUnreadCount.setText("" + response.chatInfoCount);
            unreadTotal = response.chatInfoCount;
        } else {
            chatUnreadCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void appendChats(MessageListResult response) {

        // Closes the load-more footer first; the new page is then appended after the rows already
        // shown.
        setNoMore(false);
        adapter.addMessages(response.messages);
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
    public void showChats(MessageListResult response) {

        stopRefreshing();
        // A missing or empty page clears the list with a fresh empty list instead of keeping the
        // old rows.
        if (response  == null || response.messages == null || response.messages.size() == 0) {
            adapter.setMessages(new ArrayList<Message2>());
        } else {
            adapter.setMessages(response.messages);
        }

        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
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

        // Resetting the no-more flag lets load-more work again after an earlier last page.
        refreshLayout.resetNoMoreData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_menu);

        initTitleBar();

        noticeBtn = findViewById(R.id.notice_btn);
        managerNoticeBtn = findViewById(R.id.manager_notice_btn);
        systemNoticeBtn = findViewById(R.id.system_notice_btn);

        sysUnreadCount = findViewById(R.id.sys_unread_count);
        kfUnreadCount = findViewById(R.id.kf_unread_count);
        chatUnreadCount = findViewById(R.id.chat_unread_count);

        listView = this.findViewById(R.id.list_view);
        refreshLayout = findViewById(R.id.pull_to_refresh_layout);

        adapter = new MessageAdapter(this);
        presenter = new MessagePresenter(this, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // 打开聊天界面来聊
                Message2 item = adapter.getMessages().get(i);

                // 更新内容
                unreadTotal -= item.unreadCount;
                // Zeroing right after the subtraction keeps a second tap from lowering unreadTotal
                // again. Example: a total of 5 and a row holding 2 leave 3, and the badge hides on
                // the redraw that follows.
                item.unreadCount = 0;
                adapter.notifyDataSetChanged();

                UserStore userStore = UserStore.getInstance(MessageMenuActivity.this);
                // The count is cleared even when the user is not logged in; in that case
                // LoginActivity opens with 11 as its second argument instead of the chat.
                if (userStore.checkLoggedIn()) {
                    // 跳转到聊天界面
                    ChatActivity.start(MessageMenuActivity.this, item.fromUserId, item.avatar,
                            null, null);
                } else {
                    LoginActivity.start(MessageMenuActivity.this, 11);
                }
            }
        });

        noticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens MessageListActivity with an empty headline; the second string becomes that
                // screen's notice type and title.
                MessageListActivity.start(MessageMenuActivity.this, "", "公告");
            }
        });

        managerNoticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens a chat with a fixed user id and avatar instead of a notice list.
                ChatActivity.start(MessageMenuActivity.this, "775606",
                        "http://static.example/upload/portrait/202304/11b353028eeada6b007c0b853831adbd.jpg",
                        null,
                        null);
            }
        });

        systemNoticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MessageListActivity.start(MessageMenuActivity.this, "", "系统通知");
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                presenter.refresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                presenter.loadMore();
            }
        });

        // Loads the first page of conversations; unread counts come separately from onResume.
        presenter.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 刷新数量
        presenter.loadCount();
    }
}
