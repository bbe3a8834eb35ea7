/*
 * Exercises the web screen's JavaScript bridge without running any page script. openPage opens the
 * web screen on a blank page. post gets the bridge object the screen registered on its WebView,
 * calls postMessage on it as page script would, and runs the main looper so posted UI work
 * finishes before the assertions. The tests cover the known commands and coordinate conversion for
 * a map app installed in the shadow package manager. They also check that an unknown command or
 * empty params produce no toast.
 */
package com.solberel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.web.handler.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private static WebActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "about:blank");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** What the page's window.android.postMessage(type, params, callback) does. */
    private static void post(WebActivity page, String type, String params) {
        // The screen adds its WebView as the first child of the container, and the bridge is found
        // through that view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
        // Robolectric's shadow WebView keeps every interface registered with
        // addJavascriptInterface, and this fetches it under the bridge's own name.
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.NAME);
        bridge.postMessage(type, params, "");
        // Idling the main looper runs any work the bridge posted to the UI thread before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageCommandsActOnTheScreen() {
        WebActivity page = openPage();

        post(page, "toast", "{\"text\":\"已复制\"}");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        post(page, "set_title", "{\"title\":\"活动规则\"}");
        assertEquals("活动规则", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        post(page, "show_loading", "{\"text\":\"加载中\"}");
        // The dialog is kept in a variable so that hide_loading is checked against the same dialog
        // that show_loading opened.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        post(page, "hide_loading", "");
        assertTrue(!loading.isShowing());

        // share_text only has to not throw. navigate, with no map app installed, must answer with
        // a toast.
        post(page, "share_text", "{\"text\":\"分享\"}");
        post(page, "navigate", "{\"lon\":116.4,\"lat\":39.9,\"address\":\"北京\"}");
        assertEquals("手机中尚未安装任何导航工具", ShadowToast.getTextOfLatestToast());

        post(page, "call_phone", "{\"phone\":\"10086\"}");
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        post(page, "finishPage", "");
        assertTrue(page.isFinishing());
    }

    /** A Baidu (BD-09) point, sent as "lon" and "lat", reaches Amap in its GCJ-02 system. */
    @Test
    public void navigateHandsAmapTheConvertedPoint() {
        android.content.pm.PackageInfo amap = new android.content.pm.PackageInfo();
        // Installing this package in the shadow package manager is what makes navigate offer a map
        // app, through a dialog whose confirm button starts it.
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        WebActivity page = openPage();
        post(page, "navigate", "{\"lon\":116.404,\"lat\":39.915,\"address\":\"北京\"}");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        android.net.Uri uri = shadowOf(page).getNextStartedActivity().getData();
        // The tolerance is 0.001, so forwarding the point unconverted (116.404 against 116.3975, a
        // gap of about 0.0065) would fail. The same holds for 39.915 against 39.909.
        assertEquals(116.3975, Double.parseDouble(uri.getQueryParameter("lon")), 0.001);
        assertEquals(39.909, Double.parseDouble(uri.getQueryParameter("lat")), 0.001);
    }

    @Test
    public void unknownCommandsAndEmptyParamsDoNothing() {
        WebActivity page = openPage();
        ShadowToast.reset();
        post(page, "no_such_command", "{\"text\":\"x\"}");
        post(page, "toast", "");
        // Neither an unknown type nor a toast with an empty params string may show anything.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
