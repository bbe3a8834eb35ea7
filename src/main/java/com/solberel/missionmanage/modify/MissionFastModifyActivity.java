/*
 * Lets the user change an existing task's QR code or web link. The open_type extra picks the mode:
 * "2" shows the QR-code layout and "1" shows the link layout. A picked image goes from the photo
 * picker to the presenter, which uploads it, keeps the uploaded URL and calls back showQrcode. On
 * commit, after a confirmation dialog, the screen reads either that stored URL or the typed link
 * and sends it with the task id to the presenter. onModifySuccess then closes the screen. The
 * presenter is created last in onCreate; this works because it is only used later, inside click
 * and result callbacks.
 */
package com.solberel.missionmanage.modify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.common.ApiResponse;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.upload.UploadResult;
import com.solberel.util2.PicUtils;
import com.solberel.util2.SingleClickListener;

import java.util.ArrayList;

public class MissionFastModifyActivity extends BaseActivity implements MissionFastModifyView {
    /**
     * Request code 15 (0x000f) for the photo picker; both onActivityResult and the presenter's
     * upload callback check for this value.
     */
    public static final int REQUEST_CODE_PHOTO = 0x000f;

    private static final String TASK_ID_EXTRA = "task_id";
    private static final String OPEN_TYPE_EXTRA = "open_type";

    private TextView titleText = null; // 标题

    private MissionFastModifyPresenter presenter = null;

    private TextView commitBtn = null; // 提交按钮

    private String taskId = ""; // 任务id
    private String openType = "0"; // 快速修改的类型(2-二维码， 1-网址链接)

    private TextView openTypeNameText = null; // 修改操作项目
    private TextView barCodeExplainLimitText = null; // 二维码说明

    private TextView openTypeLinkBtn = null; // 网址链接
    private TextView openTypeBarcodeBtn = null; // 二维码类型
    private LinearLayout openTypeLinkLayout = null; // 网址连接view
    private LinearLayout openTypeBarcodeLayout = null; // 二维码view

    private EditText linkInput = null; // 网址链接输入框
    private EditText barcodeInput = null; // 二维码输入框

    private RelativeLayout barCodeImageAddBtn = null; // 添加二维码图片
    private ImageView qrcodeImg = null;
    private ImageView qrcodeImgDeleteBtn = null; // 删除二维码

    /**
     * Puts the open type and task id into extras; onCreate shows one of the two input layouts only
     * when openType is "1" or "2".
     */
    public static void start(Activity activity, String openType, String taskId) {
        Intent intent = new Intent(activity, MissionFastModifyActivity.class);
        intent.putExtra(TASK_ID_EXTRA, taskId);
        intent.putExtra(OPEN_TYPE_EXTRA, openType);

        activity.startActivity(intent);
    }

