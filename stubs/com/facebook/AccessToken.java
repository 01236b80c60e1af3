/*
 * Stand-in for the Facebook SDK's access token: the current token holds every permission granted
 * by the stand-in's login (com.facebook.login.LoginManager).
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final Set<String> permissions;

    private AccessToken(Set<String> permissions) {
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Called by the login: the current token then holds the union of granted permissions. */
    public static void grant(Collection<String> granted) {
        Set<String> all = new HashSet<String>(granted);
        if (current != null) {
            all.addAll(current.permissions);
        }
        current = new AccessToken(all);
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
