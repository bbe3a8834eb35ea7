/*
 * Integer codes for the two accounts whose balance history is listed.
 */
package com.solberel.cashout.history;

public class AccountType {
    /**
     * 用户账户
     */
    public static final int USER = 0;

    /**
     * 发布者账户
     */
    public static final int PUBLISH = 1;
}
