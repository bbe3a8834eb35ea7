/*
 * Base type for one mission step: it keeps a type code fixed at construction and a mutable state
 * starting at 1, while subclasses build the step's view, supply its data, take picker results and
 * renumber it.
 */
package com.solberel.domission;

import android.content.Intent;
import android.view.View;

import com.solberel.common.user.TaskDetail;

public abstract class MissionStep {
    // 上传图片步骤
    public static final int TYPE_SHORTCUT = 1;
    public static final int TYPE_GENERIC = 2;
    // 文字验证
    public static final int TYPE_TEXT_VERIFY = 3;

    private int state = 1;
    private int type = -1;

    public MissionStep(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public int getType() { return type; }

    public void setState(int state) {
        this.state = state;
    }

    public abstract TaskDetail.TaskDetailStep getStepData();
    public abstract View createView();
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void setOrder(int order);
}
