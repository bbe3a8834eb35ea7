/*
 * Builds a menu of reward-task entry buttons, each opening a third-party SDK screen for the
 * logged-in user, and shows the user's game level, level name and income markup. The level header
 * is first filled from values cached in UserStore, then refreshed by GameMenuPresenter, whose
 * showMenuInfo callback writes the new values back to UserStore. On API 28 and below, device
 * identifiers come from the telephony service. On API 29 and above they come from an OAID that may
 * arrive asynchronously and is persisted in the "user_preferences" file. Every open method sends a
 * logged-out user to LoginActivity instead, and an intent extra can name a task screen to open at
 * once.
 */
package com.solberel.game.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.duoyou.task.openapi.DyAdApi;
import com.fc.tjcpl.sdk.TJSDK;
import com.lk.oaid.ErrorCode;
import com.lk.oaid.IGetter;
import com.lk.oaid.OAIDHelper;
import com.android.point.DownloaderHolder;
import com.pceggs.workwall.download.AdLauncher;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserStore;
import com.solberel.game.detail.GameLevelDetailActivity;
import com.solberel.model.UserGameInfo;
import com.solberel.util2.DeviceId;
import com.solberel.util2.IdsHelper;
import com.solberel.util2.Logger;
import com.solberel.login.LoginActivity;
import com.xianwan.sdklibrary.helper.XWADPage;
import com.xianwan.sdklibrary.helper.XWADPageConfig;

import java.lang.reflect.Method;
import java.math.BigDecimal;

public class GameMenuActivity extends BaseActivity implements GameMenuView, IdsHelper.IdsCallback {

    /**
     * Request code passed to LoginActivity.start whenever an entry needs a logged-in user.
     */
    public static final int REQUEST_LOGIN = 11;

    /**
     * Permissions requested together by getDeviceIdOrRequest with request code 1000. Only
     * READ_PHONE_STATE is checked before asking.
     */
    private final static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Extra naming a task screen to open once onCreate has finished its setup; the accepted names
     * are matched at the end of onCreate.
     */
    public static final String EXTRA_GAME_NAME = "gamename";

