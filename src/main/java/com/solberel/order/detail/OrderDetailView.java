/*
 * Callbacks OrderDetailPresenter uses to report messages, load failures, a loaded TaskDetail and
 * the encoded image string, on top of LoadingView.
 */
package com.solberel.order.detail;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskDetail;

public interface OrderDetailView extends LoadingView {
    void showMessage(String message);
    void showLoadFailed(String reason);

    void showDetail(TaskDetail detail);
    void onImageUploaded(String imgUrl);
}
