/*
 * Shows a bottom-sheet dialog where the user refreshes a task once or schedules repeated automatic
 * refreshes, and previews what each choice will cost. It previews the cost in stored refresh
 * counts and in money. A MissionManagePresenter, built with this activity as its view, loads the
 * user's funds and membership. Its results return through the AutoRefreshView callbacks, which
 * cache the numbers in UserStore. Radio clicks, a debounced watcher on the times field and the
 * funds callback then redraw the preview from those cached values. The confirm button checks the
 * same numbers again before it calls refreshOnce or startAutoRefresh.
 */
package com.solberel.missionmanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.ApiResponse;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.UserStore;
import com.solberel.refresh.RefreshProductListActivity;
import com.solberel.util2.Logger;

import java.math.BigDecimal;

/**
 * Acts as the presenter's view: showUserFund, showMembers, showFreeCheck, showRefreshResult and
 * showAutoRefreshResult are the callbacks it receives.
 */
public class MissionRefreshActivity extends BaseActivity implements AutoRefreshView {
    /**
     * Intent extra key under which start() stores the task id and onCreate reads it back.
     */
    public static final String TASK_ID = "task_id";
    /**
     * refreshMode takes MODE_SINGLE or MODE_AUTO. MODE_NONE is also the regularType value meaning
     * that no preset interval is chosen and the typed interval applies.
     */
    private static final int MODE_SINGLE = 1;
    private static final int MODE_AUTO = 2;
    private static final int MODE_NONE = 0;
    /**
     * Values of regularType when a preset interval radio is chosen; they are passed as the last
     * argument of startAutoRefresh.
     */
    private static final int REGULAR_INTERVAL_20 = 1;
    private static final int REGULAR_INTERVAL_30 = 2;
    private static final int FREE_REFRESH_FLAG = 1;

    private ImageView singleRadio = null;
    private ImageView autoRadio = null;
    private ImageView regular20Radio = null;
    private ImageView regular30Radio = null;
    private EditText timeIntervalInput = null;
    private EditText timesInput = null;
    private TextView remainTimesText = null;
    private TextView deductTimesText = null;
    private TextView remainBalanceText = null;
    private TextView deductBalanceText = null;
    private TextView buyPackageButton = null;
    private TextView confirmButton = null;

    private RelativeLayout autoOptionLayout = null;
    private RelativeLayout regularOptionLayout = null;
    
    private MissionManagePresenter presenter = null;
    private String taskId = "";

    private TextView singleTipText = null;
    private TextView titleText = null;
    private LinearLayout balanceLayout = null;
    private ImageView closeButton = null;

    /**
     * Selected mode, starting as single. It decides which branch showUserFund redraws and which
     * request the confirm button sends.
     */
    private int refreshMode = MODE_SINGLE;
    /**
     * Preset interval choice. The preset radios set it, and typing an interval resets it to
     * MODE_NONE.
     */
    private int regularType = MODE_NONE;

    /**
     * Free-refresh flag as text: "1" means a free single refresh is available and "0" means none.
     * showUserFund and showFreeCheck set it, and a successful single refresh clears it to "0".
     */
    private String freeRefreshState = "0";

