/*
 * Fragment base that gives subclasses a long toast and one tracked loading dialog, which
 * showLoading creates and dismissLoading closes.
 */
package com.solberel.common;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solberel.views.dialog.LoadingDialog;

public class BaseFragment extends Fragment {
    private LoadingDialog loadingDialog = null;

    /**
     * Clears the reference only after dismissing a dialog that is showing, so a dialog that is
     * already hidden stays referenced.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showToast(String info) {
        Toast.makeText(getContext(), info, Toast.LENGTH_LONG).show();
    }

    public void showLoading(String info) {
        loadingDialog = new LoadingDialog(getContext(), info);
        loadingDialog.show();
    }
}
