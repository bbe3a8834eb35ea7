/*
 * Callbacks through which ChargePresenter hands results to the charge screen, called from the main
 * thread.
 */
package com.solberel.charge;

import com.solberel.common.LoadingView;
import com.solberel.common.user.UserInfo;

import java.util.Map;

public interface ChargeView extends LoadingView {

    void showToast(String msg);

    void showBalance(UserInfo userInfo);

    void onOrderCreated(PrepayOrder order);

    void onPayResult(Map<String, String> payResult);

    void onChargeResult(ChargeResult result);
}
