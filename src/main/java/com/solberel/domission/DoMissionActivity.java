/*
 * Shows one task that the user has accepted and lets them carry it out, cancel it or submit it.
 * onCreate binds the views, wires the click handlers, creates a MissionPresenter and last asks it
 * to load the task. The presenter answers through the MissionStepView callbacks: showMissionDetail
 * fills the header, reward, publisher, open-type and counter views, then turns each detail step
 * into a step object handed to presenter.addStep. The show*View and show*Step callbacks append
 * step views to stepsContainer in call order. taskDetail, resultHandler and the publisher fields
 * are shared with the click handlers, so handlers that read taskDetail.task depend on the detail
 * having been shown first.
 */
package com.solberel.domission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solberel.R;
import com.solberel.chat.ChatActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MoreMenuPopup;
import com.solberel.common.user.TaskDetail;
import com.solberel.home.HomeActivity;
import com.solberel.level.detail.LevelDetailActivity;
import com.solberel.mymission.MissionTabs;
import com.solberel.mymission.MyMissionActivity;
import com.solberel.report.ReportActivity;
import com.solberel.share.ShareDialogActivity;
import com.solberel.shop.ShopActivity;
import com.solberel.util2.DateUtils;
import com.solberel.util2.ImageUtils;
import com.solberel.util2.PicUtils;
import com.solberel.util2.StringUtils;
import com.solberel.web.AcceptRulesActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

/**
 * 做任务页面
 */

public class DoMissionActivity extends BaseActivity implements MissionStepView {

    /**
     * Intent keys that start and startForResult both write and onCreate reads back; a caller that
     * skips one leaves the matching field null until the loaded task overwrites it.
     */
    public static final String TASK_ORDER_ID_EXTRA = "task_order_id";
    public static final String TASK_ID_EXTRA = "task_id";
    /**
     * Request code used both to launch the photo picker and to recognise its answer in
     * onActivityResult; any other request code is ignored there.
     */
    public static final int REQUEST_CODE = 17;

    // 布局控件
    private TextView titleView = null;
    private TextView taskTypeView = null;
    private TextView taskNameView = null;
    private TextView commonRewardView = null;
    private TextView levelRewardView = null;
    private ImageView levelImage = null;
    private TextView darenRewardView = null;
    private TextView levelDetailButton = null;
    private TextView darenDetailButton = null;
    private TextView chatButton = null;
    private ImageView headImage = null;
    private ImageView securityFundTipIcon = null;
    private TextView unSecurityFundTip = null;
    private TextView missionDescView = null;
    private LinearLayout linkLayout = null;
    private LinearLayout barcodeLayout = null;

    /**
     * Created in onCreate before any click can reach it, and used by the cancel, submit, QR-upload
     * and step-building paths.
     */
    private MissionPresenter presenter = null;
    /**
     * Publisher and task data copied from the loaded task in showMissionDetail and passed to the
     * shop and chat screens; until then they are empty strings.
     */
    private String userId = "";
    private String avatarUrl = "";
    private String missionTitle = "";
    /**
     * Set only when the publisher is an active member of one of the three named tiers; in any
     * other case it keeps its earlier value, empty at first.
     */
    private String memberLevel = "";

    /**
     * Filled first from the launching intent and then replaced by the ids in the loaded task;
     * cancel and submit send taskOrderId.
     */
    private String taskOrderId = "";
    private String taskId = "";

    // 空布局
    private RelativeLayout noDataView = null;

    // 完成人数，审核时间，剩余人数、限制类型
    private TextView completeNumView = null;
    private TextView remainNumView = null;
    private TextView taskCodeView = null;
    private TextView verifyLimitTimeView = null;

    // 打开内容
    private TextView linkDescView = null;
    private TextView linkUrlView = null;
    private TextView barcodeDescView = null;
    private ImageView barcodeImage = null;

    private LinearLayout stepsContainer = null;
    private TextView cancelButton = null;
    private TextView commitButton = null;

    // 打开类型相关按钮
    private TextView linkCopyButton = null;
    private TextView openUrlButton = null;
    private TextView openBarCodeButton = null;
    private TextView saveBarCodeButton = null;

