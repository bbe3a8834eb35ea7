/*
 * Contract for a host that supplies a wrapping fragment and receives forwarded activity results.
 */
package com.solberel.home;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.solberel.common.BaseFragment;

/**
 * 宿主
 */

public interface HomeHost {
    BaseFragment getHostWrapper();

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
