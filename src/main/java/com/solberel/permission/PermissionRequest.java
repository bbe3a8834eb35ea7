package com.solberel.permission;

/**
 * The runtime permissions to ask for in one go.
 */
public class PermissionRequest {
    private final String[] permissions;

    /**
     * Keeps the caller's array itself; an array passed in is not copied.
     */
    public PermissionRequest(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
