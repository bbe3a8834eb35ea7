/*
 * Runs a dialog-styled screen where the user picks one of three complaint types, optionally writes
 * a reason and attaches one image, then submits through ReportPresenter. The screen is opened for
 * a result with start, which passes the order id, the complaint id and a mode flag in the intent.
 * The presenter reports back through the ReportView methods: onImageUploaded after a picked photo
 * is uploaded, and onReportSuccess after submission, which sets RESULT_OK and closes. Cancel sets
 * RESULT_CANCELED instead.
 */
package com.solberel.mymission.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.upload.UploadResult;
import com.solberel.util2.PicUtils;

import java.util.ArrayList;

public class UserReportActivity extends BaseActivity implements ReportView {
    public static final String EXTRA_TASK_ORDER_ID = "task_order_id";
    public static final String EXTRA_COMPLAINT_ID = "complaint_des_use_id";
    public static final String EXTRA_POSITIVE = "positive";

    /**
     * Request code for the photo picker; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int PICK_PHOTO_REQUEST = 11;

    /**
     * Callers must pass an Activity because the screen is started for a result, and a non-null
     * positive value, since onCreate calls equals on it.
     */
    public static void start(Activity context, int requestCode, String taskOrderId, String complaintId, String positive) {
        Intent intent = new Intent(context, UserReportActivity.class);
        intent.putExtra(EXTRA_TASK_ORDER_ID, taskOrderId);
        intent.putExtra(EXTRA_COMPLAINT_ID, complaintId);
        intent.putExtra(EXTRA_POSITIVE, positive);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Paired with the fade-in in start, so closing by any path fades out.
        overridePendingTransition(0, R.anim.fade_out_150);
    }

    private LinearLayout optionOneLayout = null;
    private LinearLayout optionTwoLayout = null;
    private LinearLayout optionThreeLayout = null;
    private ImageView option1Radio = null;
    private ImageView option2Radio = null;
    private ImageView option3Radio = null;
    private EditText reasonInput = null;
    private ImageView inputClearBtn = null;
    private RelativeLayout addImgBtn = null;
    private ImageView imgPreview = null;
    private ImageView deleteImgBtn = null;
    private TextView cancelBtn = null;
    private TextView confirmBtn = null;
    private TextView complaintText = null;
    private TextView complaintTitle = null;
    private LinearLayout reasonInputLayout = null;

    /**
     * 0 means no type chosen yet, which blocks submission; the option rows set it to 1, 2 or 3.
     */
    private int reportType = 0;
    private String taskOrderId = "";
    private String complaintId = "";

    private ReportPresenter presenter = null;

    /**
     * Set only by a successful upload and cleared by the delete button; submission sends its url,
     * or an empty string when it is null.
     */
    private UploadResult uploadedImage = null;

