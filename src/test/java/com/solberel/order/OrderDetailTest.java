/*
 * Runs the order detail screen end to end under Robolectric against the test server reached
 * through the TestSupport helpers. Each test makes a publisher create a task, has a newly
 * registered worker take or submit an order, logs the app in as that worker and opens the detail
 * screen. openOrder does that server setup and then waits until the task title appears anywhere in
 * the window, using the recursive text search in shows. openTakenOrder adds an optional single
 * step to a fresh task before handing off to openOrder. The tests then tap views or call the
 * screen's public methods directly, and check shown text, toasts or the intent the screen started.
 */
package com.solberel.order;

import static com.solberel.TestSupport.call;
import static com.solberel.TestSupport.callJson;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.submitOrder;
import static com.solberel.TestSupport.taskBody;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solberel.R;
import com.solberel.TestSupport.Account;
import com.solberel.common.user.TaskDetail;
import com.solberel.mymission.MissionTabs;
import com.solberel.mymission.MyMissionActivity;
import com.solberel.order.detail.OrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /** A refused order that its taker complains about opens, from 我的任务's 商家投诉 tab, in the order detail with the task's link. */
    @Test
    public void complainedOrderOpensItsDetail() throws Exception {
        useMainHeaders();
        Account boss = publisher();
        // The suffix is nanoTime modulo 1,000,000, so it has at most six digits (a nanoTime of
        // 98765432101 gives 432101). It keeps titles distinct from run to run, so matching row 0's
        // name against this title means something.
        String title = "申诉" + System.nanoTime() % 1000000L;
        // A link task: the order detail shows the address the task opens.
        JSONObject task = taskBody("下载注册", title)
                .put("openType", 1).put("openUrl", "https://example.com/app").put("openDesc", "浏览器打开");
        String taskId = callJson(boss, "/task/create", task.toString()).getString("taskId");
        Account worker = register();
        // These three calls must run in this order. The worker submits, then the publisher refuses
        // with a reason, and only then does the worker complain. The complaint text is what the
        // detail screen is later expected to show.
        String orderId = submitOrder(worker, taskId, "已完成");
        call(boss, "/task/taskOrder/audit", "taskOrderId=" + orderId + "&orderEnum=REFUSE&refuseInfo=" + URLEncoder.encode("截图不对", "UTF-8"));
        call(worker, "/task/complaint", "taskOrderId=" + orderId + "&complaintContent=" + URLEncoder.encode("已按步骤完成", "UTF-8"));
        // The app logs in only after the server-side setup, and as the worker, so the complaint
        // list the missions screen loads is this worker's.
        loginApp(worker);

        com.solberel.home.HomeActivity home = Robolectric.buildActivity(com.solberel.home.HomeActivity.class).setup().get();
        MyMissionActivity.start(home, MissionTabs.商家投诉);
        // start only records an intent on the home activity, and openNext builds the missions
        // screen from that started intent.
        MyMissionActivity missions = openNext(home, MyMissionActivity.class);
        ListView list = missions.findViewById(R.id.list_view);
        // The list is filled asynchronously, so the test waits for an adapter with at least one
        // row before it reads row 0.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A null convertView makes the adapter inflate a fresh row, which is never attached to the
        // ListView itself.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.task_name)).getText().toString());

        click(row.findViewById(R.id.detail_btn));
        OrderDetailActivity detail = openNext(missions, OrderDetailActivity.class);
        // The detail loads from the server, so the test polls the whole window until the title
        // text appears somewhere in it.
        idleUntil(() -> shows(detail.getWindow().getDecorView(), title));
        assertTrue(shows(detail.getWindow().getDecorView(), "已按步骤完成"));
        assertEquals("https://example.com/app", ((TextView) detail.findViewById(R.id.open_type_link_url)).getText().toString());
    }

    /** A detail whose task id is shorter than the 13 characters the task code skips still shows, without a code. */
    @Test
    public void shortTaskIdStillShowsTheDetail() throws Exception {
        // The order is opened normally first. The screen is then fed a hand-built TaskDetail
        // directly, with no server reply involved.
        OrderDetailActivity detail = openTakenOrder(null);
        TaskDetail shortId = new TaskDetail();
        shortId.task = new TaskDetail.Task();
        // This id has five characters, fewer than the thirteen the task code skips, so any
        // substring taken from index 13 would be out of range.
        shortId.task.id = "12345";
        shortId.task.taskTitle = "短编号任务";
        detail.showDetail(shortId);
        assertEquals("短编号任务", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }

    /** A description step picture tapped before it has loaded (here: it never loads) asks to retry. */
    @Test
    public void descriptionPictureTappedBeforeItLoadsAsksToRetry() throws Exception {
        // The step picture points at a path the test server does not serve, so the picture never
        // finishes loading.
        OrderDetailActivity detail = openTakenOrder(new JSONObject().put("type", "desp").put("stepContent", "看示例图")
                .put("stepUrl", server().baseUrl() + "/no-such-picture.png").put("stepOrder", 1));
        ViewGroup steps = detail.findViewById(R.id.steps_container);
        // Steps are added once the detail has loaded, so the test waits for the single step view
        // before tapping its picture.
        idleUntil(() -> steps.getChildCount() == 1);
        // The toast record is cleared so that waitForToast can only match a toast raised by the
        // tap below.
        ShadowToast.reset();
        click(steps.getChildAt(0).findViewById(R.id.img));
        waitForToast("图片未加载，请稍后或重试！");
    }

    /** A barcode whose address no installed app opens says so instead of crashing. */
    @Test
    public void barcodeAddressThatNoAppOpensSaysSo() throws Exception {
        OrderDetailActivity detail = openTakenOrder(null);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no registered activity resolves. That is how "no installed app opens this address"
        // is produced here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowToast.reset();
        // The callback is invoked directly with an address whose scheme nothing handles, and the
        // screen is expected to catch the failure and show a toast.
        detail.onImageUploaded("nosuchapp://open");
        waitForToast("无法打开链接，请联系官方客服！");
    }

    /** 识别二维码 on a QR task opens the address that the task's QR picture holds. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recognisingTheQrCodeOpensTheAddressItHolds() throws Exception {
        useMainHeaders();
        // ZXing encodes the address into a 200 by 200 module matrix, which the loops below copy
        // pixel for pixel into a black and white image.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.com/qr-app", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The nanoTime in the path gives each run its own picture on the test server's object
        // store.
        String qrUrl = server().ossUrl() + "/qr/" + System.nanoTime() + ".png";
        HttpURLConnection put = (HttpURLConnection) new URL(qrUrl).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(png.toByteArray());
        // A 200 response means the picture exists before the task is created pointing at it.
        assertEquals(200, put.getResponseCode());

        String title = "扫码" + System.nanoTime() % 1000000L;
        // Open type 2 with the picture's address as openUrl makes this a QR task whose code
        // picture is the one just uploaded.
        OrderDetailActivity detail = openOrder(
                taskBody("下载注册", title).put("openType", 2).put("openUrl", qrUrl).put("openDesc", "扫码下载"), title);

        ShadowToast.reset();
        click(detail.findViewById(R.id.open_bar_code_btn));
        // The test waits for either outcome: a started activity or a toast. peek leaves the
        // started intent in place, and get below consumes it. If only a toast appeared, the next
        // line fails on a null intent.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/qr-app", String.valueOf(opened.getData()));
    }

    /**
     * Depth-first search over the view tree. It returns true at the first TextView whose text
     * contains the given string as a substring, and false for any other kind of leaf view.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A worker's taken order of a fresh task (with {@code step} as its only step, if given), opened in the order detail. */
    private static OrderDetailActivity openTakenOrder(JSONObject step) throws Exception {
        useMainHeaders();
        String title = "详情" + System.nanoTime() % 1000000L;
        JSONObject task = taskBody("下载注册", title);
        // When a step is given, it becomes the task's only entry in taskStepList. With null,
        // whatever taskBody produced is left unchanged.
        if (step != null) {
            task.put("taskStepList", new JSONArray().put(step));
        }
        return openOrder(task, title);
    }

    /** A worker's taken order of a fresh task made from {@code task}, opened in the order detail once it shows {@code title}. */
    private static OrderDetailActivity openOrder(JSONObject task, String title) throws Exception {
        // Each call creates its own publisher and worker, so no two tests share orders.
        String taskId = callJson(publisher(), "/task/create", task.toString()).getString("taskId");
        Account worker = register();
        // The worker only accepts the task here, so the order is taken but not submitted.
        String orderId = call(worker, "/taskOrder/accept", "taskId=" + taskId).getString("taskOrderId");
        loginApp(worker);
        // A bare Activity is enough as the caller. openNext then builds the detail screen from the
        // intent it started.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailActivity.start(caller, taskId, orderId, "", "");
        OrderDetailActivity detail = openNext(caller, OrderDetailActivity.class);
        idleUntil(() -> shows(detail.getWindow().getDecorView(), title));
        return detail;
    }
}
