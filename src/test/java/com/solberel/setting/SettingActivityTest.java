/*
 * Robolectric tests of SettingActivity. The first turns the message switch off in
 * MessageSwitchActivity and checks that a newly built SettingActivity shows the stored choice and
 * that the reopened sheet starts from it. The second sets the installed versionName through the
 * shadow package manager and the latest version at the test server. It checks the up-to-date path:
 * label, toast and no UpdateDialog. It then checks that a newer version opens UpdateDialog, whose
 * button downloads the package into the external cache and starts an install intent.
 */
package com.solberel.setting;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.openNextForResult;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.setting.update.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** The message switch turned off stays off when the user leaves settings and comes back. */
    @Test
    public void messageSwitchKeepsItsStateAfterLeaving() throws Exception {
        useMainHeaders();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("已开启", ((TextView) setting.findViewById(R.id.msg_switch_status)).getText().toString());

        MessageSwitchActivity sheet = openSwitch(setting);
        click(sheet.findViewById(R.id.off_btn));
        click(sheet.findViewById(R.id.confirm_btn));
        // Confirming closes the sheet, which is how the choice is handed back.
        assertTrue(sheet.isFinishing());

        // A new activity instance is built rather than resuming the old one, so the label can only
        // come from stored state, not from the previous views.
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("已关闭", ((TextView) setting.findViewById(R.id.msg_switch_status)).getText().toString());
        // The sheet opened again starts from the stored choice: confirming it unchanged answers off.
        sheet = openSwitch(setting);
        click(sheet.findViewById(R.id.confirm_btn));
        // The default of -1 separates a missing extra from either switch state.
        assertEquals(MessageSwitchActivity.STATE_OFF, shadowOf(sheet).getResultIntent().getIntExtra(MessageSwitchActivity.SWITCH_EXTRA, -1));
    }

    /**
     * The click starts the sheet for a result, and openNextForResult picks up that started
     * activity.
     */
    private static MessageSwitchActivity openSwitch(SettingActivity setting) {
        click(setting.findViewById(R.id.message_notify_layout));
        return openNextForResult(setting, MessageSwitchActivity.class);
    }

    /** The server's version is compared with the installed one; only a newer one is offered, and its package is downloaded. */
    @Test
    public void updateIsOfferedOnlyWhenTheServersVersionIsNewer() throws Exception {
        useMainHeaders();
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info sets the versionName the app reads as its installed version,
        // here equal to the server's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.0";
        server().setLatestVersion("2.3.0");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView version = setting.findViewById(R.id.update_version);
        // The label changes without any click, so the activity checks the version on its own once
        // set up; the test waits for that before clicking.
        idleUntil(() -> "已是最新".equals(version.getText().toString()));
        click(setting.findViewById(R.id.check_update_layout));
        waitForToast("当前版本已是最新");
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // 2.10.0 is newer than 2.3.0 part by part, though not as text.
        server().setLatestVersion("2.10.0");
        click(setting.findViewById(R.id.check_update_layout));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本 2.10.0", ((TextView) dialog.findViewById(R.id.content)).getText().toString());

        click(dialog.findViewById(R.id.update_btn));
        idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at.
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(setting.getExternalCacheDir(), "2.10.0.apk");
        // The file is named after the version and must hold exactly these bytes, so the download
        // is checked by content, not just by existence.
        assertEquals("package 2.10.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }
}