    /**
     * Handles message 1, sent by delayedInputCheck, by recomputing the auto-refresh cost preview
     * from the times field and the counts and balance cached in UserStore.
     */
    private final Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(1 == msg.what){
                Logger.log("edit input watcher", "handleMessage() returned:输入完成 ");
                String numStr = timesInput.getText().toString();
                // An empty field clears the deducted count, shows zero cost and greys the confirm
                // button.
                if(TextUtils.isEmpty(numStr)){
                    deductTimesText.setText("");
                    deductBalanceText.setText("-¥0.00");
                    confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                }else {
                    int times = 0;
                    // Text that is not a valid int, such as a number too large for int, leaves the
                    // previous preview unchanged.
                    try{
                        times = Integer.parseInt(numStr);
                    }catch (Exception e){
                        return;
                    }
                    // Stored refresh counts are used first. Money is charged only for the part of
                    // the requested times they do not cover.
                    if(UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()>0){
                        // The stored counts cover the whole request, so no money is deducted.
                        if(UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()>=times){
                            remainTimesText.setText("（剩余"+UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()+"次）");
                            remainTimesText.setTextColor(Color.parseColor("#333333"));
                            deductTimesText.setText("-"+times+"次");
                            deductBalanceText.setText("-¥"+"0.00");
                            confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                        }else{
                            remainTimesText.setText("（剩余"+UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()+"次）");
                            remainTimesText.setTextColor(Color.parseColor("#333333"));
                            deductTimesText.setText("-"+UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()+"次");

                            // Example: 3 stored counts, 5 requested and a discount price of 0.8
                            // give needNum = 2 and an amount of 1.6. Rounded half-up to 2 places,
                            // that shows as "-¥1.60".
                            int needNum = times - UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum();
                            BigDecimal amount = new BigDecimal(needNum*1* UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount());
                            // The rounded amount is compared with the cached task balance. If it
                            // exceeds the balance, the insufficient-balance text is shown and the
                            // button is greyed.
                            if(amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()> UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()){
                                deductBalanceText.setText("余额不足");
                                confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                            }else{
                                deductBalanceText.setText("-¥"+amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                                confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                            }
                        }
                    }else {
                        // With no stored counts, every requested refresh is charged at the
                        // discount price.
                        remainTimesText.setText("（剩余0次）");
                        remainTimesText.setTextColor(Color.parseColor("#F44848"));
                        deductTimesText.setText("");

                        BigDecimal amount = new BigDecimal(times*1* UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount());
                        if(amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()> UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()){
                            deductBalanceText.setText("余额不足");
                            confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                        }else{
                            deductBalanceText.setText("-¥"+amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                        }
                    }
                }
            }
        }
    };

