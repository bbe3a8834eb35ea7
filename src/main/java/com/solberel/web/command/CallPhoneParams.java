/*
 * Parameters holding one public phone string besides the inherited type.
 */
package com.solberel.web.command;

public class CallPhoneParams extends BridgeParams {
    public String phone;

    public CallPhoneParams(String type) {
        super(type);
    }
}
