/*
 * Callbacks the presenter drives: the loading indicator from LoadingView, plus a toast and a
 * success hook.
 */
package com.solberel.question;

import com.solberel.common.LoadingView;

public interface QuestionView extends LoadingView {
    void onAnswerCompleted(SubmitResult result);
    void showToast(String msg);
}
