/*
 * Edits an existing task: it loads the task by the id passed in the launch intent, fills the form,
 * and lets the user change the review time limit, the name-unique flag, the explanation, the open
 * type and the steps before previewing or committing. The MissionModifyPresenter built at the end
 * of onCreate does the loading and submitting and calls back into the MissionManageView methods
 * here. The presenter holds the shared edit state: unique flag, hours, quota (0 none, 1 link, 2
 * barcode), cover URL and the step list. Photo picker and camera results return through
 * onActivityResult and are routed by request code. Step results go to pendingStep, which must be
 * set before its picker opens.
 */
package com.solberel.missionmanage.modify;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.PopupWindowCompat;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.TipDialog;
import com.solberel.common.category.CategoryDetailResponse;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.UserStore;
import com.solberel.common.user.TaskDetail;
import com.solberel.publish.AddStepMenu;
import com.solberel.publish.PublishActivity;
import com.solberel.publish.StepOption;
import com.solberel.publish.TaskInfo;
import com.solberel.publish.preview.PreviewActivity;
import com.solberel.util2.PicUtils;
import com.solberel.util2.SingleClickListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Holds only view references and launch bookkeeping. Every value that is submitted is read back
 * from the presenter or from the input fields at click time.
 */
public class MissionModifyActivity extends BaseActivity implements MissionManageView{

    /**
     * Intent extra written by start and read once in onCreate. A launch that skips start leaves
     * taskId null.
     */
    private static final String TASK_ID_KEY = "task_id";
    /**
     * The request codes below must stay distinct, because onActivityResult tells the launches
     * apart only by these values. REQUEST_CAMERA and REQUEST_BARCODE_PICK also serve as permission
     * request codes in checkPermissionsThenOpen.
     */
    public static final int REQUEST_BARCODE_PICK = 15;
    public static final int REQUEST_CAMERA = 25;
    public static final int REQUEST_PIC_TEXT_STEP = 16;
    public static final int REQUEST_COLLECT_STEP = 17;
    public static final int REQUEST_PREVIEW = 21;

    /**
     * Result extra set by showStatus and carrying the task status back to the caller of start.
     */
    public static final String EXTRA_TASK_STATUS = "task_status";
    public static final int RESULT_NONE = 0;
    /**
     * Compared with the preview screen's result extra. Only this value makes this screen close
     * after a preview.
     */
    public static final int RESULT_CONFIRM = 2;

    private TextView missionTitleText = null;
    private MissionModifyPresenter presenter = null;
    private String taskId = "";
    private RelativeLayout noDataView = null;
    private LinearLayout stepsContainer = null;
    private TextView previewButton = null;
    private TextView commitButton = null;
    private TextView addStepButton = null;

    /**
     * Null until showTaskDetail runs. The time-limit click reads isSpeed from it and the commit
     * confirmation reads isRepeat, and both checks are skipped while it is null.
     */
    private TaskDetail taskDetail = null;
    /**
     * The step that most recently opened a picker. onActivityResult hands pic-text and collect
     * results to it, so a result arriving before any step set it would find it null.
     */
    private MissionStep pendingStep = null;

