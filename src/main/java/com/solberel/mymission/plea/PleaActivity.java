/*
 * Shows a window where the user writes a plea reason and attaches images, then submits them for a
 * task order. A caller opens it through start with a task order id and a complaint user id, and
 * gets RESULT_OK back once the submission succeeds. Each picked photo is sent to PleaPresenter for
 * upload. Each successful upload becomes a PleaImageItem, whose view is added to the image
 * container and whose delete callback removes it again. On confirm, the uploaded URLs are built
 * into a JSON array string and passed to the presenter with the reason.
 */
package com.solberel.mymission.plea;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.upload.UploadResult;
import com.solberel.util2.PicUtils;
import com.solberel.report.ReportResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PleaActivity extends BaseActivity implements PleaView, PleaImageItem.ImageRemoveListener {
    public static final String EXTRA_TASK_ORDER_ID = "task_order_id";
    public static final String EXTRA_COMPLAINT_USER_ID = "complaint_des_use_id";
    private EditText reasonInput = null;
    private RelativeLayout addImageButton = null;
    private TextView confirmButton = null;
    private PleaPresenter presenter = null;
    private List<PleaImageItem> imageItems = new ArrayList<>();
    private String taskOrderId = "";
    private String complaintUserId = "";
    private LinearLayout imagesContainer = null;
    /**
     * Request code that links the picker's result in onActivityResult back to this screen.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 11;
    /**
     * Both permissions are requested together, but onRequestPermissionsResult checks only the
     * first grant result.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Asks for the permissions only when storage write is not yet granted. Otherwise it opens the
     * photo picker right away.
     */
    private void requestStoragePermission(int permissionId) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, permissionId);
        } else {
            PicUtils.openPhotoPicker(this, 1, 0, true, REQUEST_CODE_PICK_IMAGE);
        }
    }

    /**
     * Started for a result so the caller learns of success through RESULT_OK. The fade-in here
     * pairs with the fade-out in finish.
     */
    public static void start(Activity host, int requestCode, String taskOrderId, String
            complaintUserId) {
        Intent intent = new Intent(host, PleaActivity.class);
        intent.putExtra(EXTRA_TASK_ORDER_ID, taskOrderId);
        intent.putExtra(EXTRA_COMPLAINT_USER_ID, complaintUserId);
        host.startActivityForResult(intent, requestCode);
        host.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    @Override
    public void onComplaintSuccess(ReportResult result) {
        showMessage("辩诉成功");
        // The result is set before finish so the caller's onActivityResult receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish is overridden, every exit, including the one after success, plays the
        // fade-out.
        overridePendingTransition(0, R.anim.fade_out_150);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            // Reads the picked list from the EasyPhotos result extra and uploads only its first
            // photo.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            presenter.uploadImage(this, resultPhotos.get(0).uri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decor padding is cleared and the width set to match the parent with a wrap-content
        // height, so the window spans the screen width and is only as tall as its content. This is
        // done before setContentView.
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setContentView(R.layout.activity_plea);
        // getStringExtra returns null when an extra is missing, and that null replaces the
        // empty-string defaults.
        taskOrderId = getIntent().getStringExtra(EXTRA_TASK_ORDER_ID);
        complaintUserId = getIntent().getStringExtra(EXTRA_COMPLAINT_USER_ID);

        reasonInput = findViewById(R.id.reason_input);
        addImageButton = findViewById(R.id.add_img_btn);
        imagesContainer = findViewById(R.id.imgs_container);
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before submitting, the reason must be non-empty and at least one uploaded image
                // must be attached.
                if (TextUtils.isEmpty(reasonInput.getText().toString())) {
                    showMessage("请填写辩诉理由");
                    return;
                }
                String reason = reasonInput.getText().toString();
                if (imageItems == null || imageItems.size() == 0) {
                    showMessage("请上传说明图片");
                    return;
                }
                // Builds [{"pic":url},...] in the order the images were added. If an exception
                // occurs, the empty catch keeps only the entries added before it.
                JSONArray urls = new JSONArray();
                try {
                    for (int i = 0; i < imageItems.size(); i++) {
                        PleaImageItem imgItem = imageItems.get(i);
                        UploadResult img = imgItem.getImage();
                        String url = img.url;
                        JSONObject item = new JSONObject();
                        item.put("pic", url);
                        urls.put(item);
                    }
                } catch (Exception e) {
                }
                // This array string goes to the presenter, which wraps it once more as the single
                // pic value before sending.
                presenter.submitComplaint(taskOrderId, complaintUserId, reason, urls.toString());
            }
        });
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button opens the picker directly, without going through the permission
                // check.
                PicUtils.openPhotoPicker(PleaActivity.this, 1, 0, true, REQUEST_CODE_PICK_IMAGE);
            }
        });
        // The presenter is created after the listeners are set. This works because the listeners
        // use it only when clicked.
        presenter = new PleaPresenter(this, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial, or an empty result, sets permission_denied to true in user_preferences and
        // shows a message. commit writes this synchronously.
        if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            SharedPreferences config = getSharedPreferences("user_preferences",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("permission_denied", true);
            editor.commit();
            showMessage("您未授权相关权限，无法使用此功能");
            return;
        }
        // Only request code 1 reopens the picker after a grant.
        if (requestCode == 1) {
            PicUtils.openPhotoPicker(this, 1, 0, true, REQUEST_CODE_PICK_IMAGE);
        }
    }

    @Override
    public void onImageRemoved(PleaImageItem item) {
        // Removes the item from both the container and the list, so a submission sends only the
        // images still shown.
        imagesContainer.removeView(item.getView());
        imageItems.remove(item);
    }

    @Override
    public void onImageUploaded(UploadResult result) {
        // A null result or an empty url counts as a failed upload, and nothing is added.
        if (result == null || TextUtils.isEmpty(result.url)) {
            showMessage("图片上传失败");
            return;
        }
        PleaImageItem img = new PleaImageItem(result, this, this);
        imageItems.add(img);
        View view = img.createView();
        // The new row is inserted before the container's last child, so that child stays at the
        // end. For example, with one child present, the new view goes in at index 0.
        imagesContainer.addView(view, imagesContainer.getChildCount() - 1);
    }
}
