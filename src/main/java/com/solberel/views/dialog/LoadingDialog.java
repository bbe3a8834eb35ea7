/*
 * A dialog in the custom dialog style that shows a message in the loading layout with a slightly
 * transparent window; all setup happens in the constructor.
 */
package com.solberel.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.solberel.R;

public class  LoadingDialog extends Dialog {

    private String message;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.custome_dialog);
        this.message = message;
        // Must run after message is assigned, since initView copies it into the text view.
        initView();
    }

    private void initView() {
        setContentView(R.layout.loading_layout_dialog);
        TextView txtContent = (TextView) findViewById(R.id.tvcontent);
        txtContent.setText(this.message);
        //点击外部能否消失
        setCanceledOnTouchOutside(true);
        //设置透明度
        WindowManager.LayoutParams lps = getWindow().getAttributes();
        // 0.9 keeps the whole window 90 percent opaque.
        lps.alpha = 0.9f;
        getWindow().setAttributes(lps);
         //设置点击外部后是否可以消失，以及返回键能否消失
        setCancelable(false);
    }
}
