/*
 * Tests the chat screen against the server's WebSocket endpoint, with a second registered user who
 * opens a socket of its own toward the logged-in user. Frames that this peer receives are queued,
 * so the test can block on them with a timeout. Once the activity's socket is open, a typed
 * message must show as a bubble, clear the input and reach the peer as JSON. A frame sent by the
 * peer must show as a second bubble, and reopening the destroyed screen must bring both messages
 * back from history.
 */
package com.solberel.chat;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.refreshProfile;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport.Account;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatTest {

    /** A message typed and sent shows in the chat, reaches the other user's socket, and stays in the history. */
    @Test
    public void sentMessageReachesPeerAndHistory() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
        Account me = loginApp(register());
        refreshProfile();
        Account peer = register();
        // An unbounded queue is filled on the socket client's thread and drained by the test's
        // timed poll, so a frame that arrives before the poll is not lost.
        BlockingQueue<String> peerFrames = new LinkedBlockingQueue<>();
        // The path carries the peer's token, and toUserId carries the logged-in user's id, so this
        // socket speaks as the peer toward that user.
        org.java_websocket.client.WebSocketClient peerSocket = new org.java_websocket.client.WebSocketClient(
                URI.create(server().socketUrl() + "/websocket/" + peer.token + "?toUserId=" + me.id)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                // Only text frames are kept, and the open, close and error callbacks do nothing.
                peerFrames.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // Waits up to ten seconds for the peer's handshake before the chat screen is opened.
        peerSocket.connectBlocking(10, TimeUnit.SECONDS);

        ActivityController<ChatActivity> controller = open(peer);
        ChatActivity chat = controller.get();
        // Sending is attempted only after the activity has created its socket field and that
        // socket reports open.
        idleUntil(() -> chat.webSocketClient != null && chat.webSocketClient.isOpen());

        ((EditText) chat.findViewById(R.id.message_input)).setText("明天几点开始？");
        click(chat.findViewById(R.id.send_btn));
        // The sender's own bubble and the cleared input are checked right after the click, with no
        // wait.
        assertEquals(List.of("明天几点开始？"), bubbles(chat));
        assertEquals("", ((EditText) chat.findViewById(R.id.message_input)).getText().toString());

        // poll returns null if no frame arrives within ten seconds, and assertNotNull turns that
        // into a failure.
        String frame = peerFrames.poll(10, TimeUnit.SECONDS);
        assertNotNull(frame);
        JSONObject received = new JSONObject(frame);
        assertEquals("明天几点开始？", received.getString("message"));
        // Ids travel as strings in the JSON, hence the "" + concatenation on both sides.
        assertEquals("" + me.id, received.getString("fromUserId"));

        // The reply uses the same field names as the frame the peer received, with type set to
        // "text".
        peerSocket.send(new JSONObject().put("type", "text").put("fromUserId", "" + peer.id)
                .put("toUserId", "" + me.id).put("message", "九点").toString());
        idleUntil(() -> bubbles(chat).size() == 2);
        assertEquals(List.of("明天几点开始？", "九点"), bubbles(chat));
        // Destroying the first screen and closing the peer socket leaves the server's history as
        // the only source for the reopened screen.
        controller.pause().stop().destroy();
        peerSocket.closeBlocking();

        ChatActivity again = open(peer).get();
        idleUntil(() -> bubbles(again).size() == 2);
        assertEquals(List.of("明天几点开始？", "九点"), bubbles(again));
    }

    /**
     * Builds the chat activity with the peer's id as a string extra and runs setup, which takes it
     * through create, start and resume.
     */
    private static ActivityController<ChatActivity> open(Account peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_TO_USER_ID, "" + peer.id);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /**
     * Collects the chat_message text of every child of the message container in order, and an
     * empty container gives an empty list.
     */
    private static List<String> bubbles(ChatActivity chat) {
        LinearLayout container = chat.findViewById(R.id.message_container);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            texts.add(((TextView) container.getChildAt(i).findViewById(R.id.chat_message)).getText().toString());
        }
        return texts;
    }
}
