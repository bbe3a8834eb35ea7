/*
 * Parameters holding a text string alongside the inherited type field.
 */
package com.solberel.web.command;

public class ShareTextParams extends BridgeParams {
    public String text;

    public ShareTextParams(String type) {
        super(type);
    }
}
