/*
 * Lets a user fill in and submit a paid task, either new or loaded for editing from a task id, and
 * shows a live estimate of the prepaid total. The activity is the view half of a PublishPresenter,
 * which holds the form state: task type, open mode (kept as "quantity": 0 none, 1 link, 2 QR
 * image), time limits, QR address and the step list. The presenter reports back through the view
 * methods below. onCreate binds the widgets, then either requests the task detail or seeds three
 * default steps, and always starts loading categories, publish limits and user settings. Because
 * the category list and the task detail can arrive in either order, both showTaskDetail and
 * showBalanceInfo mark the selected category. Picker and camera results come back through
 * onActivityResult and are routed by request code to the presenter or to the step that asked for
 * an image.
 */
package com.solberel.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.PopupWindowCompat;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.charge.ChargeActivity;
import com.solberel.common.ApiResponse;
import com.solberel.common.BaseActivity;
import com.solberel.common.CommonDialog;
import com.solberel.common.TipDialog;
import com.solberel.common.category.Category;
import com.solberel.common.category.CategoryAdapter;
import com.solberel.common.category.CategoryListResponse;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.solberel.common.user.MembersResponse;
import com.solberel.common.user.TaskDetail;
import com.solberel.member.MemberCenterActivity;
import com.solberel.publish.preview.PreviewActivity;
import com.solberel.util2.Logger;
import com.solberel.util2.NetworkUtils;
import com.solberel.util2.PicUtils;
import com.solberel.util2.SingleClickListener;
import com.solberel.util2.StringUtils;
import com.solberel.views.switchline.SwitchLineView;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublishActivity extends BaseActivity implements PublishView {
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 11;
    private static final int REQUEST_CODE_CROP_PHOTO = 12;
    /**
     * Request codes that onActivityResult dispatches on. Code 15 uploads the picked QR image
     * through the presenter. Codes 16 and 17 forward picker results to pendingStep. Codes 61 to 63
     * are camera captures, read back from photoUri.
     */
    public static final int REQUEST_CODE_PICK_QRCODE = 15;
    public static final int REQUEST_CODE_PICK_PIC_TEXT_IMAGE = 16;
    public static final int REQUEST_CODE_PICK_SHORTCUT_IMAGE = 17;
    public static final int REQUEST_CODE_CAMERA_QRCODE = 61;
    public static final int REQUEST_CODE_CAMERA_PIC_TEXT = 62;
    public static final int REQUEST_CODE_CAMERA_SHORTCUT = 63;
    /**
     * Intent key for the task being edited. Only startForEdit sets it; when onCreate reads a
     * non-empty value it takes the edit path instead of seeding default steps.
     */
    private static final String EXTRA_TASK_ID = "task_id";
    public static final int REQUEST_CODE_PREVIEW = 21;
    public static final int REQUEST_CODE_CHARGE = 31;
    public static final int REQUEST_CODE_MEMBER_CENTER = 41;
    private static final int REQUEST_CODE_PERMISSION = 1;
    public static final int REQUEST_CODE_TAKE_PHOTO = 61;
    /**
     * Key under which showCreateTask returns the created task's status to the caller together with
     * RESULT_OK.
     */
    public static final String EXTRA_TASK_STATUS = "task_status";
    /**
     * Compared with the preview screen's result extra. Only a value of 2 makes this screen finish
     * too; 0, which is also the default when the extra is absent, leaves it open.
     */
    public static final int PREVIEW_RESULT_PUBLISHED = 2;
    public static final int PREVIEW_RESULT_NONE = 0;
    /**
     * Created in onCreate before any listener is attached. Every click handler and view callback
     * here relies on it being set.
     */
    private PublishPresenter presenter = null;       //逻辑处理类
    private EditText completeLimitInput = null;      //完成时间控件
    private LinearLayout completeLimitContainer = null; //完成时间布局
    private EditText verifyLimitInput = null;       //审核时间控件
    private LinearLayout verifyLimitContainer = null; //审核时间布局
    private RadioGroup setTopRadioGroup = null;      //设置置顶单选框
    private EditText setTopTimeInput = null;  //选择天数控件
    private LinearLayout setTopTimeLayout = null;   //选择天数布局
    private RadioGroup isRepeatRadioGroup = null;    //是否可重复做控件
    private RadioGroup taskNameUniqueRadioGroup = null; //项目名是否唯一控件
    private LinearLayout isRepeatLayout = null;    //是否可重复做布局
    private EditText taskPerPriceInput = null;      //单价控件
    private EditText taskTotalAmountInput = null;   //数量控件
    private SwitchLineView categoryContainer = null; //分类容器
    private TextView openTypeLinkBtn = null;         //链接口令按钮
    private TextView openTypeBarcodeBtn = null;      //二维码按钮
    private LinearLayout openTypeLinkLayout = null;  //链接口令布局
    private LinearLayout openTypeBarcodeLayout = null;   //二维码布局
    private TextView addStepBtn = null;              //添加步骤按钮
    private LinearLayout stepsContainer = null;      //步骤容器
    private RelativeLayout barCodeImageAddBtn = null; //添加二维码图片按钮
    private ImageView qrcodeImg = null;              //二维码图片
    private ImageView qrcodeImgDeleteBtn = null;     //删除二维码图按钮
    private TextView commitMissionBtn = null;         //提交任务按钮
    private TextView previewBtn = null;               //预览任务按钮
    private EditText taskNameInput = null;           //项目名称控件
    private EditText taskTitleInput = null;          //任务标题控件
    private EditText explainInput = null;             //任务说明控件
    private EditText openTypeLinkInput = null;       //url链接口令控件
    private EditText openTypeLinkDescInput = null;     //url链接口令描述控件
    private EditText barCodeExplainInput = null;     //扫码口令描述控件
    /**
     * The step item that last opened the photo picker, set in showMemberList and showTaskMore.
     * Results for codes 16, 17, 62 and 63 are handed to it. Only one is remembered, so a second
     * request before a result arrives replaces the first.
     */
    private PublishStep pendingStep = null;
    /**
     * Set by takePhoto before the camera starts. ACTION_IMAGE_CAPTURE writes the picture to
     * EXTRA_OUTPUT instead of returning it, so the camera branches of onActivityResult read the
     * image from this URI.
     */
    private Uri photoUri;
    private TextView prePayTotalText = null;
    private TextView updateVipBtn = null;
    private ImageView titleTip = null;
    private TextView explainLimitText = null;
    private TextView barCodeExplainLimitText = null;
    private TextView isRepeatText = null;
    private TextView taskNameUniqueLabel = null;
    private TextView checkDuplicateBtn = null;
    private TextView taskNameUniqueText = null;
    private LinearLayout publishNotEnoughTip = null;
    /**
     * Set to true when submitTask starts, and back to false by showCreateTask and hideLoading.
     */
    private boolean submitting = false;
    /**
     * Tracks whether publishNotEnoughTip is visible. onTaskCreated sets it and onUploadFinished
     * clears it. While it is true, the price handler adds 0.5 to the estimated total.
     */
    private boolean notEnoughTipShown = false;
    private CategoryAdapter categoryAdapter = null;
    private Category selectedCategory = null;
    /**
     * Lowest unit price allowed, 0.15 until a category is known. A category click, or a loaded
     * task whose type matches a listed category, replaces it with that category's minimum.
     * submitTask and previewTask reject prices below it after rounding.
     */
    private BigDecimal minPrice = new BigDecimal("0.15");
    private String taskId = null;
    private TaskDetail taskDetail = null;
    /**
     * Kept so that showTaskDetail can mark the edited task's category when the list arrived first.
     */
    private CategoryListResponse categoryList = null;
    /**
     * Category name of the task being edited. showBalanceInfo uses it to select the matching
     * category when the list arrives after the detail.
     */
    private String selectedCategoryName = null;

    /**
     * All views are looked up and their listeners attached before the branch at the end. That
     * branch runs presenter calls that can reach back into these views. Listeners that refer to a
     * field assigned further down, such as setTopTimeLayout, still work because they only run on a
     * later user action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        initTitleBar();
        presenter = new PublishPresenter(this, this);
        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        explainLimitText = findViewById(R.id.explain_limit_text);
        barCodeExplainLimitText = findViewById(R.id.bar_code_explain_limit_text);
        taskNameUniqueText = findViewById(R.id.task_name_unique_text);
        titleTip = findViewById(R.id.title_tip);
        // The info icon next to the title opens a dialog with the publishing rules; it changes no
        // form state.
        titleTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TipDialog(PublishActivity.this)
                        .showWithContent("提示", "发布悬赏的商家需要遵守用户协议，悬赏需要合法合规合理，严禁发布涉及黄、赌、毒、诈骗等内容的违法悬赏。违规内容平台有权做出不限于下架任务、冻结账号乃至移交公安机关的处罚。");
            }
        });
        publishNotEnoughTip = findViewById(R.id.publish_not_enough_tip);
        categoryContainer = (SwitchLineView) findViewById(R.id.cate_container);
        prePayTotalText = findViewById(R.id.pre_pay_total);
        updateVipBtn = findViewById(R.id.update_vip_btn);
        taskNameUniqueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TipDialog(PublishActivity.this)
                        .showWithContent("含义解释", "如果用户在其他商家处接取过与此任务项目名称相同的任务，则不对用户展现此任务");
            }
        });
        updateVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberCenterActivity.startForResult(PublishActivity.this, REQUEST_CODE_MEMBER_CENTER);
            }
        });

        //交单时间
        completeLimitInput = (EditText) findViewById(R.id.complete_limit_input);
        completeLimitContainer = findViewById(R.id.complete_limit_container);
        // The completion-time picker needs a selected category, because its options come from that
        // category's completeLimit. Without one, it only shows a toast. In this class
        // completeLimitInput is written only by showBalanceDialog, finishPublish and
        // showTaskDetail.
        completeLimitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedCategory == null) {
                    toast("请先选择任务类型");
                    return;
                }
                //让输入法隐藏
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                presenter.showHourPicker(selectedCategory.completeLimit);
            }
        });

        //审核时间
        verifyLimitInput = (EditText) findViewById(R.id.verify_limit_input);
        verifyLimitContainer = (LinearLayout) findViewById(R.id.verify_limit_container);
        verifyLimitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedCategory == null) {
                    toast("请先选择任务类型");
                    return;
                }
                //让输入法隐藏
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Same guard for the review-time picker, which is built from the category's
                // verifyLimit. The chosen label reaches verifyLimitInput through showStepDetail;
                // resetForm clears it.
                presenter.showDurationPicker(selectedCategory.verifyLimit);
            }
        });
        checkDuplicateBtn = findViewById(R.id.check_duplicate);
        // Duplicate-name check on the current project name, which must not be empty. The button is
        // visible only after choosing one of the two categories that turn it on below, and every
        // category click hides it first. showBaseResult shows the response message in a dialog.
        checkDuplicateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = taskNameInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    toast("请输入项目名称");
                    return;
                }
                presenter.checkDuplicate(name);
            }
        });

        setTopRadioGroup = findViewById(R.id.set_top_radio_group);
        // Hides the top-days row when "no" is chosen and shows it when "yes" is chosen. Any other
        // id, including the -1 sent by clearCheck, leaves it as it is.
        setTopRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.set_top_radio_false) {
                    setTopTimeLayout.setVisibility(View.GONE);
                } else if (i == R.id.set_top_radio_true) {
                    setTopTimeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        setTopTimeInput = findViewById(R.id.set_top_time_input);
        setTopTimeLayout = findViewById(R.id.set_top_time_layout);
        // Opens the day picker for the pin-to-top period. showUploadResult writes the chosen
        // option's label into setTopTimeInput.
        setTopTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.showDayPicker();
            }
        });

        isRepeatText = (TextView) findViewById(R.id.is_repeat_text);
        taskNameUniqueLabel = findViewById(R.id.task_name_unique_text);
        isRepeatRadioGroup = findViewById(R.id.is_repeat_radio_group);
        taskNameUniqueRadioGroup = findViewById(R.id.task_name_unique_radio_group);
        isRepeatLayout = (LinearLayout) findViewById(R.id.is_repeat_layout);
        // Choosing "repeatable" also forces the name-unique group to "no" through
        // setNameUniqueSelected. So setRepeatSelected(true), which checks this button, turns
        // name-unique off as a side effect.
        isRepeatRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radio_is_repeat_false) {
                    isRepeatText.setText("每人一次");
                    presenter.setShotRequired(false);
                } else if (i == R.id.radio_is_repeat_true) {
                    isRepeatText.setText("每天一次，不限天");
                    presenter.setShotRequired(true);
                    setNameUniqueSelected(false);
                }
            }
        });

        // Passes the name-unique choice to the presenter. clearCheck inside setNameUniqueSelected
        // fires this with -1, which matches neither branch.
        taskNameUniqueRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_task_name_unique_false) {
                    presenter.setTextRequired(false);
                } else if (checkedId == R.id.radio_task_name_unique_true) {
                    presenter.setTextRequired(true);
                }
            }
        });

        //分类列表
        categoryAdapter = new CategoryAdapter(this);
        categoryContainer.setAdapter(categoryAdapter);
        // Category selection. The exclusive category is refused with a dialog and leaves the
        // current selection unchanged. Otherwise the list's selection is cleared and the clicked
        // item's flag flipped. The price hint and minPrice take the category's minimum, and the
        // presenter gets the new type before reset runs. Categories named below then force
        // name-unique off and show a naming tip. Two of them also show the duplicate-check button.
        categoryContainer.setOnItemClickListener(new SwitchLineView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Category category = (Category) categoryAdapter.getItems().get(position);
                if (category.name.equals("独家任务")) {
                    new TipDialog(PublishActivity.this)
                            .showWithContent("温馨提示", "满足特定条件的用户才可以发布独家任务哦~，详情请联系客服咨询");
                    return;
                }
                categoryAdapter.clearSelection();
                category.selected = !category.selected;
                taskPerPriceInput.setHint("不低于" + category.minimum.toString() + "元");
                minPrice = new BigDecimal(category.minimum.toString());
                categoryAdapter.notifyChanged();
                selectedCategory = category;
                presenter.setTaskType(category);
                presenter.reset();
                checkDuplicateBtn.setVisibility(View.GONE);

                if (category.name.equals("电商回收")) {
                    setNameUniqueSelected(false);
                    new TipDialog(PublishActivity.this)
                            .showWithContent("温馨提示", "发布电商回收任务，项目名称需以平台名称开头，如：移动积分580/京东e卡X元");
                }else if(category.name.equals("开户办卡")){
                    setNameUniqueSelected(false);
                    new TipDialog(PublishActivity.this)
                            .showWithContent("温馨提示", "发布开户办卡任务，项目名称需包含平台名称，如：中信证券");
                } else if (category.name.equals("砍价关注")) {
                    checkDuplicateBtn.setVisibility(View.VISIBLE);
                    setNameUniqueSelected(false);
                    new TipDialog(PublishActivity.this)
                            .showWithContent("温馨提示", "发布砍价关注任务，项目名不重复可以提升曝光，如：淘宝-xx旗舰店/关注知乎23529，如不确定可使用检查重名功能，避免重复");
                } else if (category.name.equals("微小程序")) {
                    checkDuplicateBtn.setVisibility(View.VISIBLE);
                    setNameUniqueSelected(false);
                    new TipDialog(PublishActivity.this)
                            .showWithContent("温馨提示", "发布微小程序任务，项目名不重复可以提升曝光，如：xx公众号/xx小程序/xx助力23529，如不确定可使用检查重名功能，避免重复");
                }
            }
        });

        //悬赏打开方式按钮
        openTypeLinkBtn = findViewById(R.id.open_type_link_btn);
        openTypeBarcodeBtn = findViewById(R.id.open_type_barcode_btn);
        openTypeLinkLayout = (LinearLayout) findViewById(R.id.open_type_link_layout);
        openTypeBarcodeLayout = findViewById(R.id.open_type_barcode_layout);
        // Link button toggles the open mode. From 0 or 2 it selects link (1) and shows only the
        // link fields. From 1 it returns to 0 and hides both. For example, tapping it while the QR
        // mode (2) is active takes the else branch and switches straight to link.
        openTypeLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter.getQuantity() == 0) {
                    openTypeLinkBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
                    openTypeBarcodeBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    openTypeLinkLayout.setVisibility(View.VISIBLE);
                    openTypeBarcodeLayout.setVisibility(View.GONE);
                    presenter.setQuantity(1);
                } else if (presenter.getQuantity() == 1) {
                    openTypeLinkBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    openTypeBarcodeBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    openTypeLinkLayout.setVisibility(View.GONE);
                    openTypeBarcodeLayout.setVisibility(View.GONE);
                    presenter.setQuantity(0);
                } else {
                    openTypeLinkBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
                    openTypeBarcodeBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    openTypeLinkLayout.setVisibility(View.VISIBLE);
                    openTypeBarcodeLayout.setVisibility(View.GONE);
                    presenter.setQuantity(1);
                }
            }
        });

        // Mirror of the link button. From 0 or 1 it selects QR (2) and shows only the QR fields;
        // from 2 it returns to 0 with both hidden.
        openTypeBarcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter.getQuantity() == 0) {
                    openTypeLinkBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    openTypeBarcodeBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
                    openTypeLinkLayout.setVisibility(View.GONE);
                    openTypeBarcodeLayout.setVisibility(View.VISIBLE);
                    presenter.setQuantity(2);
                } else if (presenter.getQuantity() == 2) {
                    openTypeBarcodeBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    openTypeLinkBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    openTypeLinkLayout.setVisibility(View.GONE);
                    openTypeBarcodeLayout.setVisibility(View.GONE);
                    presenter.setQuantity(0);
                } else {
                    openTypeBarcodeBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
                    openTypeLinkBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
                    openTypeBarcodeLayout.setVisibility(View.VISIBLE);
                    openTypeLinkLayout.setVisibility(View.GONE);
                    presenter.setQuantity(2);
                }
            }
        });
        addStepBtn = (TextView) findViewById(R.id.add_step_btn);
        addStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddStepMenu();
            }
        });
        taskPerPriceInput = (EditText) findViewById(R.id.task_per_price_input);
        taskTotalAmountInput = (EditText) findViewById(R.id.task_total_amount_input);
        // Filter on the unit price. It returns "" to drop an insertion and
        // dest.subSequence(dstart, dend) to keep the replaced text unchanged; either way the edit
        // is refused. Returning text accepts it. Deletions arrive with an empty source, so the
        // first return lets them through. Only digits and dots pass the pattern.
        taskPerPriceInput.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String text = source.toString();
                        String oldText = dest.toString();
                        if (TextUtils.isEmpty(text)) {
                            return "";
                        }

                        Pattern p = Pattern.compile("([0-9]|\\.)*");
                        Matcher m = p.matcher(source);
                        // When the field already has a dot, another lone "." is refused, and an
                        // edit ending more than two places after the dot is refused. For example,
                        // with "1.2" (dot at 0), typing at the end gives dend 3 and length 2, so
                        // "1.25" is accepted. A further digit gives dend 4 and length 3, and is
                        // refused.
                        if (oldText.contains(".")) {
                            if (!m.matches()) {
                                return "";
                            } else {
                                if (".".equals(source.toString())) {
                                    return "";
                                }
                                int index = oldText.indexOf(".");
                                int length = dend - index;
                                if (length > 2) {
                                    return dest.subSequence(dstart, dend);
                                }
                            }
                        } else {
                            // Without a dot, a leading "." into an empty field is refused. After a
                            // lone "0" only "." may follow, so "05" cannot be formed but "0.5"
                            // can.
                            if (!m.matches()) {
                                return "";
                            } else {
                                if (".".equals(source.toString()) && TextUtils.isEmpty(oldText)) {
                                    return "";
                                }
                                if (!".".equals(source.toString()) && "0".equals(oldText)) {
                                    return "";
                                }
                            }
                        }

                        // The check reads the text as it would be after the edit. For example,
                        // "999" + "9" = 9999 > 1000, so the edit is refused.
                        try {
                            if (Double.parseDouble(oldText.substring(0, dstart) + text + oldText.substring(dend)) > 1000) {
                                return dest.subSequence(dstart, dend);
                            }
                        } catch (NumberFormatException ex) {
                            // Text that cannot be parsed after the edit, such as "1.2.3" formed by
                            // a paste, is refused in the same way as a value above the cap.
                            return dest.subSequence(dstart, dend);
                        }
                        return text;
                    }
                }
        });
        // Debounce: each change cancels the pending runnable and posts it again 800 ms later.
        // Typing "1" then "2" within that time therefore leads to one total calculation, after
        // typing stops.
        taskPerPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                priceHandler.removeCallbacks(priceRunnable);
                priceHandler.postDelayed(priceRunnable, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same debounce for the quantity. Price and quantity share one runnable, so edits to
        // either restart the same 800 ms wait.
        taskTotalAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                priceHandler.removeCallbacks(priceRunnable);
                priceHandler.postDelayed(priceRunnable, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        stepsContainer = (LinearLayout) findViewById(R.id.steps_container);
        barCodeImageAddBtn = (RelativeLayout) findViewById(R.id.bar_code_image_add_btn);
        // Opens the photo picker for the QR image under REQUEST_CODE_PICK_QRCODE. onActivityResult
        // uploads the first picked photo through the presenter.
        barCodeImageAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PicUtils.openPhotoPicker(PublishActivity.this, 1, 0, true, REQUEST_CODE_PICK_QRCODE);
            }
        });
        qrcodeImg = (ImageView) findViewById(R.id.qrcode_img);
        qrcodeImgDeleteBtn = findViewById(R.id.qrcode_img_delete_btn);
        // Clears the QR content stored in the presenter. In QR mode, submitTask and previewTask
        // then stop at the "upload QR image" check until a new image is uploaded.
        qrcodeImgDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.clearDescription();
            }
        });
        previewBtn = (TextView) findViewById(R.id.preview_btn);
        commitMissionBtn = (TextView) findViewById(R.id.commit_mission_btn);
        taskNameInput = (EditText) findViewById(R.id.task_name_input);
        taskTitleInput = (EditText) findViewById(R.id.task_title_input);
        // The project name refuses any insertion containing surrogate characters and is capped at
        // 16 UTF-16 units by the length filter.
        taskNameInput.setFilters(new InputFilter[]{noEmojiFilter, new InputFilter.LengthFilter(16)});
        // Title limit: beforeTextChanged records the text before each edit. If
        // StringUtils.getLength of the new text exceeds 16, afterTextChanged puts the recorded
        // text back. Its setText runs this watcher again, but beforeTextChanged then records the
        // current text. The nested call stops once it sees the same text, so the recursion ends
        // after at most two nested passes.
        taskTitleInput.addTextChangedListener(new TextWatcher() {
            private String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!lastText.equals(text)) {
                    if (StringUtils.getLength(text) > 16) {
                        text = lastText;
                    }
                    taskTitleInput.setText(text);
                    taskTitleInput.setSelection(text.length());
                }
            }
        });
        explainInput = (EditText) findViewById(R.id.explain_input);
        // Refreshes the "n/200" counter from the explain text's length on every change.
        explainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                explainLimitText.setText(len + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        openTypeLinkInput = (EditText) findViewById(R.id.open_type_link_input);
        openTypeLinkDescInput = (EditText) findViewById(R.id.open_type_link_desc_input);
        barCodeExplainInput = (EditText) findViewById(R.id.bar_code_explain_input);
        // Same counter for the QR description field.
        barCodeExplainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                barCodeExplainLimitText.setText(len + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewTask();
            }
        });
        // Submitting goes through SingleClickListener's onSingleClick, while preview uses a plain
        // click listener.
        commitMissionBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                submitTask();
            }
        });

        //进入修改编辑页面
        if (!TextUtils.isEmpty(taskId)) {
            // Edit mode empties the step container because showTaskDetail rebuilds the steps from
            // the loaded task. A new task starts in open mode 0 with three steps in the order
            // picture-text, shortcut, text-verify.
            stepsContainer.removeAllViews();
            presenter.loadTaskDetail(taskId);
        } else {
            // 新建任务
            presenter.setQuantity(0);
            presenter.addStep(new PicTextStepItem(this, stepsContainer, this));
            presenter.addStep(new ShortcutStepItem(this, stepsContainer, this));
            presenter.addStep(new TextVerifyStepItem(this, stepsContainer, this));
        }

        // These three loads run in both modes. Their results come back through the view callbacks,
        // such as showBalanceInfo for the category list and showMembers for the member state.
        presenter.loadTaskTypes();
        presenter.loadPublishLimit();
        presenter.loadUserSettings();
    }

    /**
     * Clamps a numeric field to [min, max]; a value of -1 for either bound turns clamping off.
     * onTextChanged acts only when the edit starts past index 1. For example, with min 1 and max
     * 72, typing the third digit of "100" rewrites the field to "72.0". afterTextChanged enforces
     * only the upper bound and treats text that cannot be parsed as 0.
     */
    private void addRangeWatcher(final EditText input, final double min, final double max) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                if (i > 1 && min != -1 && max != -1) {
                    double value = Double.parseDouble(cs.toString());
                    if (value > max) {
                        cs = String.valueOf(max);
                        input.setText(cs);
                    } else if (value < min) {
                        cs = String.valueOf(min);
                        input.setText(cs);
                    }
                    input.setSelection(cs.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || editable.equals("")) {
                    return;
                }
                if (min != -1 && max != -1) {
                    double value = 0;
                    try {
                        value = Double.parseDouble(editable.toString());
                    } catch (NumberFormatException ex) {

                    }
                    if (value > max) {
                        input.setText(String.valueOf(max));
                        input.setSelection(String.valueOf(max).length());
                    }
                }
            }
        });
    }

    /**
     * Popup with three step kinds. Each choice builds the matching step item on stepsContainer and
     * passes it to presenter.addStep. The popup hangs below add_step_container, aligned to its
     * end.
     */
    private void showAddStepMenu() {
        final AddStepMenu menu = new AddStepMenu(this);
        menu.setListener(new AddStepMenu.StepMenuListener() {
            @Override
            public void onTextVerify() {
                TextVerifyStepItem item = new TextVerifyStepItem(PublishActivity.this, stepsContainer, PublishActivity.this);
                presenter.addStep(item);
            }

            @Override
            public void onShortcut() {
                ShortcutStepItem item = new ShortcutStepItem(PublishActivity.this, stepsContainer, PublishActivity.this);
                presenter.addStep(item);
            }

            @Override
            public void onPicText() {
                PicTextStepItem item = new PicTextStepItem(PublishActivity.this, stepsContainer, PublishActivity.this);
                presenter.addStep(item);
            }
        });
        PopupWindowCompat.showAsDropDown(menu, findViewById(R.id.add_step_container), 0, 0, Gravity.END);
    }

    /**
     * Plain start with no extras and no result expected; the screen opens in new-task mode.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PublishActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PublishActivity.class), requestCode);
    }

    /**
     * The only entry that passes a task id, which switches onCreate to edit mode.
     */
    public static void startForEdit(Activity activity, int requestCode, String taskId) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. The price is rounded
     * half-up to two decimals before the minimum check. With minimum 0.15, "0.149" becomes 0.15
     * and passes, but "0.144" becomes 0.14 and is refused. Note that submitting is set before the
     * network check, so it is already true when that check fails.
     */
    public void submitTask() {
        submitting = true;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "无网络连接，请稍后再试", Toast.LENGTH_LONG).show();
            return;
        }
        String projectName = taskNameInput.getText().toString();
        if (TextUtils.isEmpty(projectName)) {
            toast("请输入项目名称");
            return;
        }
        String taskTitle = taskTitleInput.getText().toString();
        if (TextUtils.isEmpty(taskTitle)) {
            toast("请输入任务标题");
            return;
        }
        String perPrice = taskPerPriceInput.getText().toString();
        if (TextUtils.isEmpty(perPrice)) {
            toast("请输入任务单价");
            return;
        }
        String taskType = presenter.getTaskType();
        if (TextUtils.isEmpty(taskType)) {
            toast("请选择任务类型");
            return;
        }

        // The exclusive category cannot be submitted. The message differs between a new task and
        // one loaded through an id.
        if (taskType.equals("独家任务")) {
            if (TextUtils.isEmpty(taskId)) {
                new TipDialog(this).showWithContent("温馨提示", "满足特定条件的用户才可以发布独家任务哦~，详情请联系客服咨询");
            } else {
                // 通过模板发布任务
                new TipDialog(this).showWithContent("温馨提示", "独家任务无法使用模板发布，请联系客服重新发布");
            }
            return;
        }

        float perPriceNumber = 0;
        try {
            BigDecimal bigDecimal = new BigDecimal(perPrice);
            perPriceNumber = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception ex) {
            toast("请输入合法任务单价");
            return;
        }

        if (perPriceNumber <= 0) {
            toast("请输入合法任务单价");
            return;
        }

        if (perPriceNumber < minPrice.floatValue()) {
            toast("该分类下任务单价不能低于" + minPrice + "元");
            return;
        }

        String taskAmount = taskTotalAmountInput.getText().toString();
        if (TextUtils.isEmpty(taskAmount)) {
            toast("请输入任务数量");
            return;
        }
        int taskAmountNumber = 0;
        try {
            taskAmountNumber = Integer.parseInt(taskAmount);
        } catch (Exception ex) {
            toast("请输入合法任务数量");
            return;
        }
        if (taskAmountNumber <= 0) {
            toast("请输入合法任务数量");
            return;
        }

        // Fewer than 10 tasks is refused; for example, "9" passes the parse and the positive check
        // but stops here.
        if (taskAmountNumber < 10) {
            toast("任务数量最少10个");
            return;
        }

        String explain = explainInput.getText().toString();
        if (TextUtils.isEmpty(explain)) {
            toast("请输入任务说明");
            return;
        }

        // The presenter reports -1 while no completion or review time is set. showTaskDetail fills
        // both from the loaded task.
        if (presenter.getDuration() == -1) {
            toast("请选择交单时间");
            return;
        }

        if (presenter.getHours() == -1) {
            toast("请选择审核时间");
            return;
        }
        String hbContent = "";
        String hbDescription = "";

        // The open-mode payload: mode 2 sends the presenter's stored QR address, mode 1 the link
        // text, each with its description. Mode 0 sends two empty strings and needs neither.
        if (presenter.getQuantity() == 2) {
            hbContent = presenter.getDescription();
            if (TextUtils.isEmpty(hbContent)) {
                toast("请上传悬赏打开方式二维码图片");
                return;
            }
            hbDescription = barCodeExplainInput.getText().toString();
        } else if (presenter.getQuantity() == 1) {
            hbContent = openTypeLinkInput.getText().toString();
            if (TextUtils.isEmpty(hbContent)) {
                toast("请填写悬赏打开网址或口令");
                return;
            }
            hbDescription = openTypeLinkDescInput.getText().toString();
        }

        presenter.commitMission(projectName, taskTitle, perPriceNumber, taskAmountNumber, explain, hbContent, hbDescription);
    }

    /**
     * Same validation as submitTask, without the network check, the exclusive-category refusal and
     * the submitting flag. It ends in previewMission; showTaskPreview then opens the preview
     * screen.
     */
    public void previewTask() {
        String projectName = taskNameInput.getText().toString();
        if (TextUtils.isEmpty(projectName)) {
            toast("请输入项目名称");
            return;
        }
        String taskTitle = taskTitleInput.getText().toString();
        if (TextUtils.isEmpty(taskTitle)) {
            toast("请输入任务标题");
            return;
        }
        String perPrice = taskPerPriceInput.getText().toString();
        if (TextUtils.isEmpty(perPrice)) {
            toast("请输入任务单价");
            return;
        }
        String taskType = presenter.getTaskType();
        if (TextUtils.isEmpty(taskType)) {
            toast("请选择任务类型");
            return;
        }
        float perPriceNumber = 0;
        try {
            BigDecimal bigDecimal = new BigDecimal(perPrice);
            perPriceNumber = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception ex) {
            toast("请输入合法任务单价");
            return;
        }
        if (perPriceNumber <= 0) {
            toast("请输入合法任务单价");
            return;
        }

        if (perPriceNumber < minPrice.floatValue()) {
            toast("该分类下任务单价不能低于" + minPrice + "元");
            return;
        }

        String taskAmount = taskTotalAmountInput.getText().toString();
        if (TextUtils.isEmpty(taskAmount)) {
            toast("请输入任务数量");
            return;
        }
        int taskAmountNumber = 0;
        try {
            taskAmountNumber = Integer.parseInt(taskAmount);
        } catch (Exception ex) {
            toast("请输入合法任务数量");
            return;
        }
        if (taskAmountNumber <= 0) {
            toast("请输入合法任务数量");
            return;
        }
        if (taskAmountNumber < 10) {
            toast("任务数量最少10个");
            return;
        }
        String explain = explainInput.getText().toString();
        if (TextUtils.isEmpty(explain)) {
            toast("请输入任务说明");
            return;
        }

        if (presenter.getDuration() == -1) {
            toast("请选择交单时间");
            return;
        }

        if (presenter.getHours() == -1) {
            toast("请选择审核时间");
            return;
        }
        String hbContent = "";
        String hbDescription = "";

        if (presenter.getQuantity() == 2) {
            hbContent = presenter.getDescription();
            if (TextUtils.isEmpty(hbContent)) {
                toast("请上传悬赏打开方式二维码图片");
                return;
            }
            hbDescription = barCodeExplainInput.getText().toString();
        } else if (presenter.getQuantity() == 1) {
            hbContent = openTypeLinkInput.getText().toString();
            if (TextUtils.isEmpty(hbContent)) {
                toast("请填写悬赏打开网址或口令");
                return;
            }
            hbDescription = openTypeLinkDescInput.getText().toString();
        }

        presenter.previewMission(projectName, taskTitle, perPriceNumber, taskAmountNumber, explain, hbContent, hbDescription);
    }

    /**
     * Copies the loaded user into the UserStore singleton. The price handler reads the service
     * charge from that same store.
     */
    @Override
    public void showUser(UserInfo userInfo) {
        UserStore store = UserStore.getInstance(getApplicationContext());
        store.copyFrom(userInfo);
    }

    /**
     * Despite its name, this only removes the given step through the presenter, as do showUserInfo
     * and showTaskTypeList.
     */
    @Override
    public void showImageUpload(TextVerifyStepItem item) {
        presenter.removeStep(item);
    }

    @Override
    public void showUserInfo(ShortcutStepItem item) {
        presenter.removeStep(item);
    }

    /**
     * Appends the step's view to the container; showPictureResult and showTaskMoreList do the same
     * for their item types.
     */
    @Override
    public void showMemberInfo(ShortcutStepItem item) {
        stepsContainer.addView(item.getView());
    }

    /**
     * Remembers the shortcut step and opens the picker under code 17. The result is passed back to
     * that step in onActivityResult.
     */
    @Override
    public void showMemberList(ShortcutStepItem item) {
        pendingStep = item;
        PicUtils.openPhotoPicker(this, 1, 0, true, REQUEST_CODE_PICK_SHORTCUT_IMAGE);
    }

    /**
     * Same for a picture-text step, under code 16.
     */
    @Override
    public void showTaskMore(PicTextStepItem item) {
        pendingStep = item;
        PicUtils.openPhotoPicker(this, 1, 0, true, REQUEST_CODE_PICK_PIC_TEXT_IMAGE);
    }

    /**
     * Fills the form from a loaded task. Time labels add whole days by integer division: 48 gives
     * "48小时（2天）", 30 gives "30小时（1天）" and 12 gives "12小时". The presenter receives a Category
     * carrying only the name. The full category, with its minimum price, is matched here only if
     * the list has already loaded; otherwise showBalanceInfo does it later through
     * selectedCategoryName.
     */
    @Override
    public void showTaskDetail(TaskDetail taskDetail) {
        this.taskDetail = taskDetail;
        TaskDetail.Task task = taskDetail.task;
        int hours = task.completeLimit;
        String hour = "小时";
        presenter.setDuration(hours);
        if (hours >= 24) {
            hour += "（" + hours / 24 + "天）";
        }
        completeLimitInput.setText(hours + hour);

        int verifyHours = task.verifyLimit;
        String verifyHour = "小时";
        presenter.setHours(verifyHours);
        if (verifyHours >= 24) {
            verifyHour += "（" + verifyHours / 24 + "天）";
        }
        verifyLimitInput.setText(verifyHours + verifyHour);
        selectedCategoryName = task.taskType;
        Category category = new Category();
        category.name = task.taskType;
        presenter.setTaskType(category);
        // The open URL is stored as the presenter's description whatever the open type; the QR
        // branch below also loads it as the preview image.
        presenter.setDescription(task.openUrl);

        if (categoryList != null) {
            // 设置已选中的分类
            for (Category c : categoryList.categories) {
                if (c.name.equals(selectedCategoryName)) {
                    c.selected = true;
                    selectedCategory = c;
                    minPrice = new BigDecimal(c.minimum.toString());
                }
            }
            categoryContainer.setVisibility(View.VISIBLE);
            categoryAdapter.setCategories(categoryList.categories);
            categoryAdapter.notifyChanged();
        }
        // 是否重名
        if (task.isUnique == 1) {
            setNameUniqueSelected(true);
        } else {
            setNameUniqueSelected(false);
        }
        // 是否多次做
        if (task.isRepeat == 1) {
            // The order matters. Name-unique is applied first, and setRepeatSelected(true) then
            // fires the repeat listener, which forces name-unique back off. A task with both flags
            // at 1 therefore loads with name-unique unchecked.
            setRepeatSelected(true);
        } else {
            setRepeatSelected(false);
        }

        explainInput.setText(task.explain);
        taskNameInput.setText(task.taskName);
        // setText runs the price input's filter like typing does, and both watchers schedule the
        // total. The explicit remove-and-post below leaves a single pending calculation.
        taskPerPriceInput.setText(task.perPrice + "");
        taskTotalAmountInput.setText(task.totalNum + "");
        priceHandler.removeCallbacks(priceRunnable);
        priceHandler.postDelayed(priceRunnable, 800);
        // The stored open type drives the buttons and layouts. Any value other than 1 or 2 shows
        // neither layout, though the presenter keeps the value.
        presenter.setQuantity(task.openType);

        if (presenter.getQuantity() == 2) {
            openTypeLinkBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
            openTypeBarcodeBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
            openTypeLinkLayout.setVisibility(View.GONE);
            openTypeBarcodeLayout.setVisibility(View.VISIBLE);
            barCodeExplainInput.setText(task.openDesc);
            qrcodeImg.setVisibility(View.VISIBLE);
            // For QR tasks, openUrl holds the image address. It is loaded into the preview and
            // was already stored as the presenter's description.
            Glide.with(this).load(task.openUrl).into(qrcodeImg);
            qrcodeImgDeleteBtn.setVisibility(View.VISIBLE);
        } else if (presenter.getQuantity() == 1) {
            openTypeLinkBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_selected);
            openTypeBarcodeBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
            openTypeLinkLayout.setVisibility(View.VISIBLE);
            openTypeBarcodeLayout.setVisibility(View.GONE);
            openTypeLinkDescInput.setText(task.openDesc);
            openTypeLinkInput.setText(task.openUrl);
        } else {
            openTypeLinkBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
            openTypeBarcodeBtn.setBackgroundResource(R.drawable.publish_explain_type_btn_default);
            openTypeLinkLayout.setVisibility(View.GONE);
            openTypeBarcodeLayout.setVisibility(View.GONE);
        }
        taskTitleInput.setText(task.taskTitle);

        // Steps are rebuilt in server order. The type strings "desp", "collect" and "verify" map
        // to picture-text, shortcut and text-verify items, and other types are skipped. Each item
        // is added to the presenter's list directly and renumbered before its view is appended.
        List<TaskDetail.TaskDetailStep> stepList = taskDetail.steps;
        if (stepList != null && stepList.size() != 0) {
            for (int i = 0; i < stepList.size(); i++) {
                View view = null;
                TaskDetail.TaskDetailStep bean = stepList.get(i);
                if (TextUtils.equals(bean.type, "desp")) {
                    PicTextStepItem item = new PicTextStepItem(this, stepsContainer, this);
                    view = item.bindView(bean);
                    presenter.getSteps().add(item);
                    presenter.renumberSteps();
                    stepsContainer.addView(view);
                } else if (TextUtils.equals(bean.type, "collect")) {
                    ShortcutStepItem item = new ShortcutStepItem(this, stepsContainer, this);
                    view = item.bindView(bean);
                    presenter.getSteps().add(item);
                    presenter.renumberSteps();
                    stepsContainer.addView(view);
                } else if (TextUtils.equals(bean.type, "verify")) {
                    TextVerifyStepItem item = new TextVerifyStepItem(this, stepsContainer, this);
                    view = item.bindView(bean);
                    presenter.getSteps().add(item);
                    presenter.renumberSteps();
                    stepsContainer.addView(view);
                }
            }
        }
    }

    @Override
    public void showPictureResult(TextVerifyStepItem item) {
        stepsContainer.addView(item.getView());

    }

    /**
     * Hides the balance tip and clears its flag, so the next total calculation no longer adds 0.5.
     */
    @Override
    public void onUploadFinished() {
        notEnoughTipShown = false;
        publishNotEnoughTip.setVisibility(View.GONE);
    }

    /**
     * Shows a balance dialog whose confirm button opens the recharge screen. For code 5004 the
     * server text is replaced with a local message quoting the publish balance, rounded half-up to
     * two decimals.
     */
    @Override
    public void onImageResult(Integer code, String result) {
        UserStore store = UserStore.getInstance(this);
        String remainAmount = new BigDecimal(store.getTaskBalance()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        result = code == 5004 ? "您的发布余额仅剩" + remainAmount + "元，无法支付本次费用" : result;
        BalanceNotEnoughDialog dialog = new BalanceNotEnoughDialog(this);
        dialog.showMessage(result, new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm() {
                ChargeActivity.startForResultWithCode(PublishActivity.this, REQUEST_CODE_CHARGE);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Writes the chosen day option's label into the pin-to-top days field.
     */
    @Override
    public void showUploadResult(DurationOption item) {
        setTopTimeInput.setText(item.label);
    }

    @Override
    public void showTaskMoreList(PicTextStepItem item) {
        stepsContainer.addView(item.getView());
    }

    /**
     * Clears only the review-time text; the presenter's stored value is not touched here.
     */
    @Override
    public void resetForm() {
        verifyLimitInput.setText("");

    }

    @Override
    public void showStepDetail(StepOption item) {
        verifyLimitInput.setText(item.label);
    }

    @Override
    public void showTaskPreview(TaskInfo taskInfo) {
        PreviewActivity.startForResult(this, REQUEST_CODE_PREVIEW, taskInfo);
    }

    /**
     * Shows the balance tip and sets its flag. The extra 0.5 appears in the total at the next
     * scheduled calculation, not immediately.
     */
    @Override
    public void onTaskCreated() {
        notEnoughTipShown = true;
        publishNotEnoughTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTip(String content) {
        toast(content);
    }

    /**
     * Delegates to the presenter's step check.
     */
    @Override
    public boolean canSubmit() {
        return presenter.checkSteps();
    }

    /**
     * Ends the screen with RESULT_OK and the task status under EXTRA_TASK_STATUS, after showing
     * the server message.
     */
    @Override
    public void showCreateTask(TaskCreateResult result) {
        submitting = false;
        toast(result.message);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TASK_STATUS, result.taskStatus);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showTaskTypeList(PicTextStepItem item) {
        presenter.removeStep(item);
    }

    /**
     * Caches the list for showTaskDetail. If a task's category name is already known, the matching
     * entry is marked selected and supplies minPrice before the adapter is refreshed.
     */
    @Override
    public void showBalanceInfo(CategoryListResponse categoryListResponse) {
        this.categoryList = categoryListResponse;
        // 设置已选中的分类
        if (!TextUtils.isEmpty(selectedCategoryName)) {
            for (Category c : categoryListResponse.categories) {
                if (c.name.equals(selectedCategoryName)) {
                    c.selected = true;
                    selectedCategory = c;
                    minPrice = new BigDecimal(c.minimum.toString());
                }
            }
        }
        categoryContainer.setVisibility(View.VISIBLE);
        categoryAdapter.setCategories(categoryListResponse.categories);
        categoryAdapter.notifyChanged();
    }

    /**
     * Clears only the completion-time text.
     */
    @Override
    public void finishPublish() {
        completeLimitInput.setText("");
    }

    /**
     * Writes the chosen option's name into the completion-time field.
     */
    @Override
    public void showBalanceDialog(PriceItem item) {
        completeLimitInput.setText(item.name);
    }

    /**
     * A missing response or a non-zero code only shows the upgrade button, without touching
     * UserStore. vipStatus 1 hides the button, stores the discount and member flag, and
     * recalculates the total. Any other status shows the button and stores member 0.
     */
    @Override
    public void showMembers(MembersResponse result) {
        if (result == null || result.code != 0) {
            updateVipBtn.setVisibility(View.VISIBLE);
        } else {
            if (result.vipStatus == 1) {
                updateVipBtn.setVisibility(View.GONE);
                UserStore store = UserStore.getInstance(this);
                store.setTaskDiscount(result.taskDiscount).setMember(1);
                priceHandler.removeCallbacks(priceRunnable);
                priceHandler.postDelayed(priceRunnable, 800);
            } else {
                updateVipBtn.setVisibility(View.VISIBLE);
                UserStore store = UserStore.getInstance(this);
                store.setMember(0);
            }
        }
    }

    /**
     * Shows the response message in a "检查结果" dialog; this is how duplicate-check results appear.
     */
    @Override
    public void showBaseResult(ApiResponse baseResult) {
        new TipDialog(this).showWithContent("检查结果", baseResult.message);
    }

    /**
     * clearCheck first, so that exactly one button ends up checked. Each setChecked fires the
     * group listener, so choosing true also turns name-unique off through it. The label and
     * presenter calls below then set the final state directly.
     */
    public void setRepeatSelected(Boolean bool) {
        isRepeatRadioGroup.clearCheck();
        RadioButton button = findViewById(R.id.radio_is_repeat_false);
        button.setChecked(!bool);
        button = findViewById(R.id.radio_is_repeat_true);
        button.setChecked(bool);
        if (bool) {
            isRepeatText.setText("每天一次，不限天");
        } else {
            isRepeatText.setText("每人一次");
        }
        presenter.setShotRequired(bool);
    }

    /**
     * Same pattern for name-unique; the group listener also passes each checked state to
     * setTextRequired.
     */
    public void setNameUniqueSelected(Boolean bool) {
        taskNameUniqueRadioGroup.clearCheck();
        RadioButton button = findViewById(R.id.radio_task_name_unique_false);
        button.setChecked(!bool);
        button = findViewById(R.id.radio_task_name_unique_true);
        button.setChecked(bool);
        presenter.setTextRequired(bool);
    }

    /**
     * Requested together, so one dialog covers both permissions the camera path needs.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * The photo always goes to the same file in the external cache. It is deleted and recreated
     * each time, so each capture replaces the last. From API 24 a FileProvider content URI is
     * passed, whose authority must match a provider declared in the manifest; older versions pass
     * a file URI. On IOException the stack trace is printed and the camera is not started.
     */
    private void takePhoto(int requestCode) {
        File outputImage = new File(getExternalCacheDir() + File.separator + "output_image.jpg");
        try {
            if (!outputImage.getParentFile().exists()) {
                outputImage.getParentFile().mkdirs();
            }
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(PublishActivity.this, "com.solberel.workwall.fileprovider", outputImage);
            } else {
                photoUri = Uri.fromFile(outputImage);
            }
            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent2, requestCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in the granted branch of takePhotoWithPermission and read by onRequestPermissionsResult
     * after a successful grant.
     */
    private int pendingRequestCode = 0;

    /**
     * If either permission is missing, both are requested under REQUEST_CODE_PERMISSION. Otherwise
     * the camera starts at once with the given code.
     */
    private void takePhotoWithPermission(int requestCode) {
        // 检查存储卡写入权限和照相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
        } else {
            // 申请到了权限, 启动去拍照界面
            pendingRequestCode = requestCode;
            takePhoto(requestCode);
        }
    }

    /**
     * Routes results by request code. For the QR pick, the picker returns a photo list under
     * "keyOfEasyPhotosResult" and the first photo's URI is uploaded. The member-center branch
     * reloads limits and settings whatever the result code. Camera branches use photoUri, because
     * the capture intent returns no image data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_QRCODE) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                Uri uri = photos.get(0).uri;
                presenter.uploadImage(uri, REQUEST_CODE_PICK_QRCODE);
            }
        } else if (requestCode == REQUEST_CODE_PICK_PIC_TEXT_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                pendingStep.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_PICK_SHORTCUT_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                pendingStep.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                int result = data.getIntExtra(PreviewActivity.EXTRA_PREVIEW_RESULT, 0);
                // Once the task has been published from the preview, this screen closes as well.
                if (result == PREVIEW_RESULT_PUBLISHED) {
                    finish();
                }
            }
        } else if (requestCode == REQUEST_CODE_MEMBER_CENTER) {
            // 重新加载任务发布限制项
            presenter.loadPublishLimit();
            presenter.loadUserSettings();
        } else if (requestCode == REQUEST_CODE_CAMERA_QRCODE) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.uploadImage(photoUri, requestCode);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA_PIC_TEXT) {
            if (resultCode == Activity.RESULT_OK) {
                pendingStep.onImageSelected(photoUri, requestCode);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA_SHORTCUT) {
            if (resultCode == Activity.RESULT_OK) {
                pendingStep.onImageSelected(photoUri, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The outcome is decided by the first grant result, which belongs to
        // WRITE_EXTERNAL_STORAGE in the order requested. A denial records permission_denied in
        // "user_preferences" with a synchronous commit.
        if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // 授权不成功
            SharedPreferences preferences = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("permission_denied", true);
            editor.commit();
            toast("您未授权相关权限，无法使用此功能");
        } else {
            if (requestCode == REQUEST_CODE_PERMISSION) {
                takePhoto(pendingRequestCode);
            }
        }
    }

    /**
     * Despite its name, this hides the QR preview and its delete button.
     */
    @Override
    public void dismissProgress() {
        qrcodeImg.setVisibility(View.GONE);
        qrcodeImgDeleteBtn.setVisibility(View.GONE);

    }

    /**
     * A result with a non-empty URL shows the image through Glide with its delete button. A null
     * result or an empty URL shows a failure toast and hides both views.
     */
    @Override
    public void showUploadedImage(UploadResult item) {
        if (item != null && !TextUtils.isEmpty(item.url)) {
            qrcodeImgDeleteBtn.setVisibility(View.VISIBLE);
            qrcodeImg.setVisibility(View.VISIBLE);
            Glide.with(this).load(item.url).into(qrcodeImg);
        } else {
            toast("图片上传失败");
            qrcodeImgDeleteBtn.setVisibility(View.GONE);
            qrcodeImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only clears the submitting flag.
     */
    @Override
    public void hideLoading() {
        submitting = false;
    }

    /**
     * Back asks for confirmation first. Only confirm finishes the screen, and the entered form is
     * not saved.
     */
    @Override
    public void onBackPressed() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.showWithTitleAndCallback("提示", "您输入的内容还未发布，确认返回，您将丢失已输入内容哦~", new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    // 单价或数量输入停顿后计算预付总额
    private final Handler priceHandler = new Handler() {
        // Handler created with the activity on the main thread, so it can update the views
        // directly. It computes amount × price × (1 + service charge), adds 0.5 while the balance
        // tip is shown, and rounds half-up to two decimals. For example, price 0.5, amount 10 and
        // charge 0.1 give 5.5, or 6.0 with the tip, shown as "6.0元". An empty price already fails
        // parseDouble and returns before the isEmpty check.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                Logger.info("edit input watcher", "handleMessage() returned:" + "输入完成 ");
                //输入完成
                String perPrice = taskPerPriceInput.getText().toString();
                double perPriceNumber;
                try {
                    perPriceNumber = Double.parseDouble(perPrice);
                } catch (Exception ex) {
                    return;
                }
                if (TextUtils.isEmpty(perPrice)) {
                    return;
                }

                String taskAmount = taskTotalAmountInput.getText().toString();
                int taskAmountNumber;
                if (TextUtils.isEmpty(taskAmount)) {
                    return;
                } else {
                    try {
                        taskAmountNumber = Integer.parseInt(taskAmount);
                    } catch (Exception ex) {
                        return;
                    }
                }

                double payNeed = taskAmountNumber * perPriceNumber;
                payNeed += payNeed * UserStore.getInstance(PublishActivity.this).getServiceCharge();
                if (notEnoughTipShown) {
                    payNeed += 0.5;
                }
                // new BigDecimal(double) keeps the full binary value of payNeed. setScale then
                // rounds it to cents, so 5.500000000000001 would display as 5.5.
                BigDecimal bigDecimal = new BigDecimal(payNeed);
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                payNeed = bigDecimal.doubleValue();
                Logger.debug("【Prepay value】", payNeed + "");
                prePayTotalText.setText(payNeed + "元");
            }
        }
    };

    /**
     * The watchers post this with a delay and cancel it with removeCallbacks. It only sends
     * message 1, so the calculation runs in handleMessage. A message that has already been sent is
     * not cancelled.
     */
    private Runnable priceRunnable = new Runnable() {
        @Override
        public void run() {
            priceHandler.sendEmptyMessage(1);
        }
    };

    // 过滤表情等代理字符
    private InputFilter noEmojiFilter = new InputFilter() {
        // Refuses the whole insertion if any char is a surrogate, which covers characters outside
        // the Basic Multilingual Plane such as most emoji. Pasting "ab😀" therefore adds nothing.
        // Returning null accepts the source unchanged.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    };
}
