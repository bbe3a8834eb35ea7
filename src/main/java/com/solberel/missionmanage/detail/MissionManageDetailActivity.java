/*
 * Shows one published task to its owner for management and lets the owner act on it. onCreate
 * binds the views, wires the buttons, creates a MissionDetailPresenter and asks it to load the
 * detail for the task id passed in through start(). The presenter answers through the
 * MissionDetailView callbacks, and onDetailLoaded redraws the whole screen: header, counters, the
 * link or QR panel, the step list and the status block. Stop, pause, recover, delete and a
 * RESULT_OK return from the edit or add-amount screens all call loadDetail again, so the screen is
 * always redrawn from fresh data. The last loaded detail is kept in taskDetail for handlers that
 * need its fields.
 */
package com.solberel.missionmanage.detail;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.user.TaskDetail;
import com.solberel.util2.ImageUtils;
import com.solberel.util2.SingleClickListener;
import com.solberel.util2.StringUtils;
import com.solberel.missionmanage.MissionAddAmountActivity;
import com.solberel.missionmanage.MissionSimpleResult;
import com.solberel.missionmanage.modify.MissionModifyActivity;
import com.solberel.missionmanage.ActionResult;
import com.solberel.missionmanage.TaskOperationResult;
import com.solberel.verify.manage.VerifyManageActivity;
import com.solberel.verify.manage.VerifyManageConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class MissionManageDetailActivity extends BaseActivity implements MissionDetailView {
    /**
     * Intent extra holding the task id; start() writes it and onCreate reads it once into taskId.
     */
    public static final String TASK_ID_KEY = "task_id";
    /**
     * Request codes for the edit and add-amount screens; onActivityResult reloads the detail when
     * either screen returns RESULT_OK.
     */
    public static final int EDIT_REQUEST_CODE = 11;
    public static final int ADD_AMOUNT_REQUEST_CODE = 12;

    private TextView titleText = null;
    private TextView taskTypeText = null;
    private TextView taskNameText = null;
    private TextView commonRewardText = null;
    private ImageView headImg = null;
    private ImageView securityFundTipImg = null;
    private TextView unSecurityFundTipText = null;
    private TextView missionDescText = null;
    private LinearLayout linkLayout = null;
    private LinearLayout barcodeLayout = null;

    private MissionDetailPresenter presenter = null;
    /**
     * The id passed to every presenter call; onCreate overwrites this default with the intent
     * extra, which is null if the launcher did not set it.
     */
    private String taskId = "";
    /**
     * Shown when loading fails or the detail has no task, and hidden again at the start of every
     * successful load.
     */
    private RelativeLayout noDataView = null;

    // 任务面板信息
    private TextView completeNumText = null;
    private TextView remainNumText = null;
    private TextView taskCodeText = null;
    private TextView verifyLimitTimeText = null;

    // 连接面板信息
    private TextView linkDescText = null;
    private TextView linkUrlText = null;

    private TextView barcodeDescText = null;
    private ImageView barcodeImg = null;

    private LinearLayout stepsContainer = null;

    private RelativeLayout verifyingTipLayout = null;
    /**
     * Last detail delivered to onDetailLoaded; null until the first load. It is stored before the
     * task null check, so handlers also check taskDetail.task.
     */
    private TaskDetail taskDetail = null;
    private TextView titleManageBtn = null;

    private TextView linkCopyBtn = null;
    private TextView linkOpenUrlBtn = null;

    private TextView openBarCodeBtn = null;
    private TextView saveBarCodeImgBtn = null;

    /**
     * The in-progress block shared by statuses 2 and 3; only the pause or resume button inside it
     * changes between those two statuses.
     */
    private RelativeLayout goingTipLayout = null;
    private TextView goingFinishBtn = null;
    private TextView goingModifyBtn = null;
    private TextView goingPauseBtn = null;
    private TextView goingResumeBtn = null;

    private LinearLayout overTipLayout = null;
    private TextView overTipText = null;
    private LinearLayout refuseTipLayout = null;
    private RelativeLayout offlineTipLayout = null;
    private TextView overBtn = null;
    private TextView goingStatusText = null;
    private LinearLayout deleteTipLayout = null;
    private TextView giveUpBtn = null;
    private TextView editBtn = null;
    private CardView bottomLayout = null;
    private CardView doingBottomLayout = null;
    private CardView refuseContainer = null;
    private TextView refuseContentText = null;

    private TextView addAmountBtn = null;
    private TextView seeCheckDetailBtn = null;

    private TextView openTypeTitle = null;

    private CardView refuseStatusTip = null;
    private TextView refuseCauseText = null;

    private TextView publishUserIdText = null;
    private TextView taskIdText = null;

    private ImageView memberIcon = null;

    /**
     * Places the text on the primary clipboard as plain text under a fixed label, then confirms
     * with a toast; the link copy button uses it.
     */
    private void copyText(String copyText, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // data 代表copyText
        ClipData clip = ClipData.newPlainText("Label", copyText);
        // 把 clip 对象放到剪贴板上
        cmb.setPrimaryClip(clip);
        showToast("复制成功");
    }

    // 将Bitmap转换成字节
    private byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // 把压缩后的数据存放到outStream中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        try {
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
        }
        return outStream.toByteArray();
    }

    /**
     * Inflates a picture-and-text step row with no parent, so the caller adds it to
     * stepsContainer; the row shows the step order, its text and, when stepUrl is set, its
     * picture.
     */
    private View createPicTextStepView(final TaskDetail.TaskDetailStep step) {
        View stepView = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_pic_text, null);
        TextView stepIndex = (TextView) stepView.findViewById(R.id.step_order);
        final ImageView img = (ImageView) stepView.findViewById(R.id.img);
        TextView desc = (TextView) stepView.findViewById(R.id.desc);
        stepIndex.setText("" + step.stepOrder);
        desc.setText(step.stepContent);

        Glide.with(this)
                .load(step.stepUrl)
                .into(img);

        // A tap opens the viewer with the bitmap already on screen and an identity OssUploader
        // builds from stepUrl. With no drawable yet, it shows a toast and opens nothing. The
        // drawable is cast to BitmapDrawable.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
                if (drawable == null) {
                    Toast.makeText(MissionManageDetailActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }

                ImageUtils.showImageViewer(MissionManageDetailActivity.this,
                        OssUploader.getInstance(MissionManageDetailActivity.this).identity(step.stepUrl).toString(),
                        drawable.getBitmap());
            }
        });

        // 加载图片
        if (TextUtils.isEmpty(step.stepUrl)) {
            // An empty or null stepUrl hides the picture. Otherwise the picture loads with
            // load_failed as its error drawable, so a failed download shows that placeholder
            // rather than an empty space.
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(step.stepUrl)
                    .error(R.drawable.load_failed)
                    .into(img);
        }

        return stepView;
    }

    /**
     * Builds a screenshot step row. Unlike the picture-and-text row, its image is always visible
     * and loads without an error drawable, so a failed or empty URL leaves the image blank.
     */
    private View createShortcutStepView(final TaskDetail.TaskDetailStep step) {
        View stepView = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_shortcut, null);
        TextView stepIndex = (TextView) stepView.findViewById(R.id.step_order);
        final ImageView img = (ImageView) stepView.findViewById(R.id.img);
        TextView desc = (TextView) stepView.findViewById(R.id.desc);
        RelativeLayout addImgBtnLayout = (RelativeLayout) stepView.findViewById(R.id.add_img_btn);
        stepIndex.setText("" + step.stepOrder);
        desc.setText(step.stepContent);

        img.setVisibility(View.VISIBLE);

        // Same tap behaviour as the picture-and-text row: open the viewer with the displayed
        // bitmap, or show a toast when nothing has loaded yet.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
                if (drawable == null) {
                    Toast.makeText(MissionManageDetailActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }

                ImageUtils.showImageViewer(MissionManageDetailActivity.this,
                                OssUploader.getInstance(MissionManageDetailActivity.this).identity(step.stepUrl).toString(),
                                drawable.getBitmap());
            }
        });

        Glide.with(this)
                .load(step.stepUrl)
                .into(img);

        return stepView;
    }

    /**
     * Builds a text step row whose content can be selected and copied but not edited; it has no
     * image.
     */
    private View createTextVerifyStepView(final TaskDetail.TaskDetailStep step) {
        View stepView = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_text_verify, null);
        TextView stepIndex = (TextView) stepView.findViewById(R.id.step_order);
        TextView desc = (TextView) stepView.findViewById(R.id.desc);
        // 内容需要可以复制
        desc.setInputType(InputType.TYPE_NULL);
        desc.setTextIsSelectable(true);

        stepIndex.setText("" + step.stepOrder);
        desc.setText(step.stepContent);
        return stepView;
    }

    /**
     * Launches the screen with startActivity rather than for a result, so no result comes back to
     * the caller.
     */
    public static void start(Activity activity, String taskId) {
        Intent intent = new Intent(activity, MissionManageDetailActivity.class);
        intent.putExtra(TASK_ID_KEY, taskId);
        activity.startActivity(intent);
    }

    /**
     * Shows the server message from the failed stop in a confirm dialog with no listener, so
     * dismissing it does nothing further.
     */
    @Override
    public void onStopError(StopResult result) {
        new ConfirmDialog(this).showWithCallback(result.message, null);
    }

    /**
     * Reloads in every case so the status block shows the new state; the success dialog appears
     * only when result.code is 0.
     */
    @Override
    public void onStopSuccess(StopResult result) {
        presenter.loadDetail(taskId);
        if (result.code == 0) {
            final StopSuccessDialog dialog = new StopSuccessDialog(this);
            dialog.show();
        }
    }

    /**
     * Reloading after recover or pause lets the status block swap the visible pause and resume
     * buttons.
     */
    @Override
    public void onRecoverSuccess(MissionSimpleResult result) {
        presenter.loadDetail(taskId);
    }

    @Override
    public void onPauseSuccess(TaskOperationResult result) {
        presenter.loadDetail(taskId);
    }

    /**
     * Redraws every section from the detail. Each section sets its own views, so calling this
     * again after an action replaces the earlier content instead of adding to it.
     */
    @Override
    public void onDetailLoaded(TaskDetail detail) {
        taskDetail = detail;
        noDataView.setVisibility(View.GONE);

        final TaskDetail.Task task = detail.task;
        // A detail without a task brings back the no-data view and stops here, so none of the
        // sections below are updated.
        if (task == null) {
            showToast("获取任务信息失败，请重试");
            noDataView.setVisibility(View.VISIBLE);
            return;
        }

        titleText.setText(task.taskTitle);
        taskTypeText.setText(task.taskType);
        taskNameText.setText(task.taskName);
        // perPrice is joined onto the label as it is, with no formatting.
        commonRewardText.setText("单价：" + task.perPrice);

        // Both the default image and the remote avatar are circle-cropped, so the header looks the
        // same whether or not an avatar is set.
        if (TextUtils.isEmpty(task.avatar)) {
            Glide.with(this).load(R.drawable.default_head_img)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headImg);
        } else {
            Glide.with(MissionManageDetailActivity.this)
                    .load(task.avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headImg);
        }

        // The member icon shows only when memStatus is 1 and memName exactly matches one of the
        // three tier names; any other name or status hides it.
        if (task.memStatus == 1) {
            if(TextUtils.equals("白银会员", task.memName)) {
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setImageResource(R.drawable.member_baiyin);
            } else if (TextUtils.equals("白金会员", task.memName)) {
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setImageResource(R.drawable.member_baijin);
            } else if (TextUtils.equals("钻石会员", task.memName)) {
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setImageResource(R.drawable.member_zuanshi);
            } else {
                memberIcon.setVisibility(View.GONE);
            }
        } else {
            memberIcon.setVisibility(View.GONE);
        }


        // Only securityFund 1 shows the image; 0 and any other value show the text instead.
        if (task.securityFund == 0) {
            // 无赔
            securityFundTipImg.setVisibility(View.GONE);
            unSecurityFundTipText.setVisibility(View.VISIBLE);
        } else if (task.securityFund == 1) {
            // 有赔
            securityFundTipImg.setVisibility(View.VISIBLE);
            unSecurityFundTipText.setVisibility(View.GONE);
        } else {
            securityFundTipImg.setVisibility(View.GONE);
            unSecurityFundTipText.setVisibility(View.VISIBLE);
        }

        completeNumText.setText(task.verifyNum + "人已赚");
        verifyLimitTimeText.setText(task.verifyLimit + "小时内审核");
        // Remaining places are totalNum minus receivedNum, shown as computed; for example, total
        // 50 and received 12 gives "剩余38人".
        remainNumText.setText("剩余" + (task.totalNum - task.receivedNum) + "人");

        // StringUtils.isEmpty decides the fallback; an empty explanation shows a fixed
        // placeholder.
        if (StringUtils.isEmpty(task.explain)) {
            missionDescText.setText("无");
        } else {
            missionDescText.setText(task.explain);
        }

        if (!TextUtils.isEmpty(task.taskUserId + "")) {
            publishUserIdText.setText("ID" + task.taskUserId);
        }

        // isRepeat 1 means once per 24 hours; any other value means once per person.
        if (task.isRepeat == 1) {
            taskCodeText.setText("1次/24小时");
        } else {
            taskCodeText.setText("每人一次");
        }

        if (!TextUtils.isEmpty(task.id) && task.id.length() >= 13) {
            // Shows the id from index 13 onward; an id of "ABCDEFGHIJKLM42" displays as "42". A
            // missing id or one shorter than 13 characters is not shown.
            taskIdText.setText("任务编号 " + task.id.substring(13));
        }

        // openType 2 shows the QR panel and 1 shows the link panel. Any value other than 0, 1 or 2
        // leaves both panels and the title with their previous visibility.
        if (task.openType == 2) {
            // 二维码
            openTypeTitle.setVisibility(View.VISIBLE);
            barcodeLayout.setVisibility(View.VISIBLE);
            linkLayout.setVisibility(View.GONE);

            barcodeDescText.setText(task.openDesc);
            Glide.with(this)
                    .load(task.openUrl)
                    .into(barcodeImg);

            // The listener is set again on each load and replaces the last one. Unlike step
            // images, the viewer gets the raw openUrl as its identity.
            barcodeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapDrawable drawable = (BitmapDrawable) barcodeImg.getDrawable();
                    if (drawable == null) {
                        Toast.makeText(MissionManageDetailActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                        return;
                    }

                    ImageUtils.showImageViewer(MissionManageDetailActivity.this, task.openUrl, drawable.getBitmap());
                }
            });
        } else if (task.openType == 1) {
            // 链接
            openTypeTitle.setVisibility(View.VISIBLE);
            barcodeLayout.setVisibility(View.GONE);
            linkLayout.setVisibility(View.VISIBLE);

            // The URL written here is what the copy and open buttons later read back from
            // linkUrlText.
            linkDescText.setText(task.openDesc);
            linkUrlText.setText(task.openUrl);
        } else if (task.openType == 0) {
            // 无
            openTypeTitle.setVisibility(View.GONE);
            barcodeLayout.setVisibility(View.GONE);
            linkLayout.setVisibility(View.GONE);
        }

        // 步骤
        stepsContainer.removeAllViews();

        // stepsContainer is cleared just above, so each reload rebuilds the steps from scratch
        // instead of adding to them.
        List<TaskDetail.TaskDetailStep> stepList = detail.steps;
        // With no steps an empty list is used, so no step view is added and the status block
        // below still runs.
        if (stepList == null || stepList.size() == 0) {
            stepList = Collections.emptyList();
        }

        // Rows follow list order, not stepOrder. Each row type comes from the exact type string,
        // and steps of any other type are skipped without a row.
        for (int i = 0; i < stepList.size(); i++) {
            TaskDetail.TaskDetailStep step = stepList.get(i);
            if (TextUtils.equals(step.type, "desp")) {
                // 图文说明
                View stepView = createPicTextStepView(step);
                stepsContainer.addView(stepView);
            } else if (TextUtils.equals(step.type, "collect")) {
                // 截图
                View stepView = createShortcutStepView(step);
                stepsContainer.addView(stepView);
            } else if (TextUtils.equals(step.type, "verify")) {
                // 输入验证文案
                View textVerifyView = createTextVerifyStepView(step);
                stepsContainer.addView(textVerifyView);
            }
        }

        // 处理任务状态展示
        if (detail.taskStatus == 0) {
            // 等待审核
            verifyingTipLayout.setVisibility(View.VISIBLE);
            titleManageBtn.setVisibility(View.GONE);
            goingTipLayout.setVisibility(View.GONE);
            overTipLayout.setVisibility(View.GONE);
            refuseTipLayout.setVisibility(View.GONE);
            deleteTipLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            doingBottomLayout.setVisibility(View.GONE);
            refuseContainer.setVisibility(View.GONE);
            offlineTipLayout.setVisibility(View.GONE);
            refuseStatusTip.setVisibility(View.GONE);
        } else if (detail.taskStatus == 1) {
            // 审核不通过
            verifyingTipLayout.setVisibility(View.GONE);
            titleManageBtn.setVisibility(View.GONE);
            goingTipLayout.setVisibility(View.GONE);
            overTipLayout.setVisibility(View.GONE);
            refuseTipLayout.setVisibility(View.VISIBLE);
            deleteTipLayout.setVisibility(View.GONE);
            // Status 1, rejected, shows the bottom bar with edit and give-up and the rejection
            // card. The reason comes from detail.audit.content, and a fixed contact-support text
            // is used when there is no audit or it is empty.
            bottomLayout.setVisibility(View.VISIBLE);
            doingBottomLayout.setVisibility(View.GONE);
            editBtn.setVisibility(View.VISIBLE);
            giveUpBtn.setVisibility(View.VISIBLE);
            refuseContainer.setVisibility(View.VISIBLE);
            if (detail.audit != null && !TextUtils.isEmpty(detail.audit.content)) {
                refuseContentText.setText(detail.audit.content);
            } else {
                refuseContentText.setText("请联系客服进行确认");
            }
            offlineTipLayout.setVisibility(View.GONE);
            refuseStatusTip.setVisibility(View.GONE);
        } else if (detail.taskStatus == 2) {
            // 进行中
            verifyingTipLayout.setVisibility(View.GONE);
            // Status 2 shows the shared in-progress block with pause visible; status 3 below uses
            // the same block with resume visible and a different status label.
            goingTipLayout.setVisibility(View.VISIBLE);
            goingResumeBtn.setVisibility(View.GONE);
            goingPauseBtn.setVisibility(View.VISIBLE);
            overTipLayout.setVisibility(View.GONE);
            refuseTipLayout.setVisibility(View.GONE);
            goingStatusText.setText("进行中");
            deleteTipLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            doingBottomLayout.setVisibility(View.VISIBLE);
            refuseContainer.setVisibility(View.GONE);
            offlineTipLayout.setVisibility(View.GONE);
            refuseStatusTip.setVisibility(View.GONE);
        } else if (detail.taskStatus == 3) {
            // 暂停
            verifyingTipLayout.setVisibility(View.GONE);
            titleManageBtn.setVisibility(View.GONE);
            goingTipLayout.setVisibility(View.VISIBLE);
            goingResumeBtn.setVisibility(View.VISIBLE);
            goingPauseBtn.setVisibility(View.GONE);
            overTipLayout.setVisibility(View.GONE);
            refuseTipLayout.setVisibility(View.GONE);
            goingStatusText.setText("暂停中");
            deleteTipLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            doingBottomLayout.setVisibility(View.VISIBLE);
            refuseContainer.setVisibility(View.GONE);
            offlineTipLayout.setVisibility(View.GONE);
            refuseStatusTip.setVisibility(View.GONE);
        } else if (detail.taskStatus == 4) {
            // 已下架
            verifyingTipLayout.setVisibility(View.GONE);
            titleManageBtn.setVisibility(View.GONE);
            goingTipLayout.setVisibility(View.GONE);
            overTipLayout.setVisibility(View.GONE);
            offlineTipLayout.setVisibility(View.VISIBLE);
            refuseTipLayout.setVisibility(View.GONE);
            deleteTipLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            doingBottomLayout.setVisibility(View.GONE);
            refuseContainer.setVisibility(View.GONE);
            // The end button for the offline state gets its listener only here, so it works only
            // after a load with status 4. Ending is confirmed first and then calls stopTask, whose
            // result arrives in onStopSuccess or onStopError.
            overBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ConfirmDialog(MissionManageDetailActivity.this).showWithCallback("确认结束任务？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            presenter.stopTask(taskId);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
            // The offline reason is read from task.refuseInfo, not from detail.audit as in the
            // rejected state; an empty value shows the contact-support text.
            refuseStatusTip.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(task.refuseInfo)) {
                refuseCauseText.setText(task.refuseInfo);
            } else {
                refuseCauseText.setText("请联系客服进行确认");
            }
        } else if (detail.taskStatus == 5) {
            // 已删除
            verifyingTipLayout.setVisibility(View.GONE);
            titleManageBtn.setVisibility(View.GONE);
            goingTipLayout.setVisibility(View.GONE);
            overTipLayout.setVisibility(View.GONE);
            refuseTipLayout.setVisibility(View.GONE);
            deleteTipLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            doingBottomLayout.setVisibility(View.GONE);
            refuseContainer.setVisibility(View.GONE);
            offlineTipLayout.setVisibility(View.GONE);
            refuseStatusTip.setVisibility(View.GONE);
        } else if (detail.taskStatus == 6) {
            // 已结束
            verifyingTipLayout.setVisibility(View.GONE);
            titleManageBtn.setVisibility(View.GONE);
            goingTipLayout.setVisibility(View.GONE);
            overTipLayout.setVisibility(View.VISIBLE);
            refuseTipLayout.setVisibility(View.GONE);
            deleteTipLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            doingBottomLayout.setVisibility(View.GONE);
            refuseContainer.setVisibility(View.GONE);
            offlineTipLayout.setVisibility(View.GONE);
            refuseStatusTip.setVisibility(View.GONE);
        }
    }

    /**
     * Only the two request codes of this screen are handled, and only on RESULT_OK; a cancelled
     * edit or add-amount leaves the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                presenter.loadDetail(taskId);
            }
        } else if (requestCode == ADD_AMOUNT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                presenter.loadDetail(taskId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_manage_detail);
        initBaseViews();

        // Every presenter call below uses this id.
        taskId = getIntent().getStringExtra(TASK_ID_KEY);

        giveUpBtn = (TextView) findViewById(R.id.give_up_btn);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        memberIcon = (ImageView) findViewById(R.id.member_icon);
        openTypeTitle = (TextView) findViewById(R.id.open_type_title);
        offlineTipLayout = (RelativeLayout) findViewById(R.id.offline_tip_layout);
        overBtn = (TextView) findViewById(R.id.over_btn);
        refuseStatusTip = (CardView) findViewById(R.id.refuse_status_tip);
        refuseCauseText = (TextView) findViewById(R.id.refuse_cause_text);
        addAmountBtn = (TextView) findViewById(R.id.add_amount_btn);
        seeCheckDetailBtn = (TextView) findViewById(R.id.see_check_detail_btn);
        publishUserIdText = (TextView) findViewById(R.id.publish_user_id);
        taskIdText = (TextView) findViewById(R.id.task_id);
        // Add-amount needs a loaded task because it passes perPrice on; its result comes back
        // through onActivityResult with ADD_AMOUNT_REQUEST_CODE.
        addAmountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskDetail == null || taskDetail.task == null) {
                    showToast("获取任务信息失败，请重试");
                    return;
                }
                MissionAddAmountActivity.launch(MissionManageDetailActivity.this,
                        ADD_AMOUNT_REQUEST_CODE,
                        taskId,
                        taskDetail.task.perPrice);
            }
        });

        seeCheckDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the review screen and keeps this one open, unlike the title manage button,
                // which finishes this screen after launching the same screen.
                VerifyManageActivity.launch(MissionManageDetailActivity.this, VerifyManageConstants.DEFAULT_MODE, taskId);
            }
        });
        doingBottomLayout = (CardView) findViewById(R.id.doing_bottom_layout);
        bottomLayout = (CardView) findViewById(R.id.bottom_layout);
        refuseContainer = (CardView) findViewById(R.id.refuse_container);
        refuseContentText = (TextView) findViewById(R.id.refuse_content);
        // Give-up calls deleteTask with no confirmation; success arrives in onDeleteSuccess.
        giveUpBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                presenter.deleteTask(taskId);
            }
        });

        // Opens the edit screen for a result, so a RESULT_OK return reloads the detail.
        editBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MissionModifyActivity.start(MissionManageDetailActivity.this, EDIT_REQUEST_CODE, taskId);
            }
        });

        refuseTipLayout = (LinearLayout) findViewById(R.id.refuse_tip_layout);
        goingStatusText = (TextView) findViewById(R.id.going_tip_status_text);
        deleteTipLayout = (LinearLayout) findViewById(R.id.delete_tip_layout);
        overTipLayout = (LinearLayout) findViewById(R.id.over_tip_layout);

        goingTipLayout = (RelativeLayout) findViewById(R.id.going_tip_layout);
        goingFinishBtn = (TextView) findViewById(R.id.going_tip_finish_btn);
        goingModifyBtn = (TextView) findViewById(R.id.going_tip_moidfy_btn);
        goingPauseBtn = (TextView) findViewById(R.id.going_tip_pause_btn);
        goingResumeBtn = (TextView) findViewById(R.id.going_resume_btn);

        // Ending a running task is confirmed first; cancelling the dialog does nothing.
        goingFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(MissionManageDetailActivity.this).showWithCallback("确认结束任务？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.stopTask(taskId);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        goingModifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MissionModifyActivity.start(MissionManageDetailActivity.this, EDIT_REQUEST_CODE, taskId);
            }
        });

        // Pause and resume call the presenter directly with no confirmation; their success
        // callbacks reload the detail.
        goingPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pauseTask(taskId);
            }
        });

        goingResumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.recoverTask(taskId);
            }
        });

        linkCopyBtn = (TextView) findViewById(R.id.open_type_link_copy_btn);
        linkOpenUrlBtn = (TextView) findViewById(R.id.open_type_link_open_url_btn);

        linkCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the URL from the displayed text, so it copies whatever the last load wrote
                // there.
                String linkUrl = linkUrlText.getText().toString();
                copyText(linkUrl, MissionManageDetailActivity.this);
            }
        });

        // The text must pass StringUtils.isUrl before an ACTION_VIEW intent is built. If starting
        // it throws, for example because no app can handle the URI, the exception is caught and a
        // toast shown.
        linkOpenUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkUrl = linkUrlText.getText().toString();
                if (!StringUtils.isUrl(linkUrl)) {
                    showToast("无法打开网址，请仔细阅读任务说明，并复制到对应应用打开");
                    return;
                }

                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(linkUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("无法打开链接，请联系官方客服！");
                }
            }
        });

        openBarCodeBtn = (TextView) findViewById(R.id.open_bar_code_btn);
        saveBarCodeImgBtn = (TextView) findViewById(R.id.save_bar_code_img_btn);

        // Fetches the QR image as a bitmap through Glide and hands it to presenter.encodeAndSend;
        // the decoded text arrives in onImageEncoded. The catch covers exceptions thrown while
        // starting the request, including when no detail has loaded yet.
        openBarCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Glide.with(MissionManageDetailActivity.this).asBitmap()
                            .load(taskDetail.task.openUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    presenter.encodeAndSend(resource);
                                }
                            });
                } catch (Exception e) {
                    showToast("二维码识别失败，请重试！");
                }
            }
        });

        // Saving needs both a non-empty openUrl and an image already shown in barcodeImg. The
        // bitmap is then fetched again and saved under the StorageUtils image directory as
        // "mission_" followed by the current millisecond time; each outcome shows its own toast.
        saveBarCodeImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(taskDetail.task.openUrl) || barcodeImg.getDrawable() == null) {
                    showToast("无二维码图片");
                    return;
                }

                Glide.with(MissionManageDetailActivity.this).asBitmap()
                        .load(taskDetail.task.openUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                EasyPhotos.saveBitmapToDir(
                                        MissionManageDetailActivity.this,
                                        StorageUtils.getImageDir(MissionManageDetailActivity.this).getAbsolutePath(),
                                        "mission_" + System.currentTimeMillis(),
                                        resource,
                                        true,
                                        new SaveBitmapCallBack() {
                                            @Override
                                            public void onIOFailed(IOException e) {
                                                Toast.makeText(MissionManageDetailActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onCreateDirFailed() {
                                                Toast.makeText(MissionManageDetailActivity.this, "图片保存失败，目录不存在", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                Toast.makeText(MissionManageDetailActivity.this, "图片保存成功，请到相册中查看", Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        });
            }
        });

        noDataView = (RelativeLayout) findViewById(R.id.no_data_view);
        titleManageBtn = (TextView) findViewById(R.id.title_manage_btn);
        // Opens the review screen and then finishes this one, so going back does not return here.
        titleManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyManageActivity.launch(MissionManageDetailActivity.this, VerifyManageConstants.DEFAULT_MODE, taskId);
                finish();
            }
        });

        verifyingTipLayout = (RelativeLayout) findViewById(R.id.verifing_tip);

        // The presenter gets this activity both as context and as the view that receives its
        // callbacks.
        presenter = new MissionDetailPresenter(this, this);
        titleText = (TextView) findViewById(R.id.title);
        taskTypeText = (TextView) findViewById(R.id.task_type);
        taskNameText = (TextView) findViewById(R.id.task_name);
        commonRewardText = (TextView) findViewById(R.id.common_reward);
        headImg = (ImageView) findViewById(R.id.head_img);
        securityFundTipImg = (ImageView) findViewById(R.id.security_fund_tip);
        unSecurityFundTipText = (TextView) findViewById(R.id.un_security_fund_tip);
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
        barcodeImg = (ImageView) findViewById(R.id.open_type_barcode_img);

        stepsContainer = (LinearLayout) findViewById(R.id.steps_container);

        // The load starts only after every view has been bound, because onDetailLoaded and
        // onDetailError write to those fields.
        presenter.loadDetail(taskId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is notified through onAction when the activity is destroyed.
        presenter.onAction();
    }

    /**
     * The error text is not shown; the no-data view covers the screen, and any content from an
     * earlier load stays underneath it.
     */
    @Override
    public void onDetailError(String error) {
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * The decoded QR text is opened as a URI with ACTION_VIEW; an empty result shows a toast
     * instead.
     */
    @Override
    public void onImageEncoded(String result) {
        if (TextUtils.isEmpty(result)) {
            showToast("二维码识别失败，请重试");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(result);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            // 二维码内容无法被任何应用打开
            showToast("无法打开链接，请联系官方客服！");
        }
    }

    /**
     * Unlike onStopSuccess, this reloads and always shows the success dialog, without checking a
     * result code.
     */
    @Override
    public void onDeleteSuccess(ActionResult result) {
        presenter.loadDetail(taskId);
        new StopSuccessDialog(MissionManageDetailActivity.this).show();
    }
}
