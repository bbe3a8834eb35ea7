/*
 * Shows a task and its steps so the user can fill them in and submit them for re-review. onCreate
 * binds views and listeners, then asks RecheckPresenter to load the task. The presenter answers
 * through the RecheckView callbacks, chiefly showTaskDetail, which fills the page and builds one
 * view per supported step, registering each with the presenter in screen order. Image steps call
 * showStepResult, and onActivityResult hands the picked or captured image back to that step.
 * Submitting sends the presenter's step list with the order id, and onSubmitSuccess shows the
 * reward and finishes with RESULT_OK.
 */
package com.solberel.recheck;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.PopupWindowCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.solberel.R;
import com.solberel.chat.ChatActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MoreMenuPopup;
import com.solberel.common.user.TaskDetail;
import com.solberel.domission.MissionRewardDialog;
import com.solberel.home.HomeActivity;
import com.solberel.level.detail.LevelDetailActivity;
import com.solberel.report.ReportActivity;
import com.solberel.share.ShareDialogActivity;
import com.solberel.shop.ShopActivity;
import com.solberel.util2.DateUtils;
import com.solberel.util2.ImageUtils;
import com.solberel.util2.PicUtils;
import com.solberel.util2.StringUtils;
import com.solberel.web.AcceptRulesActivity;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

/**
 * Acts as the view side of RecheckPresenter: the presenter drives loading and submission, while
 * this class renders what it receives and routes taps and activity results back.
 */
public class RecheckFillInActivity extends BaseActivity implements RecheckView {

    /**
     * Checked in onActivityResult; a successful login whose login_result extra equals 1 reloads
     * the task with the current taskId.
     */
    public static final int LOGIN_REQUEST_CODE = 11;
    public static final int REQUEST_CODE_EXTRA = 61;

    /**
     * Extra keys read in onCreate; the three static start methods are the ones that write them.
     */
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_TASK_ORDER_ID = "task_order_id";

    private TextView titleText = null;
    private TextView taskTypeText = null;
    private TextView taskNameText = null;
    private TextView commonRewardText = null;
    private TextView levelRewardText = null;
    private ImageView levelImage = null;
    private TextView darenRewardText = null;
    private TextView levelDetailButton = null;
    private TextView darenDetailButton = null;
    private TextView chatButton = null;
    private ImageView headImage = null;
    private ImageView securityFundTipImage = null;
    private TextView unSecurityFundTip = null;
    private TextView missionDescText = null;

    private LinearLayout linkLayout = null;
    private LinearLayout barcodeLayout = null;
    private CardView bottomLayout = null;
    private TextView commitRecheckButton;
    private RecheckPresenter taskPresenter = null;
    /**
     * Publisher fields start as empty strings, so the shop and chat buttons pass "" rather than
     * null if tapped before showTaskDetail fills them.
     */
    private String publisherId = "";
    private String publisherAvatarUrl = "";
    private String taskTitle = "";
    /**
     * Set only when memName matches one of three fixed names; any other name keeps the previous
     * value, which is "" on first load.
     */
    private String memberLevel = "";
    private String taskOrderId = "";
    private String taskId = "";

    private RelativeLayout noDataView = null;
    private TextView completeNumText = null;
    private TextView remainNumText = null;
    private TextView taskCodeText = null;
    private TextView verifyLimitTimeText = null;
    private TextView linkDescText = null;
    private TextView linkUrlText = null;
    private TextView barcodeDescText = null;
    private ImageView barcodeImage = null;
    private LinearLayout stepsContainer = null;
    private TextView linkCopyButton = null;
    private TextView linkOpenButton = null;
    private TextView openBarCodeButton = null;
    private TextView saveBarCodeButton = null;
    private ImageView titleTipIcon = null;

    /**
     * Last response given to showTaskDetail; the QR buttons, the image viewer and onSubmitSuccess
     * read taskDetail.task, so they depend on a load having completed.
     */
    private TaskDetail taskDetail = null;

