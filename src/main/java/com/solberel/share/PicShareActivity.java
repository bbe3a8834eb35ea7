/*
 * Shows an invite poster with the user's avatar, invite code and a QR code, lets the user cycle
 * through six poster layouts, and saves the visible one as an image. onCreate checks login, builds
 * the slot chain, loads the avatar, then asks QrCodePresenter for the QR code. The code arrives
 * through showQrCode and is cached, so any slot shown later gets it. current names the one visible
 * slot: switchSlot hides it and shows the next, wrapping to the first, and saveImage captures it.
 */
package com.solberel.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.user.UserStore;
import com.solberel.views.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PicShareActivity extends BaseActivity implements QrCodeView {
    /**
     * Intent extra holding the invite code passed to the QR presenter.
     */
    public static final String INVITE_CODE_EXTRA_KEY = "extra_key_invite_code";

    private String inviteCode = "";
    private QrCodePresenter shareHelper = null;
    private TextView saveButton = null;
    private List<InviteSlot> slots;
    private CircleImageView headImage = null;

    public static void start(Activity activity, String inviteCode) {
        Intent intent = new Intent(activity, PicShareActivity.class);
        intent.putExtra(INVITE_CODE_EXTRA_KEY, inviteCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_pic);

        // A logged-out user is sent back before any view is wired, so nothing below runs.
        if (!UserStore.getInstance(this).checkLoggedIn()) {
            showToast("请登录后再试");
            finish();
            return;
        }

        initBaseViews();

        // The slots must exist before the QR request, because showQrCode writes into current.
        setupSlots();

        headImage = findViewById(R.id.head_img);
        com.bumptech.glide.Glide.with(this).load(UserStore.getInstance(this).getAvatar())
                .placeholder(R.drawable.default_head_img)
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(headImage);

        // May be null when the starting intent carries no code.
        inviteCode = getIntent().getStringExtra(INVITE_CODE_EXTRA_KEY);

        saveButton = (TextView) findViewById(R.id.save_btn);
        saveButton.setOnClickListener((View v) -> {
            saveImage(v);
        });

        shareHelper = new QrCodePresenter(this);
        shareHelper.loadQrCode(inviteCode);

        findViewById(R.id.change_btn).setOnClickListener((View v) -> {
            switchSlot(v);
        });
    }

    private Bitmap qrBitmap;

    @Override
    public void showQrCode(Bitmap qrcode) {
        if (qrcode == null) {
            showToast("二维码生成失败");
        } else {
            qrBitmap = qrcode;
            // Only the visible slot gets the image now; the others receive the cached bitmap when
            // bindSlot shows them.
            current.qrcodeImage.setImageBitmap(qrcode);
        }
    }

    private void bindSlot(InviteSlot slot){
        slot.container.setVisibility(View.VISIBLE);

        if (slot.inviteText != null) {
            // The text uses the invite code held by UserStore, not the one from the intent.
            slot.inviteText.setText("邀请码：" + UserStore.getInstance(this).inviteCode);
        }

        if (qrBitmap != null) {
            slot.qrcodeImage.setImageBitmap(qrBitmap);
        }
    }

    /**
     * One poster layout: its container, optional invite text and QR image, linked to the next
     * layout in switching order.
     */
    public class InviteSlot {
        public int backgroundColor;
        public View container;
        public TextView inviteText;
        public ImageView qrcodeImage;
        public InviteSlot next;
    }

    private InviteSlot current;

    /**
     * Builds six slots, linked one to six with the last ending the chain, hides every container,
     * then shows and binds the first, leaving exactly one slot visible.
     */
    private void setupSlots() {

        findViewById(R.id.title_back_btn2).setOnClickListener((View v) -> {
            onBackClicked(v);
        });

        slots = new ArrayList<>();
        InviteSlot slot1 = createSlot(R.color.colorRed, R.id.content_container, R.id.l_t, R.id.qrcode_img);
        slots.add(slot1);
        InviteSlot slot2 = createSlot(R.color.colorRed, R.id.content_container1, R.id.invite_text_1, R.id.qrcode_img_1);
        slots.add(slot2);
        InviteSlot slot3 = createSlot(R.color.colorRed, R.id.content_container2, R.id.invite_text_2, R.id.qrcode_img_2);
        slots.add(slot3);
        InviteSlot slot4 = createSlot(R.color.colorRed, R.id.content_container3, R.id.invite_text_3, R.id.qrcode_img_3);
        slots.add(slot4);
        InviteSlot slot5 = createSlot(R.color.colorRed, R.id.content_container4, R.id.invite_text_4, R.id.qrcode_img_4);
        slots.add(slot5);
        InviteSlot slot6 = createSlot(R.color.colorRed, R.id.content_container5, R.id.invite_text_5, R.id.qrcode_img_5);
        slots.add(slot6);

        slot1.next = slot2;
        slot2.next = slot3;
        slot3.next = slot4;
        slot4.next = slot5;
        slot5.next = slot6;
        slot6.next = null;

        for (InviteSlot slot : slots) {
            slot.container.setVisibility(View.GONE);
        }

        current = slot1;
        bindSlot(current);
    }

    /**
     * textView may be null to build a slot without invite text; bindSlot then skips the text.
     */
    private InviteSlot createSlot(int backgroundColor, int layout, Integer textView, int imageView) {
        InviteSlot slot = new InviteSlot();
        slot.backgroundColor = backgroundColor;

        slot.container = findViewById(layout);
        if (textView != null) {
            slot.inviteText = (TextView) findViewById(textView);
        }
        slot.qrcodeImage = (ImageView) findViewById(imageView);
        return slot;
    }

    private void onBackClicked(View v) {
        finish();
    }

    private static Bitmap captureView(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        view.draw(c);
        return screenshot;
    }

    private void saveImage(View v) {
        // Only the slot currently shown is captured and written as a share_img_ file in the app's
        // picture directory; the callbacks report the outcome with a toast.
        Bitmap shareImg = captureView(current.container);

        EasyPhotos.saveBitmapToDir(this, StorageUtils.getPictureDir(this).getAbsolutePath(), "share_img_", shareImg, true, new com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack() {
            @Override
            public void onSuccess(File file) {  // 存储成功
                showToast("图片保存成功，请到相册中查看");
            }

            @Override
            public void onIOFailed(IOException e) {  // 存储失败，io异常
                showToast("图片保存失败!");
            }

            @Override
            public void onCreateDirFailed() { // 目标目录不存在
                showToast("图片保存失败，目录不存在");
            }
        });
    }

    public byte[] toJpegBytes(Bitmap bitmap) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses at full quality into memory. Closing a ByteArrayOutputStream does not discard
        // its bytes, so toByteArray still returns them.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {

        }
        byte[] data = out.toByteArray();
        return data;
    }

    private void switchSlot(View v) {
        current.container.setVisibility(View.GONE);
        // Wraps around so that after the sixth slot comes the first, and repeated taps cycle 1, 2,
        // and so on to 6, then 1 again.
        if (current.next == null) {
            current = slots.get(0);
        } else {
            current = current.next;
        }
        bindSlot(current);
    }
}
