/*
 * Callbacks the export screen gives its presenter: toasts, loading state, loaded task.
 */
package com.solberel.verify.export;

import com.solberel.common.LoadingView;
import com.solberel.common.user.TaskDetail;

public interface ExportView extends LoadingView {

    void showToast(String msg);

    void onTaskLoaded(TaskDetail detail);

}
