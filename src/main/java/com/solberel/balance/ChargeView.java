/*
 * Callbacks ChargePresenter uses, plus LoadingView's loading methods.
 */
package com.solberel.balance;

import com.solberel.common.LoadingView;

public interface ChargeView extends LoadingView {
    void showToast (String msg);
    void onIncomeLoaded (IncomeResult result);
    void onChargeSuccess (ChargeResult result);
}
