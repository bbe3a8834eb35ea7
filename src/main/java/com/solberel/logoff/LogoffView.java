/*
 * Callbacks LogoffDialog drives on its host: logoff success, toast messages, and the loading
 * control inherited from LoadingView.
 */
package com.solberel.logoff;

import com.solberel.common.LoadingView;

public interface LogoffView extends LoadingView
{
    void onLogoffSuccess();

    void showToast(String msg);
}
