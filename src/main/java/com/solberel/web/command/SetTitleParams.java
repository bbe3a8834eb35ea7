/*
 * Parameters holding a title string, left null until a caller assigns it.
 */
package com.solberel.web.command;

public class SetTitleParams extends BridgeParams {
    public String title;

    public SetTitleParams(String type) {
        super(type);
    }
}
