/*
 * Shows the activity_verify_again layout and nothing more: no views are looked up and no listeners
 * or data loading are set up.
 */
package com.solberel.mymission.verifyagain;

import android.os.Bundle;

import com.solberel.R;
import com.solberel.common.BaseActivity;

public class VerifyAgainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_again);
    }
}
