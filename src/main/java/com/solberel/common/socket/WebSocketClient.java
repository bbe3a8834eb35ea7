package com.solberel.common.socket;

import com.solberel.util2.Logger;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The chat socket: a Java-WebSocket client whose callbacks only log; screens override the ones
 * they act on and call super first.
 */
public class WebSocketClient extends org.java_websocket.client.WebSocketClient {
    private static final String TAG = "WebSocketClient";

    public WebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        // On a normal handshake the status is 101, the upgrade reply.
        Logger.log(TAG, "onOpen " + handshake.getHttpStatus());
    }

    @Override
    public void onMessage(String message) {
        Logger.log(TAG, "onMessage " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // remote, true when the server closed the socket, is not logged.
        Logger.log(TAG, "onClose " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        // Only the exception's toString is logged, not its stack trace.
        Logger.log(TAG, "onError " + ex);
    }
}
