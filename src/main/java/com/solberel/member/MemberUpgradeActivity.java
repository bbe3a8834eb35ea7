/*
 * Upgrade screen where a current member pays the price difference to a higher tier out of the task
 * balance. On create it asks the presenter for the member list, the current membership and the
 * balance. The view callbacks record the tier products, the current tier and the balance, and they
 * show or hide the tier rows. Tapping a radio picks the target tier and recomputes the difference
 * and the deduction. Confirm requests the upgrade only when the balance covers the difference;
 * success returns RESULT_OK and closes the screen.
 */
package com.solberel.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.charge.ChargeActivity;
import com.solberel.common.ApiResponse;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.UserStore;

import java.math.BigDecimal;
import java.util.List;

/**
 * 会员补差页
 */

public class MemberUpgradeActivity extends BaseActivity implements MemberUpgradeView {
    private TextView balanceText = null;      // 剩余余额
    private TextView prePayTotalText = null;  // 预付总额
    private TextView balanceDeductText = null;    // 余额抵扣
    private TextView chargeButton = null;     // 充值
    private TextView orderCountText = null;   // 增送的单量

    /**
     * The radios pick the target tier; the layouts are shown or hidden by onMemberInfoLoaded
     * according to the current tier.
     */
    private ImageView baijinRadio = null;
    private ImageView zuanshiRadio = null;
    private LinearLayout baijinLayout = null;
    private LinearLayout zuanshiLayout = null;

    private TextView confirmButton = null;    // 完成

    private MemberPresenter2 presenter = null;

    /**
     * Prices and bonus counts are shown as the selected tier minus this current tier.
     */
    private MemberListResult.MemberProduct currentProduct = null;
    private MemberListResult.MemberProduct selectedProduct = null;
    private MemberListResult.MemberProduct baijinProduct = null;
    private MemberListResult.MemberProduct zuanshiProduct = null;
    /**
     * Kept so onMemberListLoaded can still match the current tier when membership info arrives
     * before the list.
     */
    private String currentMemName = null;

    /**
     * onActivityResult reloads the balance for this code whatever resultCode the charge screen
     * returns.
     */
    private static final int CHARGE_REQUEST_CODE = 11;

