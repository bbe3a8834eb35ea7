/*
 * Shows a dialog that offers to download a file over HTTP with the Aria library and then opens the
 * finished file. The three-argument constructor builds the view and registers the dialog with
 * Aria, so the annotated onTaskRunning and onTaskComplete methods receive task events.
 * showWithText sets the message, wires both buttons and shows the dialog. Confirm creates a task
 * only while downloadId is still -1; the task sends the user's token as the Authorization header
 * and saves to the download directory under fileName. A completed task whose key matches
 * downloadUrl launches a viewer for the file, and every completion event or cancel click
 * unregisters the dialog from Aria and dismisses it.
 */
package com.solberel.verify.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.task.DownloadTask;
import com.solberel.R;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.user.UserStore;

import java.io.File;

/**
 * 下载文件弹框
 */
public class DownloadDialog extends Dialog {

    /*下载地址*/
    private String downloadUrl;
    /*下载文件名*/
    private String fileName;
    /*下载id*/
    private long downloadId = -1;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView progressView;


    public DownloadDialog(@NonNull Context context, String downloadUrl, String fileName) {
        super(context);
        // initView runs after downloadUrl is assigned, so the existing-download lookup inside it
        // sees this dialog's URL.
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        initView();

        // Registration lets Aria deliver the annotated callbacks to this dialog; it is undone in
        // onTaskComplete and in the cancel click.
        Aria.download(this).register();
    }

    /**
     * This constructor leaves downloadUrl and fileName null and does not register with Aria, so
     * the lookup in initView runs with a null URL.
     */
    public DownloadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        initView();
    }

    private void hideButtons() {
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    private void showButtons() {
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    private void initView() {
        setContentView(R.layout.download_dialog);
        contentView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.cancle_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        progressView = findViewById(R.id.progress);

        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);


        // Looks for an Aria task already created for this URL, so a dialog reopened for the same
        // file reuses that task instead of making a second one.
        AbsEntity firstDownloadEntity = Aria.download(this).getFirstDownloadEntity(downloadUrl);
        if (firstDownloadEntity != null) {
            long p = firstDownloadEntity.getCurrentProgress() * 100 / firstDownloadEntity.getFileSize();
            progressView.setText("");
            firstDownloadEntity.getState();
            // Once downloadId holds a real id, confirm clicks only reset the progress text and
            // create no task.
            downloadId = firstDownloadEntity.getId();
        }
    }

    @Download.onTaskRunning
    public void onTaskRunning(DownloadTask task) {
        // Aria delivers events for every task, so the key is compared with this dialog's URL
        // before the text is changed.
        if (task.getKey().equals(downloadUrl)) {
            progressView.setText("下载中，请稍后");
        }
    }

    @Download.onTaskComplete
    void onTaskComplete(DownloadTask task) {
        if (task.getKey().equals(downloadUrl)) {
            String filePath = task.getFilePath();
            //打开
            File file = new File(filePath);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            Uri uri;
            // From Android N, intents carrying file URIs throw, so the file is exposed through a
            // FileProvider content URI with a temporary read grant; older versions use the plain
            // file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getContext(), "com.indus.cloud.fileprovider", file);
                //对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The MIME type is that of a Word .docx document, so the system offers apps that open
            // that type.
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            getContext().startActivity(intent);
        }
        // These steps run for every completion event, including one whose key does not match this
        // dialog's URL.
        Toast.makeText(getContext(), "下载完成！", Toast.LENGTH_SHORT).show();
        Aria.download(this).unRegister();
        dismiss();
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * The buttons do nothing until this runs, because their listeners are installed here just
     * before the dialog is shown.
     */
    public void showWithText(String text) {
        contentView.setText(text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Aria.download(DownloadDialog.this).unRegister();
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressView.setText("下载中，请稍后");
                // -1 means no task exists yet; create returns the new task's id, so a second click
                // after a task exists starts nothing.
                if (downloadId == -1) {
                    HttpOption httpOption = new HttpOption();
                    httpOption.addHeader("Authorization", UserStore.getInstance(getContext()).getToken() + "");
                    downloadId = Aria.download(this)
                            .load(downloadUrl)
                            .option(httpOption)
                            .setFilePath(StorageUtils.getDownloadDir(getContext()) + "/" + fileName)
                            .create();
                    // Hiding both buttons stops the user from cancelling or confirming again while
                    // the download runs.
                    hideButtons();
                }
            }
        });
        super.show();
    }

    public static interface DialogCallback {
        public void onConfirm();

        public void onCancel();
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }
}
