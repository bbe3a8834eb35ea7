/*
 * A Robolectric test that HelpActivity.launch, called from a plain host activity, starts
 * HelpActivity. It also checks that the started screen loads the help centre page into the WebView
 * that is the first child of web_container.
 */
package com.solberel.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solberel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpCentreOpensItsPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HelpActivity.launch(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // HelpActivity is built from the intent captured from the host, so the extras that launch
        // set reach it.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // Idling the main looper runs posted work, so the WebView has been added and its page
        // loaded before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = help.findViewById(R.id.web_container);
        WebView web = (WebView) container.getChildAt(0);
        assertEquals("https://www.helpcenter.example/help.html", shadowOf(web).getLastLoadedUrl());
    }
}
