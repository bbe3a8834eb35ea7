/*
 * Shows the update prompt and, on confirmation, downloads the new APK through the supplied
 * UpdateAppManager, reports progress through ProgressHelper and launches the system installer when
 * the file arrives. Both constructors store the texts and the manager, then build the view in
 * initView. Only the first constructor accepts forceUpdate, so dialogs made with the second treat
 * refusal as optional. When forceUpdate is set, refusing or pressing back ends the process instead
 * of closing the dialog.
 */
package com.solberel.setting.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.solberel.R;
import com.solberel.home.HomeActivity;
import com.solberel.util2.DownloadHelper;
import com.solberel.util2.ProgressHelper;
import com.umeng.analytics.MobclickAgent;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;

import java.io.File;

public class UpdateDialog extends Dialog {

    private String title = "";
    private String content = "";
    private String url = "";
    private Activity activity;
    private Boolean forceUpdate = false;
    private DownloadHelper loader = null;
    private long timestamp = 0;
    private UpdateAppManager updater = null;

    public UpdateDialog(@NonNull Context context, Activity activity,
                        String title, String content, String url,
                        Boolean forceUpdate,
                        UpdateAppManager updater) {
        super(context);
        this.title = title;
        this.content = content;
        this.url = url;
        this.forceUpdate = forceUpdate;
        loader = new DownloadHelper(context);
        this.updater = updater;
        this.activity = activity;

        initView();
    }

    public UpdateDialog(@NonNull Context context, Activity activity,
                        int themeResId, String title, String content, String url, UpdateAppManager updater) {
        super(context, themeResId);
        this.title = title;
        this.content = content;
        this.url = url;
        loader = new DownloadHelper(context);
        this.updater = updater;
        this.activity = activity;

        initView();
    }

    private void initView() {
        setContentView(R.layout.update_dialog);

        TextView txtContent = (TextView) findViewById(R.id.content);
        TextView updateBtn = (TextView) findViewById(R.id.update_btn);
        TextView refuseBtn = (TextView) findViewById(R.id.refuse_btn);

        // Only the content text is put on screen.
        txtContent.setText(content);

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download runs through the library manager, and this dialog is dismissed
                // right after starting it, so progress then appears in the separate ProgressHelper
                // dialog on the activity.
                updater.download(new DownloadService.DownloadCallback() {
                    @Override
                    public boolean onInstallAppAndAppOnForeground(File apkFile) {
                        return true;
                    }

                    @Override
                    public void onStart() {
                        ProgressHelper.show(activity, "下载进度", false);
                    }

                    @Override
                    public void setMax(long total) {
                    }

                    @Override
                    public void onProgress(float progress, long total) { // 下载进度
                        // The progress value is scaled to a whole percent; for example, 0.456
                        // becomes 45.6 and rounds to 46.
                        int progressInt = Math.round(progress * 100);

                        ProgressHelper.setProgress(progressInt);
                    }

                    @Override
                    public boolean onFinish(File apkFile) {
                        // Returns false without installing when the downloaded file is missing.
                        if (!apkFile.exists()) {
                            return false;
                        }

                        try {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // From Android 7.0 a file URI may not be handed to another app, so the
                            // APK is shared through the FileProvider registered under the package
                            // name plus .fileProvider, with read permission granted to the
                            // installer.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                install.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apkFile), "application/vnd.android.package-archive");
                            } else {
                                install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                            }

                            activity.startActivity(install);
                        } catch (Exception e) {
                        }

                        // Once the installer has been started, the home activity closes itself.
                        if (activity instanceof HomeActivity) {
                            activity.finish();
                        }

                        return true;
                    }

                    @Override
                    public void onError(String msg) {
                        // Download errors are shown as a toast, and the progress dialog is closed
                        // so the user is not left waiting.
                        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();

                        ProgressHelper.dismiss();
                    }
                });

                dismiss();
            }
        });

        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Under a forced update, refusal is not allowed: the analytics agent is told
                    // the process is ending, then the process exits. A null forceUpdate throws on
                    // unboxing and lands in the catch, which exits the same way.
                    if (forceUpdate) {
                        MobclickAgent.onKillProcess(getContext());
                        System.exit(0);
                    } else {
                        dismiss();
                    }
                } catch (Exception e) {
                    MobclickAgent.onKillProcess(getContext());
                    System.exit(0);
                }
            }
        });

        // The dialog cannot be dismissed by tapping outside, so only the two buttons or back close
        // it. The window spans the full width with a transparent background, so only the layout's
        // own drawing is visible.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置窗体的对齐方式
        dialogWindow.setGravity(Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
        try {
            // Back follows the same rule as the refuse button.
            if (forceUpdate) {
                MobclickAgent.onKillProcess(getContext());
                System.exit(0);
            } else {
                dismiss();
            }
        } catch (Exception e) {
            MobclickAgent.onKillProcess(getContext());
            System.exit(0);
        }
    }
}
