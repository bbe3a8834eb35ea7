/*
 * Parameters holding one transition string besides the inherited type.
 */
package com.solberel.web.command;

public class PageTransParams extends BridgeParams {
    public String transition;

    public PageTransParams(String type) {
        super(type);
    }
}
