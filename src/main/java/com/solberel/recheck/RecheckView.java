/*
 * Callbacks `RecheckPresenter` invokes on the main thread, alongside the loading methods inherited
 * from `LoadingView`.
 */
package com.solberel.recheck;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskDetail;

public interface RecheckView extends LoadingView {

    /**
     * Called after the error toast on every failure path of `loadSteps` and `loadTaskDetail`.
     */
    void onLoadFailed(String msg);

    void showSteps(StepListResponse step);

    void showTaskDetail(TaskDetail detail);

    void showToast(String msg);

    void onSubmitSuccess(RecheckResponse response);

    void onImageEncoded(String imageData);

    void showStepResult(ShortcutStepView stepView);
}
