/*
 * Shows one read-only instruction step: its order number, text and an optional picture loaded by
 * Glide, where tapping a loaded picture opens it in a full-size viewer. The step expects no
 * answer, so getStepInfo returns null and the image and activity-result hooks do nothing.
 */
package com.solberel.recheck;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solberel.R;
import com.solberel.common.user.TaskDetail;
import com.solberel.util2.ImageUtils;

public class PicTextStepView extends RecheckStep {
    private TextView stepOrderView = null;
    private View rootView;
    private Context context;
    private TaskDetail.TaskDetailStep step = null;

    public PicTextStepView(Context context, TaskDetail.TaskDetailStep step) {
        // Each step class passes its own constant to RecheckStep: 2 here, 1 in ShortcutStepView
        // and 3 in TextVerifyStepView.
        super(2);
        this.context = context;
        this.step = step;
    }

    @Override
    public TaskDetail.TaskDetailStep getDetail() {
        return step;
    }

    /**
     * 获取 View
     */
    @Override
    public View getView() {
        // A fresh layout is inflated on every call, so rootView and stepOrderView always point at
        // the most recent inflation.
        rootView = LayoutInflater.from(context).inflate(R.layout.do_mission_step_pic_text, null);

        stepOrderView = rootView.findViewById(R.id.step_order);

        final ImageView imageView = rootView.findViewById(R.id.img);
        TextView descView = rootView.findViewById(R.id.desc);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 预览图片
                BitmapDrawable bmpDraw = (BitmapDrawable) ((ImageView) imageView.findViewById(R.id.img)).getDrawable();
                // The drawable stays null until Glide has delivered the picture, so a tap before
                // loading finishes only shows a toast. The lookup on the line above returns
                // imageView itself, because findViewById also matches the view it is called on.
                if (bmpDraw == null) {
                    Toast.makeText(context, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }

                ImageUtils.showImageViewer(context, step.stepUrl, bmpDraw.getBitmap());
            }
        });

        stepOrderView.setText("" + step.stepOrder);
        descView.setText(step.stepContent);
        // A null or empty url hides the image, so its click listener can never fire.
        if(TextUtils.isEmpty(step.stepUrl))
        {
            imageView.setVisibility(View.GONE);
        }
        else
        {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(step.stepUrl).into(imageView);
        }

        return rootView;
    }

    @Override
    public void onItemAction(int pos) {
        // The new order is shown only after the next getView call.
        step.stepOrder = pos;
    }

    @Override
    public void onImagePicked(Uri imgUri) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public StepListResponse.StepInfo getStepInfo() {
        return null;
    }

    @Override
    public void bindStep(StepListResponse.StepInfo task) {

    }
}
