/*
 * Shows one task together with the current user's order on it, and offers the actions that fit the
 * order's state. onCreate reads the task id, order id and display options from the launching
 * Intent, binds the views, registers the click handlers and asks DetailPresenter to load the
 * detail. The loaded detail arrives through showTaskDetail, which stores the TaskDetail, copies
 * its ids into fields and switches buttons, tips and the chat handler by taskStatus. Most handlers
 * read that stored detail and those ids, so they act on the latest loaded data. Accepting,
 * cancelling, reporting and rechecking go through the presenter or other screens, and their
 * outcomes either reload the detail through onActivityResult or close this screen.
 */
package com.solberel.detail;

import com.solberel.common.user.TaskDetail;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.PopupWindowCompat;

import com.solberel.R;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.chat.ChatActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.CommonDialog;
import com.solberel.common.TipDialog;
import com.solberel.common.ToastLoadingView;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.user.UserStore;
import com.solberel.domission.DoMissionActivity;
import com.solberel.domission.MissionCancelResult;
import com.solberel.mymission.MissionTabs;
import com.solberel.util2.DateUtils;
import com.solberel.util2.ImageUtils;
import com.solberel.util2.Logger;
import com.solberel.util2.StringUtils;
import com.solberel.home.HomeActivity;
import com.solberel.level.detail.LevelDetailActivity;
import com.solberel.login.LoginActivity;
import com.solberel.mymission.MyMissionActivity;
import com.solberel.mymission.report.UserReportActivity;
import com.solberel.publish.PublishActivity;
import com.solberel.recheck.RecheckFillInActivity;
import com.solberel.report.ReportActivity;
import com.solberel.share.ShareDialogActivity;
import com.solberel.shop.ShopActivity;
import com.solberel.web.AcceptRulesActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Activity that also implements DetailView, ToastLoadingView and ShieldDialog.ShieldListener. Its
 * fields hold the bound views plus the ids and publisher data that showTaskDetail copies from each
 * loaded TaskDetail.
 */
