/*
 * Contract PersonalInfoActivity implements: account update, repaint and toast, plus LoadingView's
 * methods.
 */
package com.solberel.personalinfo;

import com.solberel.common.LoadingView;

public interface PersonalInfoView extends LoadingView {
    void onAccountUpdated(String idNum, String realName);
    void refreshViews();
    void showToast(String message);
}