    @Override
    public void onModifySuccess(ApiResponse response) {
        showToast("修改成功");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. Only the first picked photo's uri
        // is uploaded, and requestCode is passed on so the presenter can route the result back to
        // showQrcode.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK) {
            ArrayList<Photo> photos = data.getParcelableArrayListExtra(
                    "keyOfEasyPhotosResult");
            presenter.uploadQrcode(photos.get(0).uri, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mission_fast_modify);

        initBaseView();

        // Both extras are always set by start(); openType is compared with equals right below and
        // again on commit.
        taskId = getIntent().getStringExtra(TASK_ID_EXTRA);
        openType = getIntent().getStringExtra(OPEN_TYPE_EXTRA);

        barCodeExplainLimitText = findViewById(R.id.bar_code_explain_limit_text);

        titleText = findViewById(R.id.title_text);
        openTypeNameText = findViewById(R.id.open_type_name);

        openTypeLinkBtn = findViewById(R.id.open_type_link_btn);
        openTypeBarcodeBtn = findViewById(R.id.open_type_barcode_btn);

        openTypeLinkLayout = findViewById(R.id.open_type_link_layout);
        openTypeBarcodeLayout = findViewById(R.id.open_type_barcode_layout);

        linkInput = findViewById(R.id.open_type_link_input);

        // Type "2" shows only the QR-code layout and "1" only the link layout. The title and the
        // operation label get the same text in each case.
        if (openType.equals("2")) {
            titleText.setText("更换二维码");

            openTypeLinkLayout.setVisibility(View.GONE);
            openTypeBarcodeLayout.setVisibility(View.VISIBLE);

            openTypeNameText.setText("更换二维码");
        } else if (openType.equals("1")) {
            titleText.setText("更换链接");

            openTypeLinkLayout.setVisibility(View.VISIBLE);
            openTypeBarcodeLayout.setVisibility(View.GONE);

            openTypeNameText.setText("更换链接");
        }

        barCodeImageAddBtn = findViewById(R.id.bar_code_image_add_btn);
        // The picker result comes back through onActivityResult under REQUEST_CODE_PHOTO.
        barCodeImageAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicUtils.openPhotoPicker(MissionFastModifyActivity.this, 1, 0, true, REQUEST_CODE_PHOTO);
            }
        });
        qrcodeImg = findViewById(R.id.qrcode_img);
        qrcodeImgDeleteBtn = findViewById(R.id.qrcode_img_delete_btn);
        // The presenter first empties its stored URL and then calls clearQrcode here to hide the
        // preview and this button.
        qrcodeImgDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearQrcode();
            }
        });

        commitBtn = findViewById(R.id.commit_mission_btn);
        commitBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog warns that the change takes effect at once and charges a fee; only
                // onConfirm does any work, cancelling does nothing.
                ConfirmDialog confirmDialog = new ConfirmDialog(MissionFastModifyActivity.this);
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("确定");
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.setCancelable(true);
                confirmDialog.showWithCallback("修改立即生效，需收取手续费1元，确认修改吗？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // For an open type other than "1" or "2", neither check runs and an empty
                        // string is submitted.
                        String changeContent = "";

                        if (openType.equals("2")) { // 修改二维码
                            // This is the URL the presenter stored after the last upload; it is
                            // empty after a failed upload or a delete, which blocks the commit
                            // here.
                            changeContent = presenter.getQrcodeUrl();
                            if (TextUtils.isEmpty(changeContent)) {
                                showToast("请上传二维码图片");
                                return;
                            }
                        } else if (openType.equals("1")) { // 修改网址链接
                            changeContent = linkInput.getText().toString();
                            if (TextUtils.isEmpty(changeContent)) {
                                showToast("请填写网址链接");
                                return;
                            }
                        }

                        // The presenter shows a loader, sends the change, and on code 0 calls
                        // onModifySuccess.
                        presenter.commitModify(taskId, changeContent);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        presenter = new MissionFastModifyPresenter(this, this);
    }

    @Override
    public void clearQrcode() {
        // Only hides the views; the stored URL has already been emptied by the presenter before
        // this runs.
        qrcodeImg.setVisibility(View.GONE);
        qrcodeImgDeleteBtn.setVisibility(View.GONE);
    }

    @Override
    public void showQrcode(UploadResult result) {
        // The upload Observable emits null when the upload fails or returns no URL. In that case
        // the preview and delete button are hidden and a toast is shown instead of loading an
        // empty URL.
        if (result == null || TextUtils.isEmpty(result.url)) {
            showToast("图片上传失败");

            qrcodeImgDeleteBtn.setVisibility(View.GONE);
            qrcodeImg.setVisibility(View.GONE);
            return;
        }

        qrcodeImgDeleteBtn.setVisibility(View.VISIBLE);
        qrcodeImg.setVisibility(View.VISIBLE);
        // Glide loads the uploaded remote URL into the preview asynchronously.
        Glide.with(MissionFastModifyActivity.this).load(result.url).into(qrcodeImg);
    }
}
