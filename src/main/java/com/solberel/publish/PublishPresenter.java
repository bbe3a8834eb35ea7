/*
 * Drives a task-publishing screen by building up a TaskInfo draft and an ordered list of
 * PublishStep objects, and reports every outcome to a PublishView. Setters and the three option
 * pickers write single fields of the draft. Each repository loader fetches on the io scheduler,
 * delivers on the Android main thread and turns null, nonzero-code or failed responses into a tip
 * or error on the view. commitMission and previewMission copy the form values into the draft,
 * validate the steps and convert them to TaskInfo.TaskStep entries, then either post the JSON
 * through the repository or hand the draft to the view. All request subscriptions share one
 * CompositeSubscription that onAction cancels and drops, so onAction has to be the last call.
 */
package com.solberel.publish;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;
import com.solberel.common.category.Category;
import com.solberel.common.category.CategoryListResponse;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.MembersResponse;
import com.solberel.common.user.TaskDetail;
import com.solberel.util2.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PublishPresenter extends ActionCallback {
    /**
     * Holds every request started below so onAction can cancel them in one call; it is set to null
     * there, after which no loader may run.
     */
    private rx.subscriptions.CompositeSubscription subscriptions =
            new rx.subscriptions.CompositeSubscription();
    private PublishView view;
    /**
     * Built from the same context in the constructor; every network call in this presenter goes
     * through it.
     */
    private TaskApi repository;
    /**
     * Used for the toasts in commitMission and previewMission and to build the option pickers.
     */
    private Context context = null;
    /**
     * Steps in display order; a step's position is its list index plus one, kept in line by
     * renumberSteps after every add or remove made through this presenter.
     */
    private List<PublishStep> steps = new ArrayList<>();
    /**
     * The draft sent on commit or preview. getParams hands out this same object, and
     * loadTaskDetail swaps in a new one, so a reference taken before that no longer points at the
     * draft.
     */
    private TaskInfo params = new TaskInfo();

    private boolean loaded = false;

    public PublishPresenter(PublishView v, Context context) {
        this.view = v;
        this.context = context;
        this.repository = new TaskApi(context);
    }

    /**
     * Fetches via getPayInfo and passes a successful result to showBalanceInfo; a null result, a
     * nonzero code or an error only shows a tip, and no loading indicator is shown or dismissed
     * here.
     */
    public void loadTaskTypes() {
        this.subscriptions.add(this.repository.getPayInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<CategoryListResponse>() {
                    @Override
                    public void onNext(CategoryListResponse result) {
                        if (result == null) {
                            view.showTip( "获取任务类型列表失败");
                            return;
                        }

                        if (result.code != 0) {
                            view.showTip( "获取任务类型列表失败，code != 0");
                            return;
                        }

                        // 成功
                        view.showBalanceInfo(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showTip("获取任务类型列表失败");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * openUrl is also written by setDescription, by a successful uploadImage and by
     * commitMission's taskImg argument, so clearing it here drops any uploaded QR image url too.
     */
    public void clearDescription() {
        params.openUrl = "";
        view.dismissProgress();
    }

    /**
     * requestCode is forwarded to the repository and, once the upload returns, also decides
     * whether the url is kept.
     */
    public void uploadImage(Uri uri, final int requestCode) {
        this.subscriptions.add(this.repository.uploadGuideImage(uri, requestCode)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs when the subscription starts, so the indicator is up before the
                        // upload begins; onNext and onError both dismiss it.
                        view.showLoading("图片上传中, 请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<UploadResult>() {
                    @Override
                    public void onNext(UploadResult result) {
                        view.dismissLoading();
                        // The QR code pick and camera request codes both store the uploaded url in
                        // openUrl. For any other code, the result is dropped after the loading
                        // indicator is dismissed.
                        if (requestCode == PublishActivity.REQUEST_CODE_PICK_QRCODE) {
                            view.showUploadedImage(result);
                            params.openUrl = result.url;
                        } else if (requestCode == PublishActivity.REQUEST_CODE_CAMERA_QRCODE) {
                            view.showUploadedImage(result);
                            params.openUrl = result.url;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure openUrl keeps its previous value.
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * Stores only the category name; commitMission and previewMission refuse to go on while it is
     * null or empty, since TextUtils.isEmpty is true for both.
     */
    public void setTaskType(Category result) {
        this.params.type = result.name;
    }

    /**
     * setHours and getHours map onto verifyLimit, the field showDurationPicker and showDayPicker
     * also write, while setDuration and getDuration use completeLimit.
     */
    public void setHours(int hours) {
        this.params.verifyLimit = hours;
    }

    public int getHours() {
        return this.params.verifyLimit;
    }

    public String getDescription() {
        return this.params.openUrl;
    }

    public String getTaskType() {
        return this.params.type;
    }

    /**
     * Ends every pending request and drops the container, so it must be the last call on this
     * presenter: subscriptions is null afterward and every loader adds to it. The null check turns
     * a second call into just dismissLoading.
     */
    @Override
    public void onAction() {
        view.dismissLoading();

        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    // 设置描述，保存到参数
    public void setDescription(String description) {
        // Shares openUrl with the uploaded image url, so whichever is written last is what gets
        // sent.
        params.openUrl = description;
    }

    /**
     * The loading message shows on subscribe and every outcome dismisses it first; a nonzero code
     * surfaces the server's own message instead of a fixed one.
     */
    public void loadUserInfo() {
        this.subscriptions.add(this.repository.getUserInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo result) {
                        view.dismissLoading();

                        if (result == null) {
                            view.showError("获取用户信息失败");
                            return;
                        }

                        if (result.code != 0) {
                            view.showError(result.message);
                            return;
                        }

                        // 成功
                        view.showUser(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * No null or code check here: any delivered response goes to showMembers as is, and a failure
     * passes null, so showMembers has to accept null.
     */
    public void loadUserSettings() {
        this.subscriptions.add(this.repository.getMembers()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<MembersResponse>() {
                    @Override
                    public void onNext(MembersResponse result) {
                        view.showMembers(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMembers(null);
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * Stored as 1 or 0 in params.isRepeat.
     */
    public void setShotRequired(boolean required) {
        if (required) {
            params.isRepeat = 1;
        } else {
            params.isRepeat = 0;
        }
    }

    /**
     * Stored as 1 or 0 in params.isUnique.
     */
    public void setTextRequired(boolean required) {
        if (required) {
            params.isUnique = 1;
        } else {
            params.isUnique = 0;
        }
    }

    /**
     * Only a non-null response with code 0 and hasMore true sets moreTask to 0 and calls
     * onUploadFinished. Anything else, including null or a nonzero code, sets moreTask to 1 and
     * calls onTaskCreated; on error moreTask keeps its value and only a tip is shown.
     */
    public void loadPublishLimit() {
        this.subscriptions.add(this.repository.getMoreTasks()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<MoreTaskResult>() {
                    @Override
                    public void onNext(MoreTaskResult result) {
                        if (result != null
                                && result.code == 0
                                && result.hasMore) {
                            params.moreTask = 0;
                            view.onUploadFinished();
                        } else {
                            params.moreTask = 1;
                            view.onTaskCreated();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showTip("获取任务单日发布上限信息失败");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    // 为步骤重新编号
    public void renumberSteps() {
        // Positions are one-based and follow list order; a null entry keeps its slot, so [a, null,
        // b] gives a position 1 and b position 3.
        for (int i = 0; i < this.steps.size(); i++) {
            PublishStep step = this.steps.get(i);
            if (step != null) {
                step.setPosition(i + 1);
            }
        }
    }

    // 添加步骤
    public void addStep(PublishStep step) {
        // step must be non-null: it is appended first and getType is then called on it.
        this.steps.add(step);

        // Each type is cast to its own item class, so a step whose type does not match its class
        // throws ClassCastException; steps of any other type are only added. Adding a third step
        // ends with renumberSteps giving it position 3.
        if (step.getType() == PublishStep.TYPE_IMAGE_UPLOAD) {
            view.showTaskMoreList((PicTextStepItem)step);
        } else if (step.getType() == PublishStep.TYPE_TEXT_CHECK) {
            view.showMemberInfo((ShortcutStepItem)step);
        } else if (step.getType() == PublishStep.TYPE_SCREENSHOT_CHECK) {
            view.showPictureResult((TextVerifyStepItem)step);
        }

        this.renumberSteps();
    }

    public void removeStep(PublishStep step) {
        // Removes the first element equal to step; if none is present the list is unchanged, but
        // renumbering still runs.
        this.steps.remove(step);
        this.renumberSteps();
    }

    /**
     * Shows a loading message, then sends a successful ApiResponse to showBaseResult; a null
     * result or failure shows a fixed error, and a nonzero code shows the server message.
     */
    public void checkDuplicate(String name) {
        this.subscriptions.add(this.repository.checkDuplicate(name)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse result) {
                        view.dismissLoading();

                        if (result == null) {
                            view.showError("服务器开小差，请稍后再试~");
                            return;
                        }

                        if (result.code != 0) {
                            view.showError(result.message);
                            return;
                        }

                        // 成功
                        view.showBaseResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    public boolean checkSteps() {
        for (int i = 0; i < this.steps.size(); i++) {
            PublishStep step = this.steps.get(i);
            step.getType();
        }

        return true;
    }

    /**
     * Stored in params.openType.
     */
    public void setQuantity(int quantity) {
        params.openType = quantity;
    }

    public int getQuantity() {
        return params.openType;
    }

    /**
     * Returns the live draft, not a copy; whatever the caller changes goes into the next commit or
     * preview.
     */
    public TaskInfo getParams() {
        return params;
    }

    /**
     * The live list as well; adding or removing through it skips renumberSteps and the view calls
     * made by addStep.
     */
    public List<PublishStep> getSteps() {
        return steps;
    }

    /**
     * On success the draft is replaced wholesale by TaskInfo.fromDetail, so values set earlier
     * through the setters or pickers are gone; the steps list is not touched.
     */
    public void loadTaskDetail(String taskId) {
        this.subscriptions.add(this.repository.getTaskDetail(taskId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<TaskDetail>() {
                    @Override
                    public void onNext(TaskDetail result) {
                        view.dismissLoading();

                        if (result == null) {
                            view.showError("获取任务内容失败，请刷新重试");
                            return;
                        }

                        if (result.code != 0) {
                            view.showError(result.message);
                            return;
                        }

                        // 任务数据保存
                        params = TaskInfo.fromDetail(result);
                        // 成功
                        view.showTaskDetail(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("获取任务内容失败，请刷新重试");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * completeLimit is the same field showHourPicker writes.
     */
    public void setDuration(int hours) {
        this.params.completeLimit = hours;
    }

    public int getDuration() {
        return this.params.completeLimit;
    }

    public void commitMission(String title, String assistant, float myPrice, int maxUsageNum, String weixinAccount, String taskImg, String taskIntro) {
        // Checked before any field is written, so a missing type leaves the draft untouched; every
        // later rejection comes after the fields below are written and keeps them. Each early
        // return also calls hideLoading so the view leaves its loading state.
        if (TextUtils.isEmpty(this.params.type)) {
            Toast.makeText(this.context, "请选择任务类型", Toast.LENGTH_LONG).show();
            view.hideLoading();
            return;
        }

        // Mapping from arguments to draft fields: title to name, assistant to title, maxUsageNum
        // to totalNum, weixinAccount to explain, taskImg to openUrl and taskIntro to openDesc.
        this.params.name = title;
        this.params.title = assistant;
        // Rounds to two decimals half-up. BigDecimal(float) takes the exact binary value, so
        // 0.125, which is exact in binary, becomes 0.13, and floatValue then returns the float
        // nearest 0.13.
        this.params.perPrice = new BigDecimal(myPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        this.params.totalNum = maxUsageNum;
        this.params.explain = weixinAccount;
        this.params.openUrl = taskImg;
        this.params.openDesc = taskIntro;

        // 检测步骤是否都已经完整
        if (this.steps == null || this.steps.size() == 0) {
            Toast.makeText(this.context, "请添加任务步骤", Toast.LENGTH_LONG).show();
            view.hideLoading();
            return;
        }

        for (int i = 0; i < this.steps.size(); i++) {
            PublishStep step = this.steps.get(i);
            // A single incomplete step rejects the whole submission.
            if (!step.isComplete()) {
                Toast.makeText(this.context, "请填写完整的步骤信息", Toast.LENGTH_LONG).show();
                view.hideLoading();
                return;
            }
        }

        // 检测是否满足最少一项
        boolean verifyType = false;
        // picType is set by TYPE_TEXT_CHECK steps and verifyType by TYPE_SCREENSHOT_CHECK steps;
        // TYPE_IMAGE_UPLOAD steps count toward neither, so a list of only image-upload steps is
        // rejected.
        boolean picType = false;

        for (int i = 0; i < this.steps.size(); i++) {
            PublishStep step = this.steps.get(i);
            if (step.getType() == PublishStep.TYPE_IMAGE_UPLOAD) {
            } else if (step.getType() == PublishStep.TYPE_TEXT_CHECK) {
                picType = true;
            } else if (step.getType() == PublishStep.TYPE_SCREENSHOT_CHECK) {
                verifyType = true;
            }
        }

        if (!verifyType && !picType) {
            Toast.makeText(this.context, "提交截图与文字验证步骤至少要有一项哦", Toast.LENGTH_LONG).show();
            view.hideLoading();
            return;
        }

        List<TaskInfo.TaskStep> ds = new ArrayList<>();
        for (int i = 0; i < this.steps.size(); i++) {
            // Steps whose toParam returns null are skipped, so ds can be shorter than steps, and
            // both checks below count ds: eleven steps with one converting to null pass as ten.
            TaskInfo.TaskStep step = this.steps.get(i).toParam();
            if (step != null) {
                ds.add(step);
            }
        }

        if (ds.size() == 0) {
            Toast.makeText(this.context, "请添加任务步骤", Toast.LENGTH_LONG).show();
            view.hideLoading();
            return;
        }

        if (ds.size() > 10) {
            Toast.makeText(this.context, "最多只能添加10个步骤哦", Toast.LENGTH_LONG).show();
            view.hideLoading();
            return;
        }

        // Replaces whatever steps the draft held, including any set by loadTaskDetail.
        this.params.steps = ds;

        JSONObject publishParamObj = null;

        try {
            // A serialization failure is only logged here.
            publishParamObj = this.params.toJson();
        } catch (Exception e) {
            Logger.log("【commitMission】", e.getMessage());
        }

        if (publishParamObj == null) {
            Logger.log("【commitMission】", "publishParamObj is null");
        }

        Logger.log("【commitMission】", "publishParamObj json:" + publishParamObj.toString());

        // Loading shows on subscribe, and both hideLoading and dismissLoading run on every result
        // or error.
        this.subscriptions.add(this.repository.createTask(publishParamObj)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<TaskCreateResult>() {
                    @Override
                    public void onNext(TaskCreateResult result) {
                        view.hideLoading();
                        view.dismissLoading();

                        if (result == null) {
                            view.showError("任务发布失败，请重试");
                            return;
                        }

                        // 3048 and 5004 go to onImageResult with the code and message instead of
                        // showError; any other nonzero code shows the server message, and only 0
                        // reaches showCreateTask.
                        if (result.code == 3048) {
                            view.onImageResult(result.code, result.message);
                        } else if (result.code == 5004) {
                            view.onImageResult(result.code, result.message);
                        } else if (result.code != 0) {
                            view.showError(result.message);
                        } else {
                            view.showCreateTask(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.dismissLoading();
                        view.showError("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * Runs the same field copy and step checks as commitMission, but never calls hideLoading and
     * makes no network call; a valid draft goes straight to showTaskPreview.
     */
    public void previewMission(String title, String assistant, float myPrice, int maxUsageNum, String weixinAccount, String taskImg, String taskIntro) {
        if (TextUtils.isEmpty(this.params.type)) {
            Toast.makeText(this.context, "请选择任务类型", Toast.LENGTH_LONG).show();
            return;
        }

        this.params.name = title;
        this.params.title = assistant;
        // Same half-up two-decimal rounding as commitMission.
        this.params.perPrice = new BigDecimal(myPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        this.params.totalNum = maxUsageNum;
        this.params.explain = weixinAccount;
        this.params.openUrl = taskImg;
        this.params.openDesc = taskIntro;

        // 检测步骤是否都已经完整
        if (this.steps == null || this.steps.size() == 0) {
            Toast.makeText(this.context, "请添加任务步骤", Toast.LENGTH_LONG).show();
            return;
        }

        for (int i = 0; i < this.steps.size(); i++) {
            PublishStep step = this.steps.get(i);
            if (!step.isComplete()) {
                Toast.makeText(this.context, "请填写完整的步骤信息", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // 检测是否满足最少一项
        boolean verifyType = false;
        boolean picType = false;

        for (int i = 0; i < this.steps.size(); i++) {
            PublishStep step = this.steps.get(i);
            if (step.getType() == PublishStep.TYPE_IMAGE_UPLOAD) {
            } else if (step.getType() == PublishStep.TYPE_TEXT_CHECK) {
                picType = true;
            } else if (step.getType() == PublishStep.TYPE_SCREENSHOT_CHECK) {
                verifyType = true;
            }
        }

        if (!verifyType && !picType) {
            Toast.makeText(this.context, "提交截图与文字验证步骤至少要有一项哦", Toast.LENGTH_LONG).show();
            return;
        }

        List<TaskInfo.TaskStep> ds = new ArrayList<>();
        for (int i = 0; i < this.steps.size(); i++) {
            TaskInfo.TaskStep step = this.steps.get(i).toParam();
            if (step != null) {
                ds.add(step);
            }
        }

        // The limit counts converted steps, after null conversions are dropped.
        if (ds.size() > 10) {
            Toast.makeText(this.context, "最多只能添加10个步骤哦", Toast.LENGTH_LONG).show();
            return;
        }

        this.params.steps = ds;
        // Passes the live draft, not a copy.
        view.showTaskPreview(this.params);
    }

    /**
     * Sets both time limits to -1 before the view finishes and clears the form; other draft fields
     * and the steps list are kept.
     */
    public void reset() {
        params.completeLimit = -1;
        params.verifyLimit = -1;
        this.view.finishPublish();
        this.view.resetForm();
    }

    public void showHourPicker(String hours) {
        // Each comma-separated piece must parse as an int; Integer.parseInt throws
        // NumberFormatException on empty or padded pieces, so "24, 48" fails on " 48".
        String[] p = hours.split(",");

        final List<PriceItem> items = new ArrayList<>();
        final List<String> itemList = new ArrayList<>();

        for (String pp : p) {
            int baseSec = Integer.parseInt(pp);
            String suffix = "小时";
            // Values of 24 or more add a whole-day count by integer division: 48 gives "48小时（2天）",
            // 36 gives "36小时（1天）", and 12 stays "12小时".
            if (baseSec >= 24) {
                suffix = "小时（" + (baseSec / 24) + "天）";
            }
            // items and itemList are filled in the same order, so the picker's selected index
            // options1 points at the matching PriceItem.
            items.add(new PriceItem(baseSec + suffix, baseSec));
            itemList.add(baseSec + suffix);
        }

        com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this.context, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                params.completeLimit = (int)items.get(options1).price;
                // completeLimit has already been set from the chosen item's price field, truncated
                // to int, when the view gets the item.
                view.showBalanceDialog(items.get(options1));
            }
        }).build();
        // The picker shows only these labels and reports back an index.
        pvOptions.setPicker(itemList);

        pvOptions.show();
    }

    /**
     * Same parsing and labelling as showHourPicker, but builds StepOption items and stores the
     * chosen weight, truncated to int, in verifyLimit.
     */
    public void showDurationPicker(String hours) {
        String[] p = hours.split(",");

        final List<StepOption> items = new ArrayList<>();
        final List<String> itemList = new ArrayList<>();

        for (String pp : p) {
            int baseSec = Integer.parseInt(pp);
            String suffix = "小时";
            if (baseSec >= 24) {
                suffix = "小时（" + (baseSec / 24) + "天）";
            }
            items.add(new StepOption(baseSec + suffix, baseSec));
            itemList.add(baseSec + suffix);
        }

        com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this.context, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                params.verifyLimit = (int)items.get(options1).weight;
                // verifyLimit was set from the item's weight just above.
                view.showStepDetail(items.get(options1));
            }
        }).build();
        pvOptions.setPicker(itemList);

        pvOptions.show();
    }

    /**
     * A fixed list of 21 choices from 1 to 168 hours; the last two labels name whole days and
     * carry 72 and 168 hours.
     */
    public void showDayPicker() {
        final List<DurationOption> items = new ArrayList<>();
        items.add(new DurationOption( "1小时", 1));
        items.add(new DurationOption( "2小时", 2));
        items.add(new DurationOption( "3小时", 3));
        items.add(new DurationOption( "4小时", 4));
        items.add(new DurationOption( "5小时", 5));
        items.add(new DurationOption( "6小时", 6));
        items.add(new DurationOption( "7小时", 7));
        items.add(new DurationOption( "8小时", 8));
        items.add(new DurationOption( "9小时", 9));
        items.add(new DurationOption( "10小时", 10));
        items.add(new DurationOption( "11小时", 11));
        items.add(new DurationOption( "12小时", 12));
        items.add(new DurationOption( "13小时", 13));
        items.add(new DurationOption( "14小时", 14));
        items.add(new DurationOption( "15小时", 15));
        items.add(new DurationOption( "20小时", 20));
        items.add(new DurationOption( "24小时", 24));
        items.add(new DurationOption( "36小时", 36));
        items.add(new DurationOption( "48小时", 48));
        items.add(new DurationOption( "三天", 72));
        items.add(new DurationOption( "一周", 168));

        // Has to stay parallel to items: the picker shows these labels and its index selects the
        // DurationOption, so an entry added to one list goes at the same spot in the other.
        final List<String> itemList = new ArrayList<>();
        itemList.add("1小时");
        itemList.add("2小时");
        itemList.add("3小时");
        itemList.add("4小时");
        itemList.add("5小时");
        itemList.add("6小时");
        itemList.add("7小时");
        itemList.add("8小时");
        itemList.add("9小时");
        itemList.add("10小时");
        itemList.add("11小时");
        itemList.add("12小时");
        itemList.add("13小时");
        itemList.add("14小时");
        itemList.add("15小时");
        itemList.add("20小时");
        itemList.add("24小时");
        itemList.add("36小时");
        itemList.add("48小时");
        itemList.add("三天");
        itemList.add("一周");

        com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this.context, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                params.verifyLimit = (int)items.get(options1).hours;
                // verifyLimit has been set from the chosen hours, cast from float to int, for
                // example 72 for the three-day entry.
                view.showUploadResult(items.get(options1));
            }
        }).build();
        pvOptions.setPicker(itemList);

        pvOptions.show();
    }
}
