/*
 * Base class for one step of a task being published: it fixes a type code at construction and
 * keeps an index, while each subclass supplies its view, completeness check, position display,
 * conversion to TaskInfo.TaskStep and handling of activity and image results.
 */
package com.solberel.publish;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public abstract class PublishStep {
    public static final int TYPE_IMAGE_UPLOAD = 2;
    public static final int TYPE_TEXT_CHECK = 1;
    public static final int TYPE_SCREENSHOT_CHECK = 3;

    /**
     * Starts at 1 and changes only through setIndex; PublishPresenter renumbers steps with
     * setPosition, not this field.
     */
    private int index = 1;

    private int type = -1;

    public PublishStep(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public abstract View getView();

    public abstract boolean isComplete();

    public int getType() {
        return type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract void setPosition(int position);

    public abstract TaskInfo.TaskStep toParam();
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onImageSelected(Uri result, int requestCode);
}