    /**
     * Null until showMissionDetail runs; the QR open, save and preview handlers read
     * taskDetail.task.openUrl and so assume the detail has arrived.
     */
    private TaskDetail taskDetail = null;
    // 等待选图结果的步骤
    private MissionStep resultHandler = null;
    private ImageView titleTipIcon = null;
    private LinearLayout timeLimitTip = null;
    private TextView timeLimitText = null;
    private TextView openTypeTitle = null;
    private TextView publishUserIdView = null;
    private TextView taskIdView = null;
    private ImageView memberIcon = null;
    private TextView reportTaskButton = null;

    /**
     * Both permissions are requested together, but onRequestPermissionsResult judges the outcome
     * by the first grant result only, which belongs to the storage write permission.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    // 复制功能
    private void copyToClipboard(String text, Context context) {
        // The clip carries a fixed label with the text as plain content; setting it replaces
        // whatever was on the system clipboard, and the toast follows unconditionally.
        ClipboardManager mClipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", text);
        // 将ClipData内容放到系统剪贴板里。
        mClipboardManager.setPrimaryClip(mClipData);
        showToast("复制成功");
    }

    // bitmap转换为byte[]
    private byte[] bitmapToJpegBytes(Bitmap bitmap) {
        // Encodes at JPEG quality 100 into memory; closing a ByteArrayOutputStream has no effect,
        // so toByteArray still returns the full encoded bytes after close.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            // ignore
        }
        return baos.toByteArray();
    }

    // 查询权限，有则调起界面，没有则请求权限
    private void requestStorageThenDownload(int requestCode) {

        // When storage write is not granted, both permissions are requested with code 1 and the
        // picker is opened later from onRequestPermissionsResult; when it is granted the picker
        // opens at once with REQUEST_CODE.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }else {
            PicUtils.openPhotoPicker(this, 1, 0, true, REQUEST_CODE);
        }
    }

    private void showTipPopup() {
        // The title-tip click handler dims the window to 0.5 right after this call, and the
        // dismiss listener below restores full opacity, so the two must stay paired.
        MoreMenuPopup popup = new MoreMenuPopup(this);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        popup.setListener(new MoreMenuPopup.Listener() {
            @Override
            public void onRulesClick() {
                // Opens the rules page in the in-app web screen.
                AcceptRulesActivity.start(DoMissionActivity.this, "https://www.taskapp.example/help.html?title=0");
            }

            @Override
            public void onShareClick() {
                // Passes the current user's invite code from UserStore so the share screen can
                // build a registration share.
                ShareDialogActivity.startWithParams(DoMissionActivity.this, "share_register",
                        UserStore.getInstance(DoMissionActivity.this).getInviteCode());
            }
        });

        // Anchors the popup under the title tip icon, aligned to its end edge, with no offset.
        PopupWindowCompat.showAsDropDown(popup, titleTipIcon, 0, 0, Gravity.END);
    }

    /**
     * Launches this screen without expecting a result; startForResult below is the variant that
     * lets the caller receive one under its own request code.
     */
    public static void start(Activity activity, String taskId, String orderId) {
        Intent intent = new Intent(activity, DoMissionActivity.class);
        intent.putExtra(TASK_ID_EXTRA, taskId);
        intent.putExtra(TASK_ORDER_ID_EXTRA, orderId);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, String taskId, String orderId, int requestCode) {
        Intent intent = new Intent(activity, DoMissionActivity.class);
        intent.putExtra(TASK_ID_EXTRA, taskId);
        intent.putExtra(TASK_ORDER_ID_EXTRA, orderId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Called for a collect step that needs an image: the step is remembered first so that
     * onActivityResult can hand the picked image back to it.
     */
    @Override
    public void showShortcutStep(ShortcutMissionStep step) {
        // 打开相册选择结果，选中后回调该步骤
        resultHandler = step;
        PicUtils.openPhotoPicker(this, 1, 0, true, REQUEST_CODE);
    }

    @Override
    public void showRecommendView(PicStepItem picStep) {
        // Appends the step's view below the ones already added, so steps appear in the order these
        // callbacks arrive.
        stepsContainer.addView(picStep.createView());
    }

    @Override
    public void showRecommendResult(SubmitResult result) {
        showToast("提交成功，请等待审核结果");

        // 提交任务奖励提醒
        MissionRewardDialog dialog = new MissionRewardDialog(this);
        // The reward shown is the task's base price times the user's order charge from UserStore;
        // for example a perPrice of 2.0 and a charge of 1.5 gives 3.0. verifyLimit is passed
        // through as the review time, and confirming opens My Missions on the submitted tab.
        dialog.show(taskDetail.task.perPrice * UserStore.getInstance(this).getOrderCharge(),
                taskDetail.task.verifyLimit,
                new MissionRewardDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 跳转到我的任务
                        MyMissionActivity.start(DoMissionActivity.this, MissionTabs.TAB_SUBMITTED);
                    }
                });
    }

