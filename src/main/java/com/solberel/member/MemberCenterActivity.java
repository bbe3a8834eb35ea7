/*
 * Shows the membership center: the user header, then either the current membership's benefits or a
 * row of plans to buy, plus the buy flow. Data arrives in a chain of MemberView callbacks from
 * MemberPresenter. loadUserInfo leads to onUserInfoLoaded, which calls loadMemberInfo;
 * onMemberInfoLoaded either renders the active membership or calls loadMemberList, whose result
 * builds the product cards and selects the first. Selecting a card sets selectedProduct and
 * rebinds the price and benefit views, and the buy buttons open a PayDialog that calls back onPay
 * or onCharge. Login, charge and upgrade screens are started for result and restart the chain when
 * they return.
 */
package com.solberel.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solberel.R;
import com.solberel.cashout.history.BalanceHistoryActivity;
import com.solberel.charge.ChargeActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.solberel.util2.DensityUtils;
import com.solberel.util2.StringUtils;
import com.solberel.login.LoginActivity;
import com.solberel.protocol.MemberProtocolActivity;
import com.solberel.views.CircleImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemberCenterActivity extends BaseActivity implements MemberView, PayDialog.PayCallback
{
    /**
     * Request codes for the screens this activity starts for result; onActivityResult dispatches
     * on them.
     */
    public static final int REQUEST_CODE_LOGIN = 11;
    public static final int REQUEST_CODE_CHARGE = 12;
    public static final int REQUEST_CODE_UPGRADE = 13;

    private CircleImageView headImage = null;
    private TextView nicknameText = null;
    private TextView memberUnopenText = null;
    private TextView memberOpenedText = null;

    private LinearLayout productContainer = null;
    private TextView centerBuyButton = null;

    private TextView powerTitle = null;
    private TextView powerSetTop = null;
    private TextView powerRefresh = null;
    private TextView setTopRefreshWithdraw = null;
    private TextView powerPublishCount = null;
    private TextView powerPublishRate = null;
    private TextView powerCashoutWithdraw = null;
    private TextView powerTip = null;

    private TextView unboundTextA = null;
    private TextView unboundTextB = null;

    private TextView openedSetTop = null;
    private TextView openedRefresh = null;
    private TextView openedSetTopRefreshWithdraw = null;
    private TextView openedPublish = null;
    private TextView openedPublishRate = null;
    private TextView openedCashoutWithdraw = null;
    private TextView openedTip = null;
    private TextView openedTaskAwardTip = null;
    private TextView openedNoAuditTip = null;

    private TextView memberUpgradeButton = null;

    private CardView bottomLayout = null;
    private TextView bottomTimeText = null;
    private TextView bottomTotalPrice = null;
    private TextView bottomTotalOriginPrice = null;
    private TextView bottomBuyButton = null;

    private TextView memberPowerTitleOpened = null;
    private LinearLayout notOpenedLayout = null;
    private LinearLayout openedLayout = null;
    private LinearLayout powerLayout1 = null;
    private LinearLayout powerLayout2 = null;
    private LinearLayout powerLayout3 = null;



    private LinearLayout openedNoAudit = null;
    private LinearLayout unopenedNoAudit = null;

    private LinearLayout memberCenterOpenedNoAudit = null;
    private LinearLayout memberCenterUnopenedNoAudit = null;

    private TextView memberStatusText = null;

    private MemberPresenter presenter = null;

    private TextView protocolButton = null;

    /**
     * Holders for the product cards. A card click searches them by productId so that only the
     * matching card is selected.
     */
    private List<ProductItemHolder> productItems = new ArrayList<>();

    /**
     * The product whose details are bound and whose id and price the buy flow uses. It stays null
     * until a non-empty product list has loaded, which is why both buy buttons return early on
     * null.
     */
    private MemberListResult.MemberProduct selectedProduct = null;

    /**
     * Formats a fraction as a locale percent with at most two decimals, for example 0.05 as 5% and
     * 0.0125 as 1.25%.
     */
    private String formatPercent(double percent)
    {
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMaximumFractionDigits(2);
        return  percentInstance.format(percent);
    }

    /**
     * Builds the remaining-time text from now until fromTime, leaving out larger units while they
     * are zero. A time already past, or less than a second away, gives an empty string.
     */
    private String formatRemaining(Date currentTime, Date fromTime)
    {
        long nowLong = currentTime.getTime();
        long fromLong = fromTime.getTime();

        int secs = (int) ((fromLong - nowLong) / 1000);
        if (secs <= 0)
        {
            return "";
        }
        else
        {
            // Units come from integer division and remainders. For example, 90061 seconds gives
            // 1501 minutes, then 25 hours and 1 minute, then 1 day, 1 hour and 1 minute.
            int mins = secs / 60;
            String result = "";
            if (mins < 60)
            {
                result = mins + "分钟";
            }
            else
            {
                int hours = mins / 60;
                mins = mins % 60;
                if (hours < 24)
                {
                    result = hours + "小时" + mins+"分钟";
                }
                else
                {
                    int days = hours / 24;
                    hours = hours % 24;
                    result = days + "天" + hours + "小时" + mins+"分钟";
                }
            }
            return result;
        }
    }

    /**
     * Fills the benefit panel, the bottom price bar and the center buy button from one product. It
     * runs for the first card when the list loads and again on each card click.
     */
    @SuppressLint("SetTextI18n")
    private void bindProduct(MemberListResult.MemberProduct product)
    {
        // The exact-name comparison picks which no-audit row shows: only a product with this name
        // gets the opened variant.
        if (TextUtils.equals(product.name, "钻石会员"))
        {
            memberCenterOpenedNoAudit.setVisibility(View.VISIBLE);
            memberCenterUnopenedNoAudit.setVisibility(View.GONE);
        }
        else
        {
            memberCenterOpenedNoAudit.setVisibility(View.GONE);
            memberCenterUnopenedNoAudit.setVisibility(View.VISIBLE);
        }

        powerTitle.setText(product.name + "特权");
        powerSetTop.setText(product.topNum + "小时");
        powerRefresh.setText(product.refreshNum + "次");
        // The discount fraction is scaled by ten for display, so 0.8 becomes 8.0 before the unit.
        setTopRefreshWithdraw.setText((product.taskDiscount * 10.0F) + "折");
        powerPublishCount.setText("每日" + product.publishNum + "次");
        powerPublishRate.setText(formatPercent(product.serviceCharge));
        powerCashoutWithdraw.setText(formatPercent(product.withdraw));
        powerTip.setText(product.name);

        // Months come from integer division of the validity days, so 90 days shows 3 and 365 shows
        // 12.
        bottomTimeText.setText(product.validityDays / 30 + "个月");
        // Prices are cast to int, which drops any fraction: 19.9 shows as 19.
        bottomTotalPrice.setText("¥" + (int)product.price);
        bottomTotalOriginPrice.setText("¥" + (int)product.originalPrice);
        // Marks the original price as struck through; setFlags replaces the paint's existing
        // flags.
        bottomTotalOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        centerBuyButton.setText("立即开通" + (product.validityDays / 30) + "个月VIP");
    }

    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, MemberCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the balance history screen for result with request code 100, which is delivered to the
     * caller's onActivityResult.
     */
    public static void startBalanceHistory(Activity activity)
    {
        Intent intent = new Intent(activity, BalanceHistoryActivity.class);
        activity.startActivityForResult(intent, 100);
    }

    public static void startForResult(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, MemberCenterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs after the buyMember call made by onPay completes. A null result toasts a generic
     * failure, any other result toasts the server's message, and code 0 also reloads membership so
     * the page re-renders from the new status.
     */
    @Override
    public void onBuyResult(BuyResult result)
    {
        if (result == null)
        {
            showToast("购买失败，请重试");
            return;
        }

        if (result.code != 0)
        {
            showToast(result.message);
        }
        else
        {
            showToast(result.message);
            presenter.loadMemberInfo();
        }
    }

    /**
     * Rebuilds the product row. On a null result, a failure code or an empty list, the row and all
     * three benefit panels are hidden; otherwise one card per product is added, and the first is
     * selected and bound.
     */
    @Override
    public void onMemberListLoaded(MemberListResult result)
    {
        if (result == null || result.code != 0 || result.products == null || result.products.size() == 0)
        {
            productContainer.setVisibility(View.GONE);
            powerLayout1.setVisibility(View.GONE);
            powerLayout2.setVisibility(View.GONE);
            powerLayout3.setVisibility(View.GONE);
        }
        else
        {
            // Old cards are removed before new ones are added, so a reload does not stack views in
            // the container.
            productContainer.removeAllViews();
            productContainer.setVisibility(View.VISIBLE);
            powerLayout1.setVisibility(View.VISIBLE);
            powerLayout2.setVisibility(View.VISIBLE);
            powerLayout3.setVisibility(View.VISIBLE);

            // This visibility is provisional: binding the first product below sets both no-audit
            // rows by that product's name.
            memberCenterOpenedNoAudit.setVisibility(View.VISIBLE);

            List<MemberListResult.MemberProduct> products = result.products;
            for (int i = 0; i < products.size(); i++)
            {
                final ProductItemHolder productItemHolder = new ProductItemHolder(MemberCenterActivity.this, products.get(i));
                // The click handler walks every holder, selects the one whose productId equals the
                // clicked product's and deselects the rest. It then stores and binds the clicked
                // product.
                View view = productItemHolder.createView(new ProductItemHolder.ProductClickListener()
                {
                    @Override
                    public void onProductClick(MemberListResult.MemberProduct product)
                    {
                        for (int j = 0; j < productItems.size(); j++)
                        {
                            ProductItemHolder itemHolder = productItems.get(j);
                            if (TextUtils.equals(product.productId, itemHolder.getProduct().productId))
                            {
                                itemHolder.select();
                            }
                            else
                            {
                                itemHolder.deselect();
                            }
                        }

                        selectedProduct = product;
                        bindProduct(product);
                    }
                });
                productContainer.addView(view);
                // Zero width with weight 1 gives each card an equal share of the row width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

                // Only cards before the last get a 12dp right margin, so gaps fall between cards
                // and not after the last one.
                if (i != products.size() - 1)
                {
                    params.setMargins(0, 0, DensityUtils.dp2px(this, 12), 0);
                }

                view.setLayoutParams(params);

                productItems.add(productItemHolder);

                // The first product starts selected, so selectedProduct is set and the panels are
                // filled without a click.
                if (i == 0)
                {
                    productItemHolder.select();
                    selectedProduct = products.get(i);
                    bindProduct(selectedProduct);
                }
            }
        }
    }

    /**
     * PayDialog calls this to confirm the purchase of the selected product. selectedProduct must
     * be set, and the buy buttons check this before opening the dialog.
     */
    @Override
    public void onPay()
    {
        presenter.buyMember(selectedProduct.productId);
    }

    /**
     * Copies the fetched user into UserStore first, then reads the header back from the store. The
     * name shown is the nickname, else getWxNickName, else the user id as text; the avatar loads
     * with the default image as placeholder. loadMemberInfo then continues the chain.
     */
    @Override
    public void onUserInfoLoaded(UserInfo result)
    {
        UserStore.getInstance(getApplicationContext()).copyFrom(result);

        if (!StringUtils.isEmpty(UserStore.getInstance(MemberCenterActivity.this).getNickName()))
            nicknameText.setText(UserStore.getInstance(MemberCenterActivity.this).getNickName());
        else if (!StringUtils.isEmpty(UserStore.getInstance(MemberCenterActivity.this).getWxNickName()))
            nicknameText.setText(UserStore.getInstance(MemberCenterActivity.this).getWxNickName());
        else
            nicknameText.setText(UserStore.getInstance(MemberCenterActivity.this).getUserId() + "");

        com.bumptech.glide.Glide.with(MemberCenterActivity.this)
                .load(UserStore.getInstance(this).getAvatar())
                .placeholder(R.drawable.default_head_img)
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(headImage);

        presenter.loadMemberInfo();
    }

    /**
     * Renders membership state. A null or failed result falls back to the product list, and status
     * 1 shows the active membership and hides purchasing. Any other status marks the user as a
     * non-member and loads the plans to buy.
     */
    @Override
    public void onMemberInfoLoaded(TaskDetail result)
    {
        if (result == null || result.code != 0)
        {
            presenter.loadMemberList();
        }
        else
        {
            // 已开通会员
            if (result.status == 1)
            {
                // The stored discount and member flag are updated so that later reads of UserStore
                // see the current membership.
                UserStore.getInstance(MemberCenterActivity.this)
                        .setTaskDiscount(result.taskDiscount)
                        .setMember(1);

                // Members of the plan with this exact name get the opened no-audit row and no
                // upgrade button; every other plan shows the unopened row and the upgrade button.
                if (TextUtils.equals(result.memName, "钻石会员"))
                {
                    openedNoAudit.setVisibility(View.VISIBLE);
                    unopenedNoAudit.setVisibility(View.GONE);
                    memberUpgradeButton.setVisibility(View.GONE);
                }
                else
                {
                    openedNoAudit.setVisibility(View.GONE);
                    unopenedNoAudit.setVisibility(View.VISIBLE);
                    memberUpgradeButton.setVisibility(View.VISIBLE);
                }

                memberOpenedText.setVisibility(View.VISIBLE);
                memberOpenedText.setText(result.memName);

                // untilTime is read as epoch milliseconds. When the expiry has passed,
                // formatRemaining returns an empty string, so the middle of the status text is
                // blank.
                Date untilDate = new Date(result.untilTime);
                Date currentDate = new Date(System.currentTimeMillis());
                memberStatusText.setVisibility(View.VISIBLE);
                memberStatusText.setText("会员至：" + formatRemaining(currentDate, untilDate) + " 后到期");


                memberUnopenText.setVisibility(View.GONE);

                bottomLayout.setVisibility(View.VISIBLE);

                notOpenedLayout.setVisibility(View.GONE);
                openedLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);

                // Benefit counts come from the presenter's product whose name matches the member's
                // plan. The discount, service charge and withdraw rates come from the member
                // result itself.
                MemberListResult.MemberProduct memberProduct = presenter.findProductByName(result.memName);
                openedSetTop.setText("免费赠送" + memberProduct.topNum + "小时置顶");
                openedRefresh.setText("免费赠送" + memberProduct.refreshNum + "次刷新");
                // The discount is scaled by ten as in bindProduct, so 0.5 shows as 5.0.
                openedSetTopRefreshWithdraw.setText("任务置顶/推荐/刷新单价折扣"+(result.taskDiscount * 10.0) + "折");
                openedPublish.setText("每天可发布" + memberProduct.publishNum + "次");
                openedPublishRate.setText("任务发布手续费降至" + formatPercent(result.serviceCharge));
                openedCashoutWithdraw.setText("提现手续费降至" + formatPercent(result.withdraw));
                openedTip.setText(memberProduct.name);
                openedNoAuditTip.setText("发布任务免审核");
                memberPowerTitleOpened.setText(memberProduct.name + "特权");
            }
            else
            {
                // Non-members are stored as member 0 and shown the status text, the unopened
                // header and the purchase layout before the list arrives.
                UserStore.getInstance(MemberCenterActivity.this).setMember(0);

                memberStatusText.setVisibility(View.VISIBLE);
                memberStatusText.setText("未开通");

                memberOpenedText.setVisibility(View.GONE);
                memberUnopenText.setVisibility(View.VISIBLE);

                notOpenedLayout.setVisibility(View.VISIBLE);
                openedLayout.setVisibility(View.GONE);

                bottomLayout.setVisibility(View.VISIBLE);

                presenter.loadMemberList();
            }
        }
    }

    /**
     * Only the three request codes are handled. Login refreshes the header and user info on
     * success, charge always reloads user info, and upgrade reloads it only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN)
        {
            if (resultCode == RESULT_OK)
            {
                // A missing extra defaults to -1, which leads to the failure toast like any value
                // other than 1.
                int loginResult = data.getIntExtra("login_result", -1);
                if (loginResult == 1)
                {
                    if (!StringUtils.isEmpty(UserStore.getInstance(MemberCenterActivity.this).getNickName()))
                        nicknameText.setText(UserStore.getInstance(MemberCenterActivity.this).getNickName());
                    else if (!StringUtils.isEmpty(UserStore.getInstance(MemberCenterActivity.this).getWxNickName()))
                        nicknameText.setText(UserStore.getInstance(MemberCenterActivity.this).getWxNickName());
                    else
                        nicknameText.setText(UserStore.getInstance(MemberCenterActivity.this).getUserId());

                    memberOpenedText.setVisibility(View.GONE);
                    memberUnopenText.setVisibility(View.GONE);

                    com.bumptech.glide.Glide.with(MemberCenterActivity.this)
                            .load(UserStore.getInstance(this).getAvatar())
                            .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                            .into(headImage);

                    // Loading user info restarts the chain that ends in membership and product
                    // rendering.
                    presenter.loadUserInfo();
                }
                else
                {
                    showToast("登录失败");
                }
            }
        }
        else if (requestCode == REQUEST_CODE_CHARGE)
        {
            // Reloaded whatever the result code, so the stored user, balance included, is
            // refreshed however the charge screen closed.
            presenter.loadUserInfo();
        }
        else if (requestCode == REQUEST_CODE_UPGRADE)
        {
            if (resultCode == RESULT_OK)
            {
                presenter.loadUserInfo();
            }
        }
    }

    /**
     * Binds every view, wires the click handlers and creates the presenter, then branches on login
     * state. Logged-in users get their header and the membership lookup; guests get a login prompt
     * and only the product list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);

        initTitleBar();

        headImage = findViewById(R.id.head_img);
        nicknameText = findViewById(R.id.nickname);


        memberPowerTitleOpened = findViewById(R.id.member_power_title_opened);


        protocolButton = findViewById(R.id.protocol_btn);
        protocolButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MemberProtocolActivity.start(MemberCenterActivity.this);
            }
        });

        memberStatusText = findViewById(R.id.member_status_text);

        // Tapping the nickname opens login only for a guest; for a logged-in user it does nothing.
        nicknameText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!UserStore.getInstance(MemberCenterActivity.this).checkLoggedIn())
                {
                    LoginActivity.start(MemberCenterActivity.this, REQUEST_CODE_LOGIN);
                }
            }
        });

        memberUpgradeButton = findViewById(R.id.member_upgrade_btn);
        memberUpgradeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Upgrading needs a login; a guest is sent to login with REQUEST_CODE_LOGIN
                // instead.
                if (UserStore.getInstance(MemberCenterActivity.this).checkLoggedIn())
                    MemberUpgradeActivity.start(MemberCenterActivity.this, REQUEST_CODE_UPGRADE);
                else
                    LoginActivity.start(MemberCenterActivity.this, REQUEST_CODE_LOGIN);
            }
        });

        bottomTimeText = findViewById(R.id.bottom_time_text);
        bottomTotalPrice = findViewById(R.id.bottom_total_price);
        bottomTotalOriginPrice = findViewById(R.id.bottom_total_origin_price);
        bottomBuyButton = findViewById(R.id.bottom_buy_btn);
        bottomBuyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both buy buttons share this path. Guests go to login and a missing selection
                // does nothing; otherwise a PayDialog shows the price against the stored balance
                // and later calls back onPay or onCharge.
                if (UserStore.getInstance(MemberCenterActivity.this).checkLoggedIn())
                {
                    if (selectedProduct == null)
                        return;
                    PayDialog payDialog = new PayDialog(MemberCenterActivity.this, MemberCenterActivity.this);
                    payDialog.showPayInfo(selectedProduct.price, UserStore.getInstance(MemberCenterActivity.this).getBalance());
                }
                else
                {
                    LoginActivity.start(MemberCenterActivity.this, REQUEST_CODE_LOGIN);
                }
            }
        });
        bottomLayout = findViewById(R.id.bottom_layout);


        memberOpenedText = findViewById(R.id.member_opened_text);
        memberUnopenText = findViewById(R.id.member_unopen_text);

        powerLayout1 = findViewById(R.id.power_layout_1);
        powerLayout2 = findViewById(R.id.power_layout_2);
        powerLayout3 = findViewById(R.id.power_layout_3);

        powerSetTop = findViewById(R.id.power_set_top);
        powerRefresh = findViewById(R.id.power_refresh);
        setTopRefreshWithdraw = findViewById(R.id.set_top_refresh_withdraw);
        powerPublishCount = findViewById(R.id.power_publish_count);
        powerPublishRate = findViewById(R.id.power_publish_rate);
        powerCashoutWithdraw = findViewById(R.id.power_cashout_withdraw);
        powerTip = findViewById(R.id.power_tip);

        memberCenterOpenedNoAudit = findViewById(R.id.member_center_opened_no_audit);
        memberCenterUnopenedNoAudit = findViewById(R.id.member_center_unopened_no_audit);

        openedSetTop = findViewById(R.id.opened_set_top);
        openedRefresh = findViewById(R.id.opened_refresh);
        openedSetTopRefreshWithdraw = findViewById(R.id.opened_set_top_refresh_with_draw);
        openedPublish = findViewById(R.id.opened_publish);
        openedPublishRate = findViewById(R.id.opened_publish_rate);
        openedCashoutWithdraw = findViewById(R.id.opened_cashout_withdraw);
        openedTip = findViewById(R.id.opened_tip);
        openedTaskAwardTip = findViewById(R.id.opened_task_award_tip);
        openedNoAuditTip = findViewById(R.id.opened_no_audit_tip);

        openedNoAudit = findViewById(R.id.opened_no_audit);
        unopenedNoAudit = findViewById(R.id.unopened_no_audit);

        notOpenedLayout = findViewById(R.id.not_opened_layout);
        openedLayout = findViewById(R.id.opened_layout);

        productContainer = findViewById(R.id.member_product_container);

        powerTitle = findViewById(R.id.member_power_title);

        centerBuyButton = findViewById(R.id.center_buy_btn);
        centerBuyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (UserStore.getInstance(MemberCenterActivity.this).checkLoggedIn())
                {
                    if (selectedProduct == null)
                        return;
                    PayDialog payDialog = new PayDialog(MemberCenterActivity.this, MemberCenterActivity.this);
                    payDialog.showPayInfo(selectedProduct.price, UserStore.getInstance(MemberCenterActivity.this).getBalance());
                }
                else
                {
                    LoginActivity.start(MemberCenterActivity.this, REQUEST_CODE_LOGIN);
                }
            }
        });

        // The presenter must exist before the branch below, which starts loading through it.
        presenter = new MemberPresenter(MemberCenterActivity.this, this);


        if (UserStore.getInstance(this).checkLoggedIn())
        {
            if (!StringUtils.isEmpty(UserStore.getInstance(this).getNickName()))
                nicknameText.setText(UserStore.getInstance(this).getNickName());
            else if (!StringUtils.isEmpty(UserStore.getInstance(this).getWxNickName()))
                nicknameText.setText(UserStore.getInstance(this).getWxNickName());
            else
                nicknameText.setText("" + UserStore.getInstance(this).getUserId());

            memberOpenedText.setVisibility(View.GONE);
            memberUnopenText.setVisibility(View.GONE);

            // An empty avatar loads the default image directly; otherwise the stored avatar loads
            // with the default image as placeholder, and both are circle-cropped.
            if (TextUtils.isEmpty(UserStore.getInstance(this).getAvatar()))
                com.bumptech.glide.Glide.with(MemberCenterActivity.this)
                        .load(R.drawable.default_head_img)
                        .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .into(headImage);
            else
                com.bumptech.glide.Glide.with(MemberCenterActivity.this)
                        .load(UserStore.getInstance(this).getAvatar())
                        .placeholder(R.drawable.default_head_img)
                        .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .into(headImage);

            bottomLayout.setVisibility(View.VISIBLE);

            // Logged-in users start with the membership lookup, which loads the plan list in turn
            // when they are not members.
            presenter.loadMemberInfo();
        }
        else
        {
            nicknameText.setText("登录/注册");
            memberOpenedText.setVisibility(View.GONE);
            memberUnopenText.setVisibility(View.VISIBLE);

            memberStatusText.setVisibility(View.GONE);

            com.bumptech.glide.Glide.with(MemberCenterActivity.this)
                    .load(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(headImage);

            notOpenedLayout.setVisibility(View.VISIBLE);
            openedLayout.setVisibility(View.GONE);

            bottomLayout.setVisibility(View.VISIBLE);

            // Guests skip the membership lookup and go straight to the plan list.
            presenter.loadMemberList();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (presenter != null)
        {
            presenter.onAction();
        }
    }

    /**
     * PayDialog calls this when charging is chosen; the charge screen's return is handled under
     * REQUEST_CODE_CHARGE and reloads user info.
     */
    @Override
    public void onCharge()
    {
        ChargeActivity.startForResultWithCode(this, REQUEST_CODE_CHARGE);
    }
}
