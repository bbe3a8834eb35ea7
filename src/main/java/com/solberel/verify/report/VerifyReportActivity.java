/*
 * Shows a full-width dialog-style screen where the user files a review complaint on a task order,
 * and returns RESULT_OK or RESULT_CANCELED to the caller. start() launches it for a result with
 * the order id, the target user id and a mode string. onCreate reads them, wires the three option
 * rows, the optional single image and the buttons, and creates a VerifyReportPresenter. A picked
 * image goes from onActivityResult to presenter.uploadImage, which calls back onImageUploaded.
 * Confirm builds the complaint text and calls presenter.submitReport, which calls back
 * onReportSuccess to close the screen.
 */
package com.solberel.verify.report;

import com.solberel.report.ReportResult;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.upload.UploadResult;
import com.solberel.util2.PicUtils;

import java.util.ArrayList;

/**
 * 复审举报弹窗
 */

public class VerifyReportActivity extends BaseActivity implements VerifyReportView {
    public static final String TASK_ORDER_ID_EXTRA = "task_order_id";
    public static final String COMPLAINT_DES_USE_ID_EXTRA = "complaint_des_use_id";
    /**
     * onCreate compares this extra with "passive" to switch the title and notice text; any other
     * value keeps the layout's texts.
     */
    public static final String POSITIVE_EXTRA = "positive";
    /**
     * Request code handed to the photo picker and checked in onActivityResult to recognise its
     * result.
     */
    private static final int PHOTO_REQUEST_CODE = 11;

    private LinearLayout optionOneLayout = null;
    private LinearLayout optionTwoLayout = null;
    private LinearLayout optionThreeLayout = null;
    private ImageView optionOneRadio = null;
    private ImageView optionTwoRadio = null;
    private ImageView optionThreeRadio = null;
    private EditText reasonInput = null;
    private ImageView inputClearButton = null;
    private RelativeLayout addImageButton = null;
    private ImageView uploadedImageView = null;
    private ImageView deleteImageButton = null;
    private TextView cancelButton = null;
    private TextView confirmButton = null;
    private LinearLayout reasonInputLayout = null;

    /**
     * 0 means nothing is chosen yet and blocks confirm; 1 and 2 send a fixed complaint text, and 3
     * sends the typed reason.
     */
    private int selectedOption = 0;
    private String taskOrderId = "";
    private String complaintDesUseId = "";
    private TextView complaintText = null;
    private TextView complaintTitle = null;

    private VerifyReportPresenter presenter = null;
    /**
     * Last upload that came back with a non-empty url; confirm sends its url, or an empty string
     * when null, and the delete button sets it back to null.
     */
    private UploadResult selectedImage = null;