    private TextView publishTextView = null;
    private EditText explainInput = null;
    private TextView explainLimitText = null;
    private TextView barCodeExplainLimitText = null;
    private TextView linkTypeButton = null;
    private TextView barCodeTypeButton = null;
    private LinearLayout linkTypeLayout = null;
    private LinearLayout barCodeTypeLayout = null;
    private EditText linkInput = null;
    private EditText linkDescInput = null;
    private EditText barCodeExplainInput = null;
    private RelativeLayout barCodeImageAddButton = null;
    private ImageView qrCodeImage = null;
    private ImageView qrCodeDeleteButton = null;
    private RadioGroup nameUniqueGroup = null;
    private TextView nameUniqueText = null;
    private EditText verifyLimitInput = null;
    private LinearLayout verifyLimitContainer = null;
    /**
     * Set by showPayInfo. The time-limit picker refuses to open while it is null, because it needs
     * verifyLimit from this response.
     */
    private CategoryDetailResponse categoryData = null;
    private TextView nameUniqueHintText = null;
    /**
     * Requested as a pair at startup with code 1000 and again by checkPermissionsThenOpen. One
     * missing permission is enough to request both.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Each menu choice builds a new step bound to stepsContainer, with this activity as its view
     * callback, and passes it to presenter.addStep. Nothing is added to the container here.
     */
    private void showAddStepMenu() {
        AddStepMenu menu = new AddStepMenu(this);
        menu.setListener(new AddStepMenu.StepMenuListener() {
            @Override
            public void onPicText() {
                PicTextStep step = new PicTextStep(MissionModifyActivity.this, stepsContainer, MissionModifyActivity.this);
                presenter.addStep(step);
            }

            @Override
            public void onShortcut() {
                CollectStep step = new CollectStep(MissionModifyActivity.this, stepsContainer, MissionModifyActivity.this);
                presenter.addStep(step);
            }

            @Override
            public void onTextVerify() {
                VerifyStep step = new VerifyStep(MissionModifyActivity.this, stepsContainer, MissionModifyActivity.this);
                presenter.addStep(step);
            }
        });
        // Shifts the popup left by how much wider the menu is than the button, so the right edges
        // line up. With a 200px button and a 300px menu, xOffset is -100.
        int xOffset = addStepButton.getWidth() - menu.getContentView().getMeasuredWidth();
        PopupWindowCompat.showAsDropDown(menu, addStepButton, xOffset, 0, Gravity.END);
    }

