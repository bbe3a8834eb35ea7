/*
 * Collects a text report and one uploaded image for a task, then hands both to ReportPresenter to
 * submit. The task id comes in through the start intent. A picked photo returns through
 * onActivityResult, which runs uploadImage on an IO thread to compress the image, save it to a
 * cache file and upload it, keeping the UploadResult for the confirm button. The confirm handler
 * checks the text and requires an uploaded image before calling the presenter, whose
 * onReportSuccess callback closes the screen. Both the upload subscriptions and the presenter are
 * released in onDestroy.
 */
package com.solberel.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.UserStore;
import com.solberel.util2.PicUtils;
import com.solberel.util2.UriUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements ReportView {

    public static final String EXTRA_TASK_ID = "";

    public static final String EXTRA_RESERVED_1 = "";
    public static final String EXTRA_RESERVED_2 = "";

    /**
     * Request code for the photo picker; onActivityResult only acts on results that carry this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_PICK_PHOTO = 11;

    private EditText reportInput = null;
    private TextView confirmBtn = null;

    private ReportPresenter reportPresenter = null;

    private RelativeLayout addImgBtn = null;
    private ImageView deleteImgBtn = null;

    private ImageView imagePreview = null;

    /**
     * Holds the upload subscriptions so onDestroy can cancel them; onDestroy also sets it to null,
     * so uploadImage must not run after destruction.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Result of the latest successful upload. The confirm button reads it to build the picture
     * JSON, and the delete button sets it back to null.
     */
    private UploadResult uploadResult = null;

    /**
     * Read from the start intent in onCreate and passed unchanged to the presenter on submit.
     */
    private String taskId = null;

    /**
     * Requested as a pair by requestPermissionAndPick with request code 1;
     * onRequestPermissionsResult judges the outcome by the first entry only.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Compress-and-upload chain for one picked image. The flatMap body runs on the IO scheduler,
     * while the loading dialog, toasts and preview updates run on the main thread. A failed save
     * or upload yields a null UploadResult, which onNext treats the same as a result with an empty
     * url.
     */
    private void uploadImage(final Uri uri) {
        subscriptions.add(Observable.just(uri)
                .flatMap(new Func1<Uri, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(Uri uri) {
                        // Resolves the content URI to a file path so PicUtils can read the image
                        // file directly.
                        final String realPath = UriUtils.getRealPath(ReportActivity.this, uri);

                        // 加载并压缩图片
                        Bitmap bitmap = PicUtils.loadScaledArgb4444(realPath, 1080, 2097152);

                        // 保存为临时文件
                        String tempImageFile = new File(StorageUtils.getCacheDir(ReportActivity.this)
                                .getAbsolutePath(), "feedback_img_temp.jpg").getAbsolutePath();
                        // The compressed bitmap goes to one fixed cache file name, so each upload
                        // overwrites the previous temporary image; the upload only runs when the
                        // save reports success.
                        boolean success = PicUtils.saveBitmapAsJpeg(tempImageFile, bitmap, 100);

                        UploadResult result = success ? OssUploader.getInstance(ReportActivity.this)
                                .uploadImage(tempImageFile) : null;
                        // Wraps a null result in Observable.just so the subscriber still gets an
                        // onNext carrying null instead of an empty stream, and onNext can report
                        // the failure.
                        return result == null ? Observable.just((UploadResult) null) :
                                Observable.just(result);
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs when subscribe is called, on the calling thread, before the IO work
                        // starts.
                        showLoading("上传中...");
                    }
                }).subscribe(new Subscriber<UploadResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Exceptions thrown inside the IO chain, for example by path resolution or
                        // upload, end up here; the dialog is closed before the message is shown.
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(UploadResult result) {
                        dismissLoading();

                        // An empty url counts as failure even when a result object exists.
                        if (result == null || TextUtils.isEmpty(result.url)) {
                            showToast("上传失败");

                            imagePreview.setVisibility(View.GONE);
                            deleteImgBtn.setVisibility(View.GONE);
                        } else {
                            // Only a result that has a url replaces uploadResult; a failed upload
                            // hides the preview but leaves any earlier result in the field.
                            uploadResult = result;
                            showToast("上传成功");

                            imagePreview.setVisibility(View.VISIBLE);
                            deleteImgBtn.setVisibility(View.VISIBLE);

                            // The preview is loaded from the uploaded url, not from the local
                            // file, and Glide gets the application context.
                            Glide.with(getApplicationContext()).load(uploadResult.url).into(imagePreview);
                        }
                    }
                }));
    }

    /**
     * Must run after setContentView, because each lookup searches the inflated layout; onCreate
     * calls it before attaching any listener.
     */
    private void bindViews() {
        reportInput = findViewById(R.id.report_input);
        confirmBtn = findViewById(R.id.confirm_btn);

        addImgBtn = findViewById(R.id.add_img_btn);
        imagePreview = findViewById(R.id.img);
        deleteImgBtn = findViewById(R.id.delete_img_btn);
    }

    /**
     * Opens the picker directly when the storage permission is held. Otherwise it requests both
     * permissions with code 1, and onRequestPermissionsResult opens the picker once they are
     * granted.
     */
    private void requestPermissionAndPick(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            PicUtils.openPhotoPicker(this, 1, 0, true, REQUEST_PICK_PHOTO);
        }
    }

    /**
     * Stores the task id under EXTRA_TASK_ID, the same key onCreate reads back.
     */
    public static void start(Context context, String taskId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);

        context.startActivity(intent);
    }

    /**
     * Starts an intent whose data URI is a fixed prefix followed by a parameter from UserStore,
     * using the given activity. It returns false instead of throwing when starting the activity
     * fails.
     */
    public boolean openQqService(Activity activity) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                + UserStore.getInstance(this).getQqParam()));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void showToast(String message) {
        // Shows messages from this screen and from ReportPresenter as long toasts.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results with other request codes are ignored.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            // Reads the picker's result list under its result key and uploads only the first
            // photo.
            List<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            Uri imageUri = resultPhotos.get(0).uri;
            uploadImage(imageUri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_report);
        initBaseViews();

        bindViews();

        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String infos = reportInput.getText().toString();

                // Checks run in this order: empty text, then more than 200 characters, then a
                // missing image. Only when all three pass does the presenter get the report; for
                // example, 201 characters shows the length toast and nothing is sent.
                if (TextUtils.isEmpty(infos)) {
                    showToast("请输入反馈内容");
                } else if (infos.length() > 200) {
                    showToast("请输入200字以下的内容");
                } else {
                    String uploadContext = "";
                    // The picture field is a JSON array holding one object with the upload url,
                    // such as [{"pic":"<url>"}]. If building it throws, the string stays empty and
                    // the missing-image toast appears.
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.path)) {
                        try {
                            JSONArray array = new JSONArray();
                            JSONObject one = new JSONObject();
                            one.put("pic", uploadResult.url);
                            array.put(one);
                            uploadContext = array.toString();
                        } catch (Exception e) {
                            uploadContext = "";
                        }
                    }
                    if (TextUtils.isEmpty(uploadContext)) {
                        showToast("请上传图片");
                    } else {
                        reportPresenter.submitReport(taskId, infos, uploadContext);
                    }
                }
            }
        });

        // Opens the picker with REQUEST_PICK_PHOTO, so the chosen photo comes back through
        // onActivityResult.
        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicUtils.openPhotoPicker(ReportActivity.this, 1, 0, true, REQUEST_PICK_PHOTO);
            }
        });

        deleteImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing uploadResult makes the next confirm fail the image check until another
                // upload succeeds.
                uploadResult = null;

                imagePreview.setVisibility(View.GONE);
                deleteImgBtn.setVisibility(View.GONE);
            }
        });

        // Created last in onCreate; the click listeners only reach it when clicked, after onCreate
        // has returned.
        reportPresenter = new ReportPresenter(this);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops an upload that is still running, so its callbacks no longer touch
        // the views.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }

        // Lets the presenter close its loading dialog and cancel a pending submission before the
        // activity is torn down.
        reportPresenter.release();

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked. A denial is also saved as a permission_denied
        // flag in the user_preferences file, written synchronously with commit.
        if (grantResults == null || grantResults.length == 0 ||
                grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            SharedPreferences p = getSharedPreferences("user_preferences", MODE_PRIVATE);
            SharedPreferences.Editor editor = p.edit();
            editor.putBoolean("permission_denied", true);
            editor.commit();

            showToast("您未授权相关权限，无法使用此功能");
        } else {
            // Code 1 is the code requestPermissionAndPick uses, so a grant there continues to the
            // photo picker.
            if (requestCode == 1) {
                PicUtils.openPhotoPicker(ReportActivity.this, 1,
                        0, true, REQUEST_PICK_PHOTO);
            }
        }
    }

    @Override
    public void onReportSuccess(ReportResult result) {
        // The presenter calls this only when the server answers with code 0; the screen closes
        // after the toast.
        showToast("举报成功");
        finish();
    }
}
