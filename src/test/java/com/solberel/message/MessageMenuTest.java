/*
 * Checks the message menu's conversation list and unread badges. Another user sends a chat over
 * the server's WebSocket, a publisher passes one of the logged-in user's orders, and the server
 * posts two announcements. Resuming the menu then shows a count of 1 on both badges. A fresh menu
 * lists the one conversation, the 系统通知 list holds only the passed-task notice, and 公告 holds both
 * announcements, newest first.
 */
package com.solberel.message;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.passOrder;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.refreshProfile;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport.Account;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/**
 * The test runs with the plain android Application, not the app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageMenuTest {

    /**
     * A chat from another user and a notice of a passed task show in the lists and their unread counts; the platform's
     * announcements show in 公告 and not among my own notices.
     */
    @Test
    public void newMessagesShowInListsAndCounts() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
        // Only "me" is logged into the app; peer and boss are registered accounts driven through
        // the server and the socket.
        Account me = loginApp(register());
        refreshProfile();
        Account peer = register();
        Account boss = publisher();

        ActivityController<MessageMenuActivity> controller = Robolectric.buildActivity(MessageMenuActivity.class).setup();
        MessageMenuActivity menu = controller.get();
        ListView chats = menu.findViewById(R.id.list_view);
        // Before anything arrives, the list is empty and both unread badges are hidden.
        idleUntil(() -> chats.getAdapter().getCount() == 0 && menu.findViewById(R.id.chat_unread_count).getVisibility() == View.GONE);
        assertEquals(View.GONE, menu.findViewById(R.id.sys_unread_count).getVisibility());

        sendChat(peer, me, "在吗？");
        passOrder(me, boss, publish(boss, "下载注册", "关注公众号"));
        server().announce("春节放假通知", "春节期间审核顺延");
        server().announce("提现到账时间调整", "提现两小时内到账");

        // Pausing and resuming the same menu makes it load the counts again after the four events.
        controller.pause().resume();
        TextView chatCount = menu.findViewById(R.id.chat_unread_count);
        TextView sysCount = menu.findViewById(R.id.sys_unread_count);
        idleUntil(() -> chatCount.getVisibility() == View.VISIBLE && sysCount.getVisibility() == View.VISIBLE);
        assertEquals("1", chatCount.getText().toString());
        // The system badge reads 1 although two announcements were posted too, so announcements
        // are not counted in it.
        assertEquals("1", sysCount.getText().toString());

        MessageMenuActivity reopened = Robolectric.buildActivity(MessageMenuActivity.class).setup().get();
        ListView list = reopened.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, so its text can be read without laying out
        // the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(peer.nickName, ((TextView) row.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("在吗？", ((TextView) row.findViewById(R.id.message)).getText().toString());

        click(reopened.findViewById(R.id.system_notice_btn));
        MessageListActivity notices = openNext(reopened, MessageListActivity.class);
        ListView noticeList = notices.findViewById(R.id.list_view);
        // The notice list's adapter can still be null just after opening, so the wait checks for
        // null first.
        idleUntil(() -> noticeList.getAdapter() != null && noticeList.getAdapter().getCount() == 1);
        View notice = noticeList.getAdapter().getView(0, null, noticeList);
        assertEquals("任务已通过", ((TextView) notice.findViewById(R.id.title)).getText().toString());

        click(reopened.findViewById(R.id.notice_btn));
        MessageListActivity announcements = openNext(reopened, MessageListActivity.class);
        ListView announcementList = announcements.findViewById(R.id.list_view);
        idleUntil(() -> announcementList.getAdapter() != null && announcementList.getAdapter().getCount() == 2);
        // The announcement posted later sits at position 0.
        assertEquals("提现到账时间调整", ((TextView) announcementList.getAdapter().getView(0, null, announcementList).findViewById(R.id.title)).getText().toString());
        assertEquals("春节放假通知", ((TextView) announcementList.getAdapter().getView(1, null, announcementList).findViewById(R.id.title)).getText().toString());
    }

    /** {@code from}'s app sends one text to {@code to} over the chat socket. */
    private static void sendChat(Account from, Account to, String text) throws Exception {
        // The sender is named by its token in the socket path and the receiver by the toUserId
        // query; for example, user 7 writing to user 9 connects to socketUrl + "/websocket/" +
        // token + "?toUserId=9".
        WebSocketClient socket = new WebSocketClient(URI.create(server().socketUrl() + "/websocket/" + from.token + "?toUserId=" + to.id)) {
            // The callbacks are empty because the helper only sends and never reads replies.
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // The helper waits up to 10 seconds for the handshake before sending.
        socket.connectBlocking(10, TimeUnit.SECONDS);
        // Both user ids go into the JSON as strings, built by concatenating them with an empty
        // string.
        socket.send(new JSONObject().put("type", "text").put("fromUserId", "" + from.id)
                .put("toUserId", "" + to.id).put("message", text).toString());
        // The socket is closed and the helper waits for the close, so each call uses a fresh
        // connection.
        socket.closeBlocking();
    }
}