    private ImageView icon1 = null;
    private ImageView icon2 = null;
    private ImageView duoyouBtn = null;
    private ImageView icon3 = null;
    private ImageView taojinBtn = null;
    private ImageView dianzhuanBtn = null;
    private ImageView xiangwanBtn = null;
    private LinearLayout h1Wrapper = null;
    private LinearLayout h2Wrapper = null;
    private LinearLayout h3Wrapper = null;
    private LinearLayout h4Wrapper = null;
    private LinearLayout h5Wrapper = null;
    private ImageView xianwanBtn = null;
    private TextView levelText = null;
    private TextView levelName = null;
    private TextView levelDetailBtn = null;
    private TextView incomeMarkup = null;
    private ProgressBar progressBar = null;
    private GameMenuPresenter menuPresenter = null;
    /**
     * Overwritten from the intent in onCreate, so it is null when the screen was started through
     * start(). TextUtils.isEmpty treats that like an empty name.
     */
    private String gameName = "";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GameMenuActivity.class);
        activity.startActivity(intent);
    }

    public static void startWithGame(Activity activity, String gameName) {
        Intent intent = new Intent(activity, GameMenuActivity.class);
        intent.putExtra(EXTRA_GAME_NAME, gameName);
        activity.startActivity(intent);
    }

    /**
     * Last identifier built by onCreate, openXianwan or openXiangwan. On API 28 and below it is a
     * comma-joined "imei0,imei1,meid" string; otherwise it holds the result of
     * getDeviceIdOrRequest.
     */
    private String deviceId = "";
    /**
     * OAID handed to the task SDKs. It is set by initOaid (at once below API 29, later through its
     * callback on 29 and above) or by onIdsResult.
     */
    private String oaid = "";

    /**
     * Calls TelephonyManager.getImei(int) through reflection for the given SIM slot. Any
     * exception, such as a missing method, a denied permission or a null service, leaves the empty
     * string. A null returned by the call is passed on as is.
     */
    public static String getImei(Context context, int slotId) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telephonyClass = telephonyManager.getClass();
            Method getImeiMethod = telephonyClass.getMethod("getImei", int.class); //IMEI for slot N
            imei = (String) getImeiMethod.invoke(telephonyManager, slotId);
        } catch (Exception ex) {
        }
        return imei;
    }

    /**
     * Looks up getMeid through reflection. A null result or any Throwable leaves the empty string,
     * so callers can concatenate the value directly.
     */
    public static String getMeid(Context context) {
        String meid = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method getMeidMethod = tm.getClass().getDeclaredMethod("getMeid");
            String temp_meid = (String) getMeidMethod.invoke(tm);
            if (temp_meid != null) {
                meid = temp_meid;
            }
        } catch (Throwable ignored) {

        }
        return meid;
    }

    /**
     * Starts the OAID lookup. Depending on the API level, the result reaches the oaid field either
     * immediately or later through a callback.
     */
    private void initOaid() {
        if (Build.VERSION.SDK_INT >= 29) {
            OAIDHelper helper = new OAIDHelper();
            // The helper reports back through this callback, so oaid keeps its old value until it
            // fires. The id is also written to "user_preferences" under "oaid", so openDuoyou can
            // reuse it after a restart.
            helper.getOaid(getApplication(), new IGetter() {
                @Override
                public void onOAIDGetComplete(String id) {//id获取成功
                    Logger.log(GameMenuActivity.class.getSimpleName(), "getOAID success，oaid:" + id);
                    oaid = id;

                    SharedPreferences sp = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("oaid", id);
                    // commit writes synchronously and returns a success flag, which is ignored
                    // here.
                    editor.commit();
                }

                @Override
                public void onOAIDGetError(ErrorCode errorCode, Exception e) {//失败
                    Logger.log(GameMenuActivity.class.getSimpleName(), "getOAID err，errorCode:" + errorCode);
                }
            });
        } else {
            // Below API 29 the id comes synchronously from DeviceId, and nothing is persisted.
            oaid = DeviceId.getId(this);
        }
    }

    /**
     * Initialises the SDK with the stored game user id when there is one, otherwise with the
     * account user id. It then shows the SDK screen with the current oaid, which is still whatever
     * value it held if the asynchronous lookup has not answered yet. openDuoyou, openXianwan and
     * openXiangwan make the same game-user-id-first choice.
     */
    private void openTaojin() {
        if (UserStore.getInstance(GameMenuActivity.this).checkLoggedIn()) {
            if (TextUtils.isEmpty(UserStore.getInstance(GameMenuActivity.this).getGameUserId())) {
                // The "" + prefix turns whatever getUserId returns into a String for the SDK call.
                TJSDK.init("YOUR_TJ_APP_ID", "YOUR_TJ_APP_KEY", "" + UserStore.getInstance(GameMenuActivity.this).getUserId());
            } else {
                TJSDK.init("YOUR_TJ_APP_ID", "YOUR_TJ_APP_KEY", "" + UserStore.getInstance(GameMenuActivity.this).getGameUserId());
            }
            TJSDK.show(GameMenuActivity.this, oaid);
        } else {
            LoginActivity.start(GameMenuActivity.this, REQUEST_LOGIN);
        }
    }

    /**
     * Sets the user id and oaid on the shared DownloaderHolder instance before launching it.
     * Unlike the other entries, this one always uses the account user id, never the game user id.
     */
    private void openDianzhuan() {
        if (UserStore.getInstance(GameMenuActivity.this).checkLoggedIn()) {
            DownloaderHolder.getInstance().setUserId("" + UserStore.getInstance(GameMenuActivity.this).getUserId());
            DownloaderHolder.getInstance().setOaid(oaid);
            DownloaderHolder.getInstance().launch(GameMenuActivity.this);
        } else {
            LoginActivity.start(GameMenuActivity.this, REQUEST_LOGIN);
        }
    }

    private void openDuoyou() {
        if (UserStore.getInstance(GameMenuActivity.this).checkLoggedIn()) {
            final SharedPreferences sp = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            // If no OAID has reached the field in this run, it falls back to the value persisted
            // by an earlier initOaid callback or onIdsResult call.
            if (TextUtils.isEmpty(oaid)) {
                oaid = sp.getString("oaid", "");
            }
            Logger.log("【duoyou oaid】", oaid);
            DyAdApi.getDyAdApi().setOAID(oaid);
            if (TextUtils.isEmpty(UserStore.getInstance(GameMenuActivity.this).getGameUserId())) {
                DyAdApi.getDyAdApi().jumpAdList(GameMenuActivity.this, "" + UserStore.getInstance(GameMenuActivity.this).getUserId(), 0);
            } else {
                DyAdApi.getDyAdApi().jumpAdList(GameMenuActivity.this, "" + UserStore.getInstance(GameMenuActivity.this).getGameUserId(), 0);
            }
        } else {
            LoginActivity.start(GameMenuActivity.this, REQUEST_LOGIN);
        }
    }

    private void openXianwan() {
        if (UserStore.getInstance(GameMenuActivity.this).checkLoggedIn()) {
            // Rebuilds deviceId on every tap. On API 28 and below the three parts are joined with
            // commas, so a failed lookup leaves an empty field, for example "A,,C" when slot 1
            // fails.
            if (Build.VERSION.SDK_INT <= 28) {
                deviceId = getImei(GameMenuActivity.this, 0) + "," + getImei(GameMenuActivity.this, 1) + "," + getMeid(GameMenuActivity.this);
            } else {
                deviceId = getDeviceIdOrRequest(GameMenuActivity.this);
            }
            if (TextUtils.isEmpty(UserStore.getInstance(GameMenuActivity.this).getGameUserId())) {
                // msaOAID receives deviceId: the comma-joined telephony string on API 28 and
                // below, and oaid (via getDeviceIdOrRequest) above.
                XWADPage.jumpToAD(new XWADPageConfig.Builder("" + UserStore.getInstance(GameMenuActivity.this).getUserId())
                        .pageType(0)
                        .msaOAID(deviceId)
                        .build());
            } else {
                XWADPage.jumpToAD(new XWADPageConfig.Builder("" + UserStore.getInstance(GameMenuActivity.this).getGameUserId())
                        .pageType(0)
                        .msaOAID(deviceId)
                        .build());
            }
        } else {
            LoginActivity.start(GameMenuActivity.this, REQUEST_LOGIN);
        }
    }

    /**
     * Uses the same login check and deviceId build as openXianwan, but the SDK call takes two
     * identifiers: a fresh getDeviceIdOrRequest result and deviceId. On API 28 and below, each of
     * those getDeviceIdOrRequest calls can start a permission request and then yields an empty
     * string.
     */
    private void openXiangwan() {
        if (UserStore.getInstance(GameMenuActivity.this).checkLoggedIn()) {
            if (Build.VERSION.SDK_INT <= 28) {
                deviceId = getImei(GameMenuActivity.this, 0) + "," + getImei(GameMenuActivity.this, 1) + "," + getMeid(GameMenuActivity.this);
            } else {
                deviceId = getDeviceIdOrRequest(GameMenuActivity.this);
            }
            if (TextUtils.isEmpty(UserStore.getInstance(GameMenuActivity.this).getGameUserId())) {
                AdLauncher.openAdListExtended(GameMenuActivity.this, "YOUR_PCEGGS_APP_ID",
                        "YOUR_PCEGGS_APP_KEY", "" + UserStore.getInstance(GameMenuActivity.this).getUserId(),
                        getDeviceIdOrRequest(GameMenuActivity.this), deviceId,
                        "com.solberel.workwall.fileprovider");
            } else {
                AdLauncher.openAdListExtended(GameMenuActivity.this, "YOUR_PCEGGS_APP_ID",
                        "YOUR_PCEGGS_APP_KEY", "" + UserStore.getInstance(GameMenuActivity.this).getGameUserId(),
                        getDeviceIdOrRequest(GameMenuActivity.this), deviceId,
                        "com.solberel.workwall.fileprovider");
            }
        } else {
            LoginActivity.start(GameMenuActivity.this, REQUEST_LOGIN);
        }
    }

    /**
     * Receives the identifier from IdsHelper. An unsupported result leaves oaid untouched. A
     * supported one replaces it and is persisted under the same "oaid" key that initOaid uses.
     */
    @Override
    public void onIdsResult(boolean isSupported, String id) {
        Logger.log("tagss", "onIdsResult isSupported: " + isSupported + " oaid:" + id);
        if (!isSupported) {
            Logger.log("tagss", "onIdsResult isSupported false");
            return;
        }
        Logger.log("tagss", "onIdsResult isSupported true");
        oaid = id;
        SharedPreferences sp = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("oaid", oaid);
        editor.commit();
    }

    /**
     * On API 28 and below, returns the telephony device id. The exception is when READ_PHONE_STATE
     * is not granted and either no request time is stored or the stored one is over two days old:
     * then it requests PERMISSIONS and returns an empty string. Above API 28 it just returns the
     * current oaid. The context parameter is used only to reach the telephony service.
     */
    public String getDeviceIdOrRequest(Context context) {
        String deviceId = "";
        SharedPreferences sp = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        long lastPermissionTime = sp.getLong("last_permission_time_", 0);
        if (Build.VERSION.SDK_INT <= 28) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, two days, which still fits in an int. For
            // example, a stored time 50 hours old passes this check, while one 10 hours old skips
            // the request and goes straight to getDeviceId.
            if ((lastPermissionTime == 0 || System.currentTimeMillis() - lastPermissionTime > 2 * 24 * 60 * 60 * 1000)
                    && ContextCompat.checkSelfPermission(GameMenuActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(GameMenuActivity.this, PERMISSIONS, 1000);
                return "";
            }
            deviceId = tm.getDeviceId();
        } else {
            deviceId = oaid;
        }
        return deviceId;
    }

    /**
     * Returns the telephony device id when READ_PHONE_STATE is granted. On Android Q and above, an
     * empty id falls back to Settings.Secure.ANDROID_ID; below Q, an empty id is returned as is.
     * Any exception also ends in ANDROID_ID, and a null context gives "".
     */
    public String getDeviceIdentifier(Context context) {
        if (context == null) {
            return "";
        }
        try {
            int permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            String strDeviceId = "";
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null && permissionResult == PackageManager.PERMISSION_GRANTED) {
                strDeviceId = manager.getDeviceId();
            }
            if (TextUtils.isEmpty(strDeviceId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                return strDeviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_menu);
        initBaseViews();
        gameName = getIntent().getStringExtra(EXTRA_GAME_NAME);

        h1Wrapper = (LinearLayout) findViewById(R.id.h1_wrapper);
        h2Wrapper = (LinearLayout) findViewById(R.id.h2_wrapper);
        h3Wrapper = (LinearLayout) findViewById(R.id.h3_wrapper);
        h4Wrapper = (LinearLayout) findViewById(R.id.h4_wrapper);
        h5Wrapper = (LinearLayout) findViewById(R.id.h5_wrapper);

        duoyouBtn = findViewById(R.id.game_3_btn);//多又
        taojinBtn = findViewById(R.id.game_5_btn);//淘金
        xianwanBtn = findViewById(R.id.game_xw_btn);//闲玩
        dianzhuanBtn = findViewById(R.id.game_dz_btn);//点赚
        xiangwanBtn = findViewById(R.id.game_xiangwan_btn);//享玩
        levelText = (TextView) findViewById(R.id.level_text);
        levelName = (TextView) findViewById(R.id.level_name);
        incomeMarkup = (TextView) findViewById(R.id.income_markup);
        levelDetailBtn = (TextView) findViewById(R.id.level_detail_btn);
        // The header is first filled from values cached by an earlier showMenuInfo. A level or
        // charge of -1, or an empty name, leaves the layout's own text in place.
        if (UserStore.getInstance(GameMenuActivity.this).getGameLevel() != -1) {
            levelText.setText("LV" + UserStore.getInstance(GameMenuActivity.this).getGameLevel());
        }
        if (UserStore.getInstance(GameMenuActivity.this).getGameLevelOrderCharge() != -1) {
            // The markup is charge × 100 − 100, kept to one decimal with half-down rounding. For
            // example, a charge of 1.5 gives "150.0", minus 100 is 50.0, shown as "50.0%"; a
            // charge of 1 shows "0.0%". Going through String.valueOf avoids the long binary
            // expansion that new BigDecimal(double) would keep.
            incomeMarkup.setText(new BigDecimal(String.valueOf(UserStore.getInstance(GameMenuActivity.this).getGameLevelOrderCharge() * 100)).subtract(new BigDecimal(100)).setScale(1, BigDecimal.ROUND_HALF_DOWN) + "%");
        }
        if (!UserStore.getInstance(GameMenuActivity.this).getGameLevelName().equals("")) {
            levelName.setText(UserStore.getInstance(GameMenuActivity.this).getGameLevelName());
        }
        // The cached header is replaced once this load answers. onResume also calls loadMenuInfo,
        // so the first start fetches twice.
        menuPresenter = new GameMenuPresenter(GameMenuActivity.this);
        menuPresenter.loadMenuInfo();

        // Level details are only opened for a logged-in user; otherwise it goes to login with
        // REQUEST_LOGIN.
        levelDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(GameMenuActivity.this).checkLoggedIn()) {
                    GameLevelDetailActivity.start(GameMenuActivity.this);
                } else {
                    LoginActivity.start(GameMenuActivity.this, REQUEST_LOGIN);
                }
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress);
        if (TextUtils.equals("qubanghuzhu", "xianwan")) {
            h1Wrapper.setVisibility(View.GONE);
            h2Wrapper.setVisibility(View.GONE);
            h3Wrapper.setVisibility(View.GONE);
            h4Wrapper.setVisibility(View.GONE);
            duoyouBtn.setVisibility(View.GONE);
            taojinBtn.setVisibility(View.GONE);
            dianzhuanBtn.setVisibility(View.GONE);
            xiangwanBtn.setVisibility(View.GONE);
        } else if (TextUtils.equals("qubanghuzhu", "taojin")) {
            h1Wrapper.setVisibility(View.GONE);
            h2Wrapper.setVisibility(View.GONE);
            h3Wrapper.setVisibility(View.GONE);
            h4Wrapper.setVisibility(View.GONE);
            duoyouBtn.setVisibility(View.GONE);
            xianwanBtn.setVisibility(View.GONE);
            dianzhuanBtn.setVisibility(View.GONE);
            xiangwanBtn.setVisibility(View.GONE);
        }

        duoyouBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDuoyou();
            }
        });

        // Glide loads the taojin_game_banner_gif drawable into the button, so it can play as an
        // animation rather than a still image.
        Glide.with(GameMenuActivity.this)
                .load(R.drawable.taojin_game_banner_gif)
                .into(taojinBtn);
        taojinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTaojin();
            }
        });

        xianwanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openXianwan();
            }
        });

        dianzhuanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDianzhuan();
            }
        });

        xiangwanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openXiangwan();
            }
        });

        // deviceId is built once here, before initOaid starts the OAID lookup. On API 29 and above
        // it therefore copies oaid as it stands at this moment.
        if (Build.VERSION.SDK_INT <= 28) {
            deviceId = getImei(GameMenuActivity.this, 0) + "," + getImei(GameMenuActivity.this, 1) + "," + getMeid(GameMenuActivity.this);
        } else {
            deviceId = getDeviceIdOrRequest(GameMenuActivity.this);
        }

        initOaid();

        // The named task screen opens last, after all views, listeners and identifiers are set up.
        // A name matching none of the five cases opens nothing.
        if (!TextUtils.isEmpty(gameName)) {
            if (TextUtils.equals(gameName, "duoyou")) {
                openDuoyou();
            } else if (TextUtils.equals(gameName, "taojin")) {
                openTaojin();
            } else if (TextUtils.equals(gameName, "xianwan")) {
                openXianwan();
            } else if (TextUtils.equals(gameName, "xiangwan")) {
                openXiangwan();
            } else if (TextUtils.equals(gameName, "dianzhuan")) {
                openDianzhuan();
            }
        }
    }

    /**
     * Refreshes the level data each time the screen comes to the foreground, including right after
     * onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        menuPresenter.loadMenuInfo();
    }

    /**
     * Stores the new level values in UserStore first, so the next onCreate starts from them, and
     * then fills the header. The markup text is read back from UserStore and uses the same formula
     * as onCreate.
     */
    @Override
    public void showMenuInfo(UserGameInfo userGameInfo) {
        UserStore.getInstance(GameMenuActivity.this)
                .setGameLevel(userGameInfo.level)
                .setGameLevelName(userGameInfo.levelName)
                .setGameLevelOrderCharge(userGameInfo.gameCharge);
        levelText.setText("LV" + userGameInfo.level);
        levelName.setText(userGameInfo.levelName);
        incomeMarkup.setText(new BigDecimal(String.valueOf(UserStore.getInstance(GameMenuActivity.this).getGameLevelOrderCharge() * 100)).subtract(new BigDecimal(100)).setScale(1, BigDecimal.ROUND_HALF_DOWN) + "%");
        // The bar shows how far expGame lies between expStart and expEnd, scaled to a percentage
        // and rounded up by Math.ceil.
        progressBar.setProgress((int) Math.ceil((userGameInfo.expGame - userGameInfo.expStart) / (userGameInfo.expEnd - userGameInfo.expStart) * 100));
    }

    /**
     * Sends presenter messages to showError, which this class inherits rather than declares.
     */
    @Override
    public void showMessage(String message) {
        showError(message);
    }
}
