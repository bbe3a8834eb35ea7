/*
 * Shows a full-width share dialog that sends an invite link or a task link to WeChat chat, WeChat
 * Moments, QQ chat or QQ Zone, to a QR code screen, or to the clipboard. The mode and its
 * parameter arrive as intent extras from startWithParams. Each button builds its URL from
 * UserStore plus that parameter. After a Moments or QQ Zone click, the two flags make onRestart or
 * onActivityResult ask ShareInfoPresenter to report the share, and onShareResult then closes the
 * dialog. Touches outside the window, on the root layout or on the cancel button also close it.
 */
package com.solberel.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserStore;
import com.solberel.util2.Logger;
import com.solberel.util2.PicUtils;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import rx.subscriptions.CompositeSubscription;

public class ShareDialogActivity extends BaseActivity implements ShareUtil.ShareListener,ShareResultView{

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * These values are compared against the share_mode extra. The buttons handle only
     * SHARE_REGISTER and SHARE_TASK, so any other mode, or no extra at all, matches no branch.
     */
    private static final String SHARE_REGISTER = "share_register";
    private static final String SHARE_TASK = "share_task";
    private static final String SHARE_SHOP = "share_shop";

    private LinearLayout wxSessionButton = null;
    private LinearLayout qqSessionButton = null;
    private LinearLayout qrCodeButton = null;
    private LinearLayout friendButton = null;
    private LinearLayout qqSpaceButton = null;
    private LinearLayout linkButton = null;
    private TextView cancelButton = null;

    private ShareInfoPresenter presenter = null;

    /**
     * shareStarted becomes true only after a Moments or QQ Zone click. shareToQzone chooses which
     * callback sends the report: onRestart when false, onActivityResult when true. The QQ chat and
     * copy-link buttons reset both flags, so neither callback reports.
     */
    private boolean shareStarted = false;
    private boolean shareToQzone = false;

    /**
     * Both are read once from the intent in onCreate and are null when the dialog was opened
     * through start.
     */
    private String shareMode = null;
    private String shareParam = null;

