/*
 * Shows the audit-refusal screen for one task order. The user picks one of three reasons, typing
 * free text for the third, may attach up to three pictures, then confirms or cancels. It
 * implements RefuseView so the presenter can add and remove picture rows and report success, and
 * it is the delete listener for every row, routing taps back to the presenter. Picked or captured
 * images reach the presenter's upload through onActivityResult. A successful submit sets RESULT_OK
 * and finishes, and cancel sets RESULT_CANCELED. The presenter's subscriptions are released in
 * onDestroy.
 */
package com.solberel.verify.refuse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.upload.UploadResult;
import com.solberel.util2.PicUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VerifyRefuseActivity extends BaseActivity implements RefuseView,
        RefuseImageItem.RefuseImageDeleteListener {

    /**
     * launch passes the task order id under this key; onCreate reads it, and a missing extra
     * leaves taskOrderId null.
     */
    public static final String EXTRA_TASK_ORDER_ID = "task_order_id";
    /**
     * The camera writes its photo to this Uri; startCamera sets it and onActivityResult reads it
     * back, and it is kept only in this instance.
     */
    private Uri captureUri;
    private static final int REQUEST_PICK_PHOTO = 11;
    private static final int REQUEST_CAPTURE_PHOTO = 12;

    public static final int REQUEST_CODE_VERIFY_REFUSE = 61;

    private LinearLayout option1Layout = null;
    private LinearLayout option2Layout = null;
    private LinearLayout option3Layout = null;

    private ImageView option1Radio = null;
    private ImageView option2Radio = null;
    private ImageView option3Radio = null;

    private EditText reasonInput = null;
    private ImageView inputClearBtn = null;
    private RelativeLayout addImgBtn = null;

    private TextView cancelBtn = null;
    private TextView confirmBtn = null;

    private LinearLayout reasonInputLayout = null;

    /**
     * 0 means no choice, 1 and 2 are fixed reasons, and 3 is free text; onCreate starts it at 1.
     */
    private int selectedOption = 0;
    private String taskOrderId = "";

    private RefusePresenter presenter = null;

    /**
     * Both permissions are requested together with request code 1, which
     * onRequestPermissionsResult maps back to startCamera.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /**
     * This is the request code reused for the camera once permission is granted.
     */
    private int pendingRequestCode = 0;

    /**
     * Creates an empty output_image.jpg in the external cache, replacing any earlier capture, and
     * asks a camera app to write the photo into it.
     */
    private void startCamera(int requestCode) {
        File outputImage = new File(getExternalCacheDir() + File.separator + "output_image.jpg");
        try {
            if (!outputImage.getParentFile().exists()) {
                outputImage.getParentFile().mkdirs();
            }
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();

            if (Build.VERSION.SDK_INT >= 24) {
                captureUri = FileProvider.getUriForFile(this, "com.solberel.workwall.fileprovider", outputImage);
            } else {
                captureUri = Uri.fromFile(outputImage);
            }
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(intent, requestCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera starts at once only when both permissions are already granted; otherwise they are
     * requested and the camera starts from onRequestPermissionsResult.
     */
    private void requestCameraCapture(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        } else {
            pendingRequestCode = requestCode;
            startCamera(requestCode);
        }
    }

    /**
     * The caller receives RESULT_OK after a successful submit, or RESULT_CANCELED from the cancel
     * button, under its own requestCode; the fade-in replaces the default open animation.
     */
    public static void launch(Activity activity, int requestCode, String taskOrderId) {
        Intent intent = new Intent(activity, VerifyRefuseActivity.class);
        intent.putExtra(EXTRA_TASK_ORDER_ID, taskOrderId);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    private LinearLayout imgsContainer = null;

    @Override
    public void removeImageItem(RefuseImageItem item) {
        imgsContainer.removeView(item.getItemView());
    }

    @Override
    public void addImageItem(RefuseImageItem item) {
        // Index 0 puts the newest picture ahead of every existing child of the container.
        imgsContainer.addView(item.getItemView(), 0);
    }

    @Override
    public void onDeleteClick(RefuseImageItem item) {
        presenter.removeImageItem(item);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.fade_out_150);
    }

    @Override
    public void onImageUploaded(final UploadResult result) {
    }

    @Override
    public void onRefuseSuccess(RefuseResponse response) {
        showToast("审核成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                // Only the first returned photo is uploaded.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                presenter.uploadImageForItem(resultPhotos.get(0).uri, this);
            }
        } else if (requestCode == REQUEST_CAPTURE_PHOTO) {
            if (resultCode == RESULT_OK) {
                presenter.uploadImageForItem(captureUri, this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is stretched to full width and content height and its padding is cleared, so
        // the layout spans the screen width and is only as tall as its content.
        Window window = getWindow();
        View decorView = window.getDecorView();

        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        setContentView(R.layout.activity_verify_refuse);

        taskOrderId = getIntent().getStringExtra(EXTRA_TASK_ORDER_ID);

        reasonInputLayout = findViewById(R.id.reason_input_layout);
        imgsContainer = findViewById(R.id.imgs_container);

        option1Layout = findViewById(R.id.option_1);
        option2Layout = findViewById(R.id.option_2);
        option3Layout = findViewById(R.id.option_3);

        option1Radio = findViewById(R.id.option_1_radio);
        option2Radio = findViewById(R.id.option_2_radio);
        option3Radio = findViewById(R.id.option_3_radio);

        reasonInput = findViewById(R.id.reason_input);
        inputClearBtn = findViewById(R.id.input_clear_btn);
        addImgBtn = findViewById(R.id.add_img_btn);

        cancelBtn = findViewById(R.id.cancle_btn);
        confirmBtn = findViewById(R.id.confirm_btn);

        // The clear button is visible only while the input has text.
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (TextUtils.isEmpty(charSequence)) {
                    inputClearBtn.setVisibility(View.GONE);
                } else {
                    inputClearBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Each option click sets selectedOption, marks only its own radio and clears the input;
        // options 1 and 2 hide the input, and option 3 shows it.
        option1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption = 1;
                option1Radio.setBackgroundResource(R.drawable.radio_btn_red_selected);
                option2Radio.setBackgroundResource(R.drawable.radio_btn_default);
                option3Radio.setBackgroundResource(R.drawable.radio_btn_default);
                reasonInputLayout.setVisibility(View.GONE);
                reasonInput.setText("");
            }
        });

        option2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption = 2;
                option1Radio.setBackgroundResource(R.drawable.radio_btn_default);
                option2Radio.setBackgroundResource(R.drawable.radio_btn_red_selected);
                option3Radio.setBackgroundResource(R.drawable.radio_btn_default);
                reasonInputLayout.setVisibility(View.GONE);
                reasonInput.setText("");
            }
        });

        option3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption = 3;
                option1Radio.setBackgroundResource(R.drawable.radio_btn_default);
                option2Radio.setBackgroundResource(R.drawable.radio_btn_default);
                option3Radio.setBackgroundResource(R.drawable.radio_btn_red_selected);
                reasonInputLayout.setVisibility(View.VISIBLE);
                reasonInput.setText("");
            }
        });

        // Checks before submitting: no choice, or empty text for option 3, shows a toast and
        // stops. Options 1 and 2 send their fixed reason text, and option 3 sends the typed text
        // unchanged.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOption == 0) {
                    showToast("请先选择不通过理由");
                    return;
                }
                if (selectedOption == 3) {
                    // Only emptiness is checked, so whitespace-only text passes.
                    if (TextUtils.isEmpty(reasonInput.getText().toString())) {
                        showToast("请填写不通过理由");
                        return;
                    }
                }
                String reason = "";
                if (selectedOption == 1) {
                    reason = "上传图片不符合要求";
                } else if (selectedOption == 2) {
                    reason = "提交的文案不符合要求";
                } else if (selectedOption == 3) {
                    reason = reasonInput.getText().toString();
                }

                presenter.submitRefuse(taskOrderId, reason);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Blocks a fourth picture. The count covers only rows whose upload has finished, so an
        // upload still running is not yet counted.
        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.getImageItems() == null || presenter.getImageItems().size() >= 3) {
                    showToast("最多只能添加三张图片");
                    return;
                }
                // The result comes back as REQUEST_PICK_PHOTO in onActivityResult.
                PicUtils.openPhotoPicker(VerifyRefuseActivity.this, 1, 0, true, REQUEST_PICK_PHOTO);
            }
        });

        inputClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonInput.setText("");
            }
        });

        // Option 1 is preselected, matching its click handler, so the screen opens with a reason
        // already chosen and the input hidden.
        selectedOption = 1;
        option1Radio.setBackgroundResource(R.drawable.radio_btn_red_selected);
        option2Radio.setBackgroundResource(R.drawable.radio_btn_default);
        option3Radio.setBackgroundResource(R.drawable.radio_btn_default);
        reasonInputLayout.setVisibility(View.GONE);

        // The presenter is created after the listeners are set; they reach it only on user action,
        // which comes after onCreate returns.
        presenter = new RefusePresenter(this, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and an empty result array counts as a denial.
        if (grantResults == null || grantResults.length == 0 || (grantResults != null && grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            showToast("您未授权相关权限，无法使用此功能");
            return;
        }
        switch (requestCode) {
            case 1:
                startCamera(pendingRequestCode);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending upload and submit so their callbacks no longer reach this
        // destroyed view.
        presenter.onAction();
    }
}
