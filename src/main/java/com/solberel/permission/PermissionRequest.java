package com.solberel.permission;

/**
 * The permissions one request asks for.
 */
public class PermissionRequest {
    private final String[] permissions;

    public PermissionRequest(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