    private String[] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA };

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO_REQUEST && resultCode == Activity.RESULT_OK) {
            // The picker returns its photos under this key, and only the first one is uploaded.
            java.util.ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            presenter.uploadImage(this, resultPhotos.get(0).uri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Padding is removed and the width set to match the parent, so the dialog layout spans the
        // screen while keeping its own height.
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        setContentView(R.layout.user_report_dialog);

        taskOrderId = getIntent().getStringExtra(EXTRA_TASK_ORDER_ID);
        complaintId = getIntent().getStringExtra(EXTRA_COMPLAINT_ID);

        reasonInputLayout = findViewById(R.id.reason_input_layout);
        optionOneLayout = findViewById(R.id.option_1);
        optionTwoLayout = findViewById(R.id.option_2);
        optionThreeLayout = findViewById(R.id.option_3);
        option1Radio = findViewById(R.id.option_1_radio);
        option2Radio = findViewById(R.id.option_2_radio);
        option3Radio = findViewById(R.id.option_3_radio);
        reasonInput = findViewById(R.id.reason_input);
        inputClearBtn = findViewById(R.id.input_clear_btn);
        addImgBtn = findViewById(R.id.add_img_btn);
        imgPreview = findViewById(R.id.img);
        deleteImgBtn = findViewById(R.id.delete_img_btn);
        cancelBtn = findViewById(R.id.cancle_btn);
        confirmBtn = findViewById(R.id.confirm_btn);
        complaintText = findViewById(R.id.complaint_text);
        complaintTitle = findViewById(R.id.complaint_title);

        // The value passive switches the header and notice to the defence texts; any other value
        // keeps the layout's texts.
        if (getIntent().getStringExtra(EXTRA_POSITIVE).equals("passive")) {
            complaintText.setText("您正在发起辩诉，辩诉后平台将在16小时后根据双方历史信誉进行判定，为避免误判风险，您也可联系客服进行处理");
            complaintTitle.setText("发起辩诉");
        }

        optionOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sets reportType, marks only its own radio as selected and clears the
                // reason text, so text typed under option 3 never carries into another type.
                reportType = 1;
                option1Radio.setBackgroundResource(R.drawable.radio_btn_red_selected);
                option2Radio.setBackgroundResource(R.drawable.radio_btn_default);
                option3Radio.setBackgroundResource(R.drawable.radio_btn_default);
                reasonInputLayout.setVisibility(View.GONE);
                reasonInput.setText("");
            }
        });

        optionTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportType = 2;
                option1Radio.setBackgroundResource(R.drawable.radio_btn_default);
                option2Radio.setBackgroundResource(R.drawable.radio_btn_red_selected);
                option3Radio.setBackgroundResource(R.drawable.radio_btn_default);
                reasonInputLayout.setVisibility(View.GONE);
                reasonInput.setText("");
            }
        });

        optionThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportType = 3;
                option1Radio.setBackgroundResource(R.drawable.radio_btn_default);
                option2Radio.setBackgroundResource(R.drawable.radio_btn_default);
                option3Radio.setBackgroundResource(R.drawable.radio_btn_red_selected);
                // Only option 3 shows the free-text input, because only that type sends the typed
                // text as content.
                reasonInputLayout.setVisibility(View.VISIBLE);
                reasonInput.setText("");
            }
        });


        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no type chosen, then option 3 with empty text; either case
                // shows a toast and sends nothing.
                if (reportType == 0) {
                    showToast("请先选择举报类型");
                    return;
                }
                if (reportType == 3 && TextUtils.isEmpty(reasonInput.getText().toString())) {
                    showToast("请填写举报原因");
                    return;
                }
                // 发起举报
                String reportContent = "";
                // Types 1 and 2 send fixed texts; type 3 sends the typed reason.
                if (reportType == 1) {
                    reportContent = "发布广告或不良信息";
                } else if (reportType == 2) {
                    reportContent = "发布者故意不给过";
                } else if (reportType == 3) {
                    reportContent = reasonInput.getText().toString();
                }
                // The image url is sent when an upload succeeded and was not deleted, otherwise an
                // empty string; the type argument is always COMPLAINT.
                presenter.submitReport(
                        UserReportActivity.this.taskOrderId,
                        UserReportActivity.this.complaintId,
                        reportContent,
                        UserReportActivity.this.uploadedImage != null ? UserReportActivity.this.uploadedImage.url : "",
                        "COMPLAINT");
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭页面
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // The picker result comes back to onActivityResult under PICK_PHOTO_REQUEST.
        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加图片
                PicUtils.openPhotoPicker(UserReportActivity.this, 1, 0, true, PICK_PHOTO_REQUEST);
            }
        });

        deleteImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除图片
                deleteImgBtn.setVisibility(View.GONE);
                imgPreview.setVisibility(View.GONE);
                // With the field cleared, the next submit sends no image.
                UserReportActivity.this.uploadedImage = null;
            }
        });

        inputClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonInput.setText("");
            }
        });

        // Created after every listener is set but before any of them can fire, so presenter is
        // non-null when confirm or a picker result uses it.
        presenter = new ReportPresenter(this, this);

        // Storage and camera permissions are requested on every creation; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first result, for WRITE_EXTERNAL_STORAGE, decides the outcome; a denial writes
        // permission_denied to user_preferences and shows a toast.
        if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("permission_denied", true).commit();
            showToast("您未授权相关权限，无法正常使用相关功能哦");
        }
    }

    @Override
    public void onImageUploaded(UploadResult result) {
        // A result counts as uploaded only with a non-empty url; it is then kept for submission
        // and previewed through Glide.
        if (result != null && !TextUtils.isEmpty(result.url)) {
            this.uploadedImage = result;

            deleteImgBtn.setVisibility(View.VISIBLE);
            imgPreview.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(getApplicationContext()).load(result.url).into(imgPreview);
        } else {
            showToast("图片上传失败");
            deleteImgBtn.setVisibility(View.GONE);
            imgPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReportSuccess(SubmitReportResult result) {
        showToast("举报成功，请耐心等待客服处理");
        // RESULT_OK tells the activity that opened this screen through start that a complaint was
        // filed.
        setResult(RESULT_OK);
        finish();
    }
}
