/*
 * Shows a read-only preview of a task passed in the Intent as a Serializable TaskInfo, and lets
 * the user either go back to edit it or submit it. onCreate reads the task and mode, binds the
 * header counts, then bindTaskInfo fills the description, the open-type section and one view per
 * step. The bottom bar's two buttons both finish with RESULT_OK and tell the caller which path was
 * taken through EXTRA_PREVIEW_RESULT. Submitting goes through PreviewPresenter, which calls back
 * onCommitSuccess or onCommitFailed; the failure path offers a jump to the charge screen.
 */
package com.solberel.publish.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.solberel.R;
import com.solberel.charge.ChargeActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.CommonDialog;
import com.solberel.common.TipDialog;
import com.solberel.common.user.UserStore;
import com.solberel.publish.BalanceNotEnoughDialog;
import com.solberel.publish.TaskCreateResult;
import com.solberel.publish.TaskInfo;
import com.solberel.util2.NetworkUtils;
import com.solberel.util2.SingleClickListener;

import java.math.BigDecimal;
import java.util.List;

/**
 * 预览页面
 */
public class PreviewActivity extends BaseActivity implements PreviewView {

	/**
	 * 预览的模式 1表示 显示修改和提交 2表示只显示查看
	 */
	public static final String EXTRA_PREVIEW_MODE = "priview_mode";

	/**
	 * Mode values for EXTRA_PREVIEW_MODE; only MODE_EDITABLE shows the bottom bar with the modify
	 * and confirm buttons.
	 */
	public static final int MODE_EDITABLE = 1;
	public static final int MODE_VIEW_ONLY = 2;

	/**
	 * Intent key for the TaskInfo being previewed, stored as a Serializable.
	 */
	public static final String EXTRA_PUBLISH_BODY = "publish_body";

	/**
	 * 预览界面的传出参数 1表示修改 2表示提交成功
	 */
	public static final String EXTRA_PREVIEW_RESULT = "preview_result";

	/**
	 * Request code used when the failure dialog opens the charge screen, so its result comes back
	 * to this activity under 31.
	 */
	public static final int REQUEST_CODE_CHARGE = 31;

	/**
	 * Values placed in EXTRA_PREVIEW_RESULT; both are sent with RESULT_OK, so the caller must read
	 * the extra to tell edit from submit.
	 */
	public static final int RESULT_MODIFY = 1;
	public static final int RESULT_COMMITTED = 2;

	private TaskInfo taskInfo;
	/**
	 * Overwritten in onCreate from the Intent, so this initial value is never what the screen
	 * uses.
	 */
	private int previewMode = MODE_EDITABLE;

	private TextView titleText = null;
	private TextView taskTypeText = null;
	private TextView taskNameText = null;
	private TextView rewardText = null;
	private ImageView headImg = null;

	private ImageView securityFundTip = null;
	private TextView unSecurityFundTip = null;

	private TextView missionDescText = null;
	private LinearLayout openTypeLinkLayout = null;
	private LinearLayout openTypeBarcodeLayout = null;

	private TextView modifyBtn = null;
	private TextView confirmBtn = null;

	// 发布者ID
	private TextView publishUserIdText = null;
	// 已完成人数
	private TextView completeNumText = null;
	// 剩余人数
	private TextView remainNumText = null;
	// 任务限额
	private TextView taskCodeText = null;
	// 审核限制时间
	private TextView verifyLimitTimeText = null;
	// 链接跳转
	private TextView linkDescText = null;
	// 扫码展示
	private TextView barcodeDescText = null;
	private TextView linkUrlText = null;

	private LinearLayout stepsContainer = null;

	/**
	 * Created in onCreate with this activity as both its view callback and its Context.
	 */
	private PreviewPresenter presenter = null;

	private ImageView qrcodeImg = null;

	private LinearLayout bottomLayout = null;

	private ImageView titleTip = null;

