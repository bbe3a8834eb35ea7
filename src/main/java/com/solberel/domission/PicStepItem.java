/*
 * Renders a type 2 mission step from one TaskDetailStep as an order number, description text and
 * an optional picture loaded with Glide. MissionPresenter.addStep calls setOrder, which writes the
 * 1-based position into the shared stepData; createView reads stepOrder when it runs, so it shows
 * the last number written. Tapping the picture opens ImageUtils' viewer with the step URL and the
 * bitmap currently shown.
 */
package com.solberel.domission;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solberel.R;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.TaskDetail;
import com.solberel.util2.ImageUtils;

public class PicStepItem extends MissionStep{
    private View rootView = null;
    private Context context = null;
    private TextView stepOrderText = null;
    private TaskDetail.TaskDetailStep stepData = null;
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();
    private UploadResult holder = null;

    public PicStepItem(Context context, MissionStepView activity, TaskDetail.TaskDetailStep stepData) {
        // Passes 2 to MissionStep, the type addStep dispatches on to call showRecommendView.
        super(2);
        this.context = context;
        this.stepData = stepData;
    }

    @Override
    public TaskDetail.TaskDetailStep getStepData(){
        return stepData;
    }

    @Override
    public View createView(){
        rootView = LayoutInflater.from(context).inflate(R.layout.do_mission_step_pic_text, null);
        stepOrderText = rootView.findViewById(R.id.step_order);
        ImageView img = rootView.findViewById(R.id.img);
        TextView desc = rootView.findViewById(R.id.desc);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDrawable() stays null until Glide has set an image, so tapping early shows a
                // retry toast instead of opening the viewer.
                BitmapDrawable d = (BitmapDrawable)((ImageView)img.findViewById(R.id.img)).getDrawable();
                if (d == null) {
                    Toast.makeText(context, "图片未加载，请稍后或重试！", Toast.LENGTH_LONG).show();
                    return;
                }

                ImageUtils.showImageViewer(context, stepData.stepUrl, d.getBitmap());
            }
        });
        // Appending "" turns the int into text; setText(int) would read it as a string resource
        // id.
        stepOrderText.setText(stepData.stepOrder+"");
        desc.setText(stepData.stepContent);
        // A null or empty stepUrl hides the image, so its tap handler cannot fire.
        if (TextUtils.isEmpty(stepData.stepUrl)) {
            img.setVisibility(View.GONE);

        } else {
            img.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext()).load(stepData.stepUrl).into(img);
        }
        return rootView;
    }

    @Override
    public void setOrder(int order) {
        // Writes into the step data object itself, so every holder of the same TaskDetailStep sees
        // the new order.
        stepData.stepOrder = order;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
