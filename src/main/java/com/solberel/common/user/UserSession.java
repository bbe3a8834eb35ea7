package com.solberel.common.user;

import android.content.Context;

/**
 * The logged-in user's name, id and head image as the rank screen shows them, read from UserStore.
 */
public class UserSession {
    private static UserSession instance;
    private final UserStore store;

    /**
     * Built once, from the first caller's context; the contexts of later callers are ignored.
     */
    public static UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(UserStore.getInstance(context));
        }
        return instance;
    }

    private UserSession(UserStore store) {
        this.store = store;
    }

    public String getNickName() {
        return store.getNickName();
    }

    /** The name the user logs in with: the phone number. */
    public String getUserName() {
        return store.getPhone();
    }

    public String getUserId() {
        // The stored id defaults to -1, so with no id this returns "-1", not "".
        return String.valueOf(store.getUserId());
    }

    public String getHeadImg() {
        return store.getAvatar();
    }
}
