/*
 * Callback for the outcome of a permission request: onGranted, or onDenied with the refused
 * permissions.
 */
package com.solberel.permission;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> permissions);
}
