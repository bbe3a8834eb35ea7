/*
 * Forwards Aria download events to a DownloadDialog. setListener stores the dialog, and the
 * completion and progress callbacks call that dialog's matching methods, so setListener must run
 * before any event arrives.
 */
package com.solberel.verify.manage;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class DownloadDialog$$DownloadListenerProxy
        extends AptNormalTaskListener<DownloadTask>
{
    private DownloadDialog dialog;

    @Override
    public void setListener(Object obj) {
        this.dialog = ((DownloadDialog)obj);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        this.dialog.onTaskComplete(task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        this.dialog.onTaskRunning(task);
    }
}
