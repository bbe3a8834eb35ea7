/*
 * Level values that FriendApi compares against to choose the endpoint.
 */
package com.solberel.spread.friend;

public class InviteLevel {

    public static int LEVEL_ONE = 1; // 一级徒弟
    public static int LEVEL_TWO = 2; // 二级徒弟

}
