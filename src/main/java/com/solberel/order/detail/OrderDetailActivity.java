/*
 * Shows one task order's details: publisher, reward, counts, complaint text and images, how to
 * open the task (link or QR code image), and its ordered steps. start() packs two ids and two tip
 * strings into an Intent, and onCreate reads them back. onCreate then binds views, wires the
 * buttons, builds an OrderDetailPresenter with the activity as its view and asks it to load.
 * Results return through the overridden OrderDetailView methods: showDetail fills the screen,
 * showLoadFailed shows the empty view, and onImageUploaded opens a returned URL. showDetail stores
 * the loaded detail in missionDetail, which the QR code buttons read later.
 */
package com.solberel.order.detail;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.upload.OssUploader;
import com.solberel.detail.MoreMenuPopup;
import com.solberel.common.user.TaskDetail;
import com.solberel.util2.ImageUtils;
import com.solberel.util2.StringUtils;
import com.solberel.share.ShareDialogActivity;
import com.solberel.web.AcceptRulesActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements OrderDetailView so the presenter can push the loaded detail, load failures and upload
 * results back into this screen.
 */
public class OrderDetailActivity extends BaseActivity implements OrderDetailView {
    /**
     * Intent extra keys shared by start() and onCreate. TIP is read twice: once for the header tip
     * text and again in showDetail for the complaint status line.
     */
    public static final String TASK_ID = "task_id";
    public static final String TASK_ORDER_ID = "task_order_id";
    public static final String TIP = "tip";
    public static final String SUB_TIP = "sub_tip";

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
    private OrderDetailPresenter presenter = null;
    /**
     * Filled from the Intent in onCreate, then passed to the presenter's load call and to the
     * share screen from the tip popup.
     */
    private String taskId = "";
    private String taskOrderId = "";
    private RelativeLayout noDataView = null;
    private TextView completeNumText = null;
    private TextView remainNumText = null;
    private TextView taskCodeText = null;
    private TextView verifyLimitTimeText = null;
    private TextView openTypeLinkDescText = null;
    private TextView openTypeLinkUrlText = null;
    private TextView openTypeBarcodeDescText = null;
    private ImageView openTypeBarcodeImg = null;
    private LinearLayout stepsContainer = null;
    /**
     * Holds the last detail passed to showDetail; it is null until then. The open-QR-code and
     * save-QR-code buttons read task.openQrcode from it.
     */
    private TaskDetail missionDetail = null;
    private TextView copyLinkBtn = null;
    private TextView openLinkBtn = null;
    private TextView openBarCodeBtn = null;
    private TextView saveBarCodeImgBtn = null;
    private TextView tipText = null;
    private TextView subTipText = null;
    private TextView complaintStatusText = null;
    private ImageView titleTipIcon = null;


    private TextView openTypeTitle = null;

    private CardView complaintStatusCard = null;

    /**
     * Two image strips for a complaint: the first shows the report images, the second (the
     * "reverse" pair) shows images sent with the counter statement.
     */
    private HorizontalScrollView complaintImgScrollView = null;
    private LinearLayout complaintImgsContainer = null;
    private HorizontalScrollView complaintImgReverseScrollView = null;
    private LinearLayout complaintImgsReverseContainer = null;
    private TextView publishUserIdText = null;
    private TextView taskIdText = null;
    private ImageView memberIcon = null;

