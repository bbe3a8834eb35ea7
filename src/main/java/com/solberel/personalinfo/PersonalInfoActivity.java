/*
 * Shows and edits the current user's profile: avatar, nickname, phone, wx account, alipay account,
 * wx gh subscription, identity check and inviter binding. onCreate looks up the views and sets
 * click handlers that open a photo picker, dialogs or other activities. It then paints the screen
 * at once from the cached UserStore through refreshViews, and refreshes from the server through
 * loadUserInfo and loadMasterInfo. Results from launched activities return through
 * onActivityResult, which mostly reloads user info; a picked or captured image goes through
 * uploadHeadImage. Every network chain is held in one CompositeSubscription that onDestroy
 * cancels.
 */
package com.solberel.personalinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.R;
import com.solberel.cashout.IdentityUnbindDialog;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.common.AppConfig;
import com.solberel.common.BaseActivity;
import com.solberel.common.picture.CircleCropTransformation;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;
import com.solberel.common.user.UserStore;
import com.solberel.invite.ParentInfo;
import com.solberel.invite.ParentInfoParser;
import com.solberel.login.WXAuthActivity;
import com.solberel.login.WXGhSubscribeActivity;
import com.solberel.util2.PicUtils;
import com.solberel.util2.StringUtils;
import com.solberel.util2.UriUtils;
import com.solberel.views.CircleImageView;

import rx.Subscriber;
import rx.functions.Func1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements PersonalInfoView, so this activity can be handed to dialogs and others as the
 * receiver of onAccountUpdated, refreshViews and showToast.
 */
public class PersonalInfoActivity extends BaseActivity implements PersonalInfoView {
    /**
     * All view fields stay null until onCreate looks them up, so every method that touches them
     * needs onCreate to have run first.
     */
    private CircleImageView headImage = null;

    private TextView nickNameText = null;
    private TextView wxUnbindText = null;
    private TextView alipayUnbindText = null;
    private TextView tipText = null;
    private TextView wxBindedText = null;
    private TextView alipayBindedText = null;
    private TextView wxGhUnsubscribedText = null;
    private TextView wxGhSubscribedText = null;
    private TextView phoneText = null;

    private TextView identityUndoText = null;
    private TextView identityDoneText = null;
    private TextView masterOvertimeText = null;
    private TextView masterUnbindText = null;
    private TextView masterBindedText = null;

    private RelativeLayout headLayout = null;
    private RelativeLayout nickNameLayout = null;
    private RelativeLayout wxAccountLayout = null;
    private RelativeLayout alipayAccountLayout = null;
    private RelativeLayout phoneLayout = null;
    private RelativeLayout wxGhLayout = null;
    private RelativeLayout identityLayout = null;
    private RelativeLayout masterBindLayout = null;

    /**
     * Request codes for startActivityForResult, told apart in onActivityResult; they must not
     * collide with 11 and 12 below. The permission request uses its own code, 1.
     */
    public static final int REQUEST_IDENTITY = 8;
    public static final int REQUEST_WX_GH = 9;
    public static final int REQUEST_WX_AUTH = 10;

    /**
     * Each Rx chain is added here so onDestroy can cancel them all together; onDestroy also sets
     * this field to null.
     */
    private rx.subscriptions.CompositeSubscription compositeSubscription = new rx.subscriptions.CompositeSubscription();

    public static final int REQUEST_PICK_PHOTO = 11;
    public static final int REQUEST_CAPTURE = 12;

    // 存储拍摄图片的uri，在回传的时候通过这个uri获取到图片 解决返回拍照回传的data为空
    private Uri imageUri;

