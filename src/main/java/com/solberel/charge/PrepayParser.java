/*
 * Turns the order-creation JSON into a PrepayOrder, with code and msg from the top level and all
 * payment fields from the data object. ChargeActivity uses orderId for the status query and
 * orderInfo for Alipay. For WeChat it uses appId, prepayId, packageValue, nonceStr, timeStamp and
 * paySign.
 */
package com.solberel.charge;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class PrepayParser implements ResponseParser<PrepayOrder> {

    @Override
    public PrepayOrder parse(String content) throws Exception {
        // An empty body gives null, which ChargePresenter reports as an order failure with no
        // server response.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        PrepayOrder res = new PrepayOrder();
        JSONObject object = new JSONObject(content);
        int code = object.optInt("code");
        String message = object.optString("msg");
        res.code = code;
        res.message = message;
        JSONObject data = object.optJSONObject("data");
        // optString returns an empty string for any missing key instead of throwing, so fields for
        // the other pay type may simply stay empty.
        if (data != null) {
            res.returnCode = data.optString("returnCode");
            res.returnMsg = data.optString("returnMsg");
            res.resultCode = data.optString("resultCode");
            res.errCode = data.optString("errCode");
            res.errCodeDes = data.optString("errCodeDes");
            res.prePayParams = data.optString("prePayParams");
            res.payUri = data.optString("payUri");

            res.appId = data.optString("appId");
            res.timeStamp = data.optString("timeStamp");
            res.nonceStr = data.optString("nonceStr");
            res.signType = data.optString("signType");
            res.paySign = data.optString("paySign");
            res.orderAmount = data.optString("orderAmount");
            res.orderId = data.optString("orderId");
            res.outTradeNo = data.optString("outTradeNo");

            res.mwebUrl = data.optString("mwebUrl");
            res.body = data.optString("body");
            res.codeUrl = data.optString("codeUrl");
            res.attach = data.optString("attach");
            res.payPlatformEnum = data.optString("payPlatformEnum");

            res.prepayId = data.optString("prepayId");
            // The JSON key is "package", a reserved word in Java, so it is stored in packageValue
            // and passed on to WeChat's PayReq field of that name.
            res.packageValue = data.optString("package");

            res.orderInfo = data.optString("orderInfo");
        }

        return res;
    }
}
