package com.solberel.order;

import static com.solberel.TestSupport.call;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.submitOrder;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport.Account;
import com.solberel.mymission.MissionTabs;
import com.solberel.mymission.MyMissionActivity;
import com.solberel.order.detail.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /** A refused order that its taker complains about opens, from 我的任务's 商家投诉 tab, in the order detail. */
    @Test
    public void complainedOrderOpensItsDetail() throws Exception {
        useMainHeaders();
        Account boss = publisher();
        String title = "申诉" + System.nanoTime() % 1000000L;
        String taskId = publish(boss, "下载注册", title);
        Account worker = register();
        String orderId = submitOrder(worker, taskId, "已完成");
        call(boss, "/task/taskOrder/audit", "taskOrderId=" + orderId + "&orderEnum=REFUSE&refuseInfo=" + URLEncoder.encode("截图不对", "UTF-8"));
        call(worker, "/task/complaint", "taskOrderId=" + orderId + "&complaintContent=" + URLEncoder.encode("已按步骤完成", "UTF-8"));
        loginApp(worker);

        com.solberel.home.HomeActivity home = Robolectric.buildActivity(com.solberel.home.HomeActivity.class).setup().get();
        MyMissionActivity.start(home, MissionTabs.商家投诉);
        MyMissionActivity missions = openNext(home, MyMissionActivity.class);
        ListView list = missions.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.task_name)).getText().toString());

        click(row.findViewById(R.id.detail_btn));
        OrderDetailActivity detail = openNext(missions, OrderDetailActivity.class);
        idleUntil(() -> shows(detail.getWindow().getDecorView(), title));
        assertTrue(shows(detail.getWindow().getDecorView(), "已按步骤完成"));
    }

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
}
