/*
 * Plain data holder for a subscribed user, with empty-string names and state 1 as defaults.
 */
package com.solberel.subscribe;

/**
 * 描述: 订阅用户信息
 */
public class SubscribeUser {
    public int userId;
    public String avatarUrl;
    public String nickName = "";
    public String memberLevel = "";
    public int badgeFlag = 0;
    public int state = 1;

    public SubscribeUser() {

    }
}
