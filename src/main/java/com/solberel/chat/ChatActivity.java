/*
 * Runs a one-to-one chat screen with a single peer over a WebSocket, drawing text, image and
 * task-link bubbles into a vertical container inside a ScrollView. History pages come from
 * ChatPresenter through the ChatView callbacks: showMessages fills the container downward, and
 * appendMessages inserts a page at the top. Outgoing messages are JSON objects with type,
 * fromUserId, toUserId and message fields. sendMessage writes them to the socket and draws the
 * sender's own bubble, while onMessage draws only frames sent from the peer to this user. A
 * main-thread Handler runs a 30 second heartbeat, scheduled from onResume and cleared in
 * onDestroy, that pings an open socket or reconnects a closed one. Images come from the album
 * picker or the camera, pass through permission checks and the presenter's upload, and are sent as
 * image messages once onImageUploaded receives a URL.
 */
package com.solberel.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.common.AppConfig;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.socket.WebSocketClient;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.util2.DateUtils;
import com.solberel.util2.ImageUtils;
import com.solberel.util2.Logger;
import com.solberel.util2.PicUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sunfusheng.marqueeview.MarqueeView;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChatView so the presenter can push history pages, load-more state, toasts, errors and
 * upload results back. The view fields used by those callbacks are looked up in onCreate, so the
 * callbacks rely on onCreate having run first.
 */
public class ChatActivity extends BaseActivity implements ChatView {
    private LinearLayout takePhotoBtn = null;
    private LinearLayout culmBtn = null;
    String logTag = "ChatActivity";
    private RelativeLayout headerBar = null;
    private RelativeLayout chatBar = null;
    private TextView sendBtn = null;
    private TextView addonsBtn = null;
    private LinearLayout addonBox = null;
    private String toUserId = null;//对方ID，聊天对象id
    private String toUserAvatar = null;
    private String taskTitle = null;
    /**
     * Intent extra keys written by start and read back in onCreate; the peer id extra must be
     * present, because onCreate calls equals on it.
     */
    public static final String EXTRA_TO_USER_ID = "to_user_id";
    public static final String EXTRA_TO_USER_AVATAR = "to_user_avatar";
    public static final String EXTRA_TASK_TITLE = "task_title";
    public static final String EXTRA_TASK_ID = "task_id";
    private String taskId = null;
    private String fromUserId = null;//自己ID
    private String fromUserAvatar = null;
    private EditText messageInput = null;
    private ScrollView messageScroll = null;
    private LinearLayout messageContainer = null;
    private ChatPresenter presenter = null;
    private MarqueeView noticeView = null;
    private SmartRefreshLayout refreshLayout = null;
    /**
     * Created in onCreate and used to inflate a fresh bubble layout for each message, since an
     * Android view can have only one parent and cannot be added to the container twice.
     */
    private LayoutInflater inflater = null;
    private TextView titleText = null;

    /**
     * Current socket; connectWebSocket replaces it, and releaseWebSocket sets it to null even when
     * close throws. The heartbeat and onResume treat null as having no connection yet.
     */
    public WebSocketClient webSocketClient;

