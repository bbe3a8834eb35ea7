/*
 * Status strings the server puts in ChargeResult.platformStatus. ChargeActivity acts only on
 * SUCCESS and PAYERROR.
 */
package com.solberel.charge;

public class PlatformStatus {
    // 充值成功
    public static String STATUS_SUCCESS = "SUCCESS";
    // 转入退款
    public static String STATUS_REFUND = "REFUND";
    // 未支付
    public static String STATUS_NOTPAY = "NOTPAY";
    // 已关闭
    public static String STATUS_CLOSED = "CLOSED";
    // 已撤销
    public static String STATUS_REVOKED = "REVOKED";
    // 用户支付中
    public static String STATUS_USERPAYING = "USERPAYING";
    // 支付失败
    public static String STATUS_PAYERROR = "PAYERROR";
    // 未知
    public static String STATUS_UNKNOWN = "UNKNOW";
}
