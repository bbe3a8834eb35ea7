/*
 * String keys for the two payout methods passed between cashout screens.
 */
package com.solberel.cashout;

public class PayStyleConstants {
    public static final String WECHAT = "wechat"; //微信
    public static final String ALIPAY = "alipay"; //支付宝
}
