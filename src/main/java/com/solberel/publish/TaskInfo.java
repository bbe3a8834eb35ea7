/*
 * Holds a task being published. It starts empty for a new task or is filled from a fetched
 * TaskDetail by fromDetail. toJson writes it to a JSONObject with server key names such as
 * taskType and taskStepList, and toJsonString returns the same object as text, so key changes must
 * be made in both. TaskStep holds one step, with its order kept as a string. Both classes are
 * Serializable, so a TaskInfo can be stored whole in an Intent or Bundle.
 */
package com.solberel.publish;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solberel.common.user.TaskDetail;

public class TaskInfo implements Serializable {

    /**
     * All step strings start empty rather than null, so a fresh step writes every key.
     */
    public static class TaskStep implements Serializable {
        public String type;
        public String order;
        public String title;
        public String content;
        public String url;

        public TaskStep() {
            type = "";
            order = "";
            title = "";
            content = "";
            url = "";
        }

    }

    /**
     * 任务类型
     */
    public String type;
    /**
     * 任务名称
     */
    public String name;
    /**
     * 任务标题
     */
    public String title;
    /**
     * Sent as taskPerPrice through Float.toString, so 0.1f goes out as 0.1 rather than
     * 0.10000000149011612.
     */
    public float perPrice;
    /**
     * 任务数量
     */
    public int totalNum;
    /**
     * 完成时限
     */
    public int completeLimit;
    /**
     * 验收时限
     */
    public int verifyLimit;
    /**
     * Int flags, both 0 by default and sent as given.
     */
    public int isRepeat;
    public int isUnique;
    /**
     * Kept and sent as a string, default "1".
     */
    public String limitNum;
    /**
     * 更多任务
     */
    public int moreTask;
    /**
     * 任务说明
     */
    public String explain;
    /**
     * 跳转方式
     */
    public int openType;
    /**
     * 跳转地址
     */
    public String openUrl;
    /**
     * 跳转说明
     */
    public String openDesc;

    /**
     * Stays this empty list unless fromDetail finds steps to copy.
     */
    public List<TaskStep> steps = new ArrayList<>();
    /**
     * 0 for a new task; fromDetail copies taskUserId.
     */
    public int userId;

    /**
     * completeLimit and verifyLimit start at -1, while perPrice, totalNum and userId keep their
     * zero field defaults.
     */
    public TaskInfo() {
        type = "";
        name = "";
        title = "";

        completeLimit = -1;
        verifyLimit = -1;

        isRepeat = 0;
        isUnique = 0;

        limitNum = "1";
        moreTask = 0;
        explain = "";
        openType = 0;
        openUrl = "";
        openDesc = "";
    }

    /**
     * Copies task fields one to one; detailInfo and its task must be non-null or a
     * NullPointerException is thrown. moreTask is not copied and stays 0.
     */
    public static TaskInfo fromDetail(TaskDetail detailInfo) {
        TaskInfo taskInfo = new TaskInfo();
        TaskDetail.Task task = detailInfo.task;
        taskInfo.type = task.taskType;
        taskInfo.name = task.taskName;
        taskInfo.title = task.taskTitle;
        taskInfo.userId = task.taskUserId;
        taskInfo.completeLimit = task.completeLimit;
        taskInfo.verifyLimit = task.verifyLimit;
        taskInfo.isRepeat = task.isRepeat;
        taskInfo.isUnique = task.isUnique;
        taskInfo.limitNum = task.limitNum;
        taskInfo.perPrice = task.perPrice;
        taskInfo.totalNum = task.totalNum;
        taskInfo.explain = task.explain;
        taskInfo.openType = task.openType;
        taskInfo.openUrl = task.openUrl;
        taskInfo.openDesc = task.openDesc;

        List<TaskStep> stepList = new ArrayList<>();
        // Returns early with the default empty steps list.
        if (detailInfo.steps == null || detailInfo.steps.size() == 0) {
            return taskInfo;
        }

        for (int i = 0; i < detailInfo.steps.size(); i++) {
            TaskDetail.TaskDetailStep detailStep = detailInfo.steps.get(i);
            // Null entries are skipped, so the copy can be shorter than the source list.
            if (detailStep == null) {
                continue;
            }
            TaskStep taskStep = new TaskStep();
            taskStep.type = detailStep.type;
            // Turned into a string by concatenation, e.g. 3 becomes "3".
            taskStep.order = detailStep.stepOrder + "";
            taskStep.title = detailStep.stepTitle;
            taskStep.content = detailStep.stepContent;
            taskStep.url = detailStep.stepUrl;
            stepList.add(taskStep);
        }
        taskInfo.steps = stepList;

        return taskInfo;
    }

