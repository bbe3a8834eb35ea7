/*
 * Parameters holding a message string next to the inherited type.
 */
package com.solberel.web.command;

public class ToastParams extends BridgeParams {
    public String message;

    public ToastParams(String type) {
        super(type);
    }
}