    /**
     * Event coordinates are relative to the window, so a point counts as outside only when it lies
     * more than the scaled window touch slop past an edge of the decor view. Example: with slop 16
     * and width 1080, x = 1100 is outside because 1100 > 1096, while x = 1090 is not.
     */
    private boolean isTouchOutside(Activity activity,MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)|| (x > (decorView.getWidth() + slop))|| (y > (decorView.getHeight() + slop));
    }

    private static final String SHARE_MODE_KEY = "share_mode";
    private static final String SHARE_PARAM_KEY = "share_param";

    /**
     * Opens the dialog with no extras, so shareMode is null and no mode branch in the button
     * handlers matches.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity,ShareDialogActivity.class);
        activity.startActivity(intent);
        // This fade-in pairs with the fade-out applied in finish.
        activity.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    /**
     * shareParam is appended to the share URL as inviteCode in register mode or as taskId in task
     * mode.
     */
    public static void startWithParams(Activity activity,String shareMode,String shareParam){
        Intent intent = new Intent(activity,ShareDialogActivity.class);
        intent.putExtra(SHARE_MODE_KEY,shareMode);
        intent.putExtra(SHARE_PARAM_KEY,shareParam);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    /**
     * Replaces the clipboard's primary clip with content as plain text under a fixed label.
     */
    public void copyToClipboard( String content) {
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("复制内容", content);
        cmb.setPrimaryClip(clip);
    }

    @Override
    public void finish(){
        // Every close path ends here, so the fade-out is applied after super.finish(), which is
        // where overridePendingTransition has to be called.
        super.finish();
        this.overridePendingTransition(0, R.anim.fade_out_150);
    }

    /**
     * The QQ listener callbacks are empty; share outcomes are handled through onActivityResult and
     * onRestart instead.
     */
    @Override
    public void onComplete(Object object) {
    }

    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int i) {
    }

    @Override
    public void onShareResult(ShareInfo shareInfo) {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("share","onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        tencent.onActivityResult(requestCode,resultCode,data);
        if(shareStarted){
            if(shareToQzone){
                this.presenter.loadShareInfo();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = getWindow();

        // Removing the decor padding keeps the full-width setting below from being inset at the
        // screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度填满屏幕
        p.height =WindowManager.LayoutParams.WRAP_CONTENT; // 高度包裹内容
        dialogWindow.setAttributes(p);

        setContentView(R.layout.activity_share_dialog);

        RelativeLayout rootView = (RelativeLayout) this.findViewById(R.id.root_view);
        // A click that lands on the root layout itself, and not on a button, closes the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialogActivity.this.finish();
            }
        });

        // Created before the listeners so that onRestart and onActivityResult can call it; it
        // reports back through this activity as ShareResultView.
        presenter = new ShareInfoPresenter(this);

        wxSessionButton = (LinearLayout) this.findViewById(R.id.share_wx_session);
        qqSessionButton = (LinearLayout) this.findViewById(R.id.share_qq_session);
        qrCodeButton = (LinearLayout)this.findViewById(R.id.share_qr_code);
        friendButton = (LinearLayout) this.findViewById(R.id.share_friend);
        qqSpaceButton = (LinearLayout) this.findViewById(R.id.share_qq_space);
        linkButton = (LinearLayout) this.findViewById(R.id.share_link);

        shareMode = getIntent().getStringExtra(SHARE_MODE_KEY);
        shareParam = getIntent().getStringExtra(SHARE_PARAM_KEY);

        wxSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo goes through scaleBitmapToFit with 128 and then flattenAlphaOnWhite. If
                // either step throws, the bitmap from before that step is still used as the
                // thumbnail.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.logo);
                try{
                    bitmap = PicUtils.scaleBitmapToFit(bitmap, 128);
                    bitmap = PicUtils.flattenAlphaOnWhite(bitmap);
                }catch (Exception e){
                    //ignore
                }
                // In register mode the link is the share URL plus ?inviteCode= and shareParam, so
                // shareParam "ABC" gives "<shareUrl>?inviteCode=ABC".
                if(TextUtils.equals(SHARE_REGISTER,shareMode)){
                    ShareUtil.shareWxSession(ShareDialogActivity.this, "YOUR_WECHAT_APP_ID",
                            UserStore.getInstance(ShareDialogActivity.this).getShareUrl()+"?inviteCode="+shareParam ,
                            "我来喊你一起赚钱啦","我正在示例应用做任务赚钱，邀请你也来参加，提现秒到账，靠谱！",bitmap);
                }else if (TextUtils.equals(SHARE_TASK,shareMode)){
                    // The description shows shareParam.substring(13), so in task mode shareParam
                    // must have at least 13 characters or substring throws. A 20-character
                    // parameter shows only its last 7.
                    ShareUtil.shareWxSession(ShareDialogActivity.this, "YOUR_WECHAT_APP_ID",
                            UserStore.getInstance(ShareDialogActivity.this).getShareTaskUrl()+"?taskId="+shareParam ,
                            UserStore.getInstance(ShareDialogActivity.this).getNickName()+"给你安利一个悬赏任务，赏金立即可提现！",
                            "下载示例应用APP，或点击直接打开按钮，搜索任务ID："+shareParam.substring(13)+",完成任务即可提现！"
                            ,bitmap);
                }
                // The WeChat chat share closes the dialog right away and sets no flags, so no
                // share report is sent for it.
                ShareDialogActivity.this.finish();
            }
        });

        qqSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.logo);
                try{
                    bitmap = PicUtils.scaleBitmapToFit(bitmap, 128);
                    bitmap = PicUtils.flattenAlphaOnWhite(bitmap);
                }catch (Exception e){
                    //ignore
                }
                // Both flags are cleared, so returning from QQ chat triggers no report, and the
                // dialog stays open.
                shareStarted = false;
                shareToQzone = false;
                // Only task mode shares to QQ chat; in register mode this button does nothing.
                if(!TextUtils.equals(SHARE_REGISTER,shareMode) && TextUtils.equals(SHARE_TASK,shareMode)){
                    ShareUtil.shareToQq(ShareDialogActivity.this, "YOUR_WECHAT_APP_ID",
                            UserStore.getInstance(ShareDialogActivity.this).getShareTaskUrl()+"?taskId="+shareParam ,
                            UserStore.getInstance(ShareDialogActivity.this).getNickName()+"给你安利一个悬赏任务，赏金立即可提现！",
                            "下载示例应用APP，或点击直接打开按钮，搜索任务ID："+shareParam.substring(13)+",完成任务即可提现！"
                            ,bitmap,
                            ShareDialogActivity.this);
                }
            }
        });

        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register mode builds the QR link from UserStore's own invite code instead of
                // shareParam, while task mode uses shareParam. PicShareActivity gets the URL and
                // the dialog closes.
                if(TextUtils.equals(SHARE_REGISTER,shareMode)){
                    PicShareActivity.start(ShareDialogActivity.this, UserStore.getInstance(ShareDialogActivity.this).getShareUrl()+
                            "?inviteCode="+UserStore.getInstance(ShareDialogActivity.this).getInviteCode());
                }else if (TextUtils.equals(SHARE_TASK,shareMode)){
                    PicShareActivity.start(ShareDialogActivity.this, UserStore.getInstance(ShareDialogActivity.this).getShareTaskUrl()+
                            "?taskId="+shareParam);
                }
                ShareDialogActivity.this.finish();
            }
        });

        friendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.logo);
                try{
                    bitmap = PicUtils.scaleBitmapToFit(bitmap, 128);
                    bitmap = PicUtils.flattenAlphaOnWhite(bitmap);
                }catch (Exception e){
                    //ignore
                }
                if(TextUtils.equals(SHARE_REGISTER,shareMode)){
                    ShareUtil.shareWxTimeline(ShareDialogActivity.this, "YOUR_WECHAT_APP_ID",
                            UserStore.getInstance(ShareDialogActivity.this).getShareUrl()+"?inviteCode="+shareParam ,
                            UserStore.getInstance(ShareDialogActivity.this).getNickName()+"我来喊你一起赚钱啦","我正在示例应用做任务赚钱，邀请你也来参加，提现秒到账，靠谱！",bitmap);
                }else if (TextUtils.equals(SHARE_TASK,shareMode)){
                    ShareUtil.shareWxTimeline(ShareDialogActivity.this, "YOUR_WECHAT_APP_ID",
                            UserStore.getInstance(ShareDialogActivity.this).getShareTaskUrl()+"?taskId="+shareParam ,
                            UserStore.getInstance(ShareDialogActivity.this).getNickName()+"给你安利一个悬赏任务，赏金立即可提现！",
                            "下载示例应用APP，或点击直接打开按钮，搜索任务ID："+shareParam.substring(13)+",完成任务即可提现！"
                            ,bitmap);
                }
                // The flags are set after the WeChat call. When the user comes back from WeChat,
                // onRestart sees a pending Moments share and reports it.
                shareStarted = true;
                shareToQzone = false;
            }
        });

        qqSpaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ Zone gets no bitmap here; ShareUtil.shareToQzone supplies its own image URL.
                if(TextUtils.equals(SHARE_REGISTER,shareMode)){
                    ShareUtil.shareToQzone(ShareDialogActivity.this,"YOUR_QQ_APP_ID",
                            UserStore.getInstance(ShareDialogActivity.this).getShareUrl()+"?inviteCode="+shareParam ,
                            "我来喊你一起赚钱啦","我正在示例应用做任务赚钱，邀请你也来参加，提现秒到账，靠谱！",
                            ShareDialogActivity.this);
                }else if (TextUtils.equals(SHARE_TASK,shareMode)){
                    ShareUtil.shareToQzone(ShareDialogActivity.this,"YOUR_QQ_APP_ID",
                            UserStore.getInstance(ShareDialogActivity.this).getShareTaskUrl()+"?taskId="+shareParam ,
                            UserStore.getInstance(ShareDialogActivity.this).getNickName()+"给你安利一个悬赏任务，赏金立即可提现！",
                            "下载示例应用APP，或点击直接打开按钮，搜索任务ID："+shareParam.substring(13)+",完成任务即可提现！"
                            ,
                            ShareDialogActivity.this);
                }
                // shareToQzone true sends the report through onActivityResult instead of
                // onRestart.
                shareStarted = true;
                shareToQzone = true;
            }
        });

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the same URLs as the QR button. The toast shows even when no mode
                // matched and nothing was copied.
                if(TextUtils.equals(SHARE_REGISTER,shareMode)){
                    copyToClipboard(UserStore.getInstance(ShareDialogActivity.this).getShareUrl()+
                            "?inviteCode="+UserStore.getInstance(ShareDialogActivity.this).getInviteCode());
                }else if (TextUtils.equals(SHARE_TASK,shareMode)){
                    copyToClipboard(UserStore.getInstance(ShareDialogActivity.this).getShareTaskUrl()+
                            "?taskId="+shareParam);
                }
                ShareDialogActivity.this.showToast("复制成功");
                // Copying sends no report and leaves the dialog open.
                shareStarted = false;
                shareToQzone = false;
            }
        });

        cancelButton = this.findViewById(R.id.cancle_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialogActivity.this.finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.log("share","onRestart");
        if(shareStarted){
            if(!shareToQzone){
                this.presenter.loadShareInfo();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this,event)) {
            this.finish();
        }
        return false;
    }
}