    /**
     * Copies the text as a plain-text clip, replacing whatever is on the clipboard, and then
     * confirms with a short message.
     */
    private void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        showMessage("复制成功");
    }
    private byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将Bitmap压缩成JPEG格式，质量为100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {

        }
        return baos.toByteArray();
    }
    /**
     * Builds the view for a "desp" step: its order number, its text and an optional reference
     * image that opens a full-screen viewer when tapped.
     */
    private View createDescStepView(final TaskDetail.TaskDetailStep step) {
        // Inflated without a parent, so the view receives its layout params only when showDetail
        // adds it to stepsContainer.
        View mView = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_pic_text, null);
        TextView stepOrder = (TextView) mView.findViewById(R.id.step_order);
        ImageView img = (ImageView) mView.findViewById(R.id.img);
        TextView descText = (TextView) mView.findViewById(R.id.desc);
        // Appending an empty string turns the order number into text, so setText takes the
        // CharSequence overload rather than treating a number as a string resource id.
        stepOrder.setText(step.stepOrder + "");
        descText.setText(step.stepContent);

        // An empty or null stepUrl hides the image. Otherwise the URL goes through the uploader's
        // identity() before Glide loads it.
        if (TextUtils.isEmpty(step.stepUrl)) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            Glide.with(this).load(OssUploader.getInstance(this).identity(step.stepUrl)).into(img);
        }

        // A tap before Glide has set a drawable shows a "not loaded yet" toast. After that, the
        // viewer gets the same identity() URL and the bitmap already on screen, so it can show
        // something without another load.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((BitmapDrawable) img.getDrawable() == null) {
                    Toast.makeText(OrderDetailActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                } else {
                    ImageUtils.showImageViewer(OrderDetailActivity.this, OssUploader.getInstance(OrderDetailActivity.this).identity(step.stepUrl).toString(),
                            ((BitmapDrawable) img.getDrawable()).getBitmap());
                }
            }
        });
        return mView;
    }

    /**
     * Builds the view for a "collect" step: the same order, text and reference image as a "desp"
     * step, plus the image the user submitted for this step, if any.
     */
    private View createCollectStepView(final TaskDetail.TaskDetailStep step) {
        View mView = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_shortcut, null);
        TextView stepOrder = (TextView) mView.findViewById(R.id.step_order);
        ImageView img = (ImageView) mView.findViewById(R.id.img);
        TextView descText = (TextView) mView.findViewById(R.id.desc);
        ImageView commitImg = (ImageView) mView.findViewById(R.id.commit_img);
        RelativeLayout addImgBtn = (RelativeLayout) mView.findViewById(R.id.add_img_btn);
        stepOrder.setText(step.stepOrder + "" );
        descText.setText(step.stepContent);

        if (TextUtils.isEmpty(step.stepUrl)) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            Glide.with(this).load(OssUploader.getInstance(this).identity(step.stepUrl)).into(img);
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((BitmapDrawable) img.getDrawable() == null) {
                    Toast.makeText(OrderDetailActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                } else {
                    ImageUtils.showImageViewer(OrderDetailActivity.this, OssUploader.getInstance(OrderDetailActivity.this).identity(step.stepUrl).toString(),
                            ((BitmapDrawable) img.getDrawable()).getBitmap());
                }
            }
        });
        // submitInfo holds what was submitted for the step. Without it the submitted-image slot is
        // hidden and has no click handler.
        if (step.submitInfo != null) {
            commitImg.setVisibility(View.VISIBLE);
            // Unlike the reference image, the submitted image URL is loaded and handed to the
            // viewer as-is, without going through identity().
            Glide.with(this).load(step.submitInfo.stepUrl).into(commitImg);
            commitImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((BitmapDrawable) commitImg.getDrawable() == null) {
                        Toast.makeText(OrderDetailActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    } else {
                        ImageUtils.showImageViewer(OrderDetailActivity.this, step.submitInfo.stepUrl,
                                ((BitmapDrawable) commitImg.getDrawable()).getBitmap());
                    }
                }
            });

        } else {
            commitImg.setVisibility(View.GONE);
        }

        return mView;
    }

    /**
     * Builds the view for a "verify" step, which shows text only: the step's prompt, or the
     * submitted answer once there is one.
     */
    private View createVerifyStepView(final TaskDetail.TaskDetailStep step) {
        View mView = LayoutInflater.from(this).inflate(R.layout.mission_detail_step_text_verify, null);
        TextView stepOrder = (TextView) mView.findViewById(R.id.step_order);
        TextView descText = (TextView) mView.findViewById(R.id.desc);
        // Disabled so the text field cannot be edited on this read-only screen.
        descText.setEnabled(false);
        stepOrder.setText(step.stepOrder + "");
        descText.setText(step.stepContent);

        // When a submission exists, its content replaces the prompt. A null or empty submitted
        // text leaves the field blank instead of falling back to the prompt.
        if (step.submitInfo != null) {
            descText.setText(TextUtils.isEmpty(step.submitInfo.stepContent) ? "" : step.submitInfo.stepContent);
        }
        return mView;
    }

    /**
     * Launches this screen. Both ids feed the presenter's load; tip and subTip are shown as given
     * and may be null, in which case the text views stay empty.
     */
    public static void start(Activity activity, final String taskId, final String taskOrderId,
            final String tip, final String subTip) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(TASK_ORDER_ID, taskOrderId);
        intent.putExtra(TIP, tip);
        intent.putExtra(SUB_TIP, subTip);
        activity.startActivity(intent);
    }

    /**
     * Sets the whole window's alpha, from 0.0 to 1.0, and adds the dim-behind flag. The tip popup
     * uses 0.5 while it is open and restores 1.0 when it is dismissed.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    /**
     * Opens the title menu popup, anchored below the title tip icon and aligned to its end edge,
     * with a rules entry and a share entry.
     */
    private void showTipPopup() {
        MoreMenuPopup popup = new MoreMenuPopup(this);
        // Dismissing the popup in any way, such as tapping outside, an item or back, restores full
        // window alpha, undoing the dim set by the icon's click handler.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        popup.setListener(new MoreMenuPopup.Listener() {
            @Override
            public void onRulesClick() {
                AcceptRulesActivity.start(OrderDetailActivity.this, "https://www.appsite.example/help.html?title=0");
            }
            @Override
            public void onShareClick() {
                // Shares the current task by passing the "share_task" kind and the taskId taken
                // from the Intent.
                ShareDialogActivity.startWithParams(OrderDetailActivity.this, "share_task", taskId);
            }
        });
        PopupWindowCompat.showAsDropDown(popup, titleTipIcon, 0, 0, Gravity.END);
    }

    /**
     * Fills every section from one loaded detail. A null task shows an error message and stops
     * before any field is touched, so the views keep their layout defaults.
     */
    @Override
    public void showDetail(TaskDetail detail) {
        // Stored before the null check, so the QR code buttons see this detail even when its task
        // is missing.
        missionDetail = detail;
        noDataView.setVisibility(View.GONE);
        TaskDetail.Task task = detail.task;
        if (task == null) {
            showMessage("获取任务信息失败，请重试");
            noDataView.setVisibility(View.GONE);
            return;
        }
        titleText.setText(task.taskTitle);
        taskTypeText.setText(task.taskType);
        taskNameText.setText(task.taskName);
        rewardText.setText("单价：" + task.perPrice);

        // The complaint status and cause lines are written only when the task has complaint
        // content. The status reuses the TIP extra from the launching Intent.
        if (!TextUtils.isEmpty(detail.task.complaintContent)) {
            TextView complaintStateText = (TextView) findViewById(R.id.complaint_state_text);
            complaintStateText.setText("状态 " + getIntent().getStringExtra(TIP));
            TextView complaintCauseText = (TextView) findViewById(R.id.complaint_cause_text);
            complaintCauseText.setText("举报原因 " + detail.task.complaintContent);
        }
        // The counter-statement text view is hidden by default in the layout and made visible only
        // when that text is present.
        if (!TextUtils.isEmpty(detail.task.complaintContentReverse)) {
            TextView complaintCauseText = (TextView) findViewById(R.id.complaint_cause_reverse_text);
            complaintCauseText.setVisibility(View.VISIBLE);
            complaintCauseText.setText("辩诉理由 " + detail.task.complaintContentReverse);
        }
        // reportImages is a JSON array string of objects, each with a "pic" URL. For example,
        // [{"pic":"a.jpg"},{"pic":"b.jpg"}] yields two thumbnails in the strip.
        if (!TextUtils.isEmpty(detail.task.reportImages)) {
            // Cleared first so a second showDetail call replaces the thumbnails rather than
            // appending another set.
            complaintImgsContainer.removeAllViews();
            try {
                JSONArray jsonArray = new JSONArray(detail.task.reportImages);
                // An empty array hides the strip. A non-empty one also shows the "report images"
                // label above it.
                if (jsonArray.length() == 0) {
                    complaintImgScrollView.setVisibility(View.GONE);
                } else {
                    TextView complaintCauseImgText = (TextView) findViewById(R.id.complaint_cause_img);
                    complaintCauseImgText.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optString returns an empty string when an entry has no "pic" key, so
                        // that thumbnail simply fails to load instead of aborting the loop.
                        String picUrl = jsonArray.getJSONObject(i).optString("pic");
                        // Each thumbnail reuses the pic-item layout, and its image view is looked
                        // up by id inside that item.
                        final RelativeLayout picItem = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.verify_manage_list_pic_item, null);
                        complaintImgsContainer.addView(picItem);
                        Glide.with(this).load(picUrl).into((ImageView) picItem.findViewById(R.id.img));
                        ((ImageView) picItem.findViewById(R.id.img)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Looks up the image view again when clicked, and opens the viewer
                                // only once Glide has placed a drawable in it.
                                if ((BitmapDrawable) ((ImageView) picItem.findViewById(R.id.img)).getDrawable() == null) {
                                    Toast.makeText(OrderDetailActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                                } else {
                                    ImageUtils.showImageViewer(OrderDetailActivity.this, picUrl,
                                            ((BitmapDrawable) ((ImageView) picItem.findViewById(R.id.img)).getDrawable()).getBitmap());
                                }
                            }
                        });

                    }
                }
            } catch (Exception e) {

                // Malformed JSON, or an entry that is not an object, hides the strip. Thumbnails
                // added before the failing entry stay in the hidden container.
                complaintImgScrollView.setVisibility(View.GONE);
            }
        } else {
            complaintImgScrollView.setVisibility(View.GONE);
        }
        // Same handling as the report images above, applied to reportImagesReverse and the reverse
        // strip, label and container.
        if (!TextUtils.isEmpty(detail.task.reportImagesReverse)) {
            complaintImgsReverseContainer.removeAllViews();
            try {
                JSONArray jsonArray = new JSONArray(detail.task.reportImagesReverse);
                if (jsonArray.length() == 0) {
                    complaintImgReverseScrollView.setVisibility(View.GONE);
                } else {
                    TextView complaintCauseImgText = (TextView) findViewById(R.id.complaint_cause_reverse_img);
                    complaintCauseImgText.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String picUrl = jsonArray.getJSONObject(i).optString("pic");
                        final RelativeLayout picItem = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.verify_manage_list_pic_item, null);
                        complaintImgsReverseContainer.addView(picItem);
                        Glide.with(this).load(picUrl).into((ImageView) picItem.findViewById(R.id.img));
                        ((ImageView) picItem.findViewById(R.id.img)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ((BitmapDrawable) ((ImageView) picItem.findViewById(R.id.img)).getDrawable() == null) {
                                    Toast.makeText(OrderDetailActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                                } else {
                                    ImageUtils.showImageViewer(OrderDetailActivity.this, picUrl,
                                            ((BitmapDrawable) ((ImageView) picItem.findViewById(R.id.img)).getDrawable()).getBitmap());
                                }
                            }
                        });

                    }
                }
            } catch (Exception e) {

                complaintImgReverseScrollView.setVisibility(View.GONE);
            }
        } else {
            complaintImgReverseScrollView.setVisibility(View.GONE);
        }
        // Both branches crop the avatar to a circle. An empty avatar falls back to the bundled
        // default head image instead of a network load.
        if (TextUtils.isEmpty(task.avatar)) {
            Glide.with(this)
                    .load(R.drawable.default_head_img)
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(headImg);
        } else {
            Glide.with(this)
                    .load(OssUploader.getInstance(this).identity(task.avatar))
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(headImg);
        }

        // A badge is shown only when memStatus is 1 and memName exactly matches one of the three
        // tier names. Any other name or status hides the icon.
        if (task.memStatus == 1) {
            if (TextUtils.equals("白银会员", task.memName)) {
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

        // securityFund 1 shows the guarantee icon. Both 0 and any unexpected value show the "no
        // guarantee" text instead.
        if (task.securityFund == 0) {
            securityFundTip.setVisibility(View.GONE);
            unSecurityFundTip.setVisibility(View.VISIBLE);
        } else if (task.securityFund == 1) {
            securityFundTip.setVisibility(View.VISIBLE);
            unSecurityFundTip.setVisibility(View.GONE);
        } else {
            securityFundTip.setVisibility(View.GONE);
            unSecurityFundTip.setVisibility(View.VISIBLE);
        }


        // verifyLimit is shown as a number of hours within which review happens.
        completeNumText.setText(task.receivedNum + "人已赚");
        verifyLimitTimeText.setText(task.verifyLimit + "小时内审核");
        // Remaining places are totalNum minus receivedNum. For example, 50 total and 12 received
        // shows 38.
        remainNumText.setText("剩余" + (task.totalNum - task.receivedNum) + "人");
        if (StringUtils.isEmpty(task.explain)) {
            missionDescText.setText("无");
        } else {
            missionDescText.setText(task.explain);
        }

        if (!TextUtils.isEmpty(task.id + "")) {
            publishUserIdText.setText("ID" + task.id);
        }

        // isRepeat 1 allows one attempt per 24 hours; every other value means one attempt per
        // person.
        if (task.isRepeat == 1) {
            this.taskCodeText.setText("1次/24小时");
        } else {
            taskCodeText.setText("每人一次");
        }

        // 任务编号
        if (!TextUtils.isEmpty(task.id) && task.id.length() >= 13) {
            // The task code is shown from index 13 onward, so a 20-character code shows its last 7
            // characters. A missing code or one shorter than 13 characters is not shown.
            this.taskIdText.setText("任务编号 " + task.id.substring(13));
        }

        // openType 2 shows the barcode section and 1 shows the link section. Any other value
        // hides both sections and the title. The link section also reads openDesc and
        // openQrcode, so both modes share these two fields.
        if (task.openType == 2) {
            openTypeTitle.setVisibility(View.VISIBLE);
            openTypeBarcodeLayout.setVisibility(View.VISIBLE);
            openTypeLinkLayout.setVisibility(View.GONE);
            openTypeBarcodeDescText.setText(task.openDesc);
            Glide.with(this).load(OssUploader.getInstance(this).identity(task.openQrcode)).into(openTypeBarcodeImg);

            // This click handler is set only in barcode mode. It opens the viewer with the same
            // identity() URL used to load the on-screen QR code.
            this.openTypeBarcodeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((BitmapDrawable) OrderDetailActivity.this.openTypeBarcodeImg.getDrawable() == null) {
                        Toast.makeText(OrderDetailActivity.this, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    } else {
                        ImageUtils.showImageViewer(OrderDetailActivity.this, OssUploader.getInstance(OrderDetailActivity.this).identity(task.openQrcode).toString(),
                                ((BitmapDrawable) OrderDetailActivity.this.openTypeBarcodeImg.getDrawable()).getBitmap());
                    }
                }
            });
        } else if (task.openType == 1) {
            openTypeTitle.setVisibility(View.VISIBLE);
            openTypeBarcodeLayout.setVisibility(View.GONE);
            openTypeLinkLayout.setVisibility(View.VISIBLE);
            openTypeLinkDescText.setText(task.openDesc);
            openTypeLinkUrlText.setText(task.openQrcode);
        } else {
            openTypeTitle.setVisibility(View.GONE);
            openTypeBarcodeLayout.setVisibility(View.GONE);
            openTypeLinkLayout.setVisibility(View.GONE);
        }

        // A null or empty step list ends the method here, since the steps are the last section
        // filled.
        List<TaskDetail.TaskDetailStep> steps = detail.steps;
        if (steps == null || steps.size() == 0) {
            return;
        }
        // Steps are added in list order. The type string picks the builder, and any type other
        // than "desp", "collect" or "verify" adds nothing.
        for (int i = 0; i < steps.size(); i++) {
            TaskDetail.TaskDetailStep step = steps.get(i);
            if (TextUtils.equals(step.type, "desp")) {
                stepsContainer.addView(createDescStepView(step));
            } else if (TextUtils.equals(step.type, "collect")) {
                stepsContainer.addView(createCollectStepView(step));
            } else if (TextUtils.equals(step.type, "verify")){
                stepsContainer.addView(createVerifyStepView(step));
            }
        }
    }

    /**
     * The message is not shown; only the empty-data view appears.
     */
    @Override
    public void showLoadFailed(String message) {
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * View lookups, click handlers and the presenter are all set up before the load request at the
     * end of this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        this.initBaseViews();
        // Either extra may be null if the activity was started without start(). Both values go
        // unchanged to the presenter.
        taskId = getIntent().getStringExtra(TASK_ID);
        taskOrderId = getIntent().getStringExtra(TASK_ORDER_ID);


        copyLinkBtn = (TextView) this.findViewById(R.id.open_type_link_copy_btn);
        openLinkBtn = (TextView) this.findViewById(R.id.open_type_link_open_url_btn);

        // Copies whatever the link URL text currently shows. In link mode showDetail fills it from
        // openQrcode.
        copyLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = openTypeLinkUrlText.getText().toString();
                copyToClipboard(url, OrderDetailActivity.this);
            }
        });
        this.memberIcon = (ImageView) this.findViewById(R.id.member_icon);
        this.titleTipIcon = (ImageView) this.findViewById(R.id.title_tip);
        // Shows the popup first and then dims the window to half alpha. The popup's dismiss
        // listener sets full alpha again.
        this.titleTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipPopup();
                setWindowAlpha(0.5f);
            }
        });
        this.publishUserIdText = (TextView) this.findViewById(R.id.publish_user_id);
        this.taskIdText = (TextView) this.findViewById(R.id.task_id);
        this.unSecurityFundTip = (TextView) this.findViewById(R.id.un_security_fund_tip);
        this.openTypeTitle = (TextView) this.findViewById(R.id.open_type_title);

        this.tipText = (TextView) this.findViewById(R.id.tip);
        this.tipText.setText(getIntent().getStringExtra(TIP));
        this.subTipText = (TextView) this.findViewById(R.id.sub_tip);
        this.subTipText.setText(getIntent().getStringExtra(SUB_TIP));

        this.complaintStatusCard = (CardView) this.findViewById(R.id.complaint_status_tip);

        this.complaintImgScrollView = (HorizontalScrollView) this.findViewById(R.id.complaint_img_scrollview);
        this.complaintImgsContainer = (LinearLayout) this.findViewById(R.id.complaint_imgs_container);


        this.complaintImgReverseScrollView = (HorizontalScrollView) this.findViewById(R.id.complaint_img_reverse_scrollview);
        this.complaintImgsReverseContainer = (LinearLayout) this.findViewById(R.id.complaint_imgs_reverse_container);
        
        // Opens the shown link in whatever app handles ACTION_VIEW, but only if StringUtils.isUrl
        // accepts it. Otherwise the user is told to copy it into the right app.
        openLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = openTypeLinkUrlText.getText().toString();
                if (!StringUtils.isUrl(url)) {
                    showMessage("无法打开网址，请仔细阅读任务说明，并复制到对应应用打开");
                    return;
                }
                // startActivity throws when no installed app can handle the URI. The catch turns
                // that into a message instead of a crash.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    showMessage("无法打开链接，请联系官方客服！");
                }
            }
        });

        openBarCodeBtn = (TextView) this.findViewById(R.id.open_bar_code_btn);
        saveBarCodeImgBtn = (TextView) this.findViewById(R.id.save_bar_code_img_btn);

        // Fetches the QR code image as a bitmap and hands it to the presenter to upload; the
        // result comes back through onImageUploaded.
        openBarCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A click before any detail has loaded makes missionDetail.task throw here,
                    // and the catch below turns that into the recognition-failed message.
                    Glide.with(OrderDetailActivity.this).asBitmap()
                            .load(missionDetail.task.openQrcode)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    // Runs after Glide has decoded the bitmap, so the upload
                                    // starts only once the image is ready. The raw openQrcode URL
                                    // is used here, not the identity() form.
                                    presenter.uploadImage(bitmap);
                                }
                            });
                } catch (Exception e) {
                    showMessage("二维码识别失败，请重试！");
                }
            }
        });
        // Saves the QR code image into the app's storage directory under a name such as "mission_"
        // followed by the current time in milliseconds.
        saveBarCodeImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuses to save when there is no QR code URL or the on-screen image has not
                // loaded yet, so a save only follows a visible image.
                if (TextUtils.isEmpty(missionDetail.task.openQrcode)
                        || OrderDetailActivity.this.openTypeBarcodeImg.getDrawable() == null) {
                    showMessage("无二维码图片");
                    return;
                }

                Glide.with(OrderDetailActivity.this).asBitmap()
                        .load(missionDetail.task.openQrcode)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // The callbacks report success, a write failure, or a failure to
                                // create the target directory, each with its own toast.
                                com.huantansheng.easyphotos.EasyPhotos.saveBitmapToDir(OrderDetailActivity.this, StorageUtils.getDir(OrderDetailActivity.this).getAbsolutePath(), "mission_" + System.currentTimeMillis(), bitmap,  true,
                                        new com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack() {
                                            @Override
                                            public void onSuccess(File file) {

                                                Toast.makeText(OrderDetailActivity.this, "图片保存成功，请到相册中查看", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onIOFailed(IOException e) {
                                                Toast.makeText(OrderDetailActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onCreateDirFailed() {
                                                Toast.makeText(OrderDetailActivity.this, "图片保存失败，目录不存在", Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        });
            }
        });
        noDataView = (RelativeLayout) this.findViewById(R.id.no_data_view);
        // The activity is both the Context and the view for the presenter, which reports back
        // through the OrderDetailView methods.
        presenter = new OrderDetailPresenter(this, this);
        titleText = (TextView) this.findViewById(R.id.title);
        taskTypeText = (TextView) this.findViewById(R.id.task_type);
        taskNameText = (TextView) this.findViewById(R.id.task_name);
        rewardText = (TextView) this.findViewById(R.id.common_reward);
        headImg = (ImageView) this.findViewById(R.id.head_img);
        securityFundTip = (ImageView) this.findViewById(R.id.security_fund_tip);
        missionDescText = (TextView) this.findViewById(R.id.mission_desc_text);
        openTypeLinkLayout = (LinearLayout) this.findViewById(R.id.open_type_link_layout);
        openTypeBarcodeLayout = (LinearLayout) this.findViewById(R.id.open_type_barcode_layout);
        completeNumText = (TextView) this.findViewById(R.id.complete_num);
        remainNumText = (TextView) this.findViewById(R.id.remain_num);
        taskCodeText = (TextView) this.findViewById(R.id.task_code);
        verifyLimitTimeText = (TextView) this.findViewById(R.id.verify_limit_time);
        openTypeLinkDescText = (TextView) this.findViewById(R.id.open_type_link_desc_text);
        openTypeLinkUrlText = (TextView) this.findViewById(R.id.open_type_link_url);
        openTypeBarcodeDescText = (TextView) this.findViewById(R.id.open_type_barcode_desc_text);
        openTypeBarcodeImg = (ImageView) this.findViewById(R.id.open_type_barcode_img);
        stepsContainer = (LinearLayout) this.findViewById(R.id.steps_container);
        // Runs last, after every view that showDetail and showLoadFailed touch has been looked up.
        presenter.loadDetailWithOrder(taskId, taskOrderId);
    }

    /**
     * Notifies the presenter after the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }

    /**
     * Receives the QR code upload result. A null or empty URL means recognition failed; otherwise
     * the URL is opened with ACTION_VIEW.
     */
    @Override
    public void onImageUploaded(String url) {
        if (TextUtils.isEmpty(url)) {
            showMessage("二维码识别失败，请重试");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Only startActivity is wrapped, since it throws when no app can handle the URI; building
        // the Intent does not throw.
        try {
            startActivity(intent);
        } catch (Exception e) {
            showMessage("无法打开链接，请联系官方客服！");
        }
    }
}