    /**
     * JSONObject.put drops a key whose value is null, so a null String field is left out rather
     * than sent as JSON null.
     */
    public JSONObject toJson() throws Exception {
        JSONObject taskObj = new JSONObject();
        taskObj.put("taskType", type);
        taskObj.put("taskName", name);
        taskObj.put("taskTitle", title);
        taskObj.put("taskUserId", userId);
        taskObj.put("completeLimit", completeLimit);
        taskObj.put("verifyLimit", verifyLimit);
        taskObj.put("isRepeat", isRepeat);
        taskObj.put("isUnique", isUnique);
        taskObj.put("limitNum", limitNum);
        taskObj.put("taskPerPrice", Double.parseDouble(Float.toString(perPrice)));
        taskObj.put("taskTotalNum", totalNum);
        taskObj.put("moreTask", moreTask);
        taskObj.put("taskExplain", explain);

        taskObj.put("openType", openType);
        taskObj.put("openUrl", openUrl);
        taskObj.put("openDesc", openDesc);

        // With no steps the taskStepList key is left out, not sent as an empty array.
        if (steps == null || steps.size() == 0) {
            return taskObj;
        }
        JSONArray stepArray = new JSONArray();

        for (int i = 0; i < steps.size(); i++) {
            TaskStep taskStep = steps.get(i);
            // Null steps are skipped, so the array may be shorter than steps.
            if (taskStep == null) {
                continue;
            }
            JSONObject stepObj = new JSONObject();
            stepObj.put("type", taskStep.type);
            // Sent as a string, e.g. "3", not as a number.
            stepObj.put("stepOrder", taskStep.order);
            stepObj.put("stepTitle", taskStep.title);
            stepObj.put("stepContent", taskStep.content);
            stepObj.put("stepUrl", taskStep.url);

            stepArray.put(stepObj);
        }
        taskObj.put("taskStepList", stepArray);

        return  taskObj;
    }

    /**
     * Returns the compact JSON text, with no indentation, of the object toJson builds.
     */
    public String toJsonString() throws Exception{
        JSONObject taskObj = new JSONObject();
        taskObj.put("taskType", type);
        taskObj.put("taskName", name);
        taskObj.put("taskTitle", title);
        taskObj.put("taskUserId", userId);
        taskObj.put("completeLimit", completeLimit);
        taskObj.put("verifyLimit", verifyLimit);
        taskObj.put("isRepeat", isRepeat);
        taskObj.put("isUnique", isUnique);
        taskObj.put("limitNum", limitNum);
        taskObj.put("taskPerPrice", Double.parseDouble(Float.toString(perPrice)));
        taskObj.put("taskTotalNum", totalNum);
        taskObj.put("moreTask", moreTask);
        taskObj.put("taskExplain", explain);
        taskObj.put("openType", openType);
        taskObj.put("openUrl", openUrl);
        taskObj.put("openDesc", openDesc);

        // Same early exit as toJson: no taskStepList key when steps is null or empty.
        if (steps == null || steps.size() == 0) {
            return taskObj.toString();
        }
        JSONArray stepArray = new JSONArray();

        for (int i = 0; i < steps.size(); i++) {
            TaskStep taskStep = steps.get(i);
            if (taskStep == null) {
                continue;
            }
            JSONObject stepObj = new JSONObject();
            stepObj.put("type", taskStep.type);
            stepObj.put("stepOrder", taskStep.order);
            stepObj.put("stepTitle", taskStep.title);
            stepObj.put("stepContent", taskStep.content);
            stepObj.put("stepUrl", taskStep.url);

            stepArray.put(stepObj);
        }
        taskObj.put("taskStepList", stepArray);

        return taskObj.toString();
    }
}
