package com.solberel.verify.manage;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Routes Aria download callbacks to a DownloadDialog; only the completion and running events are
 * forwarded to it.
 */
public final class DownloadDialog$$DownloadListenerProxy
        extends AptNormalTaskListener<DownloadTask>
{
    private DownloadDialog obj;

    @Override
    public void setListener(Object obj) {
        // The cast throws ClassCastException if the registered listener is not a DownloadDialog.
        this.obj = ((DownloadDialog)obj);
    }

    @Override
    public void onTaskComplete(DownloadTask paramDownloadTask) {
        this.obj.onTaskComplete(paramDownloadTask);
    }

    @Override
    public void onTaskRunning(DownloadTask paramDownloadTask) {
        this.obj.onTaskRunning(paramDownloadTask);
    }
}