    /**
     * Started for a result so the caller can learn of a successful upgrade. The fade-in here pairs
     * with the fade-out in finish.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MemberUpgradeActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    @Override
    public void onUpgradeSuccess(ApiResponse response) {
        showMessage("升级成功");
        // The empty Intent only carries RESULT_OK back to the caller's onActivityResult.
        setResult(Activity.RESULT_OK, new Intent());
        this.finish();
    }

    @Override
    public void onMemberListLoaded(MemberListResult result) {
        // An empty or failed list leaves both tier products null, so the screen is closed with a
        // message.
        if (result == null || result.code != 0 || result.products == null || result.products.size() == 0) {
            showMessage("会员列表加载失败");
            finish();
        } else {
            List<MemberListResult.MemberProduct> productList = result.products;
            for (int i = 0; i < productList.size(); i++) {
                MemberListResult.MemberProduct product = productList.get(i);
                // Matching is by exact display name: only "白金会员" and "钻石会员" fill the tier slots.
                // If several products share a name, the last one wins.
                if (TextUtils.equals(product.name, "白金会员")) {
                    baijinProduct = product;
                } else if (TextUtils.equals(product.name, "钻石会员")) {
                    zuanshiProduct = product;
                }
                // Any product, including one outside the two tiers such as a "白银会员" current tier,
                // becomes currentProduct when its name equals the remembered tier name.
                if (currentMemName != null && TextUtils.equals(product.name, currentMemName)) {
                    currentProduct = product;
                }
            }
        }
    }

    /**
     * 关闭 Activity
     */
    @Override
    public void finish() {
        // Because finish is overridden, every close path plays the fade-out, including the error
        // path in onMemberListLoaded.
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_150);
    }

    @Override
    public void onBalanceLoaded(TaskInfo info) {
        // The balance is stored in UserStore first; the radio and confirm handlers read it back
        // from there rather than from info.
        UserStore.getInstance(this).setTaskBalance((float) info.taskBalance);

        balanceText.setText("（剩余" + info.taskBalance + "元）");

        // 充值金额
        if (selectedProduct == null) {
            // With no tier chosen there is nothing to pay, so the totals are cleared and confirm
            // stays gray.
            prePayTotalText.setText("");
            balanceDeductText.setText("-¥0.00");
            confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
        } else {
            // The float prices are subtracted and the result widened to double, then rounded
            // HALF_UP to 2 places and turned back into a float. For example, selected 298 and
            // current 98 give 200.0, shown as "¥200.0": a float prints one decimal for whole
            // values.
            double money = selectedProduct.price - currentProduct.price;
            float value1 = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            prePayTotalText.setText("¥" + value1);

            // A balance of 0 or less, or one below the unrounded difference, shows "余额不足" and a
            // gray button. For example, a balance of 150 against 200 shows "余额不足", while 250 shows
            // "-¥200.0" with a red button.
            if (UserStore.getInstance(this).getTaskBalance() > 0) {
                if (UserStore.getInstance(this).getTaskBalance() >= (float) money) {
                    float value2 = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    balanceDeductText.setText("-¥" + value2);
                    confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                } else {
                    balanceDeductText.setText("余额不足");
                    confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                }
            } else {
                balanceDeductText.setText("余额不足");
                confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
            }
        }

    }

    @Override
    public void onMemberInfoLoaded(TaskDetail info) {
        // A null result or a failed code is ignored, and the layouts keep their inflated
        // visibility.
        if (info == null || info.code != 0) return;
        // Status 1 marks a member: the discount and member flag are stored. Any other status
        // stores member flag 0.
        if (info.status == 1) {
            UserStore.getInstance(this).setTaskDiscount(info.taskDiscount).setMember(1);
            // This branch returns before currentMemName and currentProduct are set, so for this
            // tier both stay as they were.
            if (TextUtils.equals(info.memName, "钻石会员")) {
                // 不用补差了
                return;
            } else if (TextUtils.equals(info.memName, "白银会员")) {
                // "白银会员" can upgrade to either tier, while "白金会员" is offered only "钻石会员". Other
                // names leave visibility unchanged.
                baijinLayout.setVisibility(View.VISIBLE);
                zuanshiLayout.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(info.memName, "白金会员")) {
                baijinLayout.setVisibility(View.GONE);
                zuanshiLayout.setVisibility(View.VISIBLE);
            }
            // This looks the tier up in the presenter's product list, which may still be loading;
            // if so the tier is matched again when the list arrives.
            currentMemName = info.memName;
            currentProduct = presenter.findMember(info.memName);
        } else {
            UserStore.getInstance(this).setMember(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHARGE_REQUEST_CODE) {
            // onBalanceLoaded then recomputes the deduction against the new balance.
            presenter.loadFund();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置 activity 大小
        Window window = getWindow();
        // Clearing the decor padding lets the content reach the window edges. Width -1 and height
        // -2 are the MATCH_PARENT and WRAP_CONTENT values, giving full width with the height
        // fitted to the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = -1;
        lp.height = -2;
        window.setAttributes(lp);

        setContentView(R.layout.activity_member_upgrade);

        balanceText = (TextView) findViewById(R.id.balance_remain);
        prePayTotalText = (TextView) findViewById(R.id.pre_pay_total);
        balanceDeductText = (TextView) findViewById(R.id.balance_deduct);
        orderCountText = (TextView) findViewById(R.id.order_count);

        baijinRadio = (ImageView) findViewById(R.id.baijin_radio);
        zuanshiRadio = (ImageView) findViewById(R.id.zuanshi_radio);
        baijinLayout = (LinearLayout) findViewById(R.id.baijin_layout);
        zuanshiLayout = (LinearLayout) findViewById(R.id.zuanshi_layout);

        chargeButton = (TextView) findViewById(R.id.charge_btn);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);

        // Marks this radio as selected and the other as default, then repeats onBalanceLoaded's
        // price and balance logic and adds the bonus counts. This needs baijinProduct and
        // currentProduct to have been set by the earlier loads.
        baijinRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baijinRadio.setImageResource(R.drawable.radio_btn_red_selected);
                zuanshiRadio.setImageResource(R.drawable.radio_btn_red_default);
                selectedProduct = baijinProduct;

                double money = baijinProduct.price - currentProduct.price;

                // The bonus counts are differences between the tiers. For example, topNum 10
                // against 3 and refreshNum 20 against 5 show "7置顶 + 15刷新".
                orderCountText.setText((baijinProduct.topNum - currentProduct.topNum) + "置顶 + " + (baijinProduct.refreshNum - currentProduct.refreshNum) + "刷新");
                float value1 = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                prePayTotalText.setText("¥" + value1);

                if (UserStore.getInstance(MemberUpgradeActivity.this).getTaskBalance() > 0) {
                    if (UserStore.getInstance(MemberUpgradeActivity.this).getTaskBalance() >= (float) money) {
                        float value2 = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        balanceDeductText.setText("-¥" + value2);
                        confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                    } else {
                        balanceDeductText.setText("余额不足");
                        confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                    }
                } else {
                    balanceDeductText.setText("余额不足");
                    confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                }
            }
        });

        // Mirror of the handler above, applied to the zuanshi tier.
        zuanshiRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baijinRadio.setImageResource(R.drawable.radio_btn_red_default);
                zuanshiRadio.setImageResource(R.drawable.radio_btn_red_selected);
                selectedProduct = zuanshiProduct;

                double money = zuanshiProduct.price - currentProduct.price;

                orderCountText.setText((zuanshiProduct.topNum - currentProduct.topNum) + "置顶 + " + (zuanshiProduct.refreshNum - currentProduct.refreshNum) + "刷新");
                float value1 = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                prePayTotalText.setText("¥" + value1);

                if (UserStore.getInstance(MemberUpgradeActivity.this).getTaskBalance() > 0) {
                    if (UserStore.getInstance(MemberUpgradeActivity.this).getTaskBalance() >= (float) money) {
                        float value2 = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        balanceDeductText.setText("-¥" + value2);
                        confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                    } else {
                        balanceDeductText.setText("余额不足");
                        confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                    }
                } else {
                    balanceDeductText.setText("余额不足");
                    confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                }
            }
        });

        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses CHARGE_REQUEST_CODE so that returning from the charge screen reloads the
                // balance.
                ChargeActivity.startForResultWithCode(MemberUpgradeActivity.this,
                        CHARGE_REQUEST_CODE);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. With no tier chosen a message is shown. A balance of 0 or
                // less, or one below the difference, returns silently, since the button is already
                // gray in those cases. Only a balance that covers the difference sends the
                // selected productId to upgrade.
                if (selectedProduct == null) {
                    showMessage("请选择会员等级");
                    return;
                }
                if (UserStore.getInstance(MemberUpgradeActivity.this).getTaskBalance() <= 0) {
                    return;
                }

                double money = selectedProduct.price - currentProduct.price;

                if (UserStore.getInstance(MemberUpgradeActivity.this).getTaskBalance() >= (float) money) {
                    presenter.upgrade(selectedProduct.productId);
                }
            }
        });

        // The presenter is created only after every view and listener is bound, with this activity
        // passed as its view.
        presenter = new MemberPresenter2(this, this);
        presenter.loadMemberList();
        presenter.loadMembers();
        presenter.loadFund();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }
}
