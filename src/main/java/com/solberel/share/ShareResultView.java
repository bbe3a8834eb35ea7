/*
 * Callbacks used by ShareInfoPresenter: loading state, toast text, share result.
 */
package com.solberel.share;

import com.solberel.common.LoadingView;

public interface ShareResultView extends LoadingView {
    void showToast(String msg);
    void onShareResult(ShareInfo shareInfo);
}
