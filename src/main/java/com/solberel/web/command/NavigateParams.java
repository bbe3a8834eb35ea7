/*
 * Parameters holding longitude and latitude doubles, zero until set, plus an address.
 */
package com.solberel.web.command;

public class NavigateParams extends BridgeParams {
    public double longitude;
    public double latitude;
    public String address;

    public NavigateParams(String type) {
        super(type);
    }
}
