/*
 * Parameters holding a message string; the constructor stores only the type.
 */
package com.solberel.web.command;

public class ShowLoadingParams extends BridgeParams {
    public String message;

    public ShowLoadingParams(String type) {
        super(type);
    }
}
