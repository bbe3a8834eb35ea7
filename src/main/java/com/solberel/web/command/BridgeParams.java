/*
 * Base of the command parameter classes; subclasses add public fields.
 */
package com.solberel.web.command;

/**
 * H5指令参数基类：type 为指令类型
 */
public class BridgeParams {
    public String type;

    public BridgeParams(String type) {
        this.type = type;
    }
}