    /**
     * The caller receives RESULT_OK or RESULT_CANCELED in its onActivityResult under requestCode;
     * the fade-in pairs with the fade-out in finish().
     */
    public static void start(Activity context, int requestCode, String taskOrderId, String comlaintDesUseId, String positive) {
        Intent intent = new Intent(context, VerifyReportActivity.class);
        intent.putExtra(TASK_ORDER_ID_EXTRA, taskOrderId);
        intent.putExtra(COMPLAINT_DES_USE_ID_EXTRA, comlaintDesUseId);
        intent.putExtra(POSITIVE_EXTRA, positive);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    /**
     * The presenter calls this only when the server returns code 0; the screen then closes with
     * RESULT_OK.
     */
    @Override
    public void onReportSuccess(ReportResult result) {
        showToast("举报成功，请耐心等待客服处理");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Both the success path and the cancel path end here, so each of those exits plays the
     * fade-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_150);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first photo in the picker's result list is uploaded, matching the single image
        // slot.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            presenter.uploadImage(this, resultPhotos.get(0).uri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing the decor padding and setting MATCH_PARENT width with WRAP_CONTENT height makes
        // the content span the window's full width and take only the height it needs.
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        setContentView(R.layout.activity_verify_report);
        taskOrderId = getIntent().getStringExtra(TASK_ORDER_ID_EXTRA);
        complaintDesUseId = getIntent().getStringExtra(COMPLAINT_DES_USE_ID_EXTRA);

        reasonInputLayout = findViewById(R.id.reason_input_layout);
        optionOneLayout = findViewById(R.id.option_1);
        optionTwoLayout = findViewById(R.id.option_2);
        optionThreeLayout = findViewById(R.id.option_3);

        optionOneRadio = findViewById(R.id.option_1_radio);
        optionTwoRadio = findViewById(R.id.option_2_radio);
        optionThreeRadio = findViewById(R.id.option_3_radio);
        reasonInput = findViewById(R.id.reason_input);
        inputClearButton = findViewById(R.id.input_clear_btn);

        addImageButton = findViewById(R.id.add_img_btn);
        uploadedImageView = findViewById(R.id.img);
        deleteImageButton = findViewById(R.id.delete_img_btn);

        cancelButton = findViewById(R.id.cancle_btn);
        confirmButton = findViewById(R.id.confirm_btn);

        complaintText = findViewById(R.id.complaint_text);
        complaintTitle = findViewById(R.id.complaint_title);
        // In passive mode the notice and title change; the submitted complaint type stays
        // "COMPLAINT" in both modes.
        if (getIntent().getStringExtra(POSITIVE_EXTRA).equals("passive")) {
            complaintText.setText("您正在发起辩诉，辩诉后平台将在16小时后根据双方历史信誉进行判定，为避免误判风险，您也可联系客服进行处理");
            complaintTitle.setText("发起辩诉");
        }

        // Each option row marks its own radio, resets the other two and clears the reason text, so
        // picking option 3 again starts with an empty field; only option 3 shows the reason input.
        optionOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = 1;
                optionOneRadio.setBackgroundResource(R.drawable.radio_btn_red_selected);
                optionTwoRadio.setBackgroundResource(R.drawable.radio_btn_default);
                optionThreeRadio.setBackgroundResource(R.drawable.radio_btn_default);
                reasonInputLayout.setVisibility(View.GONE);
                reasonInput.setText("");
            }
        });

        optionTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = 2;
                optionOneRadio.setBackgroundResource(R.drawable.radio_btn_default);
                optionTwoRadio.setBackgroundResource(R.drawable.radio_btn_red_selected);
                optionThreeRadio.setBackgroundResource(R.drawable.radio_btn_default);
                reasonInputLayout.setVisibility(View.GONE);
                reasonInput.setText("");
            }
        });

        optionThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = 3;
                optionOneRadio.setBackgroundResource(R.drawable.radio_btn_default);
                optionTwoRadio.setBackgroundResource(R.drawable.radio_btn_default);
                optionThreeRadio.setBackgroundResource(R.drawable.radio_btn_red_selected);
                reasonInputLayout.setVisibility(View.VISIBLE);
                reasonInput.setText("");
            }
        });

        // The checks run in order: first no option chosen, then option 3 with an empty reason.
        // TextUtils.isEmpty only rejects zero length, so a reason made of spaces passes.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedOption == 0) {
                    showToast("请先选择复审举报类型");
                    return;
                }
                if (selectedOption == 3 && TextUtils.isEmpty(reasonInput.getText().toString())) {
                    showToast("请填写复审举报原因");
                    return;
                }

                // Options 1 and 2 map to fixed texts used as the complaint content; option 3 sends
                // the reason exactly as typed.
                String complaintContent = "";
                if (selectedOption == 1) {
                    complaintContent = "提交恶意广告或者无关图片";
                }
                if (selectedOption == 2) {
                    complaintContent = "提交假图或者样图骗单";
                }
                if (selectedOption == 3) {
                    complaintContent = reasonInput.getText().toString();
                }
                // An empty image string makes the presenter send "[]" as reportImages.
                presenter.submitReport(taskOrderId, complaintDesUseId, complaintContent, selectedImage != null ? selectedImage.url : "", "COMPLAINT");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result arrives in onActivityResult under PHOTO_REQUEST_CODE.
                PicUtils.openPhotoPicker(VerifyReportActivity.this, 1, 0, true, PHOTO_REQUEST_CODE);
            }
        });

        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the preview and nulling selectedImage means the next confirm sends no
                // image.
                deleteImageButton.setVisibility(View.GONE);
                uploadedImageView.setVisibility(View.GONE);
                selectedImage = null;
            }
        });

        inputClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonInput.setText("");
            }
        });

        // The presenter is created last; the listeners above only use it when clicked, after
        // onCreate has finished.
        presenter = new VerifyReportPresenter(this, this);
    }

    @Override
    public void onImageUploaded(UploadResult result) {
        // A null result or an empty url is treated as a failed upload and hides the preview and
        // delete button; selectedImage is only assigned on success.
        if (result == null || TextUtils.isEmpty(result.url)) {
            showToast("图片上传失败");
            deleteImageButton.setVisibility(View.GONE);
            uploadedImageView.setVisibility(View.GONE);
            return;
        }
        selectedImage = result;
        deleteImageButton.setVisibility(View.VISIBLE);
        uploadedImageView.setVisibility(View.VISIBLE);
        // Glide is given the application context, so the load follows the application's lifecycle
        // rather than this activity's.
        Glide.with(getApplicationContext()).load(result.url).into(uploadedImageView);
    }
}
