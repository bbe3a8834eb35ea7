/*
 * Screen for sending user feedback: the user types text, attaches one picked image, and submits
 * both through FeedbackPresenter, which reports back through the FeedbackView methods this
 * activity implements. Picking a photo returns through onActivityResult, which starts uploadImage.
 * A successful upload stores its UploadResult in uploadedPhoto, the shared state that the submit
 * handler turns into a JSON string and the delete button clears. Upload work lives in subscription
 * and the submit request in the presenter's own subscription, and onDestroy cancels both. A second
 * button opens a chat with a fixed contact id, but only inside a daily time window.
 */
package com.solberel.feedback;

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
import com.solberel.chat.ChatActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.UserStore;
import com.solberel.util2.DateUtils;
import com.solberel.util2.PicUtils;
import com.solberel.util2.UriUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements FeedbackView {

    private EditText inputEditText = null;
    private TextView confirmButton = null;
    private FeedbackPresenter feedbackPresenter = null;
    private RelativeLayout addImageButton = null;
    private ImageView deleteImageButton = null;
    private TextView onlineServiceButton = null;
    private ImageView previewImage = null;

    /**
     * Holds upload subscriptions so onDestroy can cancel an upload that is still running; it is
     * set to null in onDestroy.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * The last successful upload. It is set only when the result has a non-empty url, cleared by
     * the delete button, and must also have a non-empty key before submit will send anything.
     */
    private UploadResult uploadedPhoto = null;

    /**
     * Request code that onActivityResult matches to recognise the photo picker's result.
     */
    private static final int REQUEST_PICK_PHOTO = 11;

    /**
     * Both are requested together in requestPickPhoto, but only WRITE_EXTERNAL_STORAGE is checked
     * there, and onRequestPermissionsResult looks only at the first grant result.
     */
    private String[] permissions=new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Converts and uploads the picked image on the io scheduler, then updates the preview on the
     * main thread. A null or url-less result, or a false return from saveBitmapAsJpeg, ends in the
     * failure toast with the preview hidden. A thrown exception ends in onError, which shows its
     * message.
     */
    private void uploadImage(final Uri uri) {
        subscription.add(Observable.just(uri).flatMap(new Func1<Uri, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(Uri uri) {
                // Decodes the file path resolved from the content Uri into a scaled bitmap,
                // passing 1080 and 2 * 1024 * 1024 = 2097152 as the limits.
                Bitmap bitmap = PicUtils.loadScaledArgb4444(UriUtils.getPath(FeedbackActivity.this, uri), 1080, 2 * 1024 * 1024);
                // The file name is fixed, so every upload overwrites the previous temp image.
                String tmp = new File(StorageUtils.getTempDir(FeedbackActivity.this).getAbsolutePath(), "feedback_img_temp.jpg").getAbsolutePath();
                UploadResult uploadResult = null;
                if (PicUtils.saveBitmapAsJpeg(tmp, bitmap, 100)) {
                    uploadResult = OssUploader.getInstance(FeedbackActivity.this).uploadImage(tmp);
                }
                if (uploadResult == null) {
                    // A null item reaches onNext rather than onError, so a failed save is reported
                    // by the same branch as an empty upload result.
                    return Observable.just(null);
                } else {
                    return Observable.just(uploadResult);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Runs when subscribe is called, on the calling main thread, so the loading
                // indicator appears before the io work begins.
                showLoading("上传中...");
            }
        }).subscribe(new Observer<UploadResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onNext(UploadResult r) {
                dismissLoading();
                if (r == null || TextUtils.isEmpty(r.url)) {
                    showToast("上传失败");
                    previewImage.setVisibility(View.GONE);
                    deleteImageButton.setVisibility(View.GONE);
                } else {
                    uploadedPhoto = r;
                    showToast("上传成功");
                    previewImage.setVisibility(View.VISIBLE);
                    deleteImageButton.setVisibility(View.VISIBLE);
                    // Loads the uploaded remote url rather than the local temp file, using the
                    // application context so the load is not bound to this activity's lifecycle.
                    Glide.with(getApplicationContext()).load(uploadedPhoto.url).into(previewImage);
                }
            }
        }));
    }

    private void initViews() {
        inputEditText = findViewById(R.id.feedback_input);
        confirmButton = findViewById(R.id.confirm_btn);
        addImageButton = findViewById(R.id.add_img_btn);
        previewImage = findViewById(R.id.img);
        deleteImageButton = findViewById(R.id.delete_img_btn);
        onlineServiceButton = findViewById(R.id.online_kf_btn);
    }

    /**
     * When storage access is missing, asks for permissions with request code 1 so that
     * onRequestPermissionsResult can open the picker after a grant; otherwise it opens the picker
     * directly.
     */
    private void requestPickPhoto(int code){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            PicUtils.openPhotoPicker(FeedbackActivity.this, 1, 0, true, REQUEST_PICK_PHOTO);
        }
    }

    /**
     * Launches this screen with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FeedbackActivity.class);
        context.startActivity(starter);
    }

    /**
     * Builds an intent whose data is a fixed URI with UserStore's getQqParam value appended. It
     * returns false instead of throwing when startActivity fails, for example when no installed
     * app handles the URI.
     */
    public boolean openQqService(Activity activity){
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + UserStore.getInstance(this).getQqParam()));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onFeedbackSuccess(FeedbackResult feedbackResult) {
        showToast("反馈成功");
        // Closes the screen after a submission succeeds; the presenter calls this only when the
        // response code is 0.
        finish();
    }

    @Override
    public void showToast(String toast) {
        // Uses LENGTH_LONG for every message, including server messages that the presenter passes
        // through.
        Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {
            // The picker returns its selection under this extra key, and only the first photo's
            // Uri is uploaded.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            Uri source = resultPhotos.get(0).uri;
            uploadImage(source);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initBaseViews();

        // This must run before the listeners below are attached, because they dereference these
        // fields.
        initViews();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission requires non-empty text of at most 200 characters and an uploaded
                // image; each failed check shows a toast and returns without sending.
                String input = inputEditText.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    showToast("请输入反馈内容");
                    return;
                }
                // Length is counted in UTF-16 chars, so 200 passes and 201 is rejected.
                if (input.length() > 200) {
                    showToast("请输入200字以下的内容");
                    return;
                }
                String pic = "";
                // An image is mandatory. pic stays empty unless an upload with a non-empty key
                // exists, and the check below stops submission when pic is empty. The payload is a
                // JSON array holding one object whose pic field is the uploaded url.
                if (uploadedPhoto != null && !TextUtils.isEmpty(uploadedPhoto.key)) {
                    try {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pic", uploadedPhoto.url);
                        jsonArray.put(jsonObject);
                        pic = jsonArray.toString();
                    } catch (Exception e) {
                        pic = "";
                    }
                }
                if (TextUtils.isEmpty(pic)) {
                    showToast("请上传图片");
                    return;
                }
                // The title is a fixed string. The presenter handles the loading indicator, errors
                // and the success callback.
                feedbackPresenter.submitFeedback("反馈标题", input, pic);
            }
        });

        onlineServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Human customer service is only reachable between 9:30 and 22:30
                Date currentDate = new Date();
                // Both bounds come from DateUtils.todayAt for today. The comparisons are strict,
                // so a moment exactly equal to either bound counts as outside the window.
                Date beginDate = DateUtils.todayAt(9, 30, 0);
                Date endDate = DateUtils.todayAt(22, 30, 0);
                if (currentDate.compareTo(beginDate) > 0 && currentDate.compareTo(endDate) < 0) {
                    // Inside the window, a confirm dialog shows the transfer notice. Confirming
                    // opens ChatActivity with a fixed contact id and avatar, and cancelling does
                    // nothing.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(FeedbackActivity.this);
                    confirmDialog.setCancelText("取消转接");
                    confirmDialog.setConfirmText("确认转接");
                    confirmDialog.setCanceledOnTouchOutside(true);
                    confirmDialog.setCancelable(true);
                    confirmDialog.showWithCallback("《转接须知》\n\n" +
                            "为保证双方沟通效率，请详细描述您所遇到的问题，以便我们人工客服人员能够快速了解问题帮助您!\n\n" +
                            "请您告诉我们，你是接单者还是发布者充分的详细文字说明，并加上对应的截图。一次性完整的描述您的问题。人工客服收到消息后，会尽快处理回复您。若长时间未回复可能因为当前排队人数较多，您可加入星辰工坊官方答疑QQ群求助群友找到答案\n\n" +
                            "人工客服工作时间:9:30-22:30 (发送在吗、客服一律不回复!)", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                            String cs_id = "775606";
                            String cs_avatar = "http://statics.example/upload/portrait/202304/11b353028eeada6b007c0b853831adbd.jpg";

                            ChatActivity.start(FeedbackActivity.this, cs_id, cs_avatar, null, null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    // Outside the window, the dialog only informs the user, and both of its
                    // callbacks are empty.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(FeedbackActivity.this);
                    confirmDialog.setCancelText("取消");
                    confirmDialog.setConfirmText("知道了");
                    confirmDialog.setCanceledOnTouchOutside(true);
                    confirmDialog.setCancelable(true);
                    confirmDialog.showWithCallback("人工客服工作时间为:9:30-22:30，当前非客服工作时间，请在工作时间再来吧", new ConfirmDialog.ConfirmListener() {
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


        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picked result arrives in onActivityResult under REQUEST_PICK_PHOTO.
                PicUtils.openPhotoPicker(FeedbackActivity.this, 1, 0, true, REQUEST_PICK_PHOTO);

            }
        });

        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After this clears uploadedPhoto, the next submit fails the image check until a
                // new upload succeeds.
                uploadedPhoto = null;
                previewImage.setVisibility(View.GONE);
                deleteImageButton.setVisibility(View.GONE);
            }
        });

        // Created last in onCreate; the submit listener reads this field only on a click, after
        // onCreate has returned.
        feedbackPresenter = new FeedbackPresenter(this);
    }


    @Override
    public void onDestroy() {
        // Cancels a running upload so its callbacks do not touch the views of a destroyed
        // activity, then drops the reference.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        // onAction unsubscribes the presenter's pending submit request.
        feedbackPresenter.onAction();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Treats the request as denied unless the first result, for WRITE_EXTERNAL_STORAGE, is
        // granted; an empty array also counts as denied. The flag is written with commit, which
        // saves synchronously.
        if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            SharedPreferences.Editor editor = getSharedPreferences("user_preferences", MODE_PRIVATE).edit();
            editor.putBoolean("permission_denied", true);
            editor.commit();
            showToast("您未授权相关权限，无法使用此功能");
            return;
        }

        // Code 1 is the one requestPickPhoto uses, so after a grant the picker opens without a
        // second tap.
        switch (requestCode) {
            case 1:
                PicUtils.openPhotoPicker(FeedbackActivity.this, 1, 0, true, REQUEST_PICK_PHOTO);
                break;
            default:
                break;
        }
    }
}
