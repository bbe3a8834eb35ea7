/*
 * Drives the screen for editing an existing mission. It loads the mission detail into a TaskInfo
 * and keeps the user's ordered list of steps. On commit or preview it rebuilds the TaskInfo from
 * those steps and the form values. Each network call goes through TaskCreateApi on the io
 * scheduler and reports to MissionManageView on the main thread, and each is added to one
 * CompositeSubscription that onAction tears down. publishParams is the shared state:
 * loadTaskDetail replaces it, the setters and the hour picker edit it, and commitModify and
 * previewMission read it.
 */
package com.solberel.missionmanage.modify;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.solberel.common.ActionCallback;
import com.solberel.common.category.CategoryDetailResponse;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.TaskDetail;
import com.solberel.publish.StepOption;
import com.solberel.publish.TaskInfo;
import com.solberel.util2.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MissionModifyPresenter extends ActionCallback {
    private MissionManageView view;
    /**
     * Holds every request started here so that onAction can cancel them together. After onAction
     * it is set to null, so no further requests can be added.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TaskCreateApi missionApi;

    private Context context = null;
    /**
     * Working copy of the mission being edited. It starts empty and is replaced wholesale once the
     * detail loads.
     */
    private TaskInfo publishParams = new TaskInfo();
    /**
     * Steps in display order. A step's index plus one is the number renumberSteps gives it.
     */
    private List<MissionStep> steps = new ArrayList<>();

    public MissionModifyPresenter(MissionManageView view, Context context) {
        this.view = view;
        this.context = context;
        missionApi = new TaskCreateApi(context);
    }

    @Override
    public void onAction() {
        view.dismissLoading();
        if (subscriptions != null) {
            if (!subscriptions.isUnsubscribed()) {
                subscriptions.unsubscribe();
                subscriptions = null;
            }
        }
    }

    /**
     * Appends the step, then hands it to the view method that matches its type. A step of any
     * other type is still kept in the list but gets no view call. Renumbering runs last, so the
     * new step gets the number equal to the list size.
     */
    public void addStep(MissionStep step) {
        steps.add(step);
        if (step.getType() == MissionStep.TYPE_PIC_TEXT) {
            view.showTaskBatch((PicTextStep) step);
        } else if (step.getType() == MissionStep.TYPE_GUIDE) {
            view.showMoreTaskItems((CollectStep) step);
        }else if (step.getType() == MissionStep.TYPE_VIDEO) {
            view.showLabelList((VerifyStep) step);
        }
        renumberSteps();
    }

    public boolean checkAllSteps() {
        for (int i = 0; i < steps.size(); i++){
            steps.get(i).getType();
        }
        return true;
    }

    public void clearCover() {
        publishParams.openUrl = "";
        view.clearQrcode();
    }

    public void queryTaskStatus(String taskId) {
        // Has no loading indicator. A null response is ignored without a message, while a nonzero
        // code or a failed request shows the same busy notice.
        subscriptions.add(missionApi.getTaskType(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CategoryDetailResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(CategoryDetailResponse detailResponse) {
                if (detailResponse != null) {
                    if (detailResponse.code != 0) {
                        view.showNotice("系统繁忙，请稍后再试");
                    } else {
                        view.showPayInfo(detailResponse);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showNotice("系统繁忙，请稍后再试");
            }
        }));
    }

    /**
     * The 0/1 name-unique flag is kept in publishParams.isUnique; setUnique and commitModify write
     * the same field.
     */
    public int getUnique() {
        return publishParams.isUnique;
    }

    public void loadTaskDetail(String missionId) {
        // The loading indicator appears when the request is subscribed, and each outcome dismisses
        // it before showing its result.
        subscriptions.add(missionApi.getTaskDetail(missionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<TaskDetail>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onNext(TaskDetail taskDetail) {
                view.dismissLoading();
                if (taskDetail == null) {
                    view.showToast("获取任务详情失败，请重试");
                    view.showError("获取任务详情失败");
                } else if (taskDetail.code != 0) {
                    view.showToast(taskDetail.message);
                    view.showError("获取任务详情失败");
                } else {
                    // Replaces publishParams completely, so any values stored earlier through
                    // setUnique, setQuota or setHours are lost. The steps list is left untouched.
                    publishParams = TaskInfo.fromDetail(taskDetail);
                    view.showTaskDetail(taskDetail);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showToast("服务器开小差，请稍后再试~");
                view.showError("获取任务详情失败");
            }
        }));
    }

    /**
     * Returns openType, the same field that setQuota writes.
     */
    public int getQuota() {
        return publishParams.openType;
    }

    public String getCoverUrl() {
        return publishParams.openUrl;
    }

    public List<MissionStep> getSteps() {
        return steps;
    }

    /**
     * Hours come from verifyLimit, which setHours, the hour picker and commitModify all write.
     */
    public int getHours() {
        return publishParams.verifyLimit;
    }

    public void commitModify(String taskId, Integer isUnique, Integer hours, String coverUrl, String remark, String coverDescribe) {
        // The first guard rejects an empty list. A second guard below catches steps that all
        // produce no data.
        if (steps == null || steps.size() == 0) {
            Toast.makeText(context, "请添加任务步骤", Toast.LENGTH_LONG).show();
            return;
        }
        // isUnique and hours are Integer but the fields are int, so a null argument throws here on
        // unboxing.
        publishParams.isUnique = isUnique;
        // These writes happen before the second step check, so an early return there still leaves
        // the new form values in publishParams.
        publishParams.verifyLimit = hours;
        publishParams.openUrl = coverUrl;
        publishParams.openDesc = remark;
        publishParams.explain = coverDescribe;

        List<TaskInfo.TaskStep> stepList = new ArrayList<>();
        // Steps whose toStepData returns null are dropped. A picture-and-text step returns null
        // when it has neither a description nor an image. For example, three steps with one empty
        // step yield two entries, while the original orders stay as they were.
        for (int i=0; i<steps.size(); i++) {
            TaskInfo.TaskStep info = steps.get(i).toStepData();
            if (info != null) {
                stepList.add(info);
            }
        }
        if (stepList.size() == 0) {
            Toast.makeText(context, "请添加任务步骤", Toast.LENGTH_LONG).show();
            return;
        }
        publishParams.steps = stepList;

        JSONObject jsonParams = null;
        try {
            // taskId is added on top of the serialised TaskInfo. A failure while building the JSON
            // is only logged, and the request is still sent.
            jsonParams = publishParams.toJson();
            jsonParams.put("taskId", taskId);
        } catch (Exception e) {
            Logger.error("【commitMission】", e.getMessage());
        }
        if (jsonParams == null) {
            Logger.error("【commitMission】", "publishParamObj is null");
        }
        subscriptions.add(missionApi.createTask(jsonParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<MissionStatusResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(MissionStatusResponse statusResponse) {
                view.dismissLoading();
                if (statusResponse == null) {
                    view.showToast("任务修改失败，请重试");
                } else if (statusResponse.code != 0) {
                    view.showToast(statusResponse.message);
                } else {
                    // Only a response with code 0 reaches showStatus. A null response or a nonzero
                    // code shows a toast instead.
                    view.showStatus(statusResponse);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showToast("服务器开小差，请稍后再试~");
            }
        }));
    }

    /**
     * Unlike commitModify, this leaves isUnique and verifyLimit unchanged. The preview shows
     * whatever the setters or the loaded detail last stored.
     */
    public void previewMission(String missionId, String coverUrl, String remark, String coverDescribe) {
        if (steps == null || steps.size() == 0) {
            Toast.makeText(context, "请添加任务步骤", Toast.LENGTH_LONG).show();
            return;
        }
        publishParams.openUrl = coverUrl;
        publishParams.openDesc = remark;
        publishParams.explain = coverDescribe;

        List<TaskInfo.TaskStep> stepList = new ArrayList<>();
        for (int i=0; i<steps.size(); i++) {
            TaskInfo.TaskStep info = steps.get(i).toStepData();
            if (info != null) {
                stepList.add(info);
            }
        }
        // The step list is stored before the empty check, so a rejected preview still overwrites
        // publishParams.steps.
        publishParams.steps = stepList;
        if (stepList.size() == 0) {
            Toast.makeText(context, "请添加任务步骤", Toast.LENGTH_LONG).show();
            return;
        }
        view.showPublishForm(publishParams);
    }

    /**
     * Removes by object identity through List.remove, then renumbers so the remaining steps run
     * 1..n again.
     */
    public void removeStep(MissionStep step) {
        for (int i = 0; i < steps.size(); i++){
            steps.get(i).getType();
        }
        steps.remove(step);
        renumberSteps();
    }

    public void renumberSteps() {
        // Numbers are 1-based and follow list position. A null entry is skipped but still takes up
        // its position, so the numbers after it keep matching their index.
        for (int i = 0; i < steps.size(); i++) {
            MissionStep step = steps.get(i);
            if (step != null) {
                step.onOrderChanged((i + 1));
            }
        }
    }

    public void setUnique(int isUnique) {
        publishParams.isUnique = isUnique;
    }

    public void setQuota(int nQuota) {
        publishParams.openType = nQuota;
    }

    public void setHours(int nHours) {
        publishParams.verifyLimit = nHours;
    }

    public void showTimeOptions(String hourString) {
        // Expects a comma-separated list of whole hours. A non-numeric entry throws
        // NumberFormatException from parseInt.
        String[] list = hourString.split(",");
        List<StepOption> options = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        for (String str: list) {
            int hours =  Integer.parseInt(str);
            String showKey = "小时";
            // Whole days are appended using integer division. For example, 48 becomes "48小时（2天）",
            // 36 shows 1 day, and 12 gets no day suffix.
            if (hours >= 24) {
                showKey += "（" + hours / 24 + "天）";
            }
            // options and strings are filled in parallel, so the picker index chosen in the list
            // below maps back to the same StepOption.
            options.add(new StepOption(hours + showKey, hours));
            strings.add(hours + showKey);
        }
        OptionsPickerView pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The option's weight holds the hour count, which is stored straight into
                // verifyLimit.
                publishParams.verifyLimit = (int)options.get(options1).weight;
                view.showPublishInfo(options.get(options1));
            }
        }).build();
        pickerView.setPicker(strings);
        pickerView.show();
    }

    public void uploadImage(Uri localUrl, int requestCode) {
        // The chosen image is uploaded, and its returned URL becomes openUrl.
        subscriptions.add(missionApi.uploadQrcode(localUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("图片上传中, 请稍候...");
                    }
                })
                .subscribe(new Subscriber<UploadResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(UploadResult uploadResult) {
                view.dismissLoading();
                // REQUEST_BARCODE_PICK and 61 are handled alike; any other code hides the loading
                // indicator and stores nothing.
                if (requestCode == MissionModifyActivity.REQUEST_BARCODE_PICK) {
                    view.showQrcode(uploadResult);
                    publishParams.openUrl = uploadResult.url;
                } else if (requestCode == 61) {
                    view.showQrcode(uploadResult);
                    publishParams.openUrl = uploadResult.url;
                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showToast("服务器开小差，请稍后再试~");
            }
        }));
    }

    /**
     * A dialog click listener whose onClick does nothing.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }
    private DialogInterface.OnClickListener noOpClickListener = new NoOpClickListener();
}
