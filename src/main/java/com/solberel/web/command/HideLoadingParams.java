/*
 * Adds nothing to BridgeParams; the type string is all it holds.
 */
package com.solberel.web.command;

public class HideLoadingParams extends BridgeParams {
    public HideLoadingParams(String type) {
        super(type);
    }
}
