package com.solberel.subscribe;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport;
import com.solberel.shop.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    @Test
    public void subscribingAndUnsubscribingAPublisherChangesTheSubscribedList() throws Exception {
        useMainHeaders();
        TestSupport.Account shopper = publisher();
        publish(shopper, "下载注册", "店铺任务" + System.nanoTime());
        loginApp(register());

        // The publisher's shop: follow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra(ShopActivity.SHOPPER_ID_EXTRA, "" + shopper.id);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        TextView follow = shop.findViewById(R.id.subscribe_btn);
        idleUntil(() -> "+关注".contentEquals(follow.getText()));
        click(follow);
        idleUntil(() -> "已关注".contentEquals(follow.getText()));

        // The subscribed list now holds the publisher.
        SubscribeListActivity subscribed = Robolectric.buildActivity(SubscribeListActivity.class).setup().get();
        ListView list = subscribed.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        SubscribeUser user = (SubscribeUser) list.getAdapter().getItem(0);
        assertEquals(shopper.id, user.userId);

        // Unfollowing from the list empties it, and the screen closes saying so.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.subscribe_btn));
        waitForToast("暂无关注用户哦~");
        idleUntil(subscribed::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(subscribed).getResultCode());
    }
}
