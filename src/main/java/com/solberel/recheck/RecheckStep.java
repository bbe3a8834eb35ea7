/*
 * Abstract base for one editable step on the recheck screen. The type is fixed at construction
 * from the three constants, and `submitSteps` reads it together with `getStepInfo` to decide what
 * to send. Subclasses supply the step data and view, and handle activity results, picked images
 * and button actions.
 */
package com.solberel.recheck;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solberel.common.user.TaskDetail;

public abstract class RecheckStep {
    public static final int TYPE_SCREENSHOT = 1;
    public static final int TYPE_INFO = 2;
    public static final int TYPE_TEXT = 3;

    /**
     * Starts at 1 and is changed only through `setStatus`.
     */
    private int status = 1;
    private int type = -1;

    public RecheckStep(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public abstract StepListResponse.StepInfo getStepInfo();
    public abstract TaskDetail.TaskDetailStep getDetail();
    public abstract View getView();
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onImagePicked(Uri uri);
    public abstract void bindStep(StepListResponse.StepInfo step);
    public abstract void onItemAction(int buttonId);
}
