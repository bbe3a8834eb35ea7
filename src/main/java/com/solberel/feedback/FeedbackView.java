/*
 * Callbacks the presenter drives: loading state, toasts, and notice of a successful submission.
 */
package com.solberel.feedback;

import com.solberel.common.LoadingView;

public interface FeedbackView extends LoadingView {

    void onFeedbackSuccess(FeedbackResult feedbackResult);

    void showToast(String msg);

}
