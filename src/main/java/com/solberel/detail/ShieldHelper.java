/*
 * Static helper holding a notification hook for ShieldDialog's listener and selection.
 */
package com.solberel.detail;

public final class ShieldHelper {

    // 空实现
    public static void notifyShieldSelected(ShieldDialog.ShieldListener listener, String selectedType, String op1Val, String op2Val) {
    }
}