    @Override
    public void showTextVerifyStep(TextVerifyMissionStep textVerifyStep) {
        // Appends a text-verify step view after the existing step views.
        stepsContainer.addView(textVerifyStep.createView());
    }

    /**
     * Changes the alpha of the whole activity window; FLAG_DIM_BEHIND is added on every call and
     * never cleared, so it stays set after the first call.
     */
    public void setWindowAlpha(float num) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = num;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void showMissionDetail(TaskDetail taskDetail) {

        // The empty layout is hidden first and shown again only if the task part is missing, in
        // which case nothing else is filled.
        this.taskDetail = taskDetail;
        this.noDataView.setVisibility(View.GONE);

        TaskDetail.Task task = taskDetail.task;
        if (task == null) {
            // 任务信息不全，显示警告
            showToast("获取任务信息失败，请重试");
            noDataView.setVisibility(View.VISIBLE);
            return;
        }
        // String concatenation turns taskUserId into text whatever its type.
        this.userId = task.taskUserId + "";
        this.avatarUrl = task.avatar;
        this.missionTitle = task.taskTitle;
        // The ids from the loaded task replace those from the launching intent, so later cancel,
        // submit, chat and report calls use the server's values.
        this.taskId = task.id;
        this.taskOrderId = task.taskOrderId;
        // 显示时间限制
        timeLimitTip.setVisibility(View.VISIBLE);
        // completeLimit is formatted by DateUtils.formatDuration and shown in the time limit tip,
        // which is made visible on every successful load.
        timeLimitText.setText(DateUtils.formatDuration(taskDetail.task.completeLimit));
        // 标题
        titleView.setText(task.taskTitle);
        // 任务类型
        taskTypeView.setText(task.taskType);
        // 任务名称
        taskNameView.setText(task.taskName);
        // 基础奖金
        commonRewardView.setText("+" + task.perPrice);

        // 获取当前等级
        int level = UserStore.getInstance(DoMissionActivity.this).getLevel();
        // levelOrderCharge is a multiplier: at 1 or below the level bonus is +0 and the upgrade
        // button is shown; above 1 the bonus is perPrice times the excess, rounded half-up to two
        // places, e.g. perPrice 10 with charge 1.25 gives 10 × 0.25 = 2.5 shown as "+2.50".
        double levelOrderCharge = UserStore.getInstance(this).getLevelOrderCharge();

        // Levels 1 to 12 each map to their own badge; any other level leaves the image view as the
        // layout defines it.
        if(level == 1) {
            levelImage.setImageResource(R.drawable.lv1);
        }else if(level == 2) {
            levelImage.setImageResource(R.drawable.lv2);
        }else if(level == 3) {
            levelImage.setImageResource(R.drawable.lv3);
        }else if(level == 4) {
            levelImage.setImageResource(R.drawable.lv4);
        }else if(level == 5) {
            levelImage.setImageResource(R.drawable.lv5);
        }else if(level == 6) {
            levelImage.setImageResource(R.drawable.lv6);
        }else if(level == 7) {
            levelImage.setImageResource(R.drawable.lv7);
        }else if(level == 8) {
            levelImage.setImageResource(R.drawable.lv8);
        }else if(level == 9) {
            levelImage.setImageResource(R.drawable.lv9);
        }else if(level == 10) {
            levelImage.setImageResource(R.drawable.lv10);
        }else if(level == 11) {
            levelImage.setImageResource(R.drawable.lv11);
        }else if(level == 12) {
            levelImage.setImageResource(R.drawable.lv12);
        }

        if (levelOrderCharge <= 1) {
            levelRewardView.setText("+0");
            levelDetailButton.setVisibility(View.VISIBLE);
        } else {
            // new BigDecimal(double) keeps the exact binary value of the product before rounding,
            // so a product just below a half may round down.
            levelRewardView.setText("+" + new BigDecimal(task.perPrice * (levelOrderCharge - 1)).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            levelDetailButton.setVisibility(View.GONE);

        }

        // 发布者头像
        if (TextUtils.isEmpty(task.avatar)) {
            // Both branches crop the avatar to a circle; loading with the application context ties
            // the request to the app rather than to this activity's lifecycle.
            Glide.with(getApplicationContext())
                    .load(R.drawable.default_head_img)
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(headImage);
        } else {
            Glide.with(getApplicationContext())
                    .load(task.avatar)
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(headImage);
        }

        // The member icon shows only when memStatus is 1 and memName matches one of the three
        // tiers exactly; any other combination hides it.
        if(task.memStatus == 1) {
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
            }else {
                memberIcon.setVisibility(View.GONE);
            }
        }else {
            memberIcon.setVisibility(View.GONE);
        }

        // 保证金
        if(task.securityFund == 0) {
            securityFundTipIcon.setVisibility(View.GONE);
            unSecurityFundTip.setVisibility(View.VISIBLE);
        }else if(task.securityFund == 1) {
            securityFundTipIcon.setVisibility(View.VISIBLE);
            unSecurityFundTip.setVisibility(View.GONE);
        }else {
            securityFundTipIcon.setVisibility(View.GONE);
            unSecurityFundTip.setVisibility(View.VISIBLE);
        }

        // 完成人数 completeNum
        completeNumView.setText(task.receivedNum + "人已赚");

        // 审核时间限制 verifyHours
        verifyLimitTimeView.setText(task.verifyLimit + "小时内审核");

        // 剩余人数 totalCount - finishedCount
        int remainNum = task.totalNum - task.receivedNum;
        remainNumView.setText("剩余" + remainNum + "人");

        // 任务说明

        if (StringUtils.isEmpty(task.explain)) {
            // An empty explanation shows a fixed placeholder instead of a blank area.
            missionDescView.setText("无");
        } else {
            missionDescView.setText(task.explain);
        }

        // 发布者ID
        if (!TextUtils.isEmpty(task.taskUserId + "")) {
            // The publisher id is shown with an "ID" prefix.
            publishUserIdView.setText("ID" + task.taskUserId);
        }

        // 限制类型   limitType   1：每24小时一次 其他：每人一次
        if (task.isRepeat == 1) {
            // The repeat label is chosen from isRepeat: 1 shows once per 24 hours, every other
            // value shows once per person.
            taskCodeView.setText("1次/24小时");
        } else {
            taskCodeView.setText("每人一次");
        }

        // 任务编号：
        if (!TextUtils.isEmpty(task.id) && task.id.length() >= 13) {
            // Shows the task id from character 13 onward; an id of 13 characters gives an empty
            // string, and a missing or shorter one is not shown.
            taskIdView.setText("任务编号 " + task.id.substring(13));
        }

        // 打开类型
        // 1.链接 2.二维码
        if (task.openType == 2) {
            // 二维码
            openTypeTitle.setVisibility(View.VISIBLE);
            // openType 2 treats openUrl as an image address: the QR layout is shown, the link
            // layout hidden, and the image loaded into barcodeImage for the open, save and preview
            // buttons.
            barcodeLayout.setVisibility(View.VISIBLE);
            linkLayout.setVisibility(View.GONE);

            barcodeDescView.setText(task.openDesc);
            Glide.with(getApplicationContext())
                    .load(task.openUrl)
                    .into(barcodeImage);
        } else if (task.openType == 1) {
            // 链接
            openTypeTitle.setVisibility(View.VISIBLE);
            barcodeLayout.setVisibility(View.GONE);
            // openType 1 shows openUrl as text; the copy and open buttons read it back from
            // linkUrlView rather than from the task.
            linkLayout.setVisibility(View.VISIBLE);
            linkDescView.setText(task.openDesc);
            linkUrlView.setText(task.openUrl);
        } else {
            // 其他类型
            openTypeTitle.setVisibility(View.GONE);
            // Any other open type hides both layouts and their section title.
            barcodeLayout.setVisibility(View.GONE);
            linkLayout.setVisibility(View.GONE);
        }

        // 添加步骤
        List<TaskDetail.TaskDetailStep> steps = taskDetail.steps;

        // A task without steps still keeps all the header and open-type views filled above.
        if (steps == null || steps.size() == 0) {
            return;
        }

        // Each step's type string selects the step class: "desp", "collect" and "verify" each have
        // one, any other type is skipped, and steps go to the presenter in list order. The
        // text-verify step is built without this view, unlike the other two.
        for (int i = 0; i < steps.size(); i++) {
            TaskDetail.TaskDetailStep step = steps.get(i);

            if (TextUtils.equals(step.type, "desp")) {
                // 说明步骤
                PicStepItem picStepItem = new PicStepItem(this, this, step);
                presenter.addStep(picStepItem);
            } else if (TextUtils.equals(step.type, "collect")) {
                // 收集步骤
                ShortcutMissionStep missionStep = new ShortcutMissionStep(this, this, step);
                presenter.addStep(missionStep);
            } else if (TextUtils.equals(step.type, "verify")) {
                // 验证步骤
                TextVerifyMissionStep textVerifyMissionStep = new TextVerifyMissionStep(this, step);
                presenter.addStep(textVerifyMissionStep);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful answer to REQUEST_CODE is forwarded; a cancelled pick, missing data or
        // no waiting step leaves resultHandler untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data == null || resultHandler == null) {
                return;
            }

            // 解析结果
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initBaseViews and the findViewById calls; loadTaskDetail
        // is called last, after every view and the presenter exist, so the callbacks find them
        // bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_mission);
        initBaseViews();

        // getStringExtra returns null when the extra is absent, so these stay null until the
        // loaded task supplies its ids.
        taskOrderId = getIntent().getStringExtra(TASK_ORDER_ID_EXTRA);
        taskId = getIntent().getStringExtra(TASK_ID_EXTRA);
        memberIcon = findViewById(R.id.member_icon);
        titleTipIcon = findViewById(R.id.title_tip);
        titleTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown before the window is dimmed; its dismiss listener undoes the
                // dimming.
                showTipPopup();
                setWindowAlpha(0.5f);
            }
        });
        unSecurityFundTip = findViewById(R.id.un_security_fund_tip);
        noDataView = findViewById(R.id.no_data_view);
        publishUserIdView = findViewById(R.id.publish_user_id);
        taskIdView = findViewById(R.id.task_id);
        openTypeTitle = findViewById(R.id.open_type_title);
        timeLimitTip = findViewById(R.id.time_limit_tip);
        timeLimitText = findViewById(R.id.time_limit_text);

        cancelButton = findViewById(R.id.cancel_btn);
        commitButton = findViewById(R.id.commit_btn);

        // Cancelling asks for confirmation first; only the confirm branch calls the presenter, and
        // showStep(MissionCancelResult) is the matching view callback that closes this screen.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消任务
                ConfirmDialog confirmDialog = new ConfirmDialog(DoMissionActivity.this);
                confirmDialog.showWithCallback("取消任务将无法获得佣金，确认取消？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.cancelMission(taskOrderId);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // 打开链接相关按钮
        linkCopyButton = findViewById(R.id.open_type_link_copy_btn);
        openUrlButton = findViewById(R.id.open_type_link_open_url_btn);

        linkCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复制到粘贴板
                String text = linkUrlView.getText().toString();
                copyToClipboard(text, DoMissionActivity.this);
            }
        });

        openUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开网址
                String uri = linkUrlView.getText().toString();
                // Text that StringUtils.isUrl rejects is never handed to the system; otherwise a
                // VIEW intent is started and any exception, including no app able to open it, ends
                // in a toast.
                if (!StringUtils.isUrl(uri)) {
                    // 无法打开
                    showToast("无法打开网址，请仔细阅读任务说明，并复制到对应应用打开");
                    return;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(uri);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("无法打开链接，请联系官方客服！");
                }
            }
        });

        openBarCodeButton = findViewById(R.id.open_bar_code_btn);
        saveBarCodeButton = findViewById(R.id.save_bar_code_img_btn);

        // Loads the QR image at openUrl as a bitmap and gives it to the presenter's
        // uploadScreenshot; showWarning is the view callback that acts on decoded text.
        openBarCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 识别二维码图片
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(taskDetail.task.openUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // 识别二维码
                                presenter.uploadScreenshot(resource);
                            }
                        });
            }
        });

        saveBarCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存二维码图片
                if (TextUtils.isEmpty(taskDetail.task.openUrl) || barcodeImage.getDrawable() == null) {
                    showToast("无二维码图片");
                    return;
                }

                Glide.with(DoMissionActivity.this)
                        .asBitmap().load(taskDetail.task.openUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                // Each file name carries the current time in milliseconds, so
                                // repeated saves do not overwrite one another; each of the three
                                // callback outcomes ends in its own toast.
                                com.huantansheng.easyphotos.EasyPhotos.saveBitmapToDir(DoMissionActivity.this,
                                        StorageUtils.getImageSaveDir(DoMissionActivity.this).getAbsolutePath(),
                                        "mission_" + System.currentTimeMillis(),
                                        resource,
                                        true,
                                        new com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack() {

                                            @Override
                                            public void onIOFailed(IOException e) {
                                                Toast.makeText(DoMissionActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onCreateDirFailed() {
                                                // 目录不存在
                                                Toast.makeText(DoMissionActivity.this, "图片保存失败，目录不存在", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                Toast.makeText(DoMissionActivity.this, "图片保存成功，请到相册中查看", Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        });
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmDialog confirmDialog = new ConfirmDialog(DoMissionActivity.this);
                confirmDialog.setCancelText("确认提交");
                confirmDialog.setConfirmText("再看看");

                // 提交任务
                ConfirmDialog confirmDialog2 = new ConfirmDialog(DoMissionActivity.this);
                // Submission also needs confirmation; only onConfirm sends taskOrderId to the
                // presenter, and its result reaches showRecommendResult.
                confirmDialog2.showWithCallback("请确认您上传的信息是否准确，若恶意提交与任务无关信息，会被封号哦~", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.submitMission(taskOrderId);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // The activity serves both as the context and as the MissionStepView that receives the
        // presenter's callbacks.
        presenter = new MissionPresenter(this, this);

        // 首部
        titleView = findViewById(R.id.title);
        taskTypeView = findViewById(R.id.task_type);
        taskNameView = findViewById(R.id.task_name);

        // 奖励项
        commonRewardView = findViewById(R.id.common_reward);
        levelRewardView = findViewById(R.id.level_reward);
        levelImage = findViewById(R.id.level_img);
        darenRewardView = findViewById(R.id.daren_reward);
        levelDetailButton = findViewById(R.id.level_detail_btn);
        darenDetailButton = findViewById(R.id.daren_detail_btn);
        // 头像昵称
        chatButton = findViewById(R.id.chat_btn);
        headImage = findViewById(R.id.head_img);
        securityFundTipIcon = findViewById(R.id.security_fund_tip);
        missionDescView = findViewById(R.id.mission_desc_text);
        linkLayout = findViewById(R.id.open_type_link_layout);
        barcodeLayout = findViewById(R.id.open_type_barcode_layout);

        // 完成人数，审核时间，剩余人数、限制类型
        completeNumView = findViewById(R.id.complete_num);
        remainNumView = findViewById(R.id.remain_num);
        taskCodeView = findViewById(R.id.task_code);
        verifyLimitTimeView = findViewById(R.id.verify_limit_time);

        // Opens the publisher's shop on tab 1 with the id and member tier captured from the loaded
        // task, which are empty before it loads.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入店铺
                ShopActivity.startWithTab(DoMissionActivity.this, userId, memberLevel, 1);
            }
        });

        // 进入聊天
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入聊天页面
                ChatActivity.start(DoMissionActivity.this, userId, avatarUrl, missionTitle, taskId);
            }
        });

        // 举报任务 report_task_btn
        reportTaskButton = findViewById(R.id.report_task_btn);
        reportTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the task by the current taskId, the intent value until the detail
                // replaces it.
                ReportActivity.start(DoMissionActivity.this, taskId);
            }
        });

        // The upgrade prompt can be dismissed by touching outside or pressing back; only the
        // confirm branch opens the level detail screen.
        levelDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog confirmDialog = new ConfirmDialog(DoMissionActivity.this);
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("我要升级");
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.setCancelable(true);
                confirmDialog.showWithCallback("等级越高福利越多，快去升级吧！", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        LevelDetailActivity.start(DoMissionActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // The promotion prompt works the same way, and its confirm branch opens the home screen on
        // the spread tab.
        darenDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog confirmDialog = new ConfirmDialog(DoMissionActivity.this);
                confirmDialog.setCancelText("取消");
                confirmDialog.setConfirmText("我要推广");
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.setCancelable(true);
                confirmDialog.showWithCallback("您还没有成为推广达人，推广2位好友(好友用户余额提现过)即可成为推广达人，可享受5%的赏金加成，快去推广吧！", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 我要推广
                        HomeActivity.startHomeWithTab(DoMissionActivity.this, HomeActivity.TAB_SPREAD);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // 打开类型
        linkDescView = findViewById(R.id.open_type_link_desc_text);
        linkUrlView = findViewById(R.id.open_type_link_url);
        barcodeDescView = findViewById(R.id.open_type_barcode_desc_text);
        barcodeImage = findViewById(R.id.open_type_barcode_img);

        barcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null drawable means no QR image has loaded yet; otherwise the viewer gets both
                // the address and the bitmap already on screen.
                BitmapDrawable drawable = (BitmapDrawable) barcodeImage.getDrawable();
                if (drawable == null) {
                    Toast.makeText(DoMissionActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                // 预览二维码
                ImageUtils.showImageViewer(DoMissionActivity.this, taskDetail.task.openUrl, drawable.getBitmap());
            }
        });

        // 步骤容器
        stepsContainer = findViewById(R.id.steps_container);

        // Starts the load that ends in showMissionDetail, using the task id from the intent.
        presenter.loadTaskDetail(taskId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A missing or denied first result stores a denial flag in the "user_preferences" file;
        // commit writes it synchronously before the toast. Only a grant for request code 1 goes on
        // to open the picker.
        if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // 未允许权限，记录状态
            SharedPreferences sp = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("permission_denied", true);
            editor.commit();
            showToast("您未授权相关权限，无法使用此功能");
            return;
        }

        if (requestCode == 1) {
            PicUtils.openPhotoPicker(this, 1, 0, true, REQUEST_CODE);
        }
    }

    @Override
    public void showInfo(String msg) {
        // Any message from the presenter simply shows the empty layout over the content.
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWarning(String uri) {
        // An empty result means decoding failed; any other text is opened with ACTION_VIEW, and
        // a URI that no app can view ends in a toast.
        if (TextUtils.isEmpty(uri)) {
            showToast("二维码识别失败，请重试");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(uri);
            intent.setData(content_url);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("无法打开链接，请联系官方客服！");
        }
    }

    @Override
    public void showStepView(ShortcutMissionStep step) {
        // Appends a collect step view in the same container and order as the other step kinds.
        stepsContainer.addView(step.createView());
    }

    @Override
    public void showStep(MissionCancelResult result) {
        // Called after a successful cancel: the toast is shown and the screen closes, returning to
        // its caller.
        showToast("取消成功");
        finish();
    }
}