public class MissionDetailActivity extends BaseActivity
        implements DetailView, ToastLoadingView, ShieldDialog.ShieldListener {
    /**
     * Intent extra keys read in onCreate and filled by the static launch helpers below;
     * getStringExtra yields null for an absent key, so a missing task or order id leaves the
     * matching field null rather than empty.
     */
    public static final String TASK_ID_EXTRA = "task_id";
    public static final String TASK_ORDER_ID_EXTRA = "task_order_id";
    public static final String SHOPPER_ID_EXTRA = "shopper_id";
    public static final String SHOW_EDUCATE_DIALOG_EXTRA = "show_educate_dialog";
    public static final String TITLE_BAR_TEXT_EXTRA = "title_bar_text";
    public static final String VERIFY_TIME_EXTRA = "verify_time";
    public static final String TASK_IS_RECOMMEND_EXTRA="task_is_recommend";

    // 请求码，用于回调函数识别
    public static final int REQUEST_LOGIN = 11;
    /**
     * Passed to UserReportActivity; onActivityResult closes this screen when that request comes
     * back with RESULT_OK.
     */
    public static final int REQUEST_REPORT = 12;
    /**
     * Passed to PublishActivity.startForEdit when the task is copied as a template.
     */
    public static final int REQUEST_PUBLISH = 16;
    /**
     * Passed to RecheckFillInActivity; a RESULT_OK answer reloads the detail so the new appeal
     * state is shown.
     */
    public static final int REQUEST_RECHECK = 21;

    /**
     * Created near the end of onCreate, after the click handlers are set; the handlers read this
     * field only when clicked, so they see it once onCreate has finished.
     */
    private DetailPresenter presenter = null;
    /**
     * Null until the first showTaskDetail call; the claim checks in several click handlers read
     * taskDetail.task.taskStatus and so depend on a detail having been shown first.
     */
    private TaskDetail taskDetail = null;

    private TextView titleText = null;
    private TextView taskTypeText = null;
    private TextView taskNameText = null;
    private TextView commonRewardText = null;
    private TextView levelRewardText = null;
    private ImageView levelImage = null;
    private TextView darenRewardText = null;
    // 等级详解
    private TextView levelDetailBtn = null;
    // 达人详解
    private TextView darenDetailBtn = null;
    /**
     * Its click handler is replaced on every showTaskDetail according to the status; before the
     * first load no handler is set for it in this class.
     */
    private TextView chatBtn = null;
    private ImageView headImage = null;
    private ImageView securityFundIcon = null;
    private TextView unSecurityFundText = null;
    private TextView missionDescText = null;
    private LinearLayout openTypeLinkLayout = null;
    private LinearLayout openTypeBarcodeLayout = null;
    private CardView bottomLayout = null;

    /**
     * Copied from each loaded task in showTaskDetail and used by the chat and shop handlers; they
     * stay empty strings until a detail arrives.
     */
    private String userId = "";
    private String userAvatarUrl = "";
    private String taskTitle = ""; // 任务标题
    /**
     * Set only when the publisher's memStatus is 1 and memName matches one of three known names;
     * otherwise it keeps its earlier value. It is handed to ShopActivity when the avatar is
     * tapped.
     */
    private String memberLevelName = "";

    // 任务id
    private String taskId = "";
    // 任务订单id
    private String taskOrderId = "";

    /**
     * Shown by onDetailLoadFailed and hidden again at the start of each showTaskDetail.
     */
    private RelativeLayout noDataView = null;

    // 完成任务人数
    private TextView completeNumText = null;
    // 剩余人数
    private TextView remainNumText = null;
    private TextView taskCodeText = null;
    // 审核时限
    private TextView verifyLimitTimeText = null;

    // 链接方式
    private TextView openTypeLinkDescText = null;
    private TextView openTypeLinkUrlText = null;
    // 二维码方式
    private TextView openTypeBarcodeDescText = null;
    private ImageView openTypeBarcodeImage = null;

    //遮罩层，领取任务前遮住二维码
    private RelativeLayout barcodeMaskLayout=null;

    // 步骤内容
    private LinearLayout stepsContainer = null;
    /**
     * Accept button; for a passed order with verifyLimit 1 showTaskDetail relabels it for taking
     * the task again.
     */
    private TextView getTaskBtn = null;
    // 重新领取
    private TextView regetTaskBtn = null;
    private TextView cancelTaskBtn = null;
    // 放弃任务（删除单）
    private TextView deleteTaskBtn = null;
    private TextView commitTaskBtn = null;
    private TextView moreTaskBtn = null;
    private TextView randomTaskBtn = null;
    private TextView toMyMissionsBtn = null;
    //复制任务
    private TextView tplPublishBtn = null;
    // 打开url
    private TextView openTypeCopyBtn = null;
    private TextView openTypeOpenUrlBtn = null;
    // 解析二维码
    private TextView openBarCodeBtn = null;
    // 保存二维码
    private TextView saveBarCodeImgBtn = null;

    // 提示：提交并被审核中
    private CardView verifyingTip = null;
    // 提示：任务同意
    private CardView agreedTip = null;
    // 提示：任务已取消
    private CardView cancelledTip = null;
    // 提示：审核被驳回
    private CardView refuseTip = null;
    // 提示：申诉/再审审核中
    private CardView verifyingAgainTip = null;

    /**
     * Timeout notice shared by three states: an in-progress order with no time left, status 6, and
     * a refused order whose appeal window has run out.
     */
    private CardView verifyAgainTimeoutTip = null;
    // 提交申诉/放弃，并查看报名状态
    private CardView checkRefuseStatusTip = null;
    // 放弃
    private TextView giveUpBtn = null;
    // 提交申诉
    private TextView commitVerifyAgainBtn = null;
    // 举报
    private TextView reportBtn = null;
    // 举报任务
    private TextView reportTaskBtn = null;
    // 屏蔽
    private TextView shieldBtn = null;
    // 被驳回任务可申诉时间
    private TextView refuseComplainGapText = null;

    // 是否显示教程提示
    private boolean showEducateDialog = true;
    
    /**
     * Read from TASK_IS_RECOMMEND_EXTRA, 0 when absent, and sent along with every accept request.
     */
    private Integer taskIsRecommend=0;

    private ImageView titleTipIcon = null;

    /**
     * Read from VERIFY_TIME_EXTRA, 0 when the caller did not supply it.
     */
    private long verifyTime = 0;

    /**
     * Appeal countdown row of the refused state; shown while leftTime is positive and hidden once
     * it has run out.
     */
    private LinearLayout verifyLimitTimeTip = null;
    private LinearLayout timeLimitTip = null;//任务截止时间提示
    private TextView timeLimitText = null;
    private TextView openTypeTitleText = null;
    // 步骤部分上方留白
    private LinearLayout stepBlankLayout = null;
    /**
     * Visible only to users whose level is at least 6; showTaskDetail fills its text from passRate
     * either way.
     */
    private LinearLayout taskPassRateLayout = null;
    private TextView taskPassRatePercentText = null;
    private HorizontalScrollView refuseImgScrollView = null;
    private LinearLayout refuseImgsContainer = null;
    private ImageView memberIcon = null;
    private TextView publishUserIdText = null;
    private TextView taskIdText = null;

    /**
     * Reads the launch extras, binds every view, wires the click handlers, creates the presenter,
     * optionally shows the tutorial dialog and only then starts loading the detail, so
     * showTaskDetail finds its views already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_detail);
        initStatusBar();
        // Either id may be null here when the launcher left it out; showTaskDetail later replaces
        // both with the values from the server.
        taskId = getIntent().getStringExtra(TASK_ID_EXTRA);
        taskOrderId = getIntent().getStringExtra(TASK_ORDER_ID_EXTRA);
        // The tutorial dialog is on by default; only an explicit false extra suppresses it.
        showEducateDialog = getIntent().getBooleanExtra(SHOW_EDUCATE_DIALOG_EXTRA, true);
        verifyTime = getIntent().getLongExtra(VERIFY_TIME_EXTRA, 0);
        //是否推荐的任务
        taskIsRecommend=getIntent().getIntExtra(TASK_IS_RECOMMEND_EXTRA,0);

        String titleBarText = getIntent().getStringExtra(TITLE_BAR_TEXT_EXTRA);
        TextView titleBarView = findViewById(R.id.title_text);
        // An empty or missing title extra keeps the title text from the layout.
        if (!TextUtils.isEmpty(titleBarText)) {
            titleBarView.setText(titleBarText);
        }

        memberIcon = findViewById(R.id.head_img_member_icon);
        publishUserIdText = findViewById(R.id.publish_user_id);
        taskIdText = findViewById(R.id.task_id);
        timeLimitTip = findViewById(R.id.time_limit_tip);
        timeLimitText = findViewById(R.id.time_limit_text);
        refuseImgScrollView = findViewById(R.id.refuse_img_scrollview);
        refuseImgsContainer = findViewById(R.id.refuse_imgs_container);
        verifyAgainTimeoutTip = findViewById(R.id.verify_again_timeout_tip);
        noDataView = findViewById(R.id.no_data_view);
        taskPassRateLayout = findViewById(R.id.task_pass_rate_layout);
        taskPassRatePercentText = findViewById(R.id.task_pass_rate_percent);
        openTypeTitleText = findViewById(R.id.open_type_title);
        verifyLimitTimeTip = findViewById(R.id.verify_limit_time_tip);
        bottomLayout = findViewById(R.id.bottom_layout);
        refuseComplainGapText = findViewById(R.id.refuse_complain_gap_time);
        titleTipIcon = findViewById(R.id.title_tip);
        // Opens the more menu and dims the window to half opacity; the menu's dismiss listener in
        // showTitleMenu restores full opacity.
        titleTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleMenu();
                setWindowAlpha(0.5f);
            }
        });
        tplPublishBtn = findViewById(R.id.tpl_publish_btn);
        // Copies this task as a template for a new one after a confirm dialog; only members with a
        // complete real-name record get through to the publish screen.
        tplPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(MissionDetailActivity.this);
                dialog.showWithCallback("复制任务，将会以此任务内容为模板创建属于您自己的任务，并且支持编辑，一键发布，确定创建吗", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // isMember must be exactly 1; any other value, including 0, ends with the
                        // membership toast and nothing is opened.
                        if (UserStore.getInstance(MissionDetailActivity.this).isMember == 1){
                            String idNum = UserStore.getInstance(MissionDetailActivity.this).getIdNum();
                            String realName = UserStore.getInstance(MissionDetailActivity.this).getRealName();
                            // Each identity field counts as missing when empty or when it holds
                            // the literal text "null", e.g. a realName of "null" sends the user to
                            // the identity screen instead of publishing.
                            if (TextUtils.isEmpty(idNum) || idNum.equals("null") || TextUtils.isEmpty(realName) || realName.equals("null")){
                                showToast("请先完成实名认证");
                                IdentityActivity.startIdentity(MissionDetailActivity.this);
                                return;
                            }
                            // Hands over taskId, the id showTaskDetail last copied from the
                            // server, with REQUEST_PUBLISH as the request code.
                            PublishActivity.startForEdit(MissionDetailActivity.this, REQUEST_PUBLISH, taskId);
                        }else{
                            showToast("该功能仅月会员及以上会员可使用哦~");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        verifyingTip = findViewById(R.id.verifing_tip);
        agreedTip = findViewById(R.id.agreed_tip_layout);
        cancelledTip = findViewById(R.id.cancled_tip_layout);
        refuseTip = findViewById(R.id.refuse_tip_layout);
        verifyingAgainTip = findViewById(R.id.verifing_again_tip);
        checkRefuseStatusTip = findViewById(R.id.check_refuse_status_tip);
        stepBlankLayout = findViewById(R.id.step_blank);
        giveUpBtn = findViewById(R.id.give_up_btn);
        commitVerifyAgainBtn = findViewById(R.id.commit_verify_again_btn);
        reportBtn = findViewById(R.id.report_btn);
        reportTaskBtn = findViewById(R.id.report_task_btn);
        shieldBtn = findViewById(R.id.shield_btn);

        // 放弃任务
        giveUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gives up the order without a confirm dialog, unlike cancelTaskBtn, using
                // taskOrderId as last set by showTaskDetail.
                presenter.cancelTask(taskOrderId);
            }
        });

        // 被驳回再审任务
        commitVerifyAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recheck screen answers under REQUEST_RECHECK; onActivityResult reloads the
                // detail when it reports RESULT_OK.
                RecheckFillInActivity.startForResult(MissionDetailActivity.this, taskId, taskOrderId, REQUEST_RECHECK);
            }
        });

        // 举报订单
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the publisher of this order; the publisher id is turned into a string by
                // concatenation, and a RESULT_OK answer to REQUEST_REPORT closes this screen.
                UserReportActivity.start(MissionDetailActivity.this, REQUEST_REPORT, taskOrderId, taskDetail.task.taskUserId + "", "positive");
            }
        });

        // 举报任务
        reportTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the task itself; no result is awaited for it.
                ReportActivity.start(MissionDetailActivity.this, taskId);
            }
        });

        // 屏蔽人
        shieldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users below level 5 get the upgrade dialog instead, whose confirm button leads
                // to the level details screen.
                if (UserStore.getInstance(MissionDetailActivity.this).level < 5){
                    showUpgradeDialog("等级LV4以上用户才能使用此功能", "我要升级", "我知道了");
                }else{
                    // The activity is passed in several argument positions along with the
                    // publisher id and task name; since it implements ShieldDialog.ShieldListener,
                    // a choice can come back through onShieldSelected.
                    new ShieldDialog(MissionDetailActivity.this, MissionDetailActivity.this, MissionDetailActivity.this, taskDetail.task.taskUserId + "", taskDetail.task.taskName, MissionDetailActivity.this).show();
                }
            }
        });

        openTypeCopyBtn = findViewById(R.id.open_type_link_copy_btn);
        openTypeOpenUrlBtn = findViewById(R.id.open_type_link_open_url_btn);
        // Copies the link to the clipboard; status -1 marks an unclaimed task, for which the link
        // actions are refused with a toast.
        openTypeCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 未领取任务此功能不可用
                if (taskDetail.task.taskStatus == -1) {
                    showToast("请先领取任务");
                    return;
                }
                // Reads the URL from the text view that showTaskDetail filled with openUrl, not
                // from the task object.
                String url = openTypeLinkUrlText.getText().toString();
                copyText(url, MissionDetailActivity.this);

            }
        });

        // Opens the link in whatever app handles ACTION_VIEW, after the same claim check as the
        // copy button.
        openTypeOpenUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 未领取任务此功能不可用
                if (taskDetail.task.taskStatus == -1) {
                    showToast("请先领取任务");
                    return;
                }
                String url = openTypeLinkUrlText.getText().toString();
                // Text that StringUtils.isUrl rejects is never handed to the system; the toast
                // tells the user to copy it into the right app by hand.
                if (StringUtils.isUrl(url)) {
                    // startActivity throws ActivityNotFoundException when no app can handle the
                    // URI; the catch turns that, and any other failure, into a toast.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("无法打开链接，请联系官方客服！");
                    }
                } else {
                    showToast("无法打开网址，请仔细阅读任务说明，并复制到对应应用打开");
                }
            }
        });

        openBarCodeBtn = findViewById(R.id.open_bar_code_btn);
        saveBarCodeImgBtn = findViewById(R.id.save_bar_code_img_btn);
        // 识别二维码并打开
        openBarCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decoding starts from a fresh Glide load of openQrcode rather than from the image
                // already on screen; status -1 blocks an unclaimed task as with the link buttons.
                if (taskDetail.task.taskStatus == -1) {
                    showToast("请先领取任务");
                    return;
                }
                // The catch only covers building and starting the request; the bitmap arrives
                // later in onResourceReady, where it is passed to presenter.decodeQrCode.
                try {
                    com.bumptech.glide.Glide.with(MissionDetailActivity.this).asBitmap()
                            .load(taskDetail.task.openQrcode)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    presenter.decodeQrCode(resource);
                                }
                            });
                }catch (Exception e){
                    showToast("二维码识别失败，请重试！");
                }

            }
        });

        // 保存二维码图片
        saveBarCodeImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a claimed task, a non-empty openQrcode and an image already placed
                // in the view; each failed check ends with its own toast.
                if (taskDetail.task.taskStatus == -1) {
                    showToast("请先领取任务");
                    return;
                }
                if (TextUtils.isEmpty(taskDetail.task.openQrcode)
                        || openTypeBarcodeImage.getDrawable() == null) {
                    showToast("无二维码图片");
                    return;
                }
                // The bitmap is loaded again from openQrcode, so the saved file comes from the URL
                // rather than from the ImageView.
                com.bumptech.glide.Glide.with(MissionDetailActivity.this).asBitmap()
                        .load(taskDetail.task.openQrcode)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // Writes into the StorageUtils save directory under a name of
                                // "mission_" followed by the current millisecond clock value; the
                                // three callbacks report success, a write error or a missing
                                // directory.
                                com.huantansheng.easyphotos.EasyPhotos.saveBitmapToDir(MissionDetailActivity.this,
                                        StorageUtils.getSaveDir(MissionDetailActivity.this).getAbsolutePath(),
                                        "mission_" + System.currentTimeMillis(),
                                        resource, true,
                                        new com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack() {
                                            @Override
                                            public void onSuccess(File file) {
                                                Toast.makeText(MissionDetailActivity.this,
                                                        "图片保存成功，请到相册中查看", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onIOFailed(IOException e) {
                                                Toast.makeText(MissionDetailActivity.this,
                                                        "图片保存失败", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onCreateDirFailed() {
                                                Toast.makeText(MissionDetailActivity.this,
                                                        "图片保存失败，目录不存在", Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        });
            }
        });


        toMyMissionsBtn = findViewById(R.id.to_my_missions);
        // 领取任务
        getTaskBtn = findViewById(R.id.get_btn);
        // 放弃任务
        deleteTaskBtn = findViewById(R.id.delete_btn);
        // 重新领取任务
        regetTaskBtn = findViewById(R.id.reget_mission_btn);
        cancelTaskBtn = findViewById(R.id.cancel_btn);
        commitTaskBtn = findViewById(R.id.commit_btn);
        moreTaskBtn = findViewById(R.id.more_btn);
        randomTaskBtn = findViewById(R.id.random_btn);
        // Accepting needs a logged-in user; otherwise a dialog offers the login screen, whose
        // answer under REQUEST_LOGIN reloads the detail.
        getTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(MissionDetailActivity.this).checkLoggedIn()) {
                    // taskIsRecommend travels with the request; onAcceptSuccess handles a
                    // successful accept by opening the mission screen and closing this one.
                    presenter.acceptTask(taskId,taskIsRecommend);
                } else {
                    CommonDialog dialog = new CommonDialog(MissionDetailActivity.this);
                    dialog.showWithTitleAndCallback("提示", "请先登录", new CommonDialog.CommonDialogListener() {

                        @Override
                        public void onConfirm() {
                            LoginActivity.start(MissionDetailActivity.this, REQUEST_LOGIN);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }

            }
        });

        // Same login check and accept call as getTaskBtn; this button is shown for cancelled
        // orders, status 6, and in-progress or refused orders whose time has run out, each time
        // with the accept button hidden.
        regetTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserStore.getInstance(MissionDetailActivity.this).checkLoggedIn()) {
                    presenter.acceptTask(taskId,taskIsRecommend);
                } else {
                    CommonDialog dialog = new CommonDialog(MissionDetailActivity.this);
                    dialog.showWithTitleAndCallback("提示", "请先登录", new CommonDialog.CommonDialogListener() {

                        @Override
                        public void onConfirm() {
                            LoginActivity.start(MissionDetailActivity.this, REQUEST_LOGIN);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
            }
        });

        // Cancels the running order only after the user confirms, in the dialog, that the reward
        // will be lost.
        cancelTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog dialog = new ConfirmDialog(MissionDetailActivity.this);
                dialog.showWithCallback("取消任务将无法获得佣金，确认取消？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.cancelTask(taskOrderId);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });

        // Asks the presenter to load a random task detail; no ids from this screen are passed.
        randomTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadRandomTaskDetail();
            }
        });

        // Drops the order through cancelTaskOrder, passing the success and failure toast texts; it
        // sits behind the same login check as accepting.
        deleteTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserStore.getInstance(MissionDetailActivity.this).checkLoggedIn()) {
                    presenter.cancelTaskOrder(taskOrderId, "放弃任务成功", "放弃任务失败");
                } else {
                    CommonDialog dialog = new CommonDialog(MissionDetailActivity.this);
                    dialog.showWithTitleAndCallback("提示", "请先登录", new CommonDialog.CommonDialogListener() {

                        @Override
                        public void onConfirm() {
                            LoginActivity.start(MissionDetailActivity.this, REQUEST_LOGIN);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
            }
        });

        // Goes to the submission screen with the current task and order ids and closes this
        // screen.
        commitTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoMissionActivity.start(MissionDetailActivity.this, taskId, taskOrderId);
                finish();
            }
        });

        moreTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home screen's lobby tab is opened for more tasks. This screen closes behind it.
                HomeActivity.startHomeWithTab(MissionDetailActivity.this, HomeActivity.TAB_LOBBY);
                finish();
            }
        });

        presenter = new DetailPresenter(this, this);

        titleText = findViewById(R.id.title);
        taskTypeText = findViewById(R.id.task_type);
        taskNameText = findViewById(R.id.task_name);
        commonRewardText = findViewById(R.id.common_reward);
        levelRewardText = findViewById(R.id.level_reward);
        levelImage = findViewById(R.id.level_img);
        darenRewardText = findViewById(R.id.daren_reward);
        levelDetailBtn = findViewById(R.id.level_detail_btn);
        darenDetailBtn = findViewById(R.id.daren_detail_btn);

        chatBtn = findViewById(R.id.chat_btn);

        headImage = findViewById(R.id.head_img);
        securityFundIcon = findViewById(R.id.security_fund_tip);
        missionDescText = findViewById(R.id.mission_desc_text);
        openTypeLinkLayout = findViewById(R.id.open_type_link_layout);
        openTypeBarcodeLayout = findViewById(R.id.open_type_barcode_layout);

        completeNumText = findViewById(R.id.complete_num);
        remainNumText = findViewById(R.id.remain_num);
        taskCodeText = findViewById(R.id.task_code);
        verifyLimitTimeText = findViewById(R.id.verify_limit_time);
        unSecurityFundText = findViewById(R.id.un_security_fund_tip);

        // Opens the publisher's shop with the publisher id, the membership name set by
        // showTaskDetail and the tab value 1.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopActivity.startWithTab(MissionDetailActivity.this, userId, memberLevelName, 1);
            }
        });

        // Explains the level bonus; showTaskDetail makes this button visible only while the user's
        // level charge is 1.0 or below.
        levelDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(MissionDetailActivity.this);
                dialog.setCancelText("取消");
                dialog.setConfirmText("我要升级");
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);

                dialog.showWithCallback("等级越高福利越多，快去升级吧！", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        LevelDetailActivity.start(MissionDetailActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // The promoter dialog's confirm opens the home screen on its spread tab; back and touches
        // outside dismiss it.
        darenDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(MissionDetailActivity.this);
                dialog.setCancelText("取消");
                dialog.setConfirmText("我要推广");
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);

                dialog.showWithCallback("您还没有成为推广达人，推广2位好友(好友用户余额提现过)即可成为推广达人，可享受5%的赏金加成，快去推广吧！", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        HomeActivity.startHomeWithTab(MissionDetailActivity.this, HomeActivity.TAB_SPREAD);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        openTypeLinkDescText = findViewById(R.id.open_type_link_desc_text);
        openTypeLinkUrlText = findViewById(R.id.open_type_link_url);
        openTypeBarcodeDescText = findViewById(R.id.open_type_barcode_desc_text);
        openTypeBarcodeImage = findViewById(R.id.open_type_barcode_img);
        barcodeMaskLayout = findViewById(R.id.open_type_barcode_mask);
        // Tapping the QR image does nothing for an unclaimed task, with no toast, unlike the QR
        // buttons; otherwise it opens the image viewer with the bitmap already shown.
        openTypeBarcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskDetail.task.taskStatus==-1){
                    return;
                }
                // A null drawable means no image has been placed yet; the cast to BitmapDrawable
                // for the viewer happens only after this check.
                if ((BitmapDrawable) openTypeBarcodeImage.getDrawable() == null) {
                    Toast.makeText(MissionDetailActivity.this,
                            "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                ImageUtils.showImageViewer(MissionDetailActivity.this,
                        taskDetail.task.openQrcode, ((BitmapDrawable) openTypeBarcodeImage.getDrawable()).getBitmap());
            }
        });

        stepsContainer = findViewById(R.id.steps_container);

        // Opens the user's missions on MissionTabs.DEFAULT_TAB and closes this screen.
        toMyMissionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMissionActivity.start(MissionDetailActivity.this, MissionTabs.DEFAULT_TAB);
                finish();
            }
        });
        //显示教程弹框
        if (EducationTipDialog.shouldShowTip(this)
                && showEducateDialog) {
            // Shown only when EducationTipDialog.shouldShowTip agrees and the launch extra did not
            // turn it off.
            EducationTipDialog dialog = new EducationTipDialog(this, this);
            dialog.show();
        }


        // Loads by task id and order id; either may still be null when the launcher omitted it.
        presenter.loadTaskDetailByOrder(taskId, taskOrderId);

    }

    /**
     * Starts the detail for a task with no order id, so onCreate falls back to its defaults:
     * tutorial shown, verify time 0, not recommended.
     */
    public static void launch(Activity caller, String taskId) {
        Intent intent = new Intent(caller, MissionDetailActivity.class);
        intent.putExtra(TASK_ID_EXTRA, taskId);
        caller.startActivity(intent);
    }
    
    /**
     * Like launch, but also passes the recommend flag, which is sent with each accept request.
     */
    public static  void launchRecommended(Activity caller, String taskId,Integer isRecommend) {
        Intent intent = new Intent(caller, MissionDetailActivity.class);
        intent.putExtra(TASK_ID_EXTRA, taskId);
        intent.putExtra(TASK_IS_RECOMMEND_EXTRA,isRecommend);
        caller.startActivity(intent);
    }

    /**
     * Starts the detail for an existing order by task id and order id.
     */
    public static void launchWithOrder(Activity caller, String taskId, String taskOrderId) {
        Intent intent = new Intent(caller, MissionDetailActivity.class);
        intent.putExtra(TASK_ID_EXTRA, taskId);
        intent.putExtra(TASK_ORDER_ID_EXTRA, taskOrderId);
        caller.startActivity(intent);
    }

    // 带审核时限参数
    public static void launchWithVerifyTime(Activity caller, String taskId,
                                            String taskOrderId, long verifyTime) {
        Intent intent = new Intent(caller, MissionDetailActivity.class);
        intent.putExtra(TASK_ID_EXTRA, taskId);
        intent.putExtra(TASK_ORDER_ID_EXTRA, taskOrderId);
        intent.putExtra(VERIFY_TIME_EXTRA, verifyTime);
        caller.startActivity(intent);
    }

    /**
     * Passes the order id, verify time and tutorial flag; the title bar keeps its layout text.
     */
    public static void launchWithEducateAndTime(Activity caller, String taskId,
                                                String taskOrderId, long verifyTime, boolean showEducateDialog) {
        Intent intent = new Intent(caller, MissionDetailActivity.class);
        intent.putExtra(TASK_ID_EXTRA, taskId);
        intent.putExtra(TASK_ORDER_ID_EXTRA, taskOrderId);
        intent.putExtra(SHOW_EDUCATE_DIALOG_EXTRA, showEducateDialog);
        intent.putExtra(VERIFY_TIME_EXTRA, verifyTime);
        caller.startActivity(intent);
    }

    /**
     * Passes a title bar text, which replaces the layout title when non-empty, plus the tutorial
     * flag; verify time stays 0.
     */
    public static void launchWithTitle(Activity caller, String taskId,
                                       String taskOrderId, String title, boolean showEducateDialog) {
        Intent intent = new Intent(caller, MissionDetailActivity.class);
        intent.putExtra(TASK_ID_EXTRA, taskId);
        intent.putExtra(TASK_ORDER_ID_EXTRA, taskOrderId);
        intent.putExtra(TITLE_BAR_TEXT_EXTRA, title);
        intent.putExtra(SHOW_EDUCATE_DIALOG_EXTRA, showEducateDialog);
        caller.startActivity(intent);
    }

    /**
     * Passes the order id and the tutorial flag only.
     */
    public static void launchWithEducate(Activity caller, String taskId,
                                         String taskOrderId, boolean showEducateDialog) {
        Intent intent = new Intent(caller, MissionDetailActivity.class);
        intent.putExtra(TASK_ID_EXTRA, taskId);
        intent.putExtra(TASK_ORDER_ID_EXTRA, taskOrderId);
        intent.putExtra(SHOW_EDUCATE_DIALOG_EXTRA, showEducateDialog);
        caller.startActivity(intent);
    }

    /**
     * Puts exactly the same extras as launchWithOrder.
     */
    public static void launchWithOrderId(Activity caller, String taskId, String taskOrderId) {
        Intent intent = new Intent(caller, MissionDetailActivity.class);
        intent.putExtra(TASK_ID_EXTRA, taskId);
        intent.putExtra(TASK_ORDER_ID_EXTRA, taskOrderId);
        caller.startActivity(intent);
    }

    /**
     * Fills the whole screen from one loaded TaskDetail. It first copies ids and publisher data
     * into fields, then picks the buttons, tips and chat handler for taskStatus, then fills the
     * fixed task facts, the open-type block and the step list. Each status branch sets visibility
     * only for the views it names; any view a branch leaves alone keeps its earlier visibility,
     * which matters whenever a detail is shown again on the same screen.
     */
    @Override
    public void showTaskDetail(TaskDetail task) {
        // Stored before the null check, so click handlers see the new object even when its task
        // part is missing.
        taskDetail = task;

        noDataView.setVisibility(View.GONE);
        // A detail without task data stops here after a toast; the rest of the screen keeps
        // whatever it showed before.
        if (task.task == null) {
            showToast("获取任务信息失败，请重试");
            noDataView.setVisibility(View.GONE);
            return;
        }

        userId = task.task.taskUserId + "";
        userAvatarUrl = task.task.avatar;
        taskTitle = task.task.taskTitle;
        // Server values replace the ids from the launch Intent, so later cancel, chat, recheck and
        // share actions use these.
        taskId = task.task.id;
        taskOrderId = task.task.taskOrderId;
        // The chat button is shown whenever task data exists; what a tap does is chosen per status
        // below.
        chatBtn.setVisibility(View.VISIBLE);

        // The pass rate row is only for users at level 6 and above; its text is still filled below
        // in both cases.
        if (UserStore.getInstance(this).getLevel() >= 6) {
            taskPassRateLayout.setVisibility(View.VISIBLE);
        } else {
            taskPassRateLayout.setVisibility(View.GONE);
        }

        if (task.task.passRate != null) {
            // passRate is a fraction; BigDecimal scales it by 100 and rounds half up to two
            // places, e.g. 0.4567 becomes " 45.67%".
            taskPassRatePercentText.setText(" " + new BigDecimal(task.task.passRate).multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%");
            // Three colour bands: up to 0.4, above 0.4 up to 0.8, and above 0.8; e.g. 0.8 takes
            // the middle colour and 0.81 the last.
            if (task.task.passRate <= 0.4) {
                taskPassRatePercentText.setTextColor(Color.parseColor("#32cd32"));
            } else if (task.task.passRate <= 0.8) {
                taskPassRatePercentText.setTextColor(Color.parseColor("#ff9912"));
            } else {
                taskPassRatePercentText.setTextColor(Color.parseColor("#f44848"));
            }
            taskPassRatePercentText.setTypeface(null, Typeface.BOLD);
            //统一设置大小
            taskPassRatePercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize36));
        } else {
            // Without data the row shows a grey placeholder in the smaller font, resetting the
            // bold style and size an earlier load may have set.
            taskPassRatePercentText.setTypeface(null, Typeface.NORMAL);
            taskPassRatePercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            taskPassRatePercentText.setTextColor(Color.parseColor("#ff999999"));
            taskPassRatePercentText.setText(" 暂无统计");
        }

        // Logs the raw status under the myDetailState tag before the branches use it.
        Logger.log("myDetailState", taskDetail.task.taskStatus + "");
        // Status -1, an unclaimed task, shows the accept and random buttons; chat only warns that
        // the task must be claimed first.
        if (taskDetail.task.taskStatus == -1) {
            // 未领取
            getTaskBtn.setVisibility(View.VISIBLE);
            randomTaskBtn.setVisibility(View.VISIBLE);

            cancelTaskBtn.setVisibility(View.GONE);
            commitTaskBtn.setVisibility(View.GONE);
            moreTaskBtn.setVisibility(View.GONE);
            toMyMissionsBtn.setVisibility(View.GONE);
            regetTaskBtn.setVisibility(View.GONE);
            deleteTaskBtn.setVisibility(View.GONE);
            verifyingTip.setVisibility(View.GONE);
            agreedTip.setVisibility(View.GONE);
            cancelledTip.setVisibility(View.GONE);
            refuseTip.setVisibility(View.GONE);
            verifyingAgainTip.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            timeLimitTip.setVisibility(View.GONE);
            verifyAgainTimeoutTip.setVisibility(View.GONE);
            checkRefuseStatusTip.setVisibility(View.GONE);
            // Chat is refused with a warning until the task is claimed.
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWarning("领取任务后方可与悬赏主联系，请先点击屏幕下方领取任务吧！");
                }
            });

        } else if (taskDetail.task.taskStatus == 1) {
            // 审核中
            getTaskBtn.setVisibility(View.GONE);
            // While under review the only action button is more tasks, next to the review tip.
            randomTaskBtn.setVisibility(View.GONE);
            cancelTaskBtn.setVisibility(View.GONE);
            commitTaskBtn.setVisibility(View.GONE);
            moreTaskBtn.setVisibility(View.VISIBLE);
            toMyMissionsBtn.setVisibility(View.GONE);
            regetTaskBtn.setVisibility(View.GONE);
            deleteTaskBtn.setVisibility(View.GONE);
            verifyingTip.setVisibility(View.VISIBLE);
            agreedTip.setVisibility(View.GONE);
            cancelledTip.setVisibility(View.GONE);
            refuseTip.setVisibility(View.GONE);
            verifyingAgainTip.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            timeLimitTip.setVisibility(View.GONE);
            verifyAgainTimeoutTip.setVisibility(View.GONE);
            checkRefuseStatusTip.setVisibility(View.GONE);
            // Under review, chat opens a conversation using the publisher id, avatar, task title
            // and task id copied above.
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.start(MissionDetailActivity.this, userId, userAvatarUrl, taskTitle, taskId);
                }
            });

        } else if (taskDetail.task.taskStatus == 0) {
            // 进行中
            getTaskBtn.setVisibility(View.GONE);
            randomTaskBtn.setVisibility(View.GONE);

            // An order in progress shows cancel and submit, plus the deadline countdown built from
            // leftTime.
            cancelTaskBtn.setVisibility(View.VISIBLE);
            commitTaskBtn.setVisibility(View.VISIBLE);
            moreTaskBtn.setVisibility(View.GONE);
            regetTaskBtn.setVisibility(View.GONE);
            deleteTaskBtn.setVisibility(View.GONE);
            toMyMissionsBtn.setVisibility(View.GONE);
            verifyingTip.setVisibility(View.GONE);
            agreedTip.setVisibility(View.GONE);
            cancelledTip.setVisibility(View.GONE);
            refuseTip.setVisibility(View.GONE);
            verifyingAgainTip.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            timeLimitTip.setVisibility(View.VISIBLE);
            // leftTime is formatted before the expiry check, so the text is written even when the
            // row is hidden just after.
            timeLimitText.setText(DateUtils.formatDuration(taskDetail.task.leftTime));
            verifyAgainTimeoutTip.setVisibility(View.GONE);
            checkRefuseStatusTip.setVisibility(View.GONE);
            // No time left turns the in-progress view into the expired one: retake and give-up
            // buttons, the timeout tip, and no countdown.
            if (taskDetail.task.leftTime <= 0) {
                // 提示任务已逾期
                regetTaskBtn.setVisibility(View.VISIBLE);
                deleteTaskBtn.setVisibility(View.VISIBLE);
                timeLimitTip.setVisibility(View.GONE);
                verifyAgainTimeoutTip.setVisibility(View.VISIBLE);
            }

            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.start(MissionDetailActivity.this, userId, userAvatarUrl, taskTitle, taskId);
                }
            });

        } else if (taskDetail.task.taskStatus == 4) {
            // 取消任务后，只显示重新领取
            getTaskBtn.setVisibility(View.GONE);
            cancelTaskBtn.setVisibility(View.GONE);
            commitTaskBtn.setVisibility(View.GONE);
            moreTaskBtn.setVisibility(View.GONE);
            // Status 4, a cancelled order, offers only the retake button beside the cancelled tip.
            regetTaskBtn.setVisibility(View.VISIBLE);

            randomTaskBtn.setVisibility(View.GONE);
            deleteTaskBtn.setVisibility(View.GONE);
            toMyMissionsBtn.setVisibility(View.GONE);
            verifyingTip.setVisibility(View.GONE);
            agreedTip.setVisibility(View.GONE);
            cancelledTip.setVisibility(View.VISIBLE);
            refuseTip.setVisibility(View.GONE);
            verifyingAgainTip.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            timeLimitTip.setVisibility(View.GONE);
            verifyAgainTimeoutTip.setVisibility(View.GONE);
            checkRefuseStatusTip.setVisibility(View.GONE);
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWarning("领取任务后方可与悬赏主联系，请先点击屏幕下方领取任务吧！");
                }
            });

        } else if (taskDetail.task.taskStatus == 6) {
            // 任务已逾期，可放弃或重新领取
            getTaskBtn.setVisibility(View.GONE);
            cancelTaskBtn.setVisibility(View.GONE);
            commitTaskBtn.setVisibility(View.GONE);
            moreTaskBtn.setVisibility(View.GONE);
            // Status 6 shows the same retake and give-up pair as an in-progress order whose time
            // has run out.
            deleteTaskBtn.setVisibility(View.VISIBLE);
            regetTaskBtn.setVisibility(View.VISIBLE);
            randomTaskBtn.setVisibility(View.GONE);
            toMyMissionsBtn.setVisibility(View.GONE);
            verifyingTip.setVisibility(View.GONE);
            agreedTip.setVisibility(View.GONE);
            cancelledTip.setVisibility(View.GONE);
            refuseTip.setVisibility(View.GONE);
            verifyingAgainTip.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            timeLimitTip.setVisibility(View.GONE);
            verifyAgainTimeoutTip.setVisibility(View.VISIBLE);
            checkRefuseStatusTip.setVisibility(View.GONE);
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWarning("领取任务后方可与悬赏主联系，请先点击屏幕下方领取任务吧！");
                }
            });

        } else if (taskDetail.task.taskStatus == 2) {
            // 审核通过
            getTaskBtn.setVisibility(View.GONE);
            randomTaskBtn.setVisibility(View.GONE);
            cancelTaskBtn.setVisibility(View.GONE);
            commitTaskBtn.setVisibility(View.GONE);
            regetTaskBtn.setVisibility(View.GONE);
            deleteTaskBtn.setVisibility(View.GONE);
            // verifyLimit 1 is the once-per-24-hours kind, per the label set further down, so the
            // task can be accepted again; any other value points to more tasks instead.
            if (taskDetail.task.verifyLimit == 1) {
                moreTaskBtn.setVisibility(View.GONE);
                // 显示重新领取
                getTaskBtn.setVisibility(View.VISIBLE);
                randomTaskBtn.setVisibility(View.VISIBLE);

                getTaskBtn.setText("再次领取");
            } else {
                // 非1次/24小时类型，显示更多任务
                getTaskBtn.setVisibility(View.GONE);
                randomTaskBtn.setVisibility(View.GONE);
                moreTaskBtn.setVisibility(View.VISIBLE);
            }

            toMyMissionsBtn.setVisibility(View.GONE);
            verifyingTip.setVisibility(View.GONE);
            agreedTip.setVisibility(View.VISIBLE);
            cancelledTip.setVisibility(View.GONE);
            refuseTip.setVisibility(View.GONE);
            verifyingAgainTip.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            timeLimitTip.setVisibility(View.GONE);
            verifyAgainTimeoutTip.setVisibility(View.GONE);
            checkRefuseStatusTip.setVisibility(View.GONE);
            // A passed order cannot reach the publisher; chat only shows a warning.
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWarning("悬赏已完成，无法与悬赏主对话");
                }
            });

        } else if (taskDetail.task.taskStatus == 3) {
            // 审核失败
            getTaskBtn.setVisibility(View.GONE);
            cancelTaskBtn.setVisibility(View.GONE);
            commitTaskBtn.setVisibility(View.GONE);
            moreTaskBtn.setVisibility(View.GONE);
            toMyMissionsBtn.setVisibility(View.GONE);
            verifyingTip.setVisibility(View.GONE);
            agreedTip.setVisibility(View.GONE);
            cancelledTip.setVisibility(View.GONE);
            regetTaskBtn.setVisibility(View.GONE);
            refuseTip.setVisibility(View.VISIBLE);
            verifyingAgainTip.setVisibility(View.GONE);
            // A refused order hides the bottom bar and the blank above the steps; the bar comes
            // back only when the appeal window has run out.
            bottomLayout.setVisibility(View.GONE);
            regetTaskBtn.setVisibility(View.GONE);
            deleteTaskBtn.setVisibility(View.GONE);
            stepBlankLayout.setVisibility(View.GONE);
            // Here leftTime is the appeal window: at zero or below, the refusal tip and countdown
            // give way to retake, give-up and the timeout tip.
            if (taskDetail.task.leftTime <= 0) {
                // 提示任务申诉已逾期
                refuseTip.setVisibility(View.GONE);
                verifyLimitTimeTip.setVisibility(View.GONE);
                deleteTaskBtn.setVisibility(View.VISIBLE);
                regetTaskBtn.setVisibility(View.VISIBLE);
                verifyAgainTimeoutTip.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                chatBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWarning("领取任务后方可与悬赏主联系，请先点击屏幕下方领取任务吧！");
                    }
                });

            } else {
                // While time remains, the refusal tip shows the appeal countdown and chat with the
                // publisher stays open.
                refuseTip.setVisibility(View.VISIBLE);
                verifyLimitTimeTip.setVisibility(View.VISIBLE);
                verifyAgainTimeoutTip.setVisibility(View.GONE);
                refuseComplainGapText.setText(DateUtils.formatDuration(taskDetail.task.leftTime));
                chatBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatActivity.start(MissionDetailActivity.this, userId, userAvatarUrl, taskTitle, taskId);
                    }
                });

            }
            timeLimitTip.setVisibility(View.GONE);
            // The appeal and give-up card shows for every refused order, whether or not the window
            // has run out.
            checkRefuseStatusTip.setVisibility(View.VISIBLE);
            // The reason view is only written when a reason exists; otherwise it keeps its layout
            // or earlier text.
            if (!TextUtils.isEmpty(task.task.refuseInfo)) {
                TextView refuseCauseText = findViewById(R.id.refuse_cause_text);
                refuseCauseText.setText("原因：" + task.task.refuseInfo);
            }
            // refusePic holds a JSON array of objects, each with a pic URL; an empty string skips
            // parsing and hides the row.
            if (!TextUtils.isEmpty(task.task.refusePic)) {
                refuseImgScrollView.setVisibility(View.VISIBLE);
                // Cleared first so showing a detail again does not stack images from the previous
                // one.
                refuseImgsContainer.removeAllViews();
                try {
                    JSONArray array = new JSONArray(task.task.refusePic);
                    // An empty array such as "[]" hides the row; the label above the images is
                    // made visible only when there is at least one entry.
                    if (array.length() == 0) {
                        refuseImgScrollView.setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.refuse_cause_img)).setVisibility(View.VISIBLE);
                        refuseImgScrollView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < array.length(); ++i) {
                            // optString returns an empty string when an element has no pic key.
                            String img = array.getJSONObject(i).optString("pic");
                            // Inflated without a parent and then added, so the item gets the
                            // container's default layout params from addView.
                            RelativeLayout imgItem = (RelativeLayout) LayoutInflater.from(MissionDetailActivity.this).inflate(R.layout.verify_manage_list_pic_item, null);
                            refuseImgsContainer.addView(imgItem);
                            com.bumptech.glide.Glide.with(this).load(img).into((ImageView) imgItem.findViewById(R.id.img));
                            ((ImageView) imgItem.findViewById(R.id.img)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each handler captures its own item and URL, so a tap opens
                                    // that image's URL with the bitmap its own view shows.
                                    if ((BitmapDrawable) ((ImageView) imgItem.findViewById(R.id.img)).getDrawable() == null) {
                                        Toast.makeText(MissionDetailActivity.this,
                                                "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    ImageUtils.showImageViewer(MissionDetailActivity.this,
                                            img, ((BitmapDrawable) ((ImageView) imgItem.findViewById(R.id.img)).getDrawable()).getBitmap());
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, such as text that is not a JSON array or an element that is
                    // not an object, lands here and hides the row.
                    refuseImgScrollView.setVisibility(View.GONE);
                }
            } else {
                refuseImgScrollView.setVisibility(View.GONE);
            }
        } else if (taskDetail.task.taskStatus == 7) {
            // 申诉/再审中
            getTaskBtn.setVisibility(View.GONE);
            randomTaskBtn.setVisibility(View.GONE);
            cancelTaskBtn.setVisibility(View.GONE);
            commitTaskBtn.setVisibility(View.GONE);
            moreTaskBtn.setVisibility(View.VISIBLE);
            regetTaskBtn.setVisibility(View.GONE);
            deleteTaskBtn.setVisibility(View.GONE);
            toMyMissionsBtn.setVisibility(View.GONE);
            verifyAgainTimeoutTip.setVisibility(View.GONE);
            verifyingTip.setVisibility(View.GONE);
            agreedTip.setVisibility(View.GONE);
            cancelledTip.setVisibility(View.GONE);
            refuseTip.setVisibility(View.GONE);
            verifyingAgainTip.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            timeLimitTip.setVisibility(View.GONE);
            verifyAgainTimeoutTip.setVisibility(View.GONE);
            checkRefuseStatusTip.setVisibility(View.GONE);
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.start(MissionDetailActivity.this, userId, userAvatarUrl, taskTitle, taskId);
                }
            });
        } else if (taskDetail.task.taskStatus == 8) {
            // Status 8 shows more tasks and opens chat; this branch does not touch the retake,
            // give-up, bottom bar, countdown, appeal or timeout views, and a status matched by no
            // branch leaves every one of these views as it was.
            getTaskBtn.setVisibility(View.GONE);
            randomTaskBtn.setVisibility(View.GONE);
            cancelTaskBtn.setVisibility(View.GONE);
            commitTaskBtn.setVisibility(View.GONE);
            moreTaskBtn.setVisibility(View.VISIBLE);
            toMyMissionsBtn.setVisibility(View.GONE);
            verifyingTip.setVisibility(View.GONE);
            agreedTip.setVisibility(View.GONE);
            cancelledTip.setVisibility(View.GONE);
            refuseTip.setVisibility(View.GONE);
            checkRefuseStatusTip.setVisibility(View.GONE);
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.start(MissionDetailActivity.this, userId, userAvatarUrl, taskTitle, taskId);
                }
            });
        }

        // The fixed part from here on runs for every status, including unmatched ones.
        titleText.setText(task.task.taskTitle);
        taskTypeText.setText(task.task.taskType);
        taskNameText.setText(task.task.taskName);
        // The base reward is shown as given, with a plus sign and no rounding.
        commonRewardText.setText("+" + task.task.perPrice);

        // 固定部分

        //获取登录用户的等级,给图片赋值
        int level = UserStore.getInstance(this).getLevel();
        // The level charge acts as a reward multiplier below; 1.0 or less means no level bonus.
        double ch = UserStore.getInstance(this).getLevelOrderCharge();
        // Levels 1 to 12 each have their own badge; any other level leaves the image from the
        // layout or an earlier load.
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
        // A charge at or below 1.0 shows +0 together with the level help button.
        if (ch <= 1.0){
            levelRewardText.setText("+0");
            levelDetailBtn.setVisibility(View.VISIBLE);
        }else{
            // The bonus is perPrice times the part of the charge above 1, rounded half up to two
            // places; e.g. perPrice 2.00 with a charge of 1.05 gives "+0.10", and the help button
            // is hidden.
            levelRewardText.setText("+" + new BigDecimal(task.task.perPrice*(ch-1.0)).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            levelDetailBtn.setVisibility(View.GONE);
        }

        // Both paths crop the avatar to a circle; an empty avatar uses the bundled default image,
        // otherwise the URL is first passed through OssUploader.identity.
        if (TextUtils.isEmpty(task.task.avatar)){
            com.bumptech.glide.Glide.with(this)
                    .load(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(headImage);
        }else{
            com.bumptech.glide.Glide.with(this)
                    .load(OssUploader.getInstance(this).identity(task.task.avatar))
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(headImage);
        }

        // Only memStatus 1 combined with one of the three named memberships shows a badge; other
        // names and other statuses hide it.
        if (task.task.memStatus == 1) {
            if (TextUtils.equals("白银会员", task.task.memName)) {
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setImageResource(R.drawable.member_baiyin);
                memberLevelName = task.task.memName;
            } else if (TextUtils.equals("白金会员", task.task.memName)) {
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setImageResource(R.drawable.member_baijin);
                memberLevelName = task.task.memName;
            } else if (TextUtils.equals("钻石会员", task.task.memName)) {
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setImageResource(R.drawable.member_zuanshi);
                memberLevelName = task.task.memName;
            } else {
                memberIcon.setVisibility(View.GONE);
            }
        } else {
            memberIcon.setVisibility(View.GONE);
        }

        // securityFund 1 is the only value that shows the deposit icon; 0 and every other value
        // show the no-deposit text.
        if (task.task.securityFund == 0) {
            securityFundIcon.setVisibility(View.GONE);
            unSecurityFundText.setVisibility(View.VISIBLE);
        } else if (task.task.securityFund == 1) {
            securityFundIcon.setVisibility(View.VISIBLE);
            unSecurityFundText.setVisibility(View.GONE);
        } else {
            securityFundIcon.setVisibility(View.GONE);
            unSecurityFundText.setVisibility(View.VISIBLE);
        }

        // For example totalNum 50 and receivedNum 12 show "12人已赚" and, two lines down, "剩余38人".
        completeNumText.setText(task.task.receivedNum + "人已赚");
        verifyLimitTimeText.setText(task.task.verifyLimit + "小时内审核");
        remainNumText.setText("剩余" + (task.task.totalNum - task.task.receivedNum) + "人");
        // A blank explanation shows "无" instead of an empty area.
        if (StringUtils.isBlank(task.task.explain)) {
            missionDescText.setText("无");
        } else {
            missionDescText.setText(task.task.explain);
        }
        if (!TextUtils.isEmpty(task.task.taskUserId + "")) {
            publishUserIdText.setText("ID" + task.task.taskUserId + "");
        }
        // verifyLimit 1 labels the task as once per 24 hours; every other value as once per
        // person.
        if (task.task.verifyLimit == 1) {
            taskCodeText.setText("1次/24小时");
        } else {
            taskCodeText.setText("每人一次");
        }

        if (!TextUtils.isEmpty(task.task.id) && task.task.id.length() >= 13) {
            // Shows the task id from index 13 onward, so an id of 20 characters shows its last 7.
            // A missing id or one shorter than 13 characters is not shown.
            taskIdText.setText("任务编号 " + task.task.id.substring(13));
        }

        // openType 2 shows the QR block, 1 the link block, and anything else hides the whole
        // open-type section including its title.
        if (task.task.openType == 2) {
            // 二维码
            openTypeTitleText.setVisibility(View.VISIBLE);
            openTypeBarcodeLayout.setVisibility(View.VISIBLE);
            openTypeLinkLayout.setVisibility(View.GONE);

            openTypeBarcodeDescText.setText(task.task.openDesc);
            // The QR image is loaded even for an unclaimed task; the mask layer is made visible
            // only for status -1.
            com.bumptech.glide.Glide.with(this).load(task.task.openQrcode).into(openTypeBarcodeImage);
            if (taskDetail.task.taskStatus == -1) {
                barcodeMaskLayout.setVisibility(View.VISIBLE);
            }
        } else if (task.task.openType == 1) {
            // 链接
            openTypeTitleText.setVisibility(View.VISIBLE);
            openTypeBarcodeLayout.setVisibility(View.GONE);
            openTypeLinkLayout.setVisibility(View.VISIBLE);

            // This link text view is what the copy and open buttons read their URL from.
            openTypeLinkDescText.setText(task.task.openDesc);
            openTypeLinkUrlText.setText(task.task.openUrl);

        } else {
            openTypeTitleText.setVisibility(View.GONE);
            openTypeBarcodeLayout.setVisibility(View.GONE);
            openTypeLinkLayout.setVisibility(View.GONE);
        }

        // Cleared before the empty check so a detail with no steps leaves no old steps behind.
        stepsContainer.removeAllViews();
        List<TaskDetail.TaskDetailStep> steps = task.steps;
        if (steps == null || steps.size() == 0) {
            return;
        }
        for (int i = 0; i < steps.size(); ++i) {
            TaskDetail.TaskDetailStep step = steps.get(i);
            // Step types desp, collect and verify map to the three builders below; any other type
            // is skipped, so its stepOrder number simply does not appear.
            if (TextUtils.equals(step.type, "desp")) {
                stepsContainer.addView(createPicTextStep(step));
            } else if (TextUtils.equals(step.type, "collect")) {
                stepsContainer.addView(createShortcutStep(step));
            } else if (TextUtils.equals(step.type, "verify")) {
                stepsContainer.addView(createTextVerifyStep(step));
            }
        }

    }

    /**
     * Opens the mission screen with an empty order id and closes this one; taskId is the server id
     * from the last showTaskDetail, or the launch id if none has arrived.
     */
    @Override
    public void onAcceptSuccess(AcceptTaskResult result) {
        showToast("任务领取成功");
        DoMissionActivity.start(this, taskId, "");
        finish();
    }

    /**
     * Handles only the login, report and recheck request codes, and each acts only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                // The detail is reloaded only when the login screen reports login_result 1; a
                // missing extra reads as -1 and changes nothing.
                int result = data.getIntExtra("login_result", -1);
                if (result == 1) {
                    presenter.loadTaskDetailByOrder(taskId, taskOrderId);
                }
            }
        } else if (requestCode == REQUEST_REPORT) {
            // 举报成功则关闭当前页
            if (resultCode == RESULT_OK) {
                // A successful report closes the detail screen.
                finish();
            }
        } else if (requestCode == REQUEST_RECHECK) {
            if (resultCode == RESULT_OK) {
                // 更新界面状态
                presenter.loadTaskDetailByOrder(taskId, taskOrderId);
            }
        }
    }

    /**
     * Calls presenter.onAction after the activity's own teardown has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }

    /**
     * Only reveals the empty view; the message text is not shown.
     */
    @Override
    public void onDetailLoadFailed(String msg) {
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens decoded QR text with ACTION_VIEW; empty text gives a retry toast. Unlike the link
     * button, no StringUtils.isUrl check runs first, so any non-empty text is tried and a failure
     * ends in the catch.
     */
    @Override
    public void onQrDecoded(String url) {
        if (TextUtils.isEmpty(url)) {
            showToast("二维码识别失败，请重试");
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
                showToast("无法打开链接，请联系官方客服！");
            }
        }
    }

    /**
     * Part of DetailView and also used by the shield button: a cancellable dialog whose confirm
     * opens the level details screen and whose cancel does nothing.
     */
    @Override
    public void showUpgradeDialog(String alert, String upgradePositiveBtnText, String upgradeNegativeBtnText) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCancelText(upgradeNegativeBtnText);
        dialog.setConfirmText(upgradePositiveBtnText);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.showWithCallback(alert, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                LevelDetailActivity.start(MissionDetailActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Treats a received order result like a successful cancel, passing a null message to the toast
     * and closing the screen.
     */
    @Override
    public void showTaskOrder(MissionCancelResult orderResult) {
        onCancelSuccess(orderResult, null);
    }

    /**
     * Shows the given message and closes the screen, so no refresh of this detail is needed
     * afterwards.
     */
    @Override
    public void onCancelSuccess(MissionCancelResult orderResult, String msg) {
        showToast(msg);
        finish();
    }

    /**
     * Forwards the dialog's choice unchanged to ShieldHelper with this activity as the context.
     */
    @Override
    public void onShieldSelected(String tag, String operationType, String id) {
        ShieldHelper.notifyShieldSelected(this, tag, operationType, id);
    }

    /**
     * Puts the text on the system clipboard as plain text under the label "Label", then confirms
     * with a toast.
     */
    private void copyText(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clipData);
        showToast("复制成功");
    }

    /**
     * Encodes the bitmap at JPEG quality 100 into memory; closing a ByteArrayOutputStream has no
     * effect, and toByteArray still returns the written bytes afterwards.
     */
    private byte[] compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

        try {
            out.flush();
            out.close();
        } catch (IOException e) {}

        return out.toByteArray();
    }

    /**
     * Splits a millisecond span into days, hours, minutes and seconds, each padded with a leading
     * zero below 10, and shows days only when there is at least one; e.g. 90061000 gives
     * "01天01:01:01" and 3661000 gives "01:01:01".
     */
    private String formatCountdown(long baseTime) {
        // 根据时间间隔返回剩余有效期
        long remainderTime = baseTime;
        long days = remainderTime / 86400000L;
        // Each unit subtracts the larger units already counted: for 90061000, 25 whole hours minus
        // 24 leaves 1, and 1501 whole minutes minus 1440 and 60 leaves 1.
        long hours = remainderTime / 3600000L - days * 24;
        long minutes = remainderTime / 60000L - days * 24 * 60 - hours * 60;
        long seconds = remainderTime / 1000L - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;

        String hoursStr = hours < 10 ? "0" + hours : hours + "";
        String daysStr = days < 10 ? "0" + days : days + "";
        String minutesStr = minutes < 10 ? "0" + minutes : minutes + "";
        String secondsStr = seconds < 10 ? "0" + seconds : seconds + "";

        return days < 1 ? (hoursStr + ":" + minutesStr + ":" + secondsStr)
                : (daysStr + "天" + hoursStr + ":" + minutesStr + ":" + secondsStr);
    }

    /**
     * Returns the time left until one day after baseTime; e.g. a baseTime one hour ago gives
     * 82800000, which is 23 hours, and the result turns negative once that day has passed.
     * Wrapping the sum in a Date does not change its value.
     */
    private long timeUntilNextDay(long baseTime) {
        long untilTime = new Date(baseTime + 86400000L).getTime();
        return untilTime - System.currentTimeMillis();
    }

    // 图文说明步骤
    private View createPicTextStep(TaskDetail.TaskDetailStep step) {
        // Inflated without a parent; showTaskDetail adds the returned view to stepsContainer.
        View view = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_pic_text, null);
        TextView taskOrder = view.findViewById(R.id.step_order);
        ImageView img = view.findViewById(R.id.img);
        TextView desc = view.findViewById(R.id.desc);

        // Viewing a step image full size needs a claimed task and a placed drawable; each failed
        // check ends with a toast.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未领取任务此图片不能点击
                if (taskDetail.task.taskStatus == -1) {
                    showToast("请先领取任务");
                    return;
                }
                if ((BitmapDrawable) img.getDrawable() == null) {
                    Toast.makeText(MissionDetailActivity.this,
                            "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                ImageUtils.showImageViewer(MissionDetailActivity.this,
                        step.stepUrl, ((BitmapDrawable) img.getDrawable()).getBitmap());
            }
        });

        // stepOrder comes from the server data, not from the step's position in the list.
        taskOrder.setText(step.stepOrder + "");
        desc.setText(step.stepContent);

        if (TextUtils.isEmpty(step.stepUrl)) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            // A failed load shows the load_failed image in place of the step picture.
            com.bumptech.glide.Glide.with(this).load(step.stepUrl).error(R.drawable.load_failed).into(img);
        }
        return view;
    }

    /**
     * Builds a step that shows an example image and, when the order carries one, the picture the
     * user submitted for it.
     */
    private View createShortcutStep(TaskDetail.TaskDetailStep step) {
        View view = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_shortcut, null);
        TextView taskOrder = view.findViewById(R.id.step_order);
        ImageView img = view.findViewById(R.id.img);
        TextView desc = view.findViewById(R.id.desc);
        // 提交的图片
        ImageView commitImg = view.findViewById(R.id.commit_img);

        // Unlike the picture-text step, this example image opens for unclaimed tasks too.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((BitmapDrawable) img.getDrawable() == null) {
                    Toast.makeText(MissionDetailActivity.this,
                            "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }
                ImageUtils.showImageViewer(MissionDetailActivity.this,
                        step.stepUrl, ((BitmapDrawable) img.getDrawable()).getBitmap());
            }
        });

        taskOrder.setText(step.stepOrder + "");
        desc.setText(step.stepContent);

        if (TextUtils.isEmpty(step.stepUrl)) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(this).load(step.stepUrl).into(img);
        }

        // submitInfo is set only when the order carries a submission for this step; its image
        // opens in the viewer with the submitted URL.
        if (step.submitInfo != null) {
            // 上传的图片
            commitImg.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(this).load(step.submitInfo.stepUrl).into(commitImg);
            commitImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((BitmapDrawable) commitImg.getDrawable() == null) {
                        Toast.makeText(MissionDetailActivity.this,
                                "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ImageUtils.showImageViewer(MissionDetailActivity.this,
                            step.submitInfo.stepUrl, ((BitmapDrawable) commitImg.getDrawable()).getBitmap());
                }
            });
        } else {
            commitImg.setVisibility(View.GONE);
        }

        return view;
    }

    // 文本输入
    private View createTextVerifyStep(TaskDetail.TaskDetailStep step) {
        // The text step is display-only: the field is disabled and cannot take focus, and shows
        // the submitted text in place of the step prompt when a submission exists.
        View view = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_text_verify, null);
        TextView taskOrder = view.findViewById(R.id.step_order);
        TextView desc = view.findViewById(R.id.desc);

        taskOrder.setText(step.stepOrder + "");
        desc.setText(step.stepContent);
        desc.setEnabled(false);
        desc.setFocusable(false);
        if (step.submitInfo != null) {
            // A submission with empty content shows an empty field rather than the prompt.
            String text = TextUtils.isEmpty(step.submitInfo.stepContent) ? "" : step.submitInfo.stepContent;
            desc.setText(text);
        }

        return view;
    }

    /**
     * A plain tip dialog titled 温馨提示, used by the chat handlers for statuses where chat is not
     * allowed.
     */
    private void showWarning(String msg) {
        TipDialog dialog = new TipDialog(this);
        dialog.showWithContent("温馨提示", msg);
    }

    /**
     * Builds a fresh popup on every tap; its dismiss listener undoes the dimming set by the title
     * icon handler.
     */
    private void showTitleMenu() {
        MoreMenuPopup moreMenuPopup = new MoreMenuPopup(this);
        moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        moreMenuPopup.setListener(new MoreMenuPopup.Listener() {
            @Override
            public void onRulesClick() {
                // Opens the rules help page in AcceptRulesActivity.
                AcceptRulesActivity.start(MissionDetailActivity.this, "https://www.taskapp.example/help.html?title=0");
            }

            @Override
            public void onShareClick() {
                // Shares this task using the taskId set from the last loaded detail, under the
                // share_task type.
                ShareDialogActivity.startWithParams(MissionDetailActivity.this, "share_task", taskId);
            }
        });

        // Anchors the popup below the title icon, aligned to its end edge, with no offset.
        PopupWindowCompat.showAsDropDown(moreMenuPopup,
                titleTipIcon, 0, 0, Gravity.END);
    }

    /**
     * Sets the alpha of the whole window, 0.5 while the menu is open and 1.0 after it closes;
     * FLAG_DIM_BEHIND is added on every call and is not cleared here.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
