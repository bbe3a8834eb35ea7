/*
 * Screen where the user picks a refresh pack and pays for it from the task balance. onCreate wires
 * the views, creates the presenter, and starts loading the balance and the products. Tapping a row
 * makes it selectedItem, moves the highlight, shows its price, and turns the pay button gray when
 * the price exceeds the balance. Paying checks the selection and the balance cached in UserStore
 * before calling buyProduct. Returning from the charge screen reloads the balance, and onDestroy
 * calls presenter.onAction to cancel pending requests.
 */
package com.solberel.refresh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.charge.ChargeActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.UserStore;

import java.math.BigDecimal;

public class RefreshProductListActivity extends BaseActivity implements RefreshView {
    private RefreshPresenter presenter = null;

    private ListView listView = null;
    private ProductListAdapter adapter = null;

    private RelativeLayout errorView = null;

    private TextView balanceText = null;
    private TextView payedValueText = null;

    private TextView chargeButton = null;
    private TextView payButton = null;

    /**
     * Null until the first tap. It is the same object held in the adapter's list.
     */
    private ProductListResponse.ProductItem selectedItem = null;

    /**
     * The cached float balance is converted through Float.toString, so BigDecimal holds its short
     * decimal text: 12.3f becomes 12.3. The price is rounded half-up to cents, e.g. 5.678 becomes
     * 5.68. The button turns gray only when that price is strictly above the balance, so an equal
     * amount gets the red button.
     */
    private void updateSelectedPrice(ProductListResponse.ProductItem item) {

        double balance = new BigDecimal(Float.toString(UserStore.getInstance(this).getTaskBalance())).doubleValue();
        if (new BigDecimal(item.totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() > balance) {
            payButton.setBackgroundResource(R.drawable.common_gray_btn);
        } else {
            payButton.setBackgroundResource(R.drawable.common_red_btn);
        }

        // Shows the rounded price, e.g. 5.678 is shown as "¥5.68".
        payedValueText.setText("¥" + new BigDecimal(item.totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

    }

    /**
     * Passed to ChargeActivity and matched in onActivityResult to reload the balance.
     */
    public static final int REQUEST_CODE = 11;

    /**
     * Opens this screen for a result. onBuySuccess sets RESULT_OK for the caller.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, RefreshProductListActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showProducts(ProductListResponse response) {

        // The adapter keeps the response's own list, so selection flags are set on these same
        // objects.
        adapter.setProducts(response.products);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBuySuccess(BuyResponse buyResponse) {
        showMessage("购买成功");
        // The result is set without finishing, so the caller receives it when the user leaves the
        // screen.
        setResult(RESULT_OK);

        // 重新加载个人账户
        presenter.loadBalance();
    }

    @Override
    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBalance(TaskInfo taskInfo) {
        // Also caches the balance as a float in UserStore; the pay button check and
        // updateSelectedPrice read it from there.
        balanceText.setText("（剩余" + taskInfo.taskBalance + "元）");
        UserStore.getInstance(this).setTaskBalance((float) taskInfo.taskBalance);

        if (selectedItem == null) {
            return;
        }

        // This recheck uses the server's value directly, so a purchase or charge recolours the
        // button for the current selection.
        double balance = taskInfo.taskBalance;
        if (new BigDecimal(selectedItem.totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() > balance) {
            payButton.setBackgroundResource(R.drawable.common_gray_btn);
        } else {
            payButton.setBackgroundResource(R.drawable.common_red_btn);
        }
    }

    @Override
    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result under this code reloads the balance, whatever the resultCode.
        if (requestCode == REQUEST_CODE) {

            presenter.loadBalance();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_product_list);

        initTitleBar();

        errorView = (RelativeLayout) findViewById(R.id.err_view);
        chargeButton = (TextView) findViewById(R.id.charge_btn);

        payButton = (TextView) findViewById(R.id.pay_btn);

        balanceText = (TextView) findViewById(R.id.balance_text);
        payedValueText = (TextView) findViewById(R.id.payed_value);

        listView = (ListView) findViewById(R.id.list_view);

        adapter = new ProductListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ProductListResponse.ProductItem current = (ProductListResponse.ProductItem) adapter.getItem(position);

                selectedItem = current;

                // Clearing every flag before marking the tapped item leaves exactly one row
                // highlighted after the redraw.
                adapter.clearSelection();

                ProductListResponse.ProductItem item = (ProductListResponse.ProductItem) adapter.getItem(position);
                item.selected = true;
                adapter.notifyDataSetChanged();


                updateSelectedPrice(current);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedItem == null) {
                    showMessage("请先选择需要购买的加油包");
                    return;
                }

                // The check uses the cached balance. Before the first loadBalance reply this is
                // whatever UserStore held from earlier.
                double balance = new BigDecimal(Float.toString(UserStore.getInstance(RefreshProductListActivity.this).getTaskBalance())).doubleValue();
                if (new BigDecimal(selectedItem.totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() > balance) {
                    showMessage("余额不足，请先充值");
                    return;
                }

                presenter.buyProduct(selectedItem.id);
            }
        });

        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeActivity.startForResultWithCode(RefreshProductListActivity.this, REQUEST_CODE);
            }
        });


        // Created after the listeners are set but before any reply can arrive. The balance and
        // product loads run concurrently.
        presenter = new RefreshPresenter(this);
        presenter.loadBalance();
        presenter.loadProducts();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so no callback reaches this activity's views after it is
        // destroyed.
        presenter.onAction();
    }
}
