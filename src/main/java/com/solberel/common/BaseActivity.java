package com.solberel.common;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solberel.R;
import com.solberel.views.dialog.LoadingDialog;

/**
 * Base of the app's screens: toasts, a loading dialog and the title bar's back button.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The dialog that showLoading opened; null when none is showing.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Wires the title bar's back button, when the layout has one, to close the screen.
     */
    protected void initTitleBar() {
        View back = findViewById(R.id.title_back_btn);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Same as initTitleBar, as are initBaseView and initStatusBar below; initStatusBar does
     * nothing to the status bar itself.
     */
    protected void initBaseViews() {
        initTitleBar();
    }

    protected void initBaseView() {
        initTitleBar();
    }

    protected void initStatusBar() {
        initTitleBar();
    }

    /**
     * toast, showMessage and showError all end here as a short toast.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(String msg) {
        showToast(msg);
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showError(String msg) {
        showToast(msg);
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    /**
     * Replaces a dialog that is still open, so only one shows at a time.
     */
    public void showLoading(String msg) {
        // Closes an open dialog first, so a second call never leaves the first showing with no
        // reference left to close it.
        dismissLoading();
        // A screen that is closing gets no new dialog.
        if (isFinishing()) {
            return;
        }
        loadingDialog = new LoadingDialog(this, msg);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so the next showLoading starts from null.
        loadingDialog = null;
    }

    public void hideLoading() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        // Closed before the screen goes, so the dialog's window does not outlive its activity.
        dismissLoading();
        super.onDestroy();
    }
}