    /**
     * Thirty seconds in milliseconds, used as the delay before every heartbeat check, including
     * the first one from onResume and the one scheduled after an abnormal close.
     */
    private static final long HEARTBEAT_INTERVAL = 30000L;
    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper and every heartbeat runs there, where views may be
     * touched.
     */
    private Handler heartbeatHandler = new Handler();
    /**
     * Each run pings an open socket, starts a reconnect of a closed one, or opens a new connection
     * when there is no client, and then reposts itself.
     */
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (webSocketClient != null) {
                if (webSocketClient.isClosed()) {
                    Logger.log("心跳包检测websocket连接状态", "已断开");
                    // reconnectWebSocket removes pending heartbeat posts, but this run has not yet
                    // reached its own postDelayed at the end, so the check is still rescheduled.
                    reconnectWebSocket();
                } else {
                    Logger.log("心跳包检测websocket连接状态", "连接正常");
                    // The ping goes through sendMessage, whose type checks match only text, image
                    // and taskLink, so no bubble is drawn for it.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "heartbeat");
                        json.put("fromUserId", fromUserId);
                        json.put("toUserId", toUserId);
                        json.put("message", "heartbeat");
                        sendMessage(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                Logger.log("心跳包检测websocket连接状态重新连接", "again");
                webSocketClient = null;
                // No client exists at this point, for example after releaseWebSocket, so a fresh
                // one is built for the same peer.
                connectWebSocket(toUserId);
            }
            // Reposting at the end keeps one check per interval for as long as nothing removes the
            // callbacks.
            heartbeatHandler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };


    //自动滚底
    private void scrollToBottom() {
        // Posted instead of run directly, so the scroll happens on a later main-thread turn, after
        // a bubble just added to the container has been measured; scrolling at once could stop
        // short of it.
        new Handler().post(new Runnable() {
            public void run() {
                messageScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Used after appendMessages inserts a page at the top, so the inserted bubbles come into view.
     */
    private void scrollToTop() {
        new Handler().post(new Runnable() {
            public void run() {
                messageScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Closes the socket and removes every pending heartbeat post. The finally block clears the
     * field even when close throws, so a later onResume or heartbeat builds a new client.
     */
    private void releaseWebSocket() {
        try {
            if (webSocketClient != null) {
                webSocketClient.close();
            }
            if (heartbeatHandler != null) {
                heartbeatHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            webSocketClient = null;
        }
    }

    /**
     * True when the touch's y lies above the chat bar's y, and dispatchTouchEvent then hides the
     * add-on box. The touch y comes from the event, and the bar's y comes from getY, which is
     * relative to the bar's parent.
     */
    private boolean isTouchAboveChatBar(View v, MotionEvent event) {
        float chatBarY = chatBar.getY();
        float touchY = event.getY();
        if (touchY < chatBarY) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window rectangle; a null or non-EditText view gives false. The bounds are strict, so for a
     * field spanning x 100 to 500, a touch at exactly x 100 counts as outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                // 点击位置在 EditText
                return false;
            } else {
                // 点击位置不在 EditText
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels queued heartbeat checks and reconnects the existing client on a new thread, because
     * reconnectBlocking waits for the handshake and network work may not block the main thread.
     * Nothing happens if the client is null by the time the thread runs.
     */
    private void reconnectWebSocket() {
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        // 开始重连
        new Thread() {
            @Override
            public void run() {
                try {
                    if (webSocketClient != null) {
                        Logger.log("开启重连", "");
                        webSocketClient.reconnectBlocking();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /********************************上传图片***start************************************/
    private Uri cameraImageUri;//拍照图片地址
    /**
     * Request codes for startActivityForResult; checkPermissionAndOpen uses them to pick which
     * permission to check, and onActivityResult uses them to tell album results from camera
     * results.
     */
    public static final int REQUEST_CODE_CAMERA = 61;
    public static final int REQUEST_CODE_ALBUM = 62;
    /**
     * Both permission requests use request code 1, so onRequestPermissionsResult tells them apart
     * by the first permission name and not by the code.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermissions = {Manifest.permission.CAMERA};

    /**
     * 启动相机打开
     */
    private void openCamera(int reqeustCode) {
        // The capture always targets the same file in the external cache directory, which is
        // deleted and recreated first. Each photo therefore replaces the previous one, and
        // cameraImageUri keeps pointing at the latest.
        File outputImage = new File(getExternalCacheDir() + File.separator + "output_image.jpg");
        try {
            if (!outputImage.getParentFile().exists()) {
                outputImage.getParentFile().mkdirs();
            }
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();

            // 兼容Android 7.0以上版本
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24, a file URI handed to another app throws, so a content URI is made
                // through FileProvider; the authority string has to match the provider declared
                // for the app.
                cameraImageUri = FileProvider.getUriForFile(ChatActivity.this, "com.solberel.workwall.fileprovider", outputImage);
            } else {
                cameraImageUri = Uri.fromFile(outputImage);
            }

            // 使用隐式Intent，系统调用摄像头，传递图片
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri); // 指定图片路径
            // The camera app writes the photo to EXTRA_OUTPUT, so onActivityResult reads
            // cameraImageUri instead of the result intent. An IOException while preparing the file
            // skips the launch and is only printed.
            startActivityForResult(intent, reqeustCode);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Reached only on API 23 and above, from openAlbum and takePhoto. When the permission is held
     * it opens the picker or camera at once; otherwise it asks, and onRequestPermissionsResult
     * resumes the same action after a grant.
     */
    private void checkPermissionAndOpen(int reqeustCode) {
        if (reqeustCode == REQUEST_CODE_ALBUM) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, storagePermissions, 1);
            } else {
                PicUtils.openPhotoPicker(this, 1, 0, false, reqeustCode);
            }
        } else if (reqeustCode == REQUEST_CODE_CAMERA) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, cameraPermissions, 1);
            } else {
                openCamera(reqeustCode);
            }
        }
    }

    /**
     * Entry point for other screens. The peer id must be non-null, while the avatar, task title
     * and task id may be null.
     */
    public static void start(Activity context, String toUserId, String toUserAvatar, String taskTitle, String taskId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_TO_USER_ID, toUserId);
        intent.putExtra(EXTRA_TO_USER_AVATAR, toUserAvatar);
        intent.putExtra(EXTRA_TASK_TITLE, taskTitle);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        context.startActivity(intent);
    }

    public void openAlbum() {
        // Below API 23, permissions are granted at install time, so the picker opens without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionAndOpen(REQUEST_CODE_ALBUM);
        } else {
            PicUtils.openPhotoPicker(this, 1, 0, false, REQUEST_CODE_ALBUM);
        }
    }

    public void takePhoto() {
        // Same split as openAlbum, opening the camera directly below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionAndOpen(REQUEST_CODE_CAMERA);
        } else {
            openCamera(REQUEST_CODE_CAMERA);
        }
    }

    @Override
    public void onImageUploaded(UploadResult uploadResult) {
        // A null result or an empty URL ends in a toast. Otherwise the URL is sent as an image
        // message, which sendMessage also draws locally when the socket is open.
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.url)) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", "image");
                json.put("toUserId", this.toUserId);
                json.put("fromUserId", UserStore.getInstance(this).getUserId());
                json.put("message", uploadResult.url);
                this.sendMessage(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast("图片上传失败");
        }

    }

    /**
     * 添加图片消息
     */
    public void addImageMessage(String msg, View currentView, Boolean isSelfMessage, Boolean addFirst) {
        // Fills an inflated self or peer bubble. Glide loads the image URL into upload_image,
        // which is made visible, and the avatar is this user's own or the peer's depending on
        // isSelfMessage, with the default head image used when that value is empty.
        ImageView uploadImageView = (ImageView) currentView.findViewById(R.id.upload_image);
        ImageView headImageView = (ImageView) currentView.findViewById(R.id.head_img);
        uploadImageView.setVisibility(View.VISIBLE);
        Glide.with(this).load(msg).into(uploadImageView);
        if (isSelfMessage) {
            if (TextUtils.isEmpty(fromUserAvatar)) {
                Glide.with(this)
                        .load(R.drawable.default_head_img)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            } else {
                Glide.with(this)
                        .load(fromUserAvatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            }
        } else {
            if (TextUtils.isEmpty(toUserAvatar)) {
                Glide.with(this)
                        .load(R.drawable.default_head_img)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            } else {
                Glide.with(this)
                        .load(toUserAvatar).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            }
        }

        uploadImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No drawable means Glide has not finished loading. An animated GIF is shown by
                // its first frame, and any other loaded drawable is taken as a BitmapDrawable.
                if (uploadImageView.getDrawable() == null) {
                    Toast.makeText(ChatActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                Drawable drawable = uploadImageView.getDrawable();
                Bitmap bitmap = drawable instanceof GifDrawable ? ((GifDrawable) drawable).getFirstFrame() : ((BitmapDrawable) drawable).getBitmap();
                ImageUtils.showImageViewer(ChatActivity.this, msg, bitmap);
            }
        });
        // addFirst puts the bubble above all others, for pages inserted at the top; otherwise it
        // goes at the bottom, for live messages and the first page.
        if (addFirst) {
            messageContainer.addView(currentView, 0);// 消息在容器顶部
        } else {
            messageContainer.addView(currentView);// 消息在容器底部
        }

    }



    /********************************上传图片***end************************************/

    /**
     * 添加任务分享链接消息
     */
    public void addTaskLinkMessage(String msg, View currentView, Boolean isSelfMessage, Boolean addFirst) {
        // Renders the task title below a fixed prefix line.
        TextView textMessage = (TextView) currentView.findViewById(R.id.chat_message);
        ImageView headImageView = (ImageView) currentView.findViewById(R.id.head_img);
        textMessage.setText("我来自这个悬赏:" + "\n" + msg);
        if (isSelfMessage) {
            if (TextUtils.isEmpty(fromUserAvatar)) {
                Glide.with(this)
                        .load(R.drawable.default_head_img)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            } else {
                Glide.with(this)
                        .load(fromUserAvatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            }
        } else {
            if (TextUtils.isEmpty(toUserAvatar)) {
                Glide.with(this)
                        .load(R.drawable.default_head_img)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            } else {
                Glide.with(this)
                        .load(toUserAvatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            }
        }
        // The click opens the task held in this activity's taskId, not one read from the message
        // text, so every task-link bubble on the screen opens the same task. Nothing happens when
        // the screen was opened without a task id.
        textMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(taskId)) {
                    MissionDetailActivity.launch(ChatActivity.this, taskId);
                }
            }
        });
        if (addFirst) {
            messageContainer.addView(currentView, 0);// 消息在容器顶部
        } else {
            messageContainer.addView(currentView);// 消息在容器底部
        }

    }

    /**
     * 添加文字消息
     */
    public void addTextMessage(String msg, View currentView, Boolean isSelfMessage, Boolean addFirst) {
        // Uses the same avatar choice as the other add methods; text bubbles get no click handler.
        TextView textMessage = (TextView) currentView.findViewById(R.id.chat_message);
        ImageView headImageView = (ImageView) currentView.findViewById(R.id.head_img);
        textMessage.setText(msg);
        if (isSelfMessage) {
            if (TextUtils.isEmpty(fromUserAvatar)) {
                Glide.with(this)
                        .load(R.drawable.default_head_img)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            } else {
                Glide.with(this)
                        .load(fromUserAvatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            }
        } else {
            if (TextUtils.isEmpty(toUserAvatar)) {
                Glide.with(this)
                        .load(R.drawable.default_head_img)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            } else {
                Glide.with(this)
                        .load(toUserAvatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(headImageView);
            }
        }
        if (addFirst) {
            messageContainer.addView(currentView, 0);// 消息在容器顶部
        } else {
            messageContainer.addView(currentView);// 消息在容器底部
        }

    }

    /**
     * 追加历史消息记录
     */
    @Override
    public void appendMessages(ChatHistoryPage chatHistoryPage) {
        // Inserts each message at index 0 in list order. For a page [A, B, C], the top of the
        // screen then reads C, B, A, followed by the bubbles already shown, which is the same
        // order showMessages gives that page. Types other than text, image and taskLink are
        // skipped.
        if (chatHistoryPage != null
                && chatHistoryPage.resultList != null
                && chatHistoryPage.resultList.size() != 0) {
            for (int i = 0; i < chatHistoryPage.resultList.size(); i++) {
                ChatMessage chatMessage = chatHistoryPage.resultList.get(i);
                // Both layouts are inflated so that the sender check below can pick either one.
                View currentViewSelf = inflater.inflate(R.layout.chat_self_layout, null);
                View currentViewOther = inflater.inflate(R.layout.chat_other_layout, null);
                if (TextUtils.equals(chatMessage.type, "text")) {
                    // Ownership is decided by comparing the message sender with fromUserId, the
                    // string form of the stored user id.
                    if (TextUtils.equals(chatMessage.fromUserId, this.fromUserId)) {
                        this.addTextMessage(chatMessage.content, currentViewSelf, true, true);
                    } else {
                        this.addTextMessage(chatMessage.content, currentViewOther, false, true);
                    }
                } else if (TextUtils.equals(chatMessage.type, "image")) {
                    if (TextUtils.equals(chatMessage.fromUserId, this.fromUserId)) {
                        this.addImageMessage(chatMessage.content, currentViewSelf, true, true);
                    } else {
                        this.addImageMessage(chatMessage.content, currentViewOther, false, true);
                    }
                } else if (TextUtils.equals(chatMessage.type, "taskLink")) {
                    if (TextUtils.equals(chatMessage.fromUserId, this.fromUserId)) {
                        this.addTaskLinkMessage(chatMessage.content, currentViewSelf, true, true);
                    } else {
                        this.addTaskLinkMessage(chatMessage.content, currentViewOther, false, true);
                    }
                }
            }
            this.scrollToTop();
        }
    }

    /**
     * 连接Websocket
     */
    public void connectWebSocket(String toUserId) {
        // The URL carries the stored token as a path segment and the peer id as the toUserId query
        // parameter.
        String tokenUrl = AppConfig.ApiUrls.SOCKET_URL + "/websocket/" + UserStore.getInstance(this).getToken() + "?toUserId=" + toUserId;
        URI uri = URI.create(tokenUrl);
        // Socket callbacks arrive on the WebSocket library's own threads, so anything that touches
        // views is handed to runOnUiThread.
        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(org.java_websocket.handshake.ServerHandshake serverHandshake) {
                super.onOpen(serverHandshake);
                Logger.log(logTag, "websocket连接成功");
            }

            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            View currentViewOther = inflater.inflate(R.layout.chat_other_layout, null);
                            // The raw frame is parsed first; the message local declared below then
                            // holds only the payload field.
                            JSONObject json = new JSONObject(message);
                            String type = json.optString("type");
                            String toUserId = json.optString("toUserId");
                            String fromUserId = json.optString("fromUserId");
                            String message = json.optString("message");
                            // Only frames sent by the current peer to this user are drawn, and
                            // frames addressed anywhere else are ignored; this user's own bubbles
                            // come from sendMessage instead.
                            if (TextUtils.equals(toUserId, ChatActivity.this.fromUserId) && TextUtils.equals(fromUserId, ChatActivity.this.toUserId)) {
                                if (TextUtils.equals(type, "text")) {
                                    ChatActivity.this.addTextMessage(message, currentViewOther, false, false);
                                    ChatActivity.this.scrollToBottom();
                                } else if (TextUtils.equals(type, "image")) {
                                    ChatActivity.this.addImageMessage(message, currentViewOther, false, false);
                                    ChatActivity.this.scrollToBottom();
                                } else if (TextUtils.equals(type, "taskLink")) {
                                    ChatActivity.this.addTaskLinkMessage(message, currentViewOther, false, false);
                                    ChatActivity.this.scrollToBottom();
                                } else if (TextUtils.equals(type, "systemMsg")) {
                                    // systemMsg frames become a toast and add no bubble.
                                    ChatActivity.this.showToast(message);
                                }
                            }

                        } catch (JSONException e) {
                            // A frame that is not a JSON object is printed and dropped.
                            e.printStackTrace();
                        }

                    }
                });

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                Logger.log(logTag, "websocket连接错误：" + e);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                // Close code 1000 is the normal WebSocket closure. Any other code, including an
                // abnormal drop, schedules the heartbeat check, which reconnects after the interval.
                if (code != 1000) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webSocketClient != null) {
                                heartbeatHandler.removeCallbacks(heartbeatRunnable);
                                heartbeatHandler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL);
                            }
                        }
                    });
                }
                Logger.log(logTag, "websocket断开连接：" + "·code:" + code + "·reason:" + reason + "·remote:" + remote);

            }
        };
        webSocketClient.setConnectionLostTimeout(110000);
        // connectBlocking waits for the handshake, so it runs on a new thread to keep network work
        // off the main thread. The heartbeat later sees the outcome through isClosed.
        new Thread() {
            @Override
            public void run() {
                try {
                    webSocketClient.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finishLoadMore(boolean noMoreData) {
        // Ends the pull-up animation; passing true also marks that no more data remains.
        if (noMoreData) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View view = getCurrentFocus();
            // getCurrentFocus is called again inside, and it cannot be null there, because
            // isTouchOutsideEditText returns true only for a non-null EditText.
            if (isTouchOutsideEditText(view, event)) {
                // 获得输入法管理器
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 隐藏输入法
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Checked separately from the keyboard test, so a tap above the chat bar hides the
            // add-on box even when no EditText has focus.
            if (isTouchAboveChatBar(view, event)) {
                addonBox.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 添加历史消息记录
     */
    @Override
    public void showMessages(ChatHistoryPage chatHistoryPage) {
        // Stops the pull-down animation first, so it ends even when the page is empty.
        this.hideLoadMore();
        if (chatHistoryPage != null
                && chatHistoryPage.resultList != null
                && chatHistoryPage.resultList.size() != 0) {
            // The page list is reversed in place and then appended top to bottom, so a page [A, B,
            // C] shows C, B, A; the caller's list stays reversed afterwards.
            Collections.reverse(chatHistoryPage.resultList);
            for (int i = 0; i < chatHistoryPage.resultList.size(); i++) {
                ChatMessage chatMessage = chatHistoryPage.resultList.get(i);
                View currentViewSelf = inflater.inflate(R.layout.chat_self_layout, null);
                View currentViewOther = inflater.inflate(R.layout.chat_other_layout, null);
                if (TextUtils.equals(chatMessage.type, "text")) {
                    if (TextUtils.equals(chatMessage.fromUserId, this.fromUserId)) {
                        this.addTextMessage(chatMessage.content, currentViewSelf, true, false);
                    } else {
                        this.addTextMessage(chatMessage.content, currentViewOther, false, false);
                    }
                } else if (TextUtils.equals(chatMessage.type, "image")) {
                    if (TextUtils.equals(chatMessage.fromUserId, this.fromUserId)) {
                        this.addImageMessage(chatMessage.content, currentViewSelf, true, false);
                    } else {
                        this.addImageMessage(chatMessage.content, currentViewOther, false, false);
                    }
                } else if (TextUtils.equals(chatMessage.type, "taskLink")) {
                    if (TextUtils.equals(chatMessage.fromUserId, this.fromUserId)) {
                        this.addTaskLinkMessage(chatMessage.content, currentViewSelf, true, false);
                    } else {
                        this.addTaskLinkMessage(chatMessage.content, currentViewOther, false, false);
                    }
                }
            }
            this.scrollToBottom();
        } else {
            // When the first page is empty or missing and both a task id and a title are present,
            // the conversation opens with a taskLink message carrying the title. It is sent only
            // if the socket is already open at that moment.
            if (!TextUtils.isEmpty(this.taskId) && !TextUtils.isEmpty(this.taskTitle)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "taskLink");
                    json.put("toUserId", this.toUserId);
                    json.put("fromUserId", UserStore.getInstance(this).getUserId());
                    json.put("message", this.taskTitle);
                    this.sendMessage(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送websocket消息
     */
    public void sendMessage(JSONObject json) {
        // Nothing is sent or drawn while the socket is not open, and for text the input keeps its
        // contents.
        if (this.webSocketClient != null && this.webSocketClient.isOpen()) {
            String toSendStr = json.toString();
            webSocketClient.send(toSendStr);
            // The sender's own bubble is drawn here after sending, since onMessage draws only
            // frames from the peer.
            View currentViewSelf = inflater.inflate(R.layout.chat_self_layout, null);
            try {
                if (TextUtils.equals(json.getString("type"), "text")) {
                    this.addTextMessage(json.getString("message"), currentViewSelf, true, false);
                    // Input is cleared only for text, and the TextWatcher from onCreate then swaps
                    // the send button back for the add-on button.
                    this.messageInput.setText("");
                    this.scrollToBottom();
                } else if (TextUtils.equals(json.getString("type"), "image")) {
                    this.addImageMessage(json.getString("message"), currentViewSelf, true, false);
                    this.scrollToBottom();
                } else if (TextUtils.equals(json.getString("type"), "taskLink")) {
                    // Task links are added without scrolling.
                    this.addTaskLinkMessage(json.getString("message"), currentViewSelf, true, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the string as it is, with no local bubble; it is dropped when the socket is not open.
     */
    public void sendRawMessage(String msg) {
        if (this.webSocketClient != null && this.webSocketClient.isOpen()) {
            webSocketClient.send(msg);
        }
    }

    @Override
    public void hideLoadMore() {
        // Ends the pull-down refresh animation; showMessages calls this before anything else.
        refreshLayout.finishRefresh();
    }

    /**
     * 显示安全提示
     */
    public void showSafetyTips() {
        // Four fixed tips that cycle in the marquee view.
        List<String> tips = new ArrayList<>();
        tips.add("切勿相信加QQ或微信进行私下交易，给他人转账等操作！");
        tips.add("严禁索要联系方式，私下做单等行为，发现则封号！");
        tips.add("如遇诱导私加账号、投资、广告等行为请及时向客服举报！");
        tips.add("系统实时排查聊天消息，发现违规则自动永久封号！");
        noticeView.startWithList(tips);
    }

    @Override
    public void clearMessages() {
        this.refreshLayout.closeHeaderOrFooter();
    }

    @Override
    public void hideLoading() {
        // Pull-up loading is turned off and pull-down refresh on, so further history is requested
        // only through onRefresh.
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setEnableAutoLoadMore(false);
        this.refreshLayout.setEnableRefresh(true);
    }

    @Override
    public void showError(String error) {
        this.showToast(error);
    }

    /**
     * 尝试启动QQ
     */
    public boolean openQqService(Activity activity) {
        // Appends the stored parameter to a fixed URI and tries to start an activity for it.
        // Returns true only if startActivity did not throw, so it returns false when, for example,
        // no app handles the URI.
        boolean result = false;
        Intent intent = new Intent();
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";
        String endStr = UserStore.getInstance(this).getQqParam();
        url += endStr;
        Uri data = Uri.parse(url);
        intent.setData(data);
        try {
            activity.startActivity(intent);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChatActivity.REQUEST_CODE_ALBUM) {// 选择图片
            if (resultCode == RESULT_OK) {
                // Reads the picker's result list; data must be non-null when the result is OK.
                // Only the first photo is uploaded, together with the album request code.
                List<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                this.presenter.uploadImage(photos.get(0).uri, ChatActivity.REQUEST_CODE_ALBUM);
            }
        } else if (requestCode == ChatActivity.REQUEST_CODE_CAMERA) {// 拍照
            if (resultCode == RESULT_OK) {
                // cameraImageUri is restored from the instance state if the activity was
                // recreated while the camera was open.
                this.presenter.uploadImage(cameraImageUri, requestCode);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI saved in onSaveInstanceState before any activity result
        // can arrive.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
        }
        setContentView(R.layout.activity_chat);
        initBaseViews();

        chatBar = (RelativeLayout) findViewById(R.id.chat_bar);
        sendBtn = (TextView) findViewById(R.id.send_btn);
        addonsBtn = (TextView) findViewById(R.id.addons_btn);
        addonBox = (LinearLayout) findViewById(R.id.addon_box);
        messageInput = (EditText) findViewById(R.id.message_input);
        messageScroll = (ScrollView) findViewById(R.id.message_scroll_wrapper);
        this.toUserId = getIntent().getStringExtra(ChatActivity.EXTRA_TO_USER_ID);
        this.toUserAvatar = getIntent().getStringExtra(ChatActivity.EXTRA_TO_USER_AVATAR);
        this.taskTitle = getIntent().getStringExtra(ChatActivity.EXTRA_TASK_TITLE);
        this.taskId = getIntent().getStringExtra(ChatActivity.EXTRA_TASK_ID);
        // String concatenation turns whatever the store returns into a String, so a null becomes
        // the text null and these two fields are never null.
        this.fromUserId = "" + UserStore.getInstance(this).getUserId();
        this.fromUserAvatar = "" + UserStore.getInstance(this).getAvatar();
        messageContainer = (LinearLayout) findViewById(R.id.message_container);
        this.presenter = new ChatPresenter(this, this);

        noticeView = (MarqueeView) findViewById(R.id.notice_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        inflater = LayoutInflater.from(this);

        takePhotoBtn = (LinearLayout) findViewById(R.id.take_photo_btn);
        culmBtn = (LinearLayout) findViewById(R.id.culm_btb);
        titleText = (TextView)findViewById(R.id.title_text);
        // toUserId comes straight from the intent and must be set, or this equals throws. The
        // compared id gets a fixed title, and the send button gates the same id by time of day.
        if (this.toUserId.equals("775606")) {
            this.titleText.setText("客服消息");
        } else {
            this.titleText.setText("咨询-对方ID " + this.toUserId);
        }
        // Configures the refresh layout before its listener is attached.
        this.hideLoading();
        this.showSafetyTips();
        this.culmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        this.takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        this.refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-up only ends the load-more animation. Older history is loaded on pull-down.
                finishLoadMore(false);
            }

            /**
             * 加载更多
             */
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-down asks the presenter for the next history page of this peer.
                presenter.loadMore(toUserId);
            }
        });
        this.messageInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addonBox.setVisibility(View.GONE);
            }
        });
        this.messageInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty input shows the send button in place of the add-on button, and an
                // empty input swaps them back.
                if (!TextUtils.isEmpty(messageInput.getText().toString())) {
                    sendBtn.setVisibility(View.VISIBLE);
                    addonsBtn.setVisibility(View.GONE);
                } else {
                    sendBtn.setVisibility(View.GONE);
                    addonsBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // 发送信息
        this.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because && binds tighter than ||, this reads: any other peer, or the compared id
                // at a time strictly between 9:30:00 and 22:30:00 today. At 08:00 with that id,
                // the dialog below opens instead of sending.
                if (!toUserId.equals("775606") || (new Date()).compareTo(DateUtils.todayAt(9, 30, 0)) > 0 && (new Date()).compareTo(DateUtils.todayAt(22, 30, 0)) < 0) {
                    if (TextUtils.isEmpty(messageInput.getText().toString())) {
                        showToast("请输入信息");
                    } else {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", "text");
                            json.put("toUserId", toUserId);
                            json.put("fromUserId", UserStore.getInstance(ChatActivity.this).getUserId());
                            json.put("message", messageInput.getText().toString());
                            // The text stays in the input unless sendMessage actually sends it.
                            sendMessage(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Both dialog callbacks are empty, so the dialog only informs the user.
                    ConfirmDialog con = new ConfirmDialog(ChatActivity.this);
                    con.setCancelText("取消");
                    con.setConfirmText("知道了");
                    con.setCanceledOnTouchOutside(true);
                    con.setCancelable(true);
                    con.showWithCallback("人工客服工作时间为:9:30-22:30，当前非客服工作时间，请在工作时间再来吧", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
        // 添加图片按钮
        this.addonsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows the add-on box; dispatchTouchEvent and the input's click listener hide it
                // again.
                addonBox.setVisibility(View.VISIBLE);
            }
        });

        // The first history page is requested last, after every view and listener the presenter's
        // callback needs is in place.
        this.presenter.refresh(this.toUserId);
    }

    @Override
    protected void onDestroy() {
        Logger.log(logTag, "onDestroy");
        super.onDestroy();
        // presenter.onAction runs before the socket is released. releaseWebSocket also removes
        // every heartbeat post, so none fires after destruction.
        this.presenter.onAction();
        this.releaseWebSocket();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which happens when the request is interrupted, is treated
        // as a denial. With no permissions reported there is nothing to prompt for.
        if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (permissions.length == 0) {
                return;
            }
            //给出可以提示用户到系统设置中手动打开权限的情况
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//【读写权限】
                // 用户拒绝了权限，并且已经勾选了“不再提醒”
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // When no rationale is to be shown after a denial, a dialog offers the app's
                    // settings page; otherwise a toast says that the feature is unavailable.
                    ConfirmDialog con = new ConfirmDialog(ChatActivity.this);
                    con.setCancelText("暂不开启");
                    con.setConfirmText("前往开启");
                    con.showWithCallback("请到系统相关设置中手动开启：外部存储读写权限", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                com.huantansheng.easyphotos.utils.settings.SettingsUtils.startMyApplicationDetailsForResult(ChatActivity.this, getPackageName());
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    showToast("未开启：外部存储读写权限，无法使用此功能");
                }
            } else if (permissions[0].equals(Manifest.permission.CAMERA)) {//【相机权限】
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ConfirmDialog con = new ConfirmDialog(ChatActivity.this);
                    con.setCancelText("暂不开启");
                    con.setConfirmText("前往开启");
                    con.showWithCallback("请到系统相关设置中手动开启：相机权限", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                com.huantansheng.easyphotos.utils.settings.SettingsUtils.startMyApplicationDetailsForResult(ChatActivity.this, getPackageName());
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    showToast("未开启：相机权限，无法使用此功能");
                }
            }

            return;
        }
        // A grant resumes the action that asked for it: the picker for storage, or the camera for
        // CAMERA.
        if (requestCode == 1 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PicUtils.openPhotoPicker(this, 1, 0, false, REQUEST_CODE_ALBUM);
        } else if (requestCode == 1 && permissions[0].equals(Manifest.permission.CAMERA)) {
            openCamera(REQUEST_CODE_CAMERA);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开启心跳包
        heartbeatHandler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL);
        // With no client, a new connection is opened; an existing client that is not open is
        // reconnected in place.
        if (webSocketClient == null) {
            Logger.log(logTag, "``````````````````````onResume");
            connectWebSocket(this.toUserId);
        } else if (!webSocketClient.isOpen()) {
            reconnectWebSocket();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only logs; the socket and the heartbeat keep running while the activity is stopped.
        Logger.log(logTag, "``````````````````````````````onStop");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads, so a camera result delivered after recreation
        // still finds the output file.
        outState.putParcelable("camera_image_uri", cameraImageUri);
    }
}