    // posted with a delay so the cost is recalculated only after typing pauses
    private Runnable delayedInputCheck = new Runnable() {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Opens this dialog for a result, so the caller learns through RESULT_OK that a refresh was
     * set. The request code is chosen by the caller.
     */
    public static void start(Activity parent, int requestCode, String taskId){
        Intent intent = new Intent(parent, MissionRefreshActivity.class);
        intent.putExtra(MissionRefreshActivity.TASK_ID, taskId);
        parent.startActivityForResult(intent, requestCode);
        // Fades in on open; finish() pairs this with a fade-out.
        parent.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    @Override
    public void showAutoRefreshResult(RecommendResult result) {
        showToast("设置刷新成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        // Overridden so that every close path, including the close button and result callbacks,
        // plays the fade-out animation.
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_150);
    }

    @Override
    public void showUserFund(TaskInfo info) {
        // Caches the loaded funds in UserStore. Every later preview and confirm check reads these
        // cached values rather than the info object.
        UserStore.getInstance(MissionRefreshActivity.this)
                .setTaskBalance((float)info.taskBalance)
                .setUserBalance((float)info.userBalance)
                .setTaskTopNum((int)info.taskTopNum)
                .setRefreshNum((int)info.taskRefreshNum);
        // The free flag is turned into a string so that it can be compared with "0" and "1" the
        // same way as the message from showFreeCheck.
        freeRefreshState = info.freeRefresh+"";
        if(freeRefreshState.equals("1")){
            titleText.setText("单次刷新 (剩余免费一次)");
        }else {
            titleText.setText("单次刷新");
        }

        // Default remaining-count label, red when it is zero. Both mode branches below rewrite it
        // from the cached values.
        remainTimesText.setText("（剩余"+info.taskRefreshNum+"次）");
        if(info.taskRefreshNum == 0){
            remainTimesText.setTextColor(Color.parseColor("#F44848"));
        }else {
            remainTimesText.setTextColor(Color.parseColor("#333333"));
        }
        remainBalanceText.setText("（剩余"+ info.taskBalance +"元）");

        // In single mode times is used only as the fixed count of 1. In auto mode it stays 0,
        // because the times field is cleared just before it is parsed.
        int times = 0;
        if(refreshMode == MODE_SINGLE){
            singleRadio.setImageResource(R.drawable.radio_btn_red_selected);
            autoRadio.setImageResource(R.drawable.radio_btn_red_default);

            autoOptionLayout.setVisibility(View.GONE);
            // When stored counts remain, the money row is hidden and one count, or the free
            // refresh, is shown as the deduction.
            if(UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum() >0){
                balanceLayout.setVisibility(View.GONE);
                remainTimesText.setText("（剩余"+UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()+"次）");
                remainTimesText.setTextColor(Color.parseColor("#333333"));
                remainBalanceText.setText("（剩余"+UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()+"元）");

                if(freeRefreshState.equals("0")){
                    deductTimesText.setText("-1次");
                }else {
                    deductTimesText.setText("免费");
                }
                confirmButton.setBackgroundResource(R.drawable.common_red_btn);
            }else {
                balanceLayout.setVisibility(View.VISIBLE);
                remainTimesText.setText("（剩余0次）");
                remainTimesText.setTextColor(Color.parseColor("#F44848"));

                // No stored counts and no free refresh: one refresh at the discount price is
                // checked against the balance to colour the confirm button.
                if(freeRefreshState.equals("0")){
                    deductTimesText.setText("");

                    times = 1;
                    BigDecimal amount = new BigDecimal(times* UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount());
                    if(amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()> UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()){
                        deductBalanceText.setText("余额不足");
                        confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                    }else{
                        deductBalanceText.setText("-¥"+amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                    }
                }else {
                    deductBalanceText.setText("免费");
                    confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                }
            }
        }else if(refreshMode == MODE_AUTO){
            singleRadio.setImageResource(R.drawable.radio_btn_red_default);
            autoRadio.setImageResource(R.drawable.radio_btn_red_selected);

            autoOptionLayout.setVisibility(View.VISIBLE);
            // Clearing the inputs also fires the times watcher, which schedules a delayed recheck
            // of the cost preview.
            timeIntervalInput.setText("");
            timesInput.setText("");

            balanceLayout.setVisibility(View.VISIBLE);
            // The field was just emptied, so the parse fails silently and times stays 0.
            String numStr = timesInput.getText().toString();
            try{
                times = Integer.parseInt(numStr);
            }catch (Exception e){
            }
            remainBalanceText.setText("（剩余"+ UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance() +"元）");

            // With times at 0, any positive stored count counts as enough, so the preview shows a
            // zero deduction.
            if(UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()>0){
                if(UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()>=times){
                    remainTimesText.setText("（剩余"+UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()+"次）");
                    remainTimesText.setTextColor(Color.parseColor("#333333"));
                    deductTimesText.setText("-"+times+"次");
                    deductBalanceText.setText("-¥"+"0.00");
                }else{
                    remainTimesText.setText("（剩余"+UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()+"次）");
                    remainTimesText.setTextColor(Color.parseColor("#333333"));
                    deductTimesText.setText("-"+UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()+"次");

                    int needNum = times - UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum();
                    BigDecimal amount = new BigDecimal(needNum*1* UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount());
                    if(amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()> UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()){
                        deductBalanceText.setText("余额不足");
                        confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                    }else{
                        deductBalanceText.setText("-¥"+amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                    }
                }
            }else {
                remainTimesText.setText("（剩余0次）");
                remainTimesText.setTextColor(Color.parseColor("#F44848"));
                deductTimesText.setText("");

                // Unlike the handler, this branch honours the free flag and prices a single
                // refresh when no free one is left.
                if(freeRefreshState.equals("0")){
                    deductTimesText.setText("");

                    BigDecimal amount = new BigDecimal(1*UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount());
                    if(amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() > UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()){
                        deductBalanceText.setText("余额不足");
                        confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                    }else{
                        deductBalanceText.setText("-¥"+amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                    }
                }else {
                    deductBalanceText.setText("免费");
                    confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                }
            }
        }
        // Membership is requested only after the funds have been shown, so showMembers sees the
        // cached balance and discount.
        presenter.loadMembers();
    }

    @Override
    public void showFreeCheck(ApiResponse response) {
       if(response != null){
           freeRefreshState = response.message;
       }
    }

    @Override
    public void showRefreshResult(SingleRefreshResult result) {
        if(freeRefreshState.equals("1")){
            showToast("已为您免费刷新");
            freeRefreshState = "0";
        }else {
            showToast("刷新成功");
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showMembers(TaskDetail result) {
        if(result != null){
            if(result.code == 0){
                if(result.status == 1){
                    UserStore.getInstance(MissionRefreshActivity.this).setMember(1);
                    String discount = new BigDecimal(UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    singleTipText.setText("若剩余次数充裕，则抵扣1次，否则单次收取1元(您享受会员折扣单价："+discount+"元/次)");
                }else {
                    UserStore.getInstance(MissionRefreshActivity.this).setMember(0);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 11){
            presenter.loadUserFund();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window full width with content height and no decor padding, so the layout
        // shows as a sheet rather than a full screen.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setContentView(R.layout.activity_mission_refresh);
        // Stays null if the caller did not supply the extra, and is then passed to the presenter
        // as is.
        taskId = getIntent().getStringExtra(TASK_ID);

        balanceLayout = (LinearLayout)findViewById(R.id.balance_layout);
        singleTipText = (TextView)findViewById(R.id.refresh_single_tip);
        titleText = (TextView)findViewById(R.id.refresh_title_text);
        closeButton = (ImageView)findViewById(R.id.close_btn);
        singleRadio = (ImageView)findViewById(R.id.single_refresh_radio);
        autoRadio = (ImageView)findViewById(R.id.auto_refresh_radio);
        autoOptionLayout = (RelativeLayout)findViewById(R.id.auto_refresh_option_layout);
        timeIntervalInput = (EditText)findViewById(R.id.time_sepried_input);
        timesInput = (EditText)findViewById(R.id.times_inut);
        regularOptionLayout = (RelativeLayout)findViewById(R.id.regular_refresh_option_layout);
        regular20Radio = (ImageView)findViewById(R.id.regular_refresh_radio_20);
        regular30Radio = (ImageView)findViewById(R.id.regular_refresh_radio_30);

        remainTimesText = (TextView)findViewById(R.id.refresh_num_remain);
        deductTimesText = (TextView)findViewById(R.id.refresh_num_deduct);
        remainBalanceText = (TextView)findViewById(R.id.balance_remain);
        deductBalanceText = (TextView)findViewById(R.id.balance_deduct);
        buyPackageButton = (TextView)findViewById(R.id.buy_refresh_package_btn);
        confirmButton = (TextView)findViewById(R.id.confirm_btn);
        // Opens the purchase screen with request code 11, which onActivityResult answers by
        // reloading funds.
        buyPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshProductListActivity.start(MissionRefreshActivity.this, 11);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button colour is only a hint; these checks run again on click regardless of
                // whether it is grey or red.
                if(refreshMode == MODE_SINGLE){
                    // Stored counts remaining sends 0 as the second argument. A free or paid
                    // single refresh sends 1.
                    if(UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum() >0){
                        presenter.refreshOnce(taskId, 0);
                    }else {
                        // The free refresh skips the balance check.
                        if(freeRefreshState.equals("1")){
                            presenter.refreshOnce(taskId, 1);
                            return;
                        }

                        // A paid single refresh is allowed only when the rounded discount price
                        // does not exceed the cached balance.
                        BigDecimal amount = new BigDecimal(1* UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount());
                        if(amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()> UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()){
                            showToast("余额不足，请先充值");
                        }else{
                            presenter.refreshOnce(taskId, 1);
                        }
                    }
                }else if(refreshMode == MODE_AUTO){
                    // Both an unparsable field and 0 are rejected with separate messages before
                    // any cost check.
                    String numStr = timesInput.getText().toString();
                    int times = 0;
                    try{
                        times = Integer.parseInt(numStr);
                    }catch (Exception e){
                        showToast("请输入正确的自动刷新次数");
                        return;
                    }
                    if(times == 0){
                        showToast("自动刷新次数至少为1次");
                        return;
                    }

                    String time = timeIntervalInput.getText().toString();
                    int timeI = 0;
                    try{
                        // With a preset chosen, the typed interval is ignored and 1 is sent; only
                        // a typed interval is parsed and must be non-zero.
                        if(regularType == MODE_NONE){
                            timeI = Integer.parseInt(time);
                        }else {
                            timeI = 1;
                        }
                    }catch (Exception e){
                        showToast("请输入正确的自动刷新时间间隔");
                        return;
                    }
                    if(timeI == 0 && regularType == MODE_NONE){
                        showToast("自动刷新时间间隔至少为1分钟");
                        return;
                    }

                    // The fourth argument of startAutoRefresh is the number of refreshes to be
                    // paid for. It is 0 when stored counts cover everything, needNum when they
                    // cover part, and times when there are none.
                    if(UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()>0){
                        if(UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()>=times){
                            presenter.startAutoRefresh(taskId, timeI, times, 0, regularType);
                        }else{
                            // Example: 2 stored counts and 6 requested give needNum = 4, which
                            // must be affordable at the discount price before the request is sent.
                            int needNum = times - UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum();
                            BigDecimal amount = new BigDecimal(needNum*1* UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount());
                            if(amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()> UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()){
                                showToast("余额不足，请先充值");
                            }else{
                                presenter.startAutoRefresh(taskId, timeI, times, needNum, regularType);
                            }
                        }
                    }else {
                        BigDecimal amount = new BigDecimal(times*1* UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount());
                        if(amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()> UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()){
                            showToast("余额不足，请先充值");
                        }else{
                            presenter.startAutoRefresh(taskId, timeI, times, times, regularType);
                        }
                    }
                }
            }
        });

        // Single mode is the initial selection, matching the default of refreshMode.
        singleRadio.setImageResource(R.drawable.radio_btn_red_selected);
        autoRadio.setImageResource(R.drawable.radio_btn_red_default);

        // Switching to single mode shows the rule text and hides the auto and preset options, then
        // redraws the one-refresh cost the same way showUserFund does.
        singleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMode = MODE_SINGLE;
                findViewById(R.id.rule_title).setVisibility(View.VISIBLE);
                findViewById(R.id.rule_content).setVisibility(View.VISIBLE);

                singleRadio.setImageResource(R.drawable.radio_btn_red_selected);
                autoRadio.setImageResource(R.drawable.radio_btn_red_default);

                autoOptionLayout.setVisibility(View.GONE);
                regularOptionLayout.setVisibility(View.GONE);

                if(UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum() >0){
                    balanceLayout.setVisibility(View.GONE);
                    remainTimesText.setText("（剩余"+UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()+"次）");
                    remainTimesText.setTextColor(Color.parseColor("#333333"));
                    remainBalanceText.setText("（剩余"+UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()+"元）");

                    if(freeRefreshState.equals("0")){
                        deductTimesText.setText("-1次");
                    }else {
                        deductTimesText.setText("免费");
                    }
                    confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                }else {
                    balanceLayout.setVisibility(View.VISIBLE);
                    remainTimesText.setText("（剩余0次）");
                    remainTimesText.setTextColor(Color.parseColor("#F44848"));

                    if(freeRefreshState.equals("0")){
                        deductTimesText.setText("");

                        int times = 1;
                        BigDecimal amount = new BigDecimal(times* UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount());
                        if(amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()> UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()){
                            deductBalanceText.setText("余额不足");
                            confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                        }else{
                            deductBalanceText.setText("-¥"+amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                        }
                    }else {
                        deductBalanceText.setText("免费");
                        confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                    }
                }
            }
        });

        // Switching to auto mode hides the rule text, shows the interval, times and preset
        // options, clears both inputs and greys the confirm button until a valid count is entered.
        autoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMode = MODE_AUTO;
                findViewById(R.id.rule_title).setVisibility(View.GONE);
                findViewById(R.id.rule_content).setVisibility(View.GONE);

                singleRadio.setImageResource(R.drawable.radio_btn_red_default);
                autoRadio.setImageResource(R.drawable.radio_btn_red_selected);

                autoOptionLayout.setVisibility(View.VISIBLE);
                regularOptionLayout.setVisibility(View.VISIBLE);
                timeIntervalInput.setText("");
                timesInput.setText("");

                balanceLayout.setVisibility(View.VISIBLE);
                deductTimesText.setText("");
                confirmButton.setBackgroundResource(R.drawable.common_gray_btn);

                // Because the times field was just cleared, parsing fails and the method returns
                // here. The preview is then filled in by the delayed check that the cleared text
                // scheduled.
                String numStr = timesInput.getText().toString();
                int times = 0;
                try{
                    times = Integer.parseInt(numStr);
                }catch (Exception e){
                    return;
                }
                remainBalanceText.setText("（剩余"+ UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()+"元）");

                if(UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()>0){
                    if(UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()>=times){
                        remainTimesText.setText("（剩余"+UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()+"次）");
                        remainTimesText.setTextColor(Color.parseColor("#333333"));
                        deductTimesText.setText("-"+times+"次");
                        deductBalanceText.setText("-¥"+"0.00");
                    }else{
                        remainTimesText.setText("（剩余"+UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()+"次）");
                        remainTimesText.setTextColor(Color.parseColor("#333333"));
                        deductTimesText.setText("-"+UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum()+"次");

                        int needNum = times - UserStore.getInstance(MissionRefreshActivity.this).getRefreshNum();
                        BigDecimal amount = new BigDecimal(needNum*1* UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount());
                        if(amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()> UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()){
                            deductBalanceText.setText("余额不足");
                            confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                        }else{
                            deductBalanceText.setText("-¥"+amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                        }
                    }
                }else {
                    remainTimesText.setText("（剩余0次）");
                    remainTimesText.setTextColor(Color.parseColor("#F44848"));
                    deductTimesText.setText("");

                    BigDecimal amount = new BigDecimal(times*1* UserStore.getInstance(MissionRefreshActivity.this).getTaskDiscount());
                    if(amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()> UserStore.getInstance(MissionRefreshActivity.this).getTaskBalance()){
                        deductBalanceText.setText("余额不足");
                        confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                    }else{
                        deductBalanceText.setText("-¥"+amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                    }
                }

            }
        });
        // Picking a preset clears the typed interval before setting regularType. Clearing the
        // field deletes text, so the watcher does not reset the choice, and the assignment comes
        // last in any case.
        regular20Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regular20Radio.setImageResource(R.drawable.radio_btn_red_selected);
                regular30Radio.setImageResource(R.drawable.radio_btn_red_default);
                timeIntervalInput.setText("");
                regularType = REGULAR_INTERVAL_20;
            }
        });

        regular30Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regular20Radio.setImageResource(R.drawable.radio_btn_red_default);
                regular30Radio.setImageResource(R.drawable.radio_btn_red_selected);
                timeIntervalInput.setText("");
                regularType = REGULAR_INTERVAL_30;
            }
        });

        timeIntervalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count > 0 means characters were inserted, so typing an interval drops any preset
                // choice. Deletions leave the preset in place.
                if(count > 0){
                    regular20Radio.setImageResource(R.drawable.radio_btn_red_default);
                    regular30Radio.setImageResource(R.drawable.radio_btn_red_default);
                    regularType = MODE_NONE;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        timesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each edit cancels the pending check and schedules a new one 800 ms
                // later. The preview is therefore recomputed only once after typing pauses.
                uiHandler.removeCallbacks(delayedInputCheck);
                uiHandler.postDelayed(delayedInputCheck, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The presenter is created last. The listeners above only use it once a user action fires,
        // after onCreate has returned, and the first funds load starts here.
        presenter = new MissionManagePresenter(this);
        presenter.loadUserFund();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onAction();
        // Drops any pending delayed check, so the handler does not touch the views after the
        // activity is destroyed.
        uiHandler.removeCallbacks(delayedInputCheck);
    }
}
