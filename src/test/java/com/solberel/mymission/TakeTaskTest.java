/*
 * Robolectric tests that run a worker through taking and doing another user's task, with native
 * graphics so picked pictures can be decoded. Before each test a fresh publisher is made and a
 * registered worker is logged in. Tasks come from publishWithSteps; some tests drive the screens
 * from home to my missions, while others set up orders directly with call and callJson and then
 * check the list rows. Rows are found by title through position, which reads both the my-missions
 * item type and the home task item type.
 */
package com.solberel.mymission;

import static com.solberel.TestSupport.call;
import static com.solberel.TestSupport.callJson;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.openNextForResult;
import static com.solberel.TestSupport.pickPicture;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static com.solberel.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.domission.DoMissionActivity;
import com.solberel.home.HomeActivity;
import com.solberel.TestSupport.Account;
import com.solberel.mymission.plea.PleaActivity;
import com.solberel.mymission.report.UserReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A worker takes a task published by another user, does its steps, submits it, cancels, pleads and reports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeTaskTest {
    /**
     * The publisher is only used for API calls; the worker is the account logged into the app.
     */
    private Account publisher;
    private Account worker;

    @Before
    public void users() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
        publisher = publisher();
        worker = loginApp(register());
    }

    @Test
    public void takeTaskFromHomeDoStepsAndSeeItUnderMyMissions() throws Exception {
        String title = "做任务" + System.nanoTime() % 1000000000L;
        String taskId = publishWithSteps(title);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.list_view);
        // Waits until the published task's row is in the home list. The same position is then used
        // for both the item click and the row view.
        idleUntil(() -> position(list, title) > 0);
        int at = position(list, title);
        list.performItemClick(row(list, at), at, list.getItemIdAtPosition(at));
        MissionDetailActivity detail = openNext(home, MissionDetailActivity.class);
        idleUntil(() -> title.equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));

        ShadowToast.reset();
        click(detail.findViewById(R.id.get_btn));
        waitForToast("任务领取成功");
        DoMissionActivity work = openNext(detail, DoMissionActivity.class);
        ViewGroupSteps steps = new ViewGroupSteps(work);
        // One child view for each of the 3 steps that publishWithSteps sends: at(0) is the
        // description, at(1) the screenshot and at(2) the text step.
        idleUntil(() -> steps.count() == 3);

        // Submitting before the screenshot is added is refused on the screen.
        click(work.findViewById(R.id.commit_btn));
        // The commit asks for confirmation first, and confirming is what triggers the refusal
        // toast.
        confirm();
        waitForToast("请上传任务步骤截图");

        click(steps.at(1).findViewById(R.id.add_img_btn));
        pickPicture(work);
        // The step's picture view becomes visible only once the picked picture has been loaded
        // into it.
        idleUntil(() -> steps.at(1).findViewById(R.id.commit_img).getVisibility() == View.VISIBLE);
        ((EditText) steps.at(2).findViewById(R.id.desc)).setText("我的用户名是小明");

        ShadowToast.reset();
        click(work.findViewById(R.id.commit_btn));
        confirm();
        waitForToast("提交成功，请等待审核结果");
        // A second confirm dialog follows the success toast, and confirming it opens my missions
        // from the work screen.
        confirm();
        MyMissionActivity mine = openNext(work, MyMissionActivity.class);
        ListView missions = mine.findViewById(R.id.list_view);
        idleUntil(() -> position(missions, title) >= 0);
        assertEquals("审核中", rowText(missions, position(missions, title), R.id.status_tip));

        // The task's detail shows the worker's own submission in its step.
        MissionDetailActivity.launch(mine, taskId);
        MissionDetailActivity again = openNext(mine, MissionDetailActivity.class);
        idleUntil(() -> withText(again.findViewById(android.R.id.content), "我的用户名是小明") != null);
    }

    @Test
    public void cancelTakenTaskFromMyMissions() throws Exception {
        String title = "取消" + System.nanoTime() % 1000000000L;
        String taskId = publishWithSteps(title);
        // The worker takes the task through the API, so only the cancel flow runs on screen.
        call(worker, "/taskOrder/accept", "taskId=" + taskId);

        MyMissionActivity mine = openMyMissions(MissionTabs.待提交);
        ListView missions = mine.findViewById(R.id.list_view);
        idleUntil(() -> position(missions, title) >= 0);
        ShadowToast.reset();
        click(row(missions, position(missions, title)).findViewById(R.id.cancle_mission_btn));
        confirm();
        waitForToast("取消成功");
        // A cancelled order leaves the 待提交 list.
        idleUntil(() -> position(missions, title) < 0);
    }

    @Test
    public void pleaAndReportOnRefusedSubmissionsReachTheServer() throws Exception {
        String pleaTitle = "辩诉" + System.nanoTime() % 1000000000L;
        String reportTitle = "举报" + System.nanoTime() % 1000000000L;
        // Each title gets its own task and order: taken, the text step submitted through the API,
        // then refused by the publisher.
        refusedOrder(pleaTitle);
        refusedOrder(reportTitle);

        MyMissionActivity mine = openMyMissions(MissionTabs.审核未通过);
        ListView missions = mine.findViewById(R.id.list_view);
        idleUntil(() -> position(missions, pleaTitle) >= 0 && position(missions, reportTitle) >= 0);
        assertEquals("审核未通过", rowText(missions, position(missions, pleaTitle), R.id.status_tip));

        // The plea screen, as my missions opens it for a refused order.
        mine.commitPlea((MissionPage.MissionItem) missions.getItemAtPosition(position(missions, pleaTitle)));
        PleaActivity plea = openNextForResult(mine, PleaActivity.class);
        ((EditText) plea.findViewById(R.id.reason_input)).setText("截图就是本人账号");
        click(plea.findViewById(R.id.add_img_btn));
        pickPicture(plea);
        // The picked picture counts as added once the image container has more than one child.
        idleUntil(() -> ((android.view.ViewGroup) plea.findViewById(R.id.imgs_container)).getChildCount() > 1);
        ShadowToast.reset();
        click(plea.findViewById(R.id.confirm_btn));
        waitForToast("辩诉成功");

        click(row(missions, position(missions, reportTitle)).findViewById(R.id.report__btn));
        UserReportActivity report = openNextForResult(mine, UserReportActivity.class);
        // A report option has to be chosen before the report is confirmed.
        click(report.findViewById(R.id.option_2));
        ShadowToast.reset();
        click(report.findViewById(R.id.confirm_btn));
        waitForToast("举报成功，请耐心等待客服处理");

        // Both orders now wait for the second review.
        MyMissionActivity recheck = openMyMissions(MissionTabs.重新提交);
        ListView again = recheck.findViewById(R.id.list_view);
        idleUntil(() -> position(again, pleaTitle) >= 0 && position(again, reportTitle) >= 0);
        assertEquals("复审中", rowText(again, position(again, reportTitle), R.id.status_tip));
        // The publisher's hours for the second review count down from the plea.
        assertTrue(rowText(again, position(again, pleaTitle), R.id.top_tip).matches("商家会在2[34]:\\d\\d:\\d\\d内完成审核"));
    }

    @Test
    public void taskPageParserReadsTheTakenOrderAsTheServerListsIt() throws Exception {
        String title = "任务单" + System.nanoTime() % 1000000000L;
        String taskId = publishWithSteps(title);
        // taskOrderId is read as a string here but must equal the parsed order's int id.
        String orderId = call(worker, "/taskOrder/accept", "taskId=" + taskId).getString("taskOrderId");
        JSONObject data = callJson(worker, "/taskOrder/findAll", new JSONObject().put("pageNum", 1).put("pageSize", 10).toString());
        // The findAll data is wrapped in a code 0 envelope so the parser gets the same shape as a
        // full server answer.
        MissionListResponse.MissionItem item = new TaskPageParser().parse(new JSONObject().put("code", 0).put("data", data).toString()).items.get(0);
        assertEquals(title, item.missionTitle);
        assertEquals(taskId, item.missionId);
        assertEquals(Integer.parseInt(orderId), item.orderId);
        // The reward is the taskPerPrice of 1.0 that publishWithSteps sends.
        assertEquals(1.0, item.reward, 0);
    }

    /** Publishes a task with a description, a screenshot and a text step, as the publishing screen sends it. */
    private String publishWithSteps(String title) throws Exception {
        // Three steps in order 1 to 3: a description (desp), a screenshot to collect (collect) and
        // a text answer (verify).
        JSONArray steps = new JSONArray()
                .put(new JSONObject().put("type", "desp").put("stepContent", "下载并注册").put("stepOrder", 1))
                .put(new JSONObject().put("type", "collect").put("stepContent", "上传注册成功截图").put("stepOrder", 2))
                .put(new JSONObject().put("type", "verify").put("stepContent", "填写用户名").put("stepOrder", 3));
        // Every task has 5 places at 1.0 each, with completeLimit 60 and verifyLimit 24.
        JSONObject body = new JSONObject().put("taskType", "下载注册").put("taskName", "应用").put("taskTitle", title)
                .put("taskPerPrice", 1.0).put("taskTotalNum", 5).put("completeLimit", 60).put("verifyLimit", 24)
                .put("taskStepList", steps);
        return callJson(publisher, "/task/create", body.toString()).getString("taskId");
    }

    /** The worker takes and submits a task that the publisher then refuses. */
    private void refusedOrder(String title) throws Exception {
        String taskId = publishWithSteps(title);
        String orderId = call(worker, "/taskOrder/accept", "taskId=" + taskId).getString("taskOrderId");
        // Only the verify step, order 3, is submitted before the refusal. The refusal reason is
        // URL-encoded because it travels in a form body.
        callJson(worker, "/taskOrder/task", new JSONArray().put(new JSONObject().put("taskOrderId", orderId)
                .put("stepId", "1").put("stepOrder", 3).put("stepType", "verify").put("stepContent", "小明")).toString());
        call(publisher, "/task/taskOrder/audit", "taskOrderId=" + orderId + "&orderEnum=REFUSE&refuseInfo=" + java.net.URLEncoder.encode("截图不符", "UTF-8"));
    }

    /**
     * Starts MyMissionActivity from a plain caller on the given tab and returns the activity built
     * from that intent.
     */
    private static MyMissionActivity openMyMissions(int tab) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MyMissionActivity.start(caller, tab);
        return openNext(caller, MyMissionActivity.class);
    }

    /** Taps the confirm button of the dialog just shown. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.confirm_btn));
    }

    /** The list position of the row titled {@code title}, or -1. */
    private static int position(ListView list, String title) {
        // Reads the title from either item type, where MissionPage.MissionItem uses taskTitle and
        // TaskItem uses title. Any other item gives null and so never matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String t = item instanceof MissionPage.MissionItem ? ((MissionPage.MissionItem) item).taskTitle
                    : item instanceof com.solberel.task.TaskItem ? ((com.solberel.task.TaskItem) item).title : null;
            if (title.equals(t)) {
                return i;
            }
        }
        return -1;
    }

    private static View row(ListView list, int position) {
        // A new row is built on every call with no view to reuse, so its clicks and texts reflect
        // the adapter's current data at that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The step views of the work screen, in order. */
    private static final class ViewGroupSteps {
        /**
         * The children are read from the steps container on each call, so count and at follow
         * steps added after loading.
         */
        private final android.view.ViewGroup container;

        ViewGroupSteps(DoMissionActivity work) {
            container = work.findViewById(R.id.steps_container);
        }

        int count() {
            return container.getChildCount();
        }

        View at(int i) {
            return container.getChildAt(i);
        }
    }
}
