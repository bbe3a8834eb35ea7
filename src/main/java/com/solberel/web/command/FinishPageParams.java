/*
 * Adds no fields; only the inherited type string is carried.
 */
package com.solberel.web.command;

public class FinishPageParams extends BridgeParams {
    public FinishPageParams(String type) {
        super(type);
    }
}