    /**
     * Starts the screen for a result so that the caller receives RESULT_OK and EXTRA_TASK_STATUS
     * when showStatus finishes the screen.
     */
    public static void start(Activity activity, int requestCode, String taskId) {
        Intent intent = new Intent(activity, MissionModifyActivity.class);
        intent.putExtra(TASK_ID_KEY, taskId);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void showTaskItems(CollectStep item) {
        // Remembered so that the REQUEST_COLLECT_STEP result can be forwarded to this step.
        pendingStep = item;
        PicUtils.openPhotoPicker(this, 1, 0, true, REQUEST_COLLECT_STEP);
    }

    @Override
    public void showNotice(String msg) {
        showMessage(msg);
    }

    @Override
    public void showPublishInfo(StepOption option) {
        // Shows the label of the time option the user picked in the time-limit field.
        verifyLimitInput.setText(option.label);
    }

    @Override
    public void showLabelInfo(VerifyStep item) {
        presenter.removeStep(item);
    }

    /**
     * Shows the server message, returns the new task status to the launching screen under
     * EXTRA_TASK_STATUS with RESULT_OK, and closes this screen.
     */
    @Override
    public void showStatus(MissionStatusResponse response) {
        showMessage(response.message);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TASK_STATUS, response.taskStatus);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Clears the group first so both radio buttons reflect the given value. Unique maps to flag 1
     * and not unique to 0. Checking the buttons also fires the group listener, which sets the same
     * flag again.
     */
    public void setNameUnique(Boolean bl) {
        nameUniqueGroup.clearCheck();
        ((RadioButton) (findViewById(R.id.radio_task_name_unique_false))).setChecked(!bl);
        ((RadioButton) (findViewById(R.id.radio_task_name_unique_true))).setChecked(bl);
        if (bl) {
            presenter.setUnique(1);
        } else {
            presenter.setUnique(0);
        }
    }

    @Override
    public void showMoreTaskItems(CollectStep item) {
        // The step creates its own view, and the order of these calls decides its position in the
        // container.
        stepsContainer.addView(item.createView());
    }

    @Override
    public void showLabelList(VerifyStep item) {
        stepsContainer.addView(item.createView());
    }

    @Override
    public void refreshTaskItems(CollectStep item) {
        presenter.removeStep(item);
    }

    @Override
    public void showPayInfo(CategoryDetailResponse response) {
        // Only cached here. It is used later when the time-limit container is tapped.
        categoryData = response;
    }

    @Override
    public void showTaskDetail(TaskDetail detail) {
        // Stored before the null check, so taskDetail is non-null even when the task inside it is
        // missing.
        taskDetail = detail;
        noDataView.setVisibility(View.GONE);

        TaskDetail.Task task = detail.task;

        if (task == null) {
            showMessage("获取任务信息失败，请重试");
            noDataView.setVisibility(View.GONE);
            return;
        }

        // The label shows hours, plus whole days once the limit reaches 24. With 48 it reads
        // "48小时（2天）". With 30 the integer division gives "30小时（1天）". With 23 there is no day part.
        int hour = task.completeLimit;
        presenter.setHours(hour);
        String hourDesc = "小时";
        if (hour >= 24) {
            hourDesc += "（" + hour/24 + "天）";
        }
        verifyLimitInput.setText(hour + hourDesc);

        // Asks the presenter for the current status of the loaded task, using the id from the
        // response rather than taskId.
        presenter.queryTaskStatus(task.id);

        // Only the value 1 counts as unique. Any other value, including unexpected ones, selects
        // "not unique".
        if (task.isUnique == 1) {
            setNameUnique(true);
        } else {
            setNameUnique(false);
        }

        explainInput.setText(task.explain);

        // openType becomes the presenter's quota and picks which open-type section is shown. With
        // 2, the barcode section shows its description and loads the image from openUrl. With 1,
        // the link section fills both inputs. Any other value hides both sections.
        presenter.setQuota(task.openType);
        if (presenter.getQuota() == 2) {
            linkTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
            barCodeTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
            linkTypeLayout.setVisibility(View.GONE);
            barCodeTypeLayout.setVisibility(View.VISIBLE);
            barCodeExplainInput.setText(task.openDesc);
            qrCodeImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(task.openUrl).into(qrCodeImage);
            qrCodeDeleteButton.setVisibility(View.VISIBLE);
        } else if (presenter.getQuota() == 1) {
            linkTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
            barCodeTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
            linkTypeLayout.setVisibility(View.VISIBLE);
            barCodeTypeLayout.setVisibility(View.GONE);
            linkDescInput.setText(task.openDesc);
            linkInput.setText(task.openUrl);
        } else {
            linkTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
            barCodeTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
            linkTypeLayout.setVisibility(View.GONE);
            barCodeTypeLayout.setVisibility(View.GONE);
        }

        missionTitleText.setText(task.taskTitle);

        // A missing or empty step list leaves the container as it is, after the other fields have
        // already been filled.
        List<TaskDetail.TaskDetailStep> items = detail.steps;
        if (items == null || items.size() == 0) {
            return;
        }

        // Rebuilds the steps in server order from the type strings "desp", "collect" and "verify".
        // Any other type is skipped. Each step goes straight into the presenter's list, bypassing
        // addStep, and the list is renumbered after each add so the numbers follow the order.
        for (int i = 0; i < items.size(); i ++) {
            TaskDetail.TaskDetailStep detailStep = items.get(i);
            if (TextUtils.equals(detailStep.type, "desp")) {
                PicTextStep step = new PicTextStep(this, stepsContainer, this);
                View view = step.bindView(detailStep);
                presenter.getSteps().add(step);
                presenter.renumberSteps();
                stepsContainer.addView(view);
            } else if (TextUtils.equals(detailStep.type, "collect")) {
                CollectStep step = new CollectStep(this, stepsContainer, this);
                View view = step.createViewFromDetail(detailStep);
                presenter.getSteps().add(step);
                presenter.renumberSteps();
                stepsContainer.addView(view);
            } else if (TextUtils.equals(detailStep.type, "verify")) {
                VerifyStep step = new VerifyStep(this, stepsContainer, this);
                View view =step.createViewFromDetail(detailStep);
                presenter.getSteps().add(step);
                presenter.renumberSteps();
                stepsContainer.addView(view);
            }
        }
    }

    @Override
    public boolean hasMore() {
        // Answers from the presenter's check of every step. The view itself holds no step state.
        return presenter.checkAllSteps();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Photo> photos;

        // Every branch ignores results other than RESULT_OK, so cancelled pickers and camera
        // launches change nothing.
        if (requestCode == REQUEST_PIC_TEXT_STEP) {
            if (resultCode == RESULT_OK) {
                pendingStep.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_COLLECT_STEP){
            if (resultCode == RESULT_OK) {
                pendingStep.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_BARCODE_PICK) {
            if (resultCode == RESULT_OK) {
                // Reads the picker's result list under its library key and uploads only the first
                // photo. The same request code is passed on to the presenter.
                photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                presenter.uploadImage(photos.get(0).uri, requestCode);
            }
        } else if (requestCode == REQUEST_PREVIEW) {
            if (resultCode == RESULT_OK) {
                // RESULT_CONFIRM means the edit was confirmed from the preview, and this screen
                // closes as well. Any other value, including the default 0, keeps the user here.
                int result = data.getIntExtra(PreviewActivity.EXTRA_PREVIEW_RESULT, 0);
                if (result == RESULT_CONFIRM) {
                    finish();
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                presenter.uploadImage(photoUri, requestCode);
            }
        }
    }

    /**
     * Set only when permissions were already granted and a camera or picker launch follows.
     */
    private int pendingRequestCode = 0;

    /**
     * Set by openCamera before the camera starts and read when the REQUEST_CAMERA result comes
     * back.
     */
    private Uri photoUri;

    /**
     * If either permission is missing, both are requested with requestCode as the permission code
     * and nothing opens in this call. Otherwise the code chooses between the camera and the
     * barcode picker, and any other code opens nothing.
     */
    private void checkPermissionsThenOpen(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            pendingRequestCode = requestCode;
            if (requestCode == REQUEST_CAMERA) {
                openCamera(requestCode);
            } else if (requestCode == REQUEST_BARCODE_PICK) {
                PicUtils.openPhotoPicker(this, 1, 0, false, requestCode);
            }
        }

    }

    /**
     * Uses one fixed file in the external cache, deleted and recreated each time, so each capture
     * replaces the last one. An IOException is only printed, and in that case the camera is not
     * started.
     */
    private void openCamera(int requestCode) {
        File out = new File(getExternalCacheDir() + File.separator + "output_image.jpg");
        try {
            if (!out.getParentFile().exists()) {
                out.getParentFile().mkdirs();
            }
            if (out.exists()) {
                out.delete();
            }
            out.createNewFile();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this, "com.solberel.workwall.fileprovider", out);
            } else{
                photoUri = Uri.fromFile(out);
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(cameraIntent, requestCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_modify);
        // Views are looked up and listeners attached before the presenter exists. This works
        // because the listeners read presenter only when they fire, after onCreate has returned.
        initBaseView();

        taskId = getIntent().getStringExtra(TASK_ID_KEY);

        publishTextView = findViewById(R.id.publish_text);
        nameUniqueHintText = findViewById(R.id.task_name_unique_text);
        nameUniqueHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipDialog dialog = new TipDialog(MissionModifyActivity.this);
                dialog.showWithContent("含义解释", "如果用户在其他商家处接取过与此任务项目名称相同的任务，则不对用户展现此任务");
            }
        });
        publishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果没有填写身份信息，先填写身份信息
                String idNum = UserStore.getInstance(MissionModifyActivity.this).getIdNum();
                String realName = UserStore.getInstance(MissionModifyActivity.this).getRealName();
                // The stored values count as missing when they are empty or are the literal text
                // "null". In that case the identity screen opens instead of publishing.
                if (TextUtils.isEmpty(idNum) || idNum.equals("null")
                        || TextUtils.isEmpty(realName) || realName.equals("null")) {
                    IdentityActivity.startIdentity(MissionModifyActivity.this);
                    return;
                }
                // Opens the publish screen and closes this one, so the unsaved edits here are
                // dropped.
                PublishActivity.start(MissionModifyActivity.this);
                finish();
            }
        });

        verifyLimitInput = findViewById(R.id.verify_limit_input);
        verifyLimitContainer = findViewById(R.id.verify_limit_container);
        verifyLimitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refused without category data, and refused for speed-review tasks, whose review
                // time is fixed at one hour. The keyboard is hidden before the options appear.
                if (categoryData == null) {
                    showMessage("分类未能成功获取，请重试");
                    return;
                }
                if (taskDetail != null && taskDetail.task != null && taskDetail.task.isSpeed == 1) {
                    showMessage("任务已上架极速审核，审核时间固定为1小时，无法修改");
                    return;
                }

                // 先隐藏键盘
                InputMethodManager inputMethodManager;
                inputMethodManager = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                presenter.showTimeOptions(categoryData.verifyLimit);
            }
        });

        explainLimitText = findViewById(R.id.explain_limit_text);
        barCodeExplainLimitText = findViewById(R.id.bar_code_explain_limit_text);
        explainInput = findViewById(R.id.explain_input);
        explainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current character count against 200, for example "57/200". It runs on
                // every change, including the setText calls from showTaskDetail.
                explainLimitText.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nameUniqueGroup = findViewById(R.id.task_name_unique_radio_group);
        nameUniqueText = findViewById(R.id.task_name_unique_text);
        // Mirrors setNameUnique: the "yes" button maps to unique flag 1 and "no" to 0. A cleared
        // group changes nothing.
        nameUniqueGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_task_name_unique_false) {
                    presenter.setUnique(0);
                } else if (checkedId == R.id.radio_task_name_unique_true) {
                    presenter.setUnique(1);
                }
            }
        });

        linkTypeButton = findViewById(R.id.open_type_link_btn);
        barCodeTypeButton = findViewById(R.id.open_type_barcode_btn);
        linkTypeLayout = findViewById(R.id.open_type_link_layout);
        barCodeTypeLayout = findViewById(R.id.open_type_barcode_layout);

        // A three-way toggle on the quota: from 0 it goes to link (1), from 1 back to none (0),
        // and from barcode (2) it switches to link. The barcode button mirrors this with 2.
        linkTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.getQuota() == 0) {
                    // 暂无选中，选中当前按钮
                    linkTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
                    barCodeTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    linkTypeLayout.setVisibility(View.VISIBLE);
                    barCodeTypeLayout.setVisibility(View.GONE);
                    presenter.setQuota(1);
                } else if (presenter.getQuota() == 1) {
                    // 当前已选中，取消选中
                    linkTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    barCodeTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    linkTypeLayout.setVisibility(View.GONE);
                    barCodeTypeLayout.setVisibility(View.GONE);
                    presenter.setQuota(0);
                } else {
                    // 切换为选中当前按钮
                    linkTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
                    barCodeTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    linkTypeLayout.setVisibility(View.VISIBLE);
                    barCodeTypeLayout.setVisibility(View.GONE);
                    presenter.setQuota(1);
                }
            }
        });
        // From 0 it goes to barcode (2), from 2 back to none (0), and from link (1) it switches to
        // barcode.
        barCodeTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.getQuota() == 0) {
                    linkTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    barCodeTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
                    linkTypeLayout.setVisibility(View.GONE);
                    barCodeTypeLayout.setVisibility(View.VISIBLE);
                    presenter.setQuota(2);
                } else if (presenter.getQuota() == 2) {
                    barCodeTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    linkTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    linkTypeLayout.setVisibility(View.GONE);
                    barCodeTypeLayout.setVisibility(View.GONE);
                    presenter.setQuota(0);
                } else {
                    barCodeTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
                    linkTypeButton.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    linkTypeLayout.setVisibility(View.GONE);
                    barCodeTypeLayout.setVisibility(View.VISIBLE);
                    presenter.setQuota(2);
                }
            }
        });
        linkInput = findViewById(R.id.open_type_link_input);
        linkDescInput = findViewById(R.id.open_type_link_desc_input);
        barCodeExplainInput = findViewById(R.id.bar_code_explain_input);
        barCodeExplainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same 200-character counter as the explanation field, for the barcode
                // description.
                barCodeExplainLimitText.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        barCodeImageAddButton = findViewById(R.id.bar_code_image_add_btn);
        barCodeImageAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker directly under REQUEST_BARCODE_PICK. onActivityResult uploads
                // the first photo, and the upload result comes back through showQrcode.
                PicUtils.openPhotoPicker(MissionModifyActivity.this, 1, 0, true, REQUEST_BARCODE_PICK);
            }
        });
        qrCodeImage = findViewById(R.id.qrcode_img);
        qrCodeDeleteButton = findViewById(R.id.qrcode_img_delete_btn);
        qrCodeDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the presenter to drop the cover. Hiding the image is left to the
                // clearQrcode callback.
                presenter.clearCover();
            }
        });

        missionTitleText = findViewById(R.id.mission_title);
        noDataView = findViewById(R.id.no_data_view);
        stepsContainer = findViewById(R.id.steps_container);
        previewButton = findViewById(R.id.preview_btn);
        commitButton = findViewById(R.id.commit_mission_btn);
        addStepButton = findViewById(R.id.add_step_btn);

        addStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddStepMenu();
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With quota 0 the open-type fields are sent as empty strings. Barcode mode needs
                // an uploaded cover URL and link mode needs a non-empty link, while the
                // description may be empty in both.
                String quotaLink = "";
                String quotaContent = "";
                if (presenter.getQuota() == 2) {
                    // 显示悬赏码，必须有值
                    quotaLink = presenter.getCoverUrl();
                    quotaContent = barCodeExplainInput.getText().toString();
                    if (TextUtils.isEmpty(quotaLink)) {
                        showMessage("请上传悬赏打开方式二维码图片");
                        return;
                    }
                } else if (presenter.getQuota() == 1) {
                    quotaLink = linkInput.getText().toString();
                    quotaContent = linkDescInput.getText().toString();
                    if (TextUtils.isEmpty(quotaLink)) {
                        showMessage("请填写悬赏打开网址或口令");
                        return;
                    }
                }

                // The presenter builds the preview data and answers through showPublishForm.
                presenter.previewMission(taskId, quotaLink, quotaContent, explainInput.getText().toString());
            }
        });

        // Opens a confirmation dialog that mentions the modification fee. All checks run inside
        // onConfirm, so cancelling or tapping outside sends nothing.
        commitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(MissionModifyActivity.this);
                dialog.setCancelText("取消");
                dialog.setConfirmText("确定");
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.showWithCallback("修改需收取手续费1元（年会员免费），费用在审核通过后才会扣除，确认修改吗？",
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Repeats the preview's open-type checks, because commit can be
                                // tapped without previewing first.
                                String quotaLink = "";
                                String quotaContent = "";
                                if (presenter.getQuota() == 2) {
                                    // 显示悬赏码，必须有值
                                    quotaLink = presenter.getCoverUrl();
                                    quotaContent = barCodeExplainInput.getText().toString();
                                    if (TextUtils.isEmpty(quotaLink)) {
                                        showMessage("请上传悬赏打开方式二维码图片");
                                        return;
                                    }
                                } else if (presenter.getQuota() == 1) {
                                    quotaLink = linkInput.getText().toString();
                                    quotaContent = linkDescInput.getText().toString();
                                    if (TextUtils.isEmpty(quotaLink)) {
                                        showMessage("请填写悬赏打开网址或口令");
                                        return;
                                    }
                                }

                                // A task that can be done repeatedly cannot be de-duplicated by
                                // name, so unique flag 1 is refused when isRepeat is 1.
                                if (taskDetail != null && taskDetail.task != null
                                        && taskDetail.task.isRepeat == 1) {
                                    // 可重复做单的任务，项目排重必须为否
                                    if (presenter.getUnique() == 1) {
                                        showMessage("可重复做单的任务，项目排重必须为否");
                                        return;
                                    }
                                }

                                // A negative hour count is treated as "no review limit chosen".
                                // showTaskDetail sets the hours from completeLimit, and the hours
                                // may also change later through the presenter.
                                if (presenter.getHours() < 0) {
                                    showMessage("请选择审核时限");
                                    return;
                                }

                                // The values are read from the presenter at confirm time, so
                                // changes made after the dialog opened are included.
                                presenter.commitModify(taskId, presenter.getUnique(), presenter.getHours(),
                                        quotaLink, quotaContent, explainInput.getText().toString());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });

        // Created last, after every view the callbacks touch has been bound. Loading the detail
        // ends in showTaskDetail or showError.
        presenter = new MissionModifyPresenter(this, this);
        presenter.loadTaskDetail(taskId);

        // Asks for both permissions on every start, no matter which feature needs them.
        ActivityCompat.requestPermissions(this, permissions, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles every request code the same way. Each denied entry sets the stored
        // "permission_denied" flag and shows the notice, so two denials show it twice. commit
        // writes the flag synchronously.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int i = 0; i < grantResults.length; i ++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // 记录用户拒绝过权限
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "user_preferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("permission_denied", true);
                editor.commit();
                showMessage("您未授权相关权限，无法正常使用相关功能哦");
            }
        }
    }

    @Override
    public void showError(String msg) {
        // Shows only the no-data view, and the message is not displayed.
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPublishForm(TaskInfo info) {
        // Launched with REQUEST_PREVIEW, so the preview result branch in onActivityResult handles
        // this launch.
        PreviewActivity.start(this, info, REQUEST_PREVIEW);
    }

    @Override
    public void hideLoading() {
        // Clears the review time-limit field.
        verifyLimitInput.setText("");
    }

    @Override
    public void clearQrcode() {
        qrCodeImage.setVisibility(View.GONE);
        qrCodeDeleteButton.setVisibility(View.GONE);
    }

    /**
     * A null result or an empty URL counts as a failed upload: the failure message is shown and
     * the image and delete button are hidden. On success the uploaded URL is loaded into the
     * preview.
     */
    @Override
    public void showQrcode(UploadResult result) {
        if (result != null && !TextUtils.isEmpty(result.url)) {
            qrCodeDeleteButton.setVisibility(View.VISIBLE);
            qrCodeImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(result.url).into(qrCodeImage);
        } else {
            showMessage("图片上传失败");
            qrCodeDeleteButton.setVisibility(View.GONE);
            qrCodeImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTaskBatch(PicTextStep item) {
        // Adds the new pic-text step's view to the end of the container.
        stepsContainer.addView(item.createView());
    }

    @Override
    public void showTaskBatchAlt(PicTextStep item) {
        presenter.removeStep(item);
    }

    @Override
    public void showTaskBatchThird(PicTextStep item) {
        // Remembered so that the REQUEST_PIC_TEXT_STEP result returns to this step. This
        // overwrites any step still waiting for a result.
        pendingStep = item;
        PicUtils.openPhotoPicker(this, 1, 0, true, REQUEST_PIC_TEXT_STEP);
    }

}