    /**
     * Compresses the chosen image, uploads it with OssUploader, then PUTs the returned URL to the
     * server as the new avatar. Failure at any step is passed on as a null item rather than an
     * error, and the subscriber reports null as a failed change.
     */
    private void uploadHeadImage(Uri imgUri) {
        compositeSubscription.add(rx.Observable.just(imgUri)
                .flatMap(new Func1<Uri, rx.Observable<UploadResult>>() {
                    @Override
                    public rx.Observable<UploadResult> call(Uri uri) {
                        // 压缩图片
                        Bitmap bitmap = PicUtils.loadScaledArgb4444(UriUtils.getFilePath(PersonalInfoActivity.this, uri), 256, 256 * 1024);
                        // 保存到本地文件
                        String localPath = new File(StorageUtils.getStorageDir(PersonalInfoActivity.this).getAbsolutePath(), "head_img_temp.jpg").getAbsolutePath();
                        boolean success = false;
                        UploadResult result = null;
                        // Saved at JPEG quality 100; if saving fails, result stays null and
                        // nothing is uploaded.
                        success = PicUtils.saveBitmapAsJpeg(localPath, bitmap, 100);
                        if (success) {
                            // The upload runs synchronously inside flatMap, which is fine because
                            // the chain is subscribed on the io scheduler.
                            result = OssUploader.getInstance(PersonalInfoActivity.this).uploadPortrait(localPath);
                        }
                        // A missing result and an empty URL are treated the same: both become a
                        // null item.
                        if (result == null || TextUtils.isEmpty(result.url)) {
                            return rx.Observable.just(null);
                        } else {
                            return rx.Observable.just(result);
                        }
                    }
                })
                .flatMap(new Func1<UploadResult, rx.Observable<ApiResult>>() {
                    @Override
                    public rx.Observable<ApiResult> call(UploadResult uploadResult) {
                        // A null from the upload step skips the server call and passes the failure
                        // on as null.
                        if (uploadResult == null) {
                            return rx.Observable.just(null);
                        }
                        // 头像地址修改完毕，再提交服务器
                        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/modify")
                                .method(ApiRequest.HttpMethod.PUT)
                                .addParam("avatar", uploadResult.url)
                                .parser(new ApiResultParser())
                                .build();
                        return NetworkManager.getInstance().execute(request);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        showLoading("上传中...");
                    }
                })
                .subscribe(new Subscriber<ApiResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Exceptions thrown during compression, saving, upload or the request all end
                    // up here, after the loader is dismissed.
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ApiResult result) {
                        dismissLoading();
                        if (result == null) {
                            showToast("修改失败，请重试");
                        } else {
                            showToast("修改成功");
                            loadUserInfo();
                        }
                    }
                }));
    }

    @Override
    public void onAccountUpdated(String idNum, String name) {
        showToast("修改成功");
        UserStore.getInstance(this).setRealName(name);
        UserStore.getInstance(this).setIdNum(idNum);
        UserStore.getInstance(this).setAlipayAccount("");
        UserStore.getInstance(this).setAlipayNickname("");

        alipayBindedText.setVisibility(View.GONE);
        alipayUnbindText.setVisibility(View.VISIBLE);
    }

    /**
     * POSTs to the inviter endpoint and shows exactly one of three texts in the master row: bound
     * ID, unbindable, or bind prompt versus expired. No loader is shown, because the doOnSubscribe
     * action is empty.
     */
    public void loadMasterInfo() {
        String apiPath = "/userInvite/findMyParentInfo";
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + apiPath)
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ParentInfoParser())
                .build();
        rx.Observable<ParentInfo> observable = NetworkManager.getInstance().execute(apiRequest);
        compositeSubscription.add(observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<ParentInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a toast is shown; the master row keeps whatever visibility it
                        // already had.
                        showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ParentInfo info) {
                        // A null result or a non-zero code is ignored silently, leaving the row
                        // unchanged.
                        if (info == null || info.code != 0) {
                            return;
                        }
                        // valid == 0 is checked before parentId, so such users see the fixed text
                        // even if a parentId is present.
                        if (info.valid == 0) {
                            masterBindLayout.setVisibility(View.VISIBLE);
                            masterBindedText.setVisibility(View.VISIBLE);
                            masterBindedText.setText("已提现用户，无法绑定");
                            masterOvertimeText.setVisibility(View.GONE);
                            masterUnbindText.setVisibility(View.GONE);
                            return;
                        }
                        // A non-zero parentId counts as already bound, and the ID is shown in the
                        // bound text.
                        if (info.parentId != 0) {
                            masterBindLayout.setVisibility(View.VISIBLE);
                            masterBindedText.setVisibility(View.VISIBLE);
                            masterBindedText.setText("ID：" + info.parentId);
                            masterOvertimeText.setVisibility(View.GONE);
                            masterUnbindText.setVisibility(View.GONE);
                        } else {
                            // registerTime is compared with System.currentTimeMillis, so it is
                            // treated as epoch milliseconds. The window is 24*60*60*1000 =
                            // 86,400,000 ms, which fits in an int. For example, a user registered
                            // 23 hours ago has a diff of 82,800,000 and gets the clickable unbind
                            // text; at 25 hours the diff is 90,000,000 and the overtime text shows
                            // instead.
                            long timeStamp = UserStore.getInstance(PersonalInfoActivity.this).registerTime;
                            long currentTime = System.currentTimeMillis();
                            long timeDiff = currentTime - timeStamp;
                            if (timeDiff <= 24 * 60 * 60 * 1000) {
                                masterBindLayout.setVisibility(View.VISIBLE);
                                masterBindedText.setVisibility(View.GONE);
                                masterOvertimeText.setVisibility(View.GONE);
                                masterUnbindText.setVisibility(View.VISIBLE);
                            } else {
                                masterBindLayout.setVisibility(View.VISIBLE);
                                masterBindedText.setVisibility(View.GONE);
                                masterOvertimeText.setVisibility(View.VISIBLE);
                                masterUnbindText.setVisibility(View.GONE);
                            }
                        }
                    }
                }));
    }

    /**
     * GETs the user profile, copies it into UserStore, then paints every row from the store, using
     * the same rules as refreshViews. It is called at start-up, after an avatar upload and after
     * the wx auth, wx gh and identity activities return.
     */
    public void loadUserInfo() {
        String apiPath = "/user/info";
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + apiPath)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();
        rx.Observable<UserInfo> observable = NetworkManager.getInstance().execute(apiRequest);
        compositeSubscription.add(observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(UserInfo info) {
                        dismissLoading();
                        // A null item gets a generic toast, and a non-zero code shows the server's
                        // message; either way the store and views are left unchanged.
                        if (info == null) {
                            showToast("获取用户信息失败");
                            return;
                        }
                        if (info.code != 0) {
                            showToast(info.message);
                            return;
                        }
                        // The store is updated first, and every read below comes from the store
                        // rather than from info.
                        UserStore.getInstance(getApplicationContext()).copyFrom(info);
                        // With no avatar URL, the bundled default image is loaded with a circle
                        // crop.
                        if (TextUtils.isEmpty(UserStore.getInstance(PersonalInfoActivity.this).getAvatar())) {
                            com.bumptech.glide.Glide.with(getApplicationContext()).load(R.drawable.default_head_img)
                                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(headImage);
                        } else {
                            com.bumptech.glide.Glide.with(getApplicationContext())
                                    .load(UserStore.getInstance(PersonalInfoActivity.this).getAvatar())
                                    .transform(new CircleCropTransformation())
                                    .placeholder(R.drawable.default_head_img)
                                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(headImage);
                        }
                        // The nickname falls back in order: own nickname, then wx nickname, then
                        // user id.
                        if (!StringUtils.isBlank(UserStore.getInstance(PersonalInfoActivity.this).getNickName())) {
                            nickNameText.setText(UserStore.getInstance(PersonalInfoActivity.this).getNickName());
                        } else if (!StringUtils.isBlank(UserStore.getInstance(PersonalInfoActivity.this).getWxNickName())) {
                            nickNameText.setText(UserStore.getInstance(PersonalInfoActivity.this).getWxNickName());
                        } else {
                            nickNameText.setText(UserStore.getInstance(PersonalInfoActivity.this).getUserId());
                        }

                        // An empty phone is shown as "-".
                        if (TextUtils.isEmpty(UserStore.getInstance(PersonalInfoActivity.this).getPhone())) {
                            phoneText.setText("-");
                        } else {
                            phoneText.setText(UserStore.getInstance(PersonalInfoActivity.this).getPhone());
                        }

                        // tipText is shown only while no wx account is bound.
                        if (!StringUtils.isBlank(UserStore.getInstance(PersonalInfoActivity.this).getWxOpenId())) {
                            wxBindedText.setVisibility(View.VISIBLE);
                            wxUnbindText.setVisibility(View.GONE);
                            tipText.setVisibility(View.GONE);
                        } else {
                            wxBindedText.setVisibility(View.GONE);
                            wxUnbindText.setVisibility(View.VISIBLE);
                            tipText.setVisibility(View.VISIBLE);
                        }

                        // alipay counts as bound only when both the account and the nickname are
                        // non-blank.
                        if (!StringUtils.isBlank(UserStore.getInstance(PersonalInfoActivity.this).getAlipayAccount()) &&
                                !StringUtils.isBlank(UserStore.getInstance(PersonalInfoActivity.this).getAlipayNickname())) {
                            alipayBindedText.setVisibility(View.VISIBLE);
                            alipayUnbindText.setVisibility(View.GONE);
                        } else {
                            alipayBindedText.setVisibility(View.GONE);
                            alipayUnbindText.setVisibility(View.VISIBLE);
                        }

                        if (!StringUtils.isBlank(UserStore.getInstance(PersonalInfoActivity.this).getWxGhOpenId())) {
                            wxGhSubscribedText.setVisibility(View.VISIBLE);
                            wxGhUnsubscribedText.setVisibility(View.GONE);
                        } else {
                            wxGhSubscribedText.setVisibility(View.GONE);
                            wxGhUnsubscribedText.setVisibility(View.VISIBLE);
                        }

                        // Identity counts as done whenever an id number is stored.
                        if (!StringUtils.isBlank(UserStore.getInstance(PersonalInfoActivity.this).getIdNum())) {
                            identityDoneText.setVisibility(View.VISIBLE);
                            identityUndoText.setVisibility(View.GONE);
                        } else {
                            identityDoneText.setVisibility(View.GONE);
                            identityUndoText.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    @Override
    public void refreshViews() {
        if (TextUtils.isEmpty(UserStore.getInstance(this).getAvatar())) {
            com.bumptech.glide.Glide.with(getApplicationContext())
                    .load(R.drawable.default_head_img)
                    .transform(new CircleCropTransformation())
                    .into(headImage);
        } else {
            com.bumptech.glide.Glide.with(getApplicationContext())
                    .load(UserStore.getInstance(this).getAvatar())
                    .transform(new CircleCropTransformation())
                    .placeholder(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headImage);
        }
        if (!StringUtils.isBlank(UserStore.getInstance(this).getNickName())) {
            nickNameText.setText(UserStore.getInstance(PersonalInfoActivity.this).getNickName());
        } else if (!StringUtils.isBlank(UserStore.getInstance(this).getWxNickName())) {
            nickNameText.setText(UserStore.getInstance(this).getWxNickName());
        } else {
            // Concatenating with "" turns the user id into a String before setText.
            nickNameText.setText("" + UserStore.getInstance(this).getUserId());
        }

        if (TextUtils.isEmpty(UserStore.getInstance(this).getPhone())) {
            phoneText.setText("-");
        } else {
            phoneText.setText(UserStore.getInstance(this).getPhone());
        }

        if (!StringUtils.isBlank(UserStore.getInstance(this).getWxOpenId())) {
            wxBindedText.setVisibility(View.VISIBLE);
            wxUnbindText.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        } else {
            wxBindedText.setVisibility(View.GONE);
            wxUnbindText.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isBlank(UserStore.getInstance(this).getAlipayAccount()) &&
                !StringUtils.isBlank(UserStore.getInstance(this).getAlipayNickname())) {
            alipayBindedText.setVisibility(View.VISIBLE);
            alipayUnbindText.setVisibility(View.GONE);
        } else {
            alipayBindedText.setVisibility(View.GONE);
            alipayUnbindText.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isBlank(UserStore.getInstance(this).getWxGhOpenId())) {
            wxGhSubscribedText.setVisibility(View.VISIBLE);
            wxGhUnsubscribedText.setVisibility(View.GONE);
        } else {
            wxGhSubscribedText.setVisibility(View.GONE);
            wxGhUnsubscribedText.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isBlank(UserStore.getInstance(this).getIdNum())) {
            identityDoneText.setVisibility(View.VISIBLE);
            identityUndoText.setVisibility(View.GONE);
        } else {
            identityDoneText.setVisibility(View.GONE);
            identityUndoText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                // Reads the picker's result list under its extra key and uploads only the first
                // entry.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                uploadHeadImage(photos.get(0).uri);
            }
        } else if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    // imageUri was set by openCamera before the camera was launched. If opening it
                    // throws FileNotFoundException, the stack trace is printed and no upload
                    // happens.
                    BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    uploadHeadImage(imageUri);
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_WX_AUTH) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                // The extra defaults to -1 when absent: 0 means failure and clears the
                // Authorization header, 1 means success and reloads. Any other value does nothing.
                int bindResult = data.getIntExtra("wx_auth_key", -1);
                if (bindResult == 0) {
                    showToast("绑定微信失败，请重试");
                    // 置authorization为空
                    NetworkManager.getInstance().getHeaders().put("Authorization", "");
                } else if (bindResult == 1) {
                    loadUserInfo();
                }
            }
        } else if (requestCode == REQUEST_WX_GH) {
            loadUserInfo();
        } else if (requestCode == REQUEST_IDENTITY) {
            loadUserInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initTitleBar();
        headImage = (CircleImageView) findViewById(R.id.user_head_img);
        nickNameText = (TextView) findViewById(R.id.nick_name);
        wxUnbindText = (TextView) findViewById(R.id.wx_account_unbind);
        alipayUnbindText = (TextView) findViewById(R.id.alipay_account_unbind);
        tipText = (TextView) findViewById(R.id.tip_text);
        wxBindedText = (TextView) findViewById(R.id.wx_account_binded);
        alipayBindedText = (TextView) findViewById(R.id.alipay_account_binded);
        wxGhUnsubscribedText = (TextView) findViewById(R.id.wx_gh_unsubscribed);
        wxGhSubscribedText = (TextView) findViewById(R.id.wx_gh_subscribed);
        phoneText = (TextView) findViewById(R.id.phone_num);
        identityUndoText = (TextView) findViewById(R.id.identity_undo);
        identityDoneText = (TextView) findViewById(R.id.identity_done);
        masterOvertimeText = (TextView) findViewById(R.id.master_overtime);
        masterUnbindText = (TextView) findViewById(R.id.master_unbind);
        masterBindedText = (TextView) findViewById(R.id.master_binded);

        headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        nickNameLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
        wxAccountLayout = (RelativeLayout) findViewById(R.id.wx_account_layout);
        alipayAccountLayout = (RelativeLayout) findViewById(R.id.alipay_account_layout);
        wxGhLayout = (RelativeLayout) findViewById(R.id.wx_gh_layout);
        identityLayout = (RelativeLayout) findViewById(R.id.identity_layout);
        masterBindLayout = (RelativeLayout) findViewById(R.id.master_bind_layout);
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar row opens the photo picker; its result comes back as
                // REQUEST_PICK_PHOTO.
                PicUtils.openPhotoPicker(PersonalInfoActivity.this, 1, 0, true, REQUEST_PICK_PHOTO);
            }
        });
        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ModifyNicknameDialog(PersonalInfoActivity.this, PersonalInfoActivity.this).show();
            }
        });
        wxAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while no wx open id is stored; tapping a bound row does nothing.
                if (TextUtils.isEmpty(UserStore.getInstance(PersonalInfoActivity.this).getWxOpenId())) {
                    WXAuthActivity.startBind(PersonalInfoActivity.this, REQUEST_WX_AUTH);
                }
            }
        });
        alipayAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unbound alipay row only shows a toast pointing elsewhere; nothing is launched
                // from this screen.
                if (TextUtils.isEmpty(UserStore.getInstance(PersonalInfoActivity.this).getAlipayAccount()) ||
                        TextUtils.isEmpty(UserStore.getInstance(PersonalInfoActivity.this).getAlipayNickname())) {
                    showToast("请在提现页面完成实名及支付宝绑定操作");
                }
            }
        });
        wxGhLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(UserStore.getInstance(PersonalInfoActivity.this).getWxGhOpenId())) {
                    WXGhSubscribeActivity.startSubscribe(PersonalInfoActivity.this, REQUEST_WX_GH);
                }
            }
        });
        identityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an id number stored, the unbind dialog opens; otherwise IdentityActivity
                // starts, and its return reloads user info.
                if (!TextUtils.isEmpty(UserStore.getInstance(PersonalInfoActivity.this).getIdNum())) {
                    IdentityUnbindDialog dialog = new IdentityUnbindDialog(PersonalInfoActivity.this, PersonalInfoActivity.this, PersonalInfoActivity.this);
                    dialog.show();
                } else {
                    IdentityActivity.startIdentityForResult(PersonalInfoActivity.this, REQUEST_IDENTITY);
                }
            }
        });
        // The listener is on the unbind text rather than the layout, so it can only be tapped in
        // the within-24-hours case, when that text is visible.
        masterUnbindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteCodeDialog dialog = new InviteCodeDialog(PersonalInfoActivity.this, PersonalInfoActivity.this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Runs on every dismiss, whether or not a code was submitted, so the
                        // master row always reflects the server's current state.
                        loadMasterInfo();
                    }
                });
                dialog.show();
            }
        });

        refreshViews();
        loadUserInfo();
        loadMasterInfo();
    }

    @Override
    public void onDestroy() {
        // Cancels pending chains so no callback touches this destroyed activity's views; the null
        // and isUnsubscribed checks let a second call pass harmlessly.
        super.onDestroy();
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }

    /**
     * Starts this screen with no extras; everything it shows comes from UserStore and the server.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PersonalInfoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Requested together under code 1, though only the first entry's grant result is checked in
     * onRequestPermissionsResult.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Creates a fresh, empty output_image.jpg in the external cache dir and launches the camera to
     * write into it. The target uri is kept in imageUri so that onActivityResult can read the
     * photo. An IOException while making the file is printed, and then the camera is not started.
     */
    private void openCamera() {
        //创建File对象，用于存储拍照后的图片
        File outputImage = null;
        outputImage = new File(getExternalCacheDir() + File.separator + "output_image.jpg");
        try {
            if (!outputImage.getParentFile().exists()) {
                outputImage.getParentFile().mkdirs();
            }
            // Any earlier capture is deleted first, so each capture starts from a new empty file.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(PersonalInfoActivity.this, "com.solberel.workwall.fileprovider", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void checkStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE decides the branch; when it is granted, the camera opens at
        // once, and when it is not, both permissions are requested under code 1.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the storage permission, is checked. On denial, permission_denied
        // is saved as true with commit, which writes synchronously, and a toast is shown.
        if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            SharedPreferences preferences = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("permission_denied", true);
            editor.commit();
            showToast("您未授权相关权限，无法使用此功能");
        } else {
            switch (requestCode) {
                // Code 1 matches the request made in checkStoragePermission; any other code is
                // ignored.
                case 1:
                    openCamera();
                    break;
                default:
                    break;
            }
        }
    }
}
