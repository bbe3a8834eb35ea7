/*
 * Routes in-app deep links. handleUri accepts only a string whose scheme and host exactly match
 * SCHEME and HOST and whose path is non-empty. dispatch then compares the path with fixed routes
 * and starts the matching screen, reading any query parameters it needs. An unknown path does
 * nothing, and several routes swallow launch exceptions so a bad link is ignored rather than
 * crashing.
 */
package com.solberel.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solberel.act.ActActivity;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.game.menu.GameMenuActivity;
import com.solberel.help.HelpActivity;
import com.solberel.home.HomeActivity;
import com.solberel.newer.NewerActivity;
import com.solberel.publish.PublishActivity;
import com.solberel.rank.DailyAwardActivity;
import com.solberel.rank.RankActivity;
import com.solberel.supermaster.SuperMasterActivity;
import com.solberel.util2.Logger;

public class PagetransManager {

    public static final String SCHEME = "taskapp";
    public static final String HOST = "app.taskapp.example";

    public static void handleUri(Activity activity, String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        Uri uri = null;
        // Any parse failure ends handling silently.
        try {
            uri = Uri.parse(uriString);
        } catch (Exception e) {
            return;
        }

        // TextUtils.equals is an exact, case-sensitive comparison that also rejects a null scheme
        // or host.
        if (!TextUtils.equals(SCHEME, uri.getScheme())) {
            return;
        }

        if (!TextUtils.equals(HOST, uri.getHost())) {
            return;
        }

        // The path keeps its leading slash, for example "/rank", which is the form the routes in
        // dispatch compare against.
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        dispatch(activity, path, uri);
    }

    private static void dispatch(Activity activity, String path, Uri uri) {
        if (TextUtils.equals(path, "/publish")) {
            String info1 = UserStore.getInstance(activity).getRealName();
            String info2 = UserStore.getInstance(activity).getIdNumber();
            // An empty name or ID, or the literal text "null", counts as missing, so the user goes
            // to identity verification instead of publishing.
            if (TextUtils.isEmpty(info1) || info1.equals("null") || TextUtils.isEmpty(info2) || info2.equals("null")) {//实名认证
                IdentityActivity.startIdentity(activity);
                return;
            }
            PublishActivity.start(activity);
        } else if (TextUtils.equals(path, "/rank")) {
            String type = uri.getQueryParameter("type");
            try {
                // A missing or non-numeric type makes parseInt throw; the exception is caught and
                // no screen opens. For example, type=2 opens the rank screen with 2.
                int p = Integer.parseInt(type);
                RankActivity.start(activity, p);
            } catch (Exception e) {
            }
        } else if (TextUtils.equals(path, "/newer")) {
            try {
                NewerActivity.start(activity);
            } catch (Exception e) {

            }
        }
        else if (TextUtils.equals(path, "/game")) {
            String gameName = uri.getQueryParameter("name");
            try {
                // Without a name the game menu opens; with one it opens that game.
                if (TextUtils.isEmpty(gameName)) {
                    GameMenuActivity.start(activity);
                }
                else {
                    GameMenuActivity.startWithGame(activity, gameName);
                }
            } catch (Exception e) {

            }
        }
        else if (TextUtils.equals(path, "/challenge")) {
            try {
                DailyAwardActivity.startWithType(activity, DailyAwardActivity.TYPE_TODAY);
            } catch (Exception e) {

            }
        }
        else if (TextUtils.equals(path, "/invite")) {
            try {
                HomeActivity.startHomeWithTab(activity, HomeActivity.TAB_SPREAD);
            } catch (Exception e) {

            }
        }
        else if (TextUtils.equals(path, "/super")) {
            try {
                SuperMasterActivity.start(activity);
            } catch (Exception e) {

            }
        }
        else if (TextUtils.equals(path, "/missionDetail")) {
            String taskId = uri.getQueryParameter("taskId");
            // Without a taskId the failure is logged together with the full URI and nothing opens.
            if (TextUtils.isEmpty(taskId)) {
                Logger.log("【PagetransManager】", "dispatch fail, uri: " + uri.toString() + ", taskId is null");
                return;
            }

            MissionDetailActivity.launch(activity, taskId);
        }
        else if (TextUtils.equals(path, "/help")) {
            String title = uri.getQueryParameter("title");
            // A non-numeric title is caught and opens help without a title.
            if (!TextUtils.isEmpty(title)) {
                int titleId;
                try {
                    titleId = Integer.parseInt(title);
                } catch (NumberFormatException e) {
                    HelpActivity.launch(activity);
                    return;
                }
                // For example, title=3 opens help with title 3.
                HelpActivity.launchWithTitle(activity, titleId);
            }
            else {
                HelpActivity.launch(activity);
            }
        }
        else if (TextUtils.equals(path, "/act_merchant")) {
            try {
                ActActivity.launch(activity);
            }
            catch (Exception e) {

            }
        }
        else if (TextUtils.equals(path, "/joinQQGroup")) {
            // The boolean result is ignored here, so a failed join shows nothing.
            joinQqGroup(activity);
        }
    }


    /**
     * 加QQ群
     */
    public static boolean joinQqGroup(Activity activity) {
        // Appends the stored QQ parameter to a fixed encoded URL. It returns true when
        // startActivity succeeds and false when it throws, for example when no app handles the
        // intent.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + UserStore.getInstance(activity).getQqParam()));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
