/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook), which is not served here. The
 * sign-in stand-in (login.LoginManager) makes one for the asked permissions.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken currentAccessToken;
    private final Set<String> permissions;

    public AccessToken(Collection<String> permissions) {
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Kept only in memory, unlike the Facebook SDK, which also saves it.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
