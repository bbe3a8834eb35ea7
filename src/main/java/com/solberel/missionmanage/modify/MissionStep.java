/*
 * Base for one editable mission step. Its type is fixed when it is built, and its 1-based order is
 * updated by subclasses in onOrderChanged.
 */
package com.solberel.missionmanage.modify;

import android.content.Intent;
import android.view.View;

import com.solberel.publish.TaskInfo;

public abstract class MissionStep {
    /**
     * Every step starts at 1 until the presenter renumbers it through onOrderChanged.
     */
    private int order = 1;
    private int type = -1;

    /**
     * The presenter's addStep compares against these constants to pick which view method receives
     * the step.
     */
    public static final int TYPE_GUIDE = 1;
    public static final int TYPE_PIC_TEXT = 2;
    public static final int TYPE_VIDEO = 3;

    public MissionStep(int type) {
        this.type = type;
    }

    public abstract View createView();
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract TaskInfo.TaskStep toStepData();
    public abstract void onOrderChanged(int newOrder);

    public int getOrder() {
        return order;
    }
    public int getType() {
        return type;
    }
    public void setOrder(int order)
    {
        this.order = order;
    }
}