    /**
     * The step that most recently asked for an image through showStepResult; each request replaces
     * it, so picker and camera results go to the latest requester.
     */
    private RecheckStep resultHandler = null;
    /**
     * Kept distinct from LOGIN_REQUEST_CODE and from each other so onActivityResult can tell which
     * flow returned.
     */
    private final int CAMERA_REQUEST_CODE = 21;
    private final int PICK_REQUEST_CODE = 22;

    /**
     * The Uri given to the camera as EXTRA_OUTPUT; the camera reply carries no image, so
     * onActivityResult passes this saved Uri on instead.
     */
    private Uri photoUri;

    private TextView openTypeTitleText = null;
    private LinearLayout timeLimitLayout = null;
    private TextView timeLimitText = null;
    private TextView publishUserIdText = null;
    private TextView taskIdText = null;
    private ImageView memberIcon = null;
    private TextView reportTaskButton = null;

    /**
     * Puts the text on the system clipboard as a plain-text clip under a fixed label, replacing
     * any earlier clip, then confirms with a toast.
     */
    private void copyToClipboard(String text , Context activity) {
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        showToast("复制成功");
    }

    /**
     * Always uses the same file name in the external cache dir, so each capture overwrites the
     * previous one and only one photo is kept there.
     */
    private void openCamera(int requestCode) {
        File outputImage = new File(getExternalCacheDir()
                + File.separator + "output_image.jpg");
        try {
            if (!outputImage.getParentFile().exists()) {
                outputImage.getParentFile().mkdirs();
            }
            // Deleting and recreating the file leaves the camera an empty target rather than an
            // old photo.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
            if (Build.VERSION.SDK_INT>=24) {
                photoUri = FileProvider.getUriForFile(this,
                        "com.solberel.workwall.fileprovider", // 要与AndroidManifest.xml里配置的authorities一致
                        outputImage); // 由File对象转换
            } else {
                photoUri = Uri.fromFile(outputImage); // 由File对象转换
            }
            // 启动相机程序
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, requestCode);
        } catch (IOException e) {
            // If the file cannot be created the camera is not started; the failure is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Both permissions are requested together under request code 1, the code
     * onRequestPermissionsResult matches before opening the camera.
     */
    private final String[] cameraPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * With permission already held the camera opens at once; otherwise the system dialog is shown
     * and the camera is opened later from onRequestPermissionsResult if the grant succeeds.
     */
    private void checkPermissionAndOpenCamera(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, cameraPermissions, 1);
        } else {
            pendingRequestCode = requestCode;
            openCamera(pendingRequestCode);
        }
    }

    /**
     * Request code that onRequestPermissionsResult passes to openCamera after a grant.
     */
    private int pendingRequestCode = 0;

    /**
     * Drops the menu below the title tip icon, aligned to its end edge. The click handler dims the
     * window to 0.5 when showing it, and the dismiss listener restores full opacity, so every way
     * of closing the popup undoes the dim.
     */
    private void showMorePopup() {
        MoreMenuPopup morePopup = new MoreMenuPopup(this);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        morePopup.setListener(new MoreMenuPopup.Listener() {
            @Override
            public void onShareClick() {
                // taskId here is the intent value until showTaskDetail replaces it with the loaded
                // task's id.
                ShareDialogActivity.startWithParams(RecheckFillInActivity.this, "share_task", taskId);
            }

            @Override
            public void onRulesClick() {
                AcceptRulesActivity.start(RecheckFillInActivity.this, "https://www.task-help.example/help.html?title=0");
            }
        });
        PopupWindowCompat.showAsDropDown(morePopup, titleTipIcon, 0, 0, Gravity.END);
    }

    /**
     * Opens without an order id; taskOrderId stays null until showTaskDetail copies it from the
     * loaded task.
     */
    public static void start(Activity activity, String taskId) {
        Intent intent = new Intent(activity, RecheckFillInActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        activity.startActivity(intent);
    }

    /**
     * Passes both ids, so the order id is available even before the task has loaded.
     */
    public static void startWithOrder(Activity activity, String taskId, String taskOrderId) {
        Intent intent = new Intent(activity, RecheckFillInActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_TASK_ORDER_ID, taskOrderId);
        activity.startActivity(intent);
    }

    /**
     * For callers that need to learn of a submission: onSubmitSuccess sets RESULT_OK before
     * finishing.
     */
    public static void startForResult(Activity activity, String taskId, String taskOrderId, int requestCode) {
        Intent intent = new Intent(activity, RecheckFillInActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_TASK_ORDER_ID, taskOrderId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showStepResult(ShortcutStepView handler) {
        resultHandler = handler;
        PicUtils.openPhotoPicker(this, 1, 0, true, PICK_REQUEST_CODE);
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 while the more popup is open, 1.0 after
     * it is dismissed. The dim-behind flag is added on every call and not cleared here.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onSubmitSuccess(RecheckResponse resp) {
        showToast("提交复审成功");

        MissionRewardDialog rewardDialog = new MissionRewardDialog(this);
        // Unit price times the user's order charge, e.g. perPrice 2.0 and a charge of 1.2 give
        // 2.4, computed in double.
        double reward = taskDetail.task.perPrice * UserStore.getInstance(this).getOrderCharge();
        rewardDialog.show(reward, taskDetail.task.verifyLimit, new MissionRewardDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                setResult(RESULT_OK, null);
                finish();
            }
        });
    }

    @Override
    public void showTaskDetail(TaskDetail resp) {
        taskDetail = resp;
        noDataView.setVisibility(View.GONE);
        TaskDetail.Task task = resp.task;
        if (task == null) {
            showToast("获取任务信息失败，请重试");
            noDataView.setVisibility(View.GONE);
            return;
        }
        // The server's ids and publisher data overwrite the intent extras and feed the chat, shop,
        // share and report buttons.
        publisherId = task.taskUserId + "";
        publisherAvatarUrl = task.avatar;
        taskTitle = task.taskTitle;
        taskId = task.id;
        taskOrderId = task.taskOrderId;

        // A non-positive completeLimit means no time limit, so the row is hidden; otherwise
        // DateUtils.formatDuration renders the value.
        if (taskDetail.task.completeLimit <= 0) {
            timeLimitLayout.setVisibility(View.GONE);
        } else {
            timeLimitLayout.setVisibility(View.VISIBLE);
            timeLimitText.setText(DateUtils.formatDuration(taskDetail.task.completeLimit));
        }

        titleText.setText(task.taskTitle);
        taskTypeText.setText(task.taskType);
        taskNameText.setText(task.taskName);
        // The base reward is shown as the raw double with a plus sign, e.g. 2.5 becomes "+2.5".
        commonRewardText.setText("+" + task.perPrice);

        // Level and its charge come from the locally stored user, not from the task response.
        int level = UserStore.getInstance(this).getLevel();
        double orderCharge = UserStore.getInstance(this).getLevelOrderCharge();
        // Levels 1 to 12 each have their own badge; any other value leaves levelImage unchanged.
        if (level == 1) {
            levelImage.setImageResource(R.drawable.lv1);
        } else if (level == 2) {
            levelImage.setImageResource(R.drawable.lv2);
        } else if (level == 3) {
            levelImage.setImageResource(R.drawable.lv3);
        } else if (level == 4) {
            levelImage.setImageResource(R.drawable.lv4);
        } else if (level == 5) {
            levelImage.setImageResource(R.drawable.lv5);
        } else if (level == 6) {
            levelImage.setImageResource(R.drawable.lv6);
        } else if (level == 7) {
            levelImage.setImageResource(R.drawable.lv7);
        } else if (level == 8) {
            levelImage.setImageResource(R.drawable.lv8);
        } else if (level == 9) {
            levelImage.setImageResource(R.drawable.lv9);
        } else if (level == 10) {
            levelImage.setImageResource(R.drawable.lv10);
        } else if (level == 11) {
            levelImage.setImageResource(R.drawable.lv11);
        } else if (level == 12) {
            levelImage.setImageResource(R.drawable.lv12);
        }

        // The level charge acts as a multiplier on the base price, so only the part above 1 counts
        // as bonus. At 1 or below there is no bonus, and the upgrade button is shown instead.
        if (orderCharge <= 1) {
            levelRewardText.setText("+0");
            levelDetailButton.setVisibility(View.VISIBLE);
        } else {
            // Example: perPrice 2.0 and charge 1.15 give 2.0 × 0.15, about 0.3 in double; new
            // BigDecimal(double) keeps the binary error, and setScale(2, HALF_UP) rounds it to
            // 0.30, shown as "+0.30".
            BigDecimal reward = new BigDecimal(task.perPrice * (orderCharge - 1.0));
            levelRewardText.setText("+" + reward.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            levelDetailButton.setVisibility(View.GONE);
        }

        // Both branches crop to a circle; an empty avatar URL falls back to the bundled default
        // head image.
        if (TextUtils.isEmpty(task.avatar)) {
            com.bumptech.glide.Glide.with(this)
                    .load(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(headImage);
        } else {
            com.bumptech.glide.Glide.with(this).load(task.avatar).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())).into(headImage);
        }

        // The badge shows only when memStatus is 1 and memName equals one of three fixed names;
        // any other name or status hides it.
        if (task.memStatus == 1) {
            if (TextUtils.equals("白银会员", task.memName)) {
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setImageResource(R.drawable.member_baiyin);
                memberLevel = task.memName;
            } else if (TextUtils.equals("白金会员", task.memName)) {
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setImageResource(R.drawable.member_baijin);
                memberLevel = task.memName;
            } else if (TextUtils.equals("钻石会员", task.memName)) {
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setImageResource(R.drawable.member_zuanshi);
                memberLevel = task.memName;
            } else {
                memberIcon.setVisibility(View.GONE);
            }
        } else {
            memberIcon.setVisibility(View.GONE);
        }

        // Only securityFund 1 shows the guarantee image; 0 and every other value show the no-fund
        // tip.
        if (task.securityFund == 0) {
            securityFundTipImage.setVisibility(View.GONE);
            unSecurityFundTip.setVisibility(View.VISIBLE);
        } else if (task.securityFund == 1) {
            securityFundTipImage.setVisibility(View.VISIBLE);
            unSecurityFundTip.setVisibility(View.GONE);
        } else {
            securityFundTipImage.setVisibility(View.GONE);
            unSecurityFundTip.setVisibility(View.VISIBLE);
        }

        completeNumText.setText(task.receivedNum + "人已赚");
        verifyLimitTimeText.setText(task.verifyLimit + "小时内审核");
        // Remaining count is total minus received, e.g. totalNum 100 and receivedNum 37 show 63.
        remainNumText.setText("剩余" + (task.totalNum - task.receivedNum) + "人");
        String ticketNumber = "";
        // Needs an id longer than 14 characters and takes it from index 13 on, e.g. a 20-character
        // id yields its last 7 characters.
        if (!TextUtils.isEmpty(task.id) && task.id.length() > 14) {
            ticketNumber = task.id.substring(13);
            taskCodeText.setText(ticketNumber);
        }
        // An empty explanation shows a fixed placeholder rather than blank text.
        if (StringUtils.isEmpty(task.explain)) {
            missionDescText.setText("无");
        } else {
            missionDescText.setText(task.explain);
        }

        if (!TextUtils.isEmpty("" + task.taskUserId)) {
            publishUserIdText.setText("ID" + task.taskUserId);
        }

        // isRepeat 1 shows the once-per-24-hours text; every other value shows once per person.
        if (task.isRepeat == 1) {
            taskCodeText.setText("1次/24小时");
        } else {
            taskCodeText.setText("每人一次");
        }

        if (!TextUtils.isEmpty("" + task.id)) {
            taskIdText.setText("任务编号" + task.id);
        }

        // openType chooses how the user reaches the task target: 2 shows the QR block, 1 the link
        // block, and any other value hides both plus the section title.
        if (task.openType == 2) {
            openTypeTitleText.setVisibility(View.VISIBLE);
            barcodeLayout.setVisibility(View.VISIBLE);
            linkLayout.setVisibility(View.GONE);

            barcodeDescText.setText(task.openDesc);
            // Loaded straight into the ImageView; the save and open buttons fetch the same URL
            // again as a bitmap.
            com.bumptech.glide.Glide.with(this).load(task.openQrcode).into(barcodeImage);
        } else if (task.openType == 1) {
            openTypeTitleText.setVisibility(View.VISIBLE);
            barcodeLayout.setVisibility(View.GONE);
            linkLayout.setVisibility(View.VISIBLE);

            linkDescText.setText(task.openDesc);
            linkUrlText.setText(task.openUrl);
        } else {
            openTypeTitleText.setVisibility(View.GONE);
            barcodeLayout.setVisibility(View.GONE);
            linkLayout.setVisibility(View.GONE);
        }

        List<TaskDetail.TaskDetailStep> resultStepList = resp.steps;
        // With no steps the page still shows the task info, and no step views are added.
        if (resultStepList == null || resultStepList.size() == 0) {
            return;
        }
        // Each supported type wraps its step in a matching view, registers it with the presenter
        // and adds it to the container, so presenter order and screen order match. Types other
        // than desp, collect and verify are skipped.
        for (int i = 0; i < resultStepList.size(); i++) {
            TaskDetail.TaskDetailStep step = resultStepList.get(i);
            if (TextUtils.equals(step.type, "desp")) {
                PicTextStepView stepView = new PicTextStepView(this, step);
                taskPresenter.addStep(stepView);
                stepsContainer.addView(stepView.getView());
            } else if (TextUtils.equals(step.type, "collect")) {
                // Only this type also receives the activity as its host, and showStepResult takes
                // this type as its handler.
                ShortcutStepView stepView = new ShortcutStepView(this, this, step);
                taskPresenter.addStep(stepView);
                stepsContainer.addView(stepView.getView());
            } else if (TextUtils.equals(step.type, "verify")) {
                TextVerifyStepView stepView = new TextVerifyStepView(this, step);
                taskPresenter.addStep(stepView);
                stepsContainer.addView(stepView.getView());
            }
        }

    }

    @Override
    public void showSteps(StepListResponse resp) {
        List<StepListResponse.StepInfo> stepList = resp.steps;
        List<RecheckStep> viewList = taskPresenter.getStepList();
        for (int i = 0; i < stepList.size(); i++) {
            String stepId = stepList.get(i).stepId;
            for (int y = 0; y < viewList.size(); y++) {
                RecheckStep step = viewList.get(y);
                if (step.getStepInfo().stepRecordId == Integer.parseInt(stepId)) {
                    step.bindStep(stepList.get(i));
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            int taskInfo = data.getIntExtra("login_result" , -1);
            if (taskInfo == 1) {
                taskPresenter.loadTaskDetail(taskId);
            }
        }

        if (requestCode == PICK_REQUEST_CODE) { // 相册选择
            if (resultCode == RESULT_OK) {
                // The picker result passes through unchanged, so the step reads the chosen image
                // from data itself.
                resultHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) { // 拍照
            if (resultCode == RESULT_OK) {
                // The returned data is ignored; the photo lives in the file behind photoUri that
                // openCamera prepared.
                resultHandler.onImagePicked(photoUri);
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recheck_fill_in);
        initTitleBar();

        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        taskOrderId = getIntent().getStringExtra(EXTRA_TASK_ORDER_ID);
        noDataView = (RelativeLayout) findViewById(R.id.no_data_view);
        memberIcon = findViewById(R.id.member_icon);
        bottomLayout = (CardView) findViewById(R.id.bottom_layout);
        commitRecheckButton = (TextView) findViewById(R.id.commit_recheck_btn);

        titleTipIcon = (ImageView) findViewById(R.id.title_tip);
        unSecurityFundTip = (TextView) findViewById(R.id.un_security_fund_tip);
        openTypeTitleText = (TextView) findViewById(R.id.open_type_title);
        timeLimitLayout = (LinearLayout) findViewById(R.id.time_limit_tip);
        timeLimitText = (TextView) findViewById(R.id.time_limit_text);
        publishUserIdText = (TextView) findViewById(R.id.publish_user_id);
        taskIdText = (TextView) findViewById(R.id.task_id);
        titleTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMorePopup();
                setWindowAlpha(0.5f);
            }
        });

        // Submission is confirmed first; only the dialog's confirm callback calls submitSteps with
        // the order id and the presenter's full step list, and cancel does nothing.
        commitRecheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog checkDialog = new ConfirmDialog(RecheckFillInActivity.this);
                checkDialog.setCancelText("确认提交");
                checkDialog.setConfirmText("再看看");

                ConfirmDialog confirmDialog = new ConfirmDialog(RecheckFillInActivity.this);
                confirmDialog.showWithCallback("请确认您上传的信息是否准确，若恶意提交与任务无关信息，会被封号哦~", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        taskPresenter.submitSteps(taskOrderId, taskPresenter.getStepList());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        linkCopyButton = (TextView) findViewById(R.id.open_type_link_copy_btn);
        linkOpenButton = (TextView) findViewById(R.id.open_type_link_open_url_btn);
        // Copies whatever the link text shows, which is task.openUrl after a load.
        linkCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = linkUrlText.getText().toString();
                copyToClipboard(url, RecheckFillInActivity.this);
            }
        });
        linkOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = linkUrlText.getText().toString();
                // Text that StringUtils.isUrl rejects gets an explanatory toast instead of an
                // intent.
                if (!StringUtils.isUrl(url)) {
                    showToast("无法打开网址，请仔细阅读任务说明，并复制到对应应用打开");
                    return;
                }
                // Any exception from the launch, including no app able to handle it, becomes a
                // toast.
                try {
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(url));
                    startActivity(it);
                } catch (Exception e) {
                    showToast("无法打开链接，请联系官方客服！");
                }
            }
        });
        openBarCodeButton = (TextView) findViewById(R.id.open_bar_code_btn);
        saveBarCodeButton = (TextView) findViewById(R.id.save_bar_code_img_btn);
        // Loads the QR image as a bitmap and hands it to the presenter's uploadScreenshot. The try
        // covers only starting the asynchronous request; the bitmap arrives later in
        // onResourceReady.
        openBarCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    com.bumptech.glide.Glide.with(RecheckFillInActivity.this)
                            .asBitmap()
                            .load(taskDetail.task.openQrcode)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    taskPresenter.uploadScreenshot(resource);
                                }
                            });
                } catch (Exception e) {
                    showToast("二维码识别失败，请重试！");
                }
            }
        });
        saveBarCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving needs both a QR URL and an image already displayed, so nothing is saved
                // before the barcode has loaded.
                if (TextUtils.isEmpty(taskDetail.task.openQrcode) || barcodeImage.getDrawable() == null) {
                    showToast("无二维码图片");
                } else {
                    com.bumptech.glide.Glide.with(RecheckFillInActivity.this)
                            .asBitmap()
                            .load(taskDetail.task.openQrcode)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    // The file name carries the current time in milliseconds so
                                    // repeated saves get distinct names; each of the three
                                    // callbacks reports its outcome with a long toast.
                                    com.huantansheng.easyphotos.EasyPhotos.saveBitmapToDir(RecheckFillInActivity.this,
                                                    StorageUtils.getAlbumDir(RecheckFillInActivity.this).getAbsolutePath(),
                                                    "mission_" + System.currentTimeMillis(), resource, true
                                                    , new com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack() {
                                                @Override
                                                public void onIOFailed(IOException e) {
                                                    Toast.makeText(RecheckFillInActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onCreateDirFailed() {
                                                    Toast.makeText(RecheckFillInActivity.this, "图片保存失败，目录不存在", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onSuccess(File file) {
                                                    Toast.makeText(RecheckFillInActivity.this, "图片保存成功，请到相册中查看", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                }

                            });
                }

            }
        });

        // Created before the remaining views are bound, so it exists before any listener or
        // loadTaskDetail uses it.
        taskPresenter = new RecheckPresenter(this, this);

        titleText = (TextView) findViewById(R.id.title);
        taskTypeText = (TextView) findViewById(R.id.task_type);
        taskNameText = (TextView) findViewById(R.id.task_name);
        commonRewardText = (TextView) findViewById(R.id.common_reward);
        levelRewardText = (TextView) findViewById(R.id.level_reward);
        levelImage = (ImageView) findViewById(R.id.level_img);
        darenRewardText = (TextView) findViewById(R.id.daren_reward);
        levelDetailButton = (TextView) findViewById(R.id.level_detail_btn);
        darenDetailButton = (TextView) findViewById(R.id.daren_detail_btn);
        chatButton = (TextView) findViewById(R.id.chat_btn);
        headImage = (ImageView) findViewById(R.id.head_img);
        securityFundTipImage = (ImageView) findViewById(R.id.security_fund_tip);
        missionDescText = (TextView) findViewById(R.id.mission_desc_text);

        linkLayout = (LinearLayout) findViewById(R.id.open_type_link_layout);
        barcodeLayout = (LinearLayout) findViewById(R.id.open_type_barcode_layout);

        completeNumText = (TextView) findViewById(R.id.complete_num);
        remainNumText = (TextView) findViewById(R.id.remain_num);
        taskCodeText = (TextView) findViewById(R.id.task_code);
        verifyLimitTimeText = (TextView) findViewById(R.id.verify_limit_time);
        linkDescText = (TextView) findViewById(R.id.open_type_link_desc_text);
        linkUrlText = (TextView) findViewById(R.id.open_type_link_url);
        barcodeDescText = (TextView) findViewById(R.id.open_type_barcode_desc_text);
        barcodeImage = (ImageView) findViewById(R.id.open_type_barcode_img);
        // Opens the viewer with the bitmap already displayed; a null drawable means Glide has not
        // filled the view yet. The cast requires the drawable to be a BitmapDrawable.
        barcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) barcodeImage.getDrawable();
                if (bitmapDrawable == null) {
                    Toast.makeText(RecheckFillInActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                Bitmap bitmap = bitmapDrawable.getBitmap();
                ImageUtils.showImageViewer(RecheckFillInActivity.this, OssUploader.getInstance(RecheckFillInActivity.this).identity(taskDetail.task.openQrcode).toString(), bitmap);
            }
        });

        // The dialog closes on back or an outside touch; only confirm opens LevelDetailActivity.
        levelDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog confirmDialog = new ConfirmDialog(RecheckFillInActivity.this);
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("我要升级");
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.setCancelable(true);
                confirmDialog.showWithCallback("等级越高福利越多，快去升级吧！", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        LevelDetailActivity.start(RecheckFillInActivity.this);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        // Same pattern as the level dialog; confirm switches the home screen to its spread tab.
        darenDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog confirmDialog = new ConfirmDialog(RecheckFillInActivity.this);
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("我要推广");
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.setCancelable(true);
                confirmDialog.showWithCallback("您还没有成为推广达人，推广2位好友(好友用户余额提现过)即可成为推广达人，可享受5%的赏金加成，快去推广吧！", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        HomeActivity.startHomeWithTab(RecheckFillInActivity.this, HomeActivity.TAB_SPREAD);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        // Uses publisherId and memberLevel from the last showTaskDetail.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopActivity.start(RecheckFillInActivity.this, publisherId, memberLevel);
            }
        });
        // Passes the publisher and task fields copied in showTaskDetail; before a load they are
        // empty strings.
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity.start(RecheckFillInActivity.this, publisherId, publisherAvatarUrl, taskTitle, taskId);
            }
        });
        reportTaskButton = (TextView) findViewById(R.id.report_task_btn);
        reportTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the task by taskId, the intent value until a load replaces it.
                ReportActivity.start(RecheckFillInActivity.this, taskId);
            }
        });

        stepsContainer = (LinearLayout) findViewById(R.id.steps_container);
        taskPresenter.loadTaskDetail(taskId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskPresenter.onAction();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults != null && grantResults.length != 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                openCamera(pendingRequestCode);
            }
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("permission_denied", true);
            editor.commit();

            showToast("您未授权相关权限，无法使用此功能");
        }
    }

    @Override
    public void onLoadFailed(String reason) {
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageEncoded(String url) {
        if (TextUtils.isEmpty(url)) {
            showToast("二维码识别失败，请重试");
            return;
        }
        // Unlike the link button, this launch has no URL check. A Uri that no app can handle
        // throws, and the catch turns that into a toast.
        try {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(Uri.parse(url));
            startActivity(it);
        } catch (android.content.ActivityNotFoundException e) {
            showToast("无法打开链接，请联系官方客服！");
        }
    }

}
