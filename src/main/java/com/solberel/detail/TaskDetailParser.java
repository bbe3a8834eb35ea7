/*
 * Parses a task detail response into a TaskDetail. It reads the top-level code and msg, then from
 * the data object an optional task, an optional audit note, an optional list of steps and a
 * status. Each section is filled only when its JSON object or array is present, and otherwise left
 * unset. Missing scalar fields fall back to org.json defaults: 0 for numbers, empty text for
 * strings and NaN for doubles.
 */
package com.solberel.detail;

import com.solberel.common.user.TaskDetail;
import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskDetailParser implements ResponseParser<TaskDetail> {

    @Override
    public TaskDetail parse(String source) throws Exception {
        // An empty or null body yields null, which the presenter reports as a load failure.
        if (TextUtils.isEmpty(source)) return null;
        TaskDetail taskDetail = new TaskDetail();
        // Text that is not a JSON object throws here, and the exception leaves parse.
        JSONObject jsonObject = new JSONObject(source);
        taskDetail.code = jsonObject.optInt("code");
        taskDetail.message = jsonObject.optString("msg");
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // Without data, only code and message are set, which is enough for the presenter's
        // non-zero code path.
        if (dataObject == null) return taskDetail;

        JSONObject taskObject = dataObject.optJSONObject("task");
        if (taskObject != null) {
            TaskDetail.Task task = new TaskDetail.Task();
            String id = taskObject.optString("id");
            String taskOrderId = taskObject.optString("taskOrderId");
            int taskUserId = taskObject.optInt("taskUserId");
            String avatar = taskObject.optString("avatar");
            String phoneNumber = taskObject.optString("phoneNumber");
            String taskType = taskObject.optString("taskType");
            String taskName = taskObject.optString("taskName");
            String taskTitle = taskObject.optString("taskTitle");
            int completeLimit = taskObject.optInt("completeLimit");
            int verifyLimit = taskObject.optInt("verifyLimit");
            int isRepeat = taskObject.optInt("isRepeat");
            int isUnique = taskObject.optInt("isUnique");
            int isSpeed = taskObject.optInt("isSpeed");
            String limitNum = taskObject.optString("limitNum");
            // optDouble gives NaN for a missing or non-numeric field, and the float cast keeps
            // NaN, so unset prices are NaN rather than 0.
            float perPrice = (float)taskObject.optDouble("taskPerPrice");
            float perSettlePrice = (float)taskObject.optDouble("taskPerSettlePrice");
            int totalNum = taskObject.optInt("taskTotalNum");
            int receivedNum = taskObject.optInt("receivedNum");
            int verifyNum = taskObject.optInt("verifyNum");
            // Only passRate maps NaN to null, so a missing or non-numeric passRateTask is stored
            // as null; for example, 0.85 stays 0.85.
            Double rate = taskObject.optDouble("passRateTask");
            Double passRate = rate.isNaN() ? null : rate;
            float totalPrice = (float)taskObject.optDouble("taskTotalPrice");
            float totalSettlePrice = (float)taskObject.optDouble("taskTotalSettlePrice");

            String taskMarketContent = taskObject.optString("taskMarketContent");
            // Starts at -1 and stays there when taskStatus is absent, an empty string or a JSON
            // null, which optString renders as the text null. Any other value goes through optInt,
            // so "2" or 2 gives 2 and a non-numeric value gives 0.
            int taskStatus = -1;
            if (taskObject.opt("taskStatus") == null) {
            } else {
                if(TextUtils.isEmpty(taskObject.optString("taskStatus"))){

                } else {
                    if(TextUtils.equals("null", taskObject.optString("taskStatus"))){

                    } else {
                        taskStatus = taskObject.optInt("taskStatus");
                    }
                }
            }
            int openType = taskObject.optInt("openType");
            String taskExplain = taskObject.optString("taskExplain");
            String openUrl = taskObject.optString("openUrl");
            String openQrcode = taskObject.optString("openQrcode");
            String openDesc = taskObject.optString("openDesc");
            // Times are read as longs and stored as given, with 0 when missing.
            long createTime = taskObject.optLong("createTime");
            long updateTime = taskObject.optLong("updateTime");
            int securityFund = taskObject.optInt("securityFund");
            int leftTime = taskObject.optInt("leftTime");

            // The locals are copied one to one onto the task; field names match the locals except
            // marketContent and explain.
            task.id = id;
            task.taskUserId = taskUserId;
            task.taskOrderId = taskOrderId;
            task.avatar = avatar;
            task.phoneNumber = phoneNumber;
            task.taskType = taskType;
            task.taskName = taskName;
            task.taskTitle = taskTitle;
            task.completeLimit = completeLimit;
            task.verifyLimit = verifyLimit;
            task.isRepeat = isRepeat;
            task.isUnique = isUnique;
            task.isSpeed = isSpeed;
            task.limitNum = limitNum;
            task.perPrice = perPrice;
            task.perSettlePrice = perSettlePrice;
            task.totalNum = totalNum;
            task.receivedNum = receivedNum;
            task.verifyNum = verifyNum;
            task.passRate = passRate;
            task.totalPrice = totalPrice;
            task.totalSettlePrice = totalSettlePrice;
            task.marketContent = taskMarketContent;
            task.taskStatus = taskStatus;
            task.openType = openType;
            task.explain = taskExplain;
            task.openUrl = openUrl;
            task.openQrcode = openQrcode;
            task.openDesc = openDesc;
            task.createTime = createTime;
            task.updateTime = updateTime;
            task.securityFund = securityFund;

            task.leftTime = leftTime;
            // These fields go straight onto the task, with the same defaults as above.
            task.acceptStatus = taskObject.optInt("acceptStatus");
            task.offlineReason = taskObject.optString("offlineReason");
            task.refuseInfo = taskObject.optString("refuseInfo");
            task.refusePic = taskObject.optString("refusePic");
            task.complaintContent = taskObject.optString("complaintContent");//举报内容
            task.reportImages = taskObject.optString("reportImages");//举报的图片
            task.complaintContentReverse = taskObject.optString("complaintContentReverse");
            task.reportImagesReverse = taskObject.optString("reportImagesReverse");
            task.memName = taskObject.optString("memName");
            task.memStatus = taskObject.optInt("memStatus");

            taskDetail.task = task;
        }
        // Only the audit content is kept; the audit object is created whenever taskAudit is
        // present, even without a content key.
        JSONObject auditObject = dataObject.optJSONObject("taskAudit");
        if (auditObject != null) {
            TaskDetail.TaskAudit taskAudit = new TaskDetail.TaskAudit();
            taskAudit.content = auditObject.optString("content");
            taskDetail.audit = taskAudit;
        }

        JSONArray stepArray = dataObject.optJSONArray("taskStepList");
        // An absent or empty list leaves steps unset rather than setting an empty list.
        if (stepArray != null && stepArray.length() != 0) {
            List<TaskDetail.TaskDetailStep> stepListList = new ArrayList<>();
            for (int i = 0; i < stepArray.length(); ++i) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // parse.
                JSONObject stepObj = stepArray.getJSONObject(i);
                if (stepObj != null) {
                    int id = stepObj.optInt("id");
                    String taskId = stepObj.optString("taskId");
                    String type = stepObj.optString("type");
                    String stepTitle = stepObj.optString("stepTitle");
                    String stepContent = stepObj.optString("stepContent");
                    int stepOrder = stepObj.optInt("stepOrder");
                    String stepUrl = stepObj.optString("stepUrl");
                    String stepBucket = stepObj.optString("stepBucket");
                    String stepKey = stepObj.optString("stepKey");
                    long createtime = stepObj.optLong("createTime");
                    long updateTime = stepObj.optLong("updateTime");

                    TaskDetail.TaskDetailStep taskDetailStep = new TaskDetail.TaskDetailStep();
                    taskDetailStep.id = id;
                    taskDetailStep.taskId = taskId;
                    taskDetailStep.type = type;
                    taskDetailStep.stepTitle = stepTitle;
                    taskDetailStep.stepContent = stepContent;
                    taskDetailStep.stepOrder = stepOrder;
                    taskDetailStep.stepUrl = stepUrl;
                    taskDetailStep.stepBucket = stepBucket;
                    taskDetailStep.stepKey = stepKey;
                    taskDetailStep.createTime = createtime;
                    taskDetailStep.updateTime = updateTime;

                    // submitInfo is optional per step and holds only content and URL.
                    JSONObject submitInfoObj = stepObj.optJSONObject("submitInfo");
                    if (submitInfoObj != null){
                        TaskDetail.TaskDetailStep.SubmitInfo submitInfo = new TaskDetail.TaskDetailStep.SubmitInfo();
                        submitInfo.stepContent = submitInfoObj.optString("stepContent");
                        submitInfo.stepUrl = submitInfoObj.optString("stepUrl");

                        taskDetailStep.submitInfo = submitInfo;
                    }
                    // Steps keep the array order; stepOrder is stored but not used for sorting.
                    stepListList.add(taskDetailStep);
                }
            }
            taskDetail.steps = stepListList;
        }
        // The top-level status is read from data, not from the task, and defaults to 0 when
        // missing, unlike task.taskStatus, which defaults to -1.
        taskDetail.taskStatus = dataObject.optInt("taskStatus");
        return taskDetail;
    }
}
