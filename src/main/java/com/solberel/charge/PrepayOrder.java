package com.solberel.charge;

import com.solberel.common.ApiResponse;

/**
 * A charge order created by the server, with what Alipay (orderInfo) or WeChat Pay (appId,
 * prepayId, packageValue, nonceStr, timeStamp, paySign) needs to pay it; PrepayParser fills it.
 */
public class PrepayOrder extends ApiResponse {
    /**
     * Every field starts as an empty string, so a value the parser leaves unset reads as "" and
     * not as null.
     */
    public String returnCode = "";
    public String returnMsg = "";
    public String resultCode = "";
    public String errCode = "";
    public String errCodeDes = "";
    public String prePayParams = "";
    public String payUri = "";

    public String appId = "";
    public String timeStamp = "";
    public String nonceStr = "";
    public String signType = "";
    public String paySign = "";
    public String orderAmount = "";
    public String orderId = "";
    public String outTradeNo = "";

    public String mwebUrl = "";
    public String body = "";
    public String codeUrl = "";
    public String attach = "";
    public String payPlatformEnum = "";

    public String prepayId = "";
    public String packageValue = "";

    /**
     * Like the fields above, this defaults to "", never null.
     */
    public String orderInfo = "";
}