	/**
	 * Heading of the open-type section; hidden when openType is 0.
	 */
	private TextView openTypeTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		initTitleBar();
		titleTip = (ImageView) findViewById(R.id.title_tip);
		// The tip icon only opens a dialog with the fixed publishing-rules text.
		titleTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TipDialog dialog = new TipDialog(PreviewActivity.this);
				dialog.showWithContent("提示", "发布悬赏的商家需要遵守用户协议，悬赏需要合法合规合理，严禁发布涉及黄、赌、毒、诈骗等内容的违法悬赏。违规内容平台有权做出不限于下架任务、冻结账号乃至移交公安机关的处罚。");
			}
		});
		// The rest of onCreate dereferences taskInfo, so callers must always pass a TaskInfo.
		taskInfo = (TaskInfo) getIntent().getSerializableExtra(EXTRA_PUBLISH_BODY);
		// When the extra is missing, the mode falls back to MODE_VIEW_ONLY, which hides the bottom
		// bar.
		previewMode = getIntent().getIntExtra(EXTRA_PREVIEW_MODE, MODE_VIEW_ONLY);
		openTypeTitle = findViewById(R.id.open_type_title);
		presenter = new PreviewPresenter(this, this);
		//返回修改
		modifyBtn = findViewById(R.id.modify_btn);
		//确认上传
		confirmBtn = findViewById(R.id.confirm_btn);
		bottomLayout = findViewById(R.id.bottom_layout);
		linkDescText = findViewById(R.id.open_type_link_desc_text);
		barcodeDescText = findViewById(R.id.open_type_barcode_desc_text);
		linkUrlText = findViewById(R.id.open_type_link_url);
		qrcodeImg = findViewById(R.id.qrcode_img);
		stepsContainer = findViewById(R.id.steps_container);
		modifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns to the caller asking it to reopen the editor, without submitting
				// anything.
				intent.putExtra(EXTRA_PREVIEW_RESULT, RESULT_MODIFY);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		confirmBtn.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				// Nothing is sent while offline; the user only sees a toast.
				if (!NetworkUtils.isNetworkConnected(PreviewActivity.this)) {
					Toast.makeText(PreviewActivity.this, "无网络连接，请稍后再试", Toast.LENGTH_LONG).show();
					return;
				}
				presenter.commitMission(taskInfo);
			}
		});

		titleText = (TextView) findViewById(R.id.title);
		taskTypeText = (TextView) findViewById(R.id.task_type);
		taskNameText = (TextView) findViewById(R.id.task_name);
		publishUserIdText = (TextView) findViewById(R.id.publish_user_id);

		rewardText = (TextView) findViewById(R.id.common_reward);
		headImg = (ImageView) findViewById(R.id.head_img);
		securityFundTip = (ImageView) findViewById(R.id.security_fund_tip);
		unSecurityFundTip = (TextView) findViewById(R.id.un_security_fund_tip);
		missionDescText = (TextView) findViewById(R.id.mission_desc_text);
		openTypeLinkLayout = (LinearLayout) findViewById(R.id.open_type_link_layout);
		openTypeBarcodeLayout = (LinearLayout) findViewById(R.id.open_type_barcode_layout);
		completeNumText = (TextView) findViewById(R.id.complete_num);
		remainNumText = (TextView) findViewById(R.id.remain_num);
		taskCodeText = (TextView) findViewById(R.id.task_code);
		verifyLimitTimeText = (TextView) findViewById(R.id.verify_limit_time);

		// The remaining count shown is the task's totalNum.
		remainNumText.setText("剩余" + taskInfo.totalNum + "人");
		verifyLimitTimeText.setText(taskInfo.verifyLimit + "小时内审核");
		// isRepeat 1 shows one completion per 24 hours; any other value shows once per person.
		if (taskInfo.isRepeat == 1) {
			taskCodeText.setText("1次/24小时");
		} else {
			taskCodeText.setText("每人一次");
		}
		if (!TextUtils.isEmpty(taskInfo.userId + "")) {
			publishUserIdText.setText("ID" + taskInfo.userId);
		}
		// A mode other than 1 or 2 leaves the bottom bar at the visibility set in the layout XML.
		switch (previewMode) {
			case MODE_EDITABLE:
				bottomLayout.setVisibility(View.VISIBLE);
				break;
			case MODE_VIEW_ONLY:
				bottomLayout.setVisibility(View.GONE);
				break;
		}

		// Must run after every findViewById above, since bindTaskInfo writes to those views.
		bindTaskInfo();
	}

	/**
	 * 点击步骤描述 时候展示的界面
	 */
	private View createPicTextStepView(int currentStep, TaskInfo.TaskStep inflater) {
		// Inflating with a null parent drops the root's layout_ attributes, so the container's
		// default layout params apply when the view is added.
		View layout = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_pic_text, null);
		TextView stepOrder = layout.findViewById(R.id.step_order);
		ImageView stepImg = layout.findViewById(R.id.img);
		TextView stepDesc = layout.findViewById(R.id.desc);
		stepOrder.setText(currentStep + "");
		stepDesc.setText(inflater.content);
		// A null or empty url hides the image, leaving only the number and text.
		if (TextUtils.isEmpty(inflater.url)) {
			stepImg.setVisibility(View.GONE);
		} else {
			stepImg.setVisibility(View.VISIBLE);
			//图片展示
			Glide.with(PreviewActivity.this).load(inflater.url).into(stepImg);
		}
		return layout;
	}

	/**
	 * 快捷点击步骤填写 时候展示的界面
	 */
	private View createShortcutStepView(int currentStep, TaskInfo.TaskStep inflater) {
		// Same binding as the picture-text step, using the shortcut step layout.
		View layout = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_shortcut, null);
		TextView stepOrder = layout.findViewById(R.id.step_order);
		ImageView stepImg = layout.findViewById(R.id.img);
		TextView stepDesc = layout.findViewById(R.id.desc);

		if (TextUtils.isEmpty(inflater.url)) {
			stepImg.setVisibility(View.GONE);
		} else {
			stepImg.setVisibility(View.VISIBLE);
			//图片展示
			Glide.with(PreviewActivity.this).load(inflater.url).into(stepImg);
		}

		stepOrder.setText(currentStep + "");
		stepDesc.setText(inflater.content);
		return layout;
	}

	/**
	 * 文字填写 时候展示的界面
	 */
	private View createTextVerifyStepView(int currentStep, TaskInfo.TaskStep inflater) {
		View layout = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_text_verify, null);
		TextView stepOrder = layout.findViewById(R.id.step_order);
		TextView stepDesc = layout.findViewById(R.id.desc);

		stepOrder.setText(currentStep + "");
		stepDesc.setText(inflater.content);

		// Disabled and non-focusable so the preview cannot be typed into.
		stepDesc.setEnabled(false);
		stepDesc.setFocusable(false);
		return layout;
	}


	/**
	 * Fills the title, type, name, price, avatar, fund badge, description, open-type section and
	 * steps from taskInfo and the stored user.
	 */
	private void bindTaskInfo() {
		titleText.setText(taskInfo.title);
		taskTypeText.setText(taskInfo.type);
		taskNameText.setText(taskInfo.name);
		rewardText.setText("单价：" + taskInfo.perPrice);
		//图像设置
		Glide.with(PreviewActivity.this)
				.load(UserStore.getInstance(this).getAvatar())
				.placeholder(R.drawable.default_head_img)
				.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CircleCrop()))
				.into(headImg);

		// Fund status 1 shows the secured badge; 0 and any other value show the unsecured tip.
		if (UserStore.getInstance(this).getFundStatus() == 0) {

			securityFundTip.setVisibility(View.GONE);
			unSecurityFundTip.setVisibility(View.VISIBLE);
		} else if (UserStore.getInstance(this).getFundStatus() == 1) {

			securityFundTip.setVisibility(View.VISIBLE);
			unSecurityFundTip.setVisibility(View.GONE);
		} else {
			securityFundTip.setVisibility(View.GONE);
			unSecurityFundTip.setVisibility(View.VISIBLE);
		}
		missionDescText.setText(taskInfo.explain);
		// openType 2 shows the QR code loaded from openUrl, 1 shows the link text, 0 hides the
		// section; other values leave the layout's defaults.
		if (taskInfo.openType == 2) {

			//链接和扫码二维码
			openTypeTitle.setVisibility(View.VISIBLE);
			openTypeBarcodeLayout.setVisibility(View.VISIBLE);
			openTypeLinkLayout.setVisibility(View.GONE);

			//图像展示
			Glide.with(PreviewActivity.this).load(taskInfo.openUrl).into(qrcodeImg);
			barcodeDescText.setText(taskInfo.openDesc);
		} else if (taskInfo.openType == 1) {

			//连接跳转.显示跳转按钮
			openTypeTitle.setVisibility(View.VISIBLE);
			openTypeBarcodeLayout.setVisibility(View.GONE);
			openTypeLinkLayout.setVisibility(View.VISIBLE);
			linkDescText.setText(taskInfo.openDesc);
			linkUrlText.setText(taskInfo.openUrl);
		} else if (taskInfo.openType == 0) {
			openTypeTitle.setVisibility(View.GONE);
			openTypeBarcodeLayout.setVisibility(View.GONE);
			openTypeLinkLayout.setVisibility(View.GONE);
		}

		List<TaskInfo.TaskStep> steps = taskInfo.steps;

		// With null or empty steps the container keeps whatever the layout inflated.
		if (steps != null && steps.size() != 0) {

			// Clearing first prevents duplicate step views if this method runs again.
			stepsContainer.removeAllViews();

			// Numbers use the list index plus one, so skipped step types leave gaps: types desp,
			// other, verify show as steps 1 and 3.
			for (int j = 0; j < steps.size(); j++) {

				TaskInfo.TaskStep step = steps.get(j);

				// desp maps to the picture-text view, collect to the shortcut view, verify to the
				// text view; other types add nothing.
				if (TextUtils.equals(step.type, "desp")) {
					stepsContainer.addView(createPicTextStepView(j + 1, step));
				} else if (TextUtils.equals(step.type, "collect")) {
					stepsContainer.addView(createShortcutStepView(j + 1, step));
				} else if (TextUtils.equals(step.type, "verify")) {
					stepsContainer.addView(createTextVerifyStepView(j + 1, step));
				}
			}
		}
	}

	/**
	 * Opens the preview with a caller-chosen mode and expects no result back.
	 */
	public static void start(Activity activity, TaskInfo body, int preView) {
		Intent intent = new Intent(activity, PreviewActivity.class);
		intent.putExtra(EXTRA_PUBLISH_BODY, body);
		intent.putExtra(EXTRA_PREVIEW_MODE, preView);
		activity.startActivity(intent);
	}

	/**
	 * Always opens in editable mode and delivers the modify or committed result to
	 * requestCodeStartPreview.
	 */
	public static void startForResult(Activity activity, int requestCodeStartPreview, TaskInfo body) {
		Intent intent = new Intent(activity, PreviewActivity.class);
		intent.putExtra(EXTRA_PUBLISH_BODY, body);
		intent.putExtra(EXTRA_PREVIEW_MODE, MODE_EDITABLE);
		activity.startActivityForResult(intent, requestCodeStartPreview);
	}

	/**
	 * Called by the presenter on code 0; shows the server message, then returns RESULT_COMMITTED
	 * and closes the preview.
	 */
	@Override
	public void onCommitSuccess(TaskCreateResult result) {
		//弹出成功提示
		showMessage(result.message);
		Intent intent = new Intent();
		intent.putExtra(EXTRA_PREVIEW_RESULT, RESULT_COMMITTED);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Called for codes 3048 and 5004. For 5004 the text is rebuilt from the stored task balance
	 * rounded half-up to two places, so 12.5 shows as 12.50; otherwise the server message is shown
	 * as is. Confirming opens the charge screen and cancelling only closes the dialog.
	 */
	@Override
	public void onCommitFailed(Integer code, String message) {
		String score_balance = new BigDecimal(UserStore.getInstance(PreviewActivity.this).getTaskBalance()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		BalanceNotEnoughDialog dialog = new BalanceNotEnoughDialog(PreviewActivity.this);
		dialog.showMessage(code == 5004 ? "您的发布余额仅剩" + score_balance + "元，无法支付本次费用" : message, new CommonDialog.CommonDialogListener() {
			@Override
			public void onConfirm() {
				ChargeActivity.startForResultWithCode(PreviewActivity.this, REQUEST_CODE_CHARGE);
			}

			@Override
			public void onCancel() {

			}
		});
	}
}
