/*
 * Stand-in for the Facebook SDK's access token (obfuscated name a_2): the current token holds
 * every permission granted by the stand-in's login (com.facebook.c.m).
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class a_2 {
    private static a_2 current;

    private final Set<String> permissions;

    private a_2(Set<String> permissions) {
        this.permissions = permissions;
    }

    public static a_2 a() {
        return current;
    }

    /** Called by the login: the current token then holds the union of granted permissions. */
    public static void a(Collection<String> granted) {
        Set<String> all = new HashSet<String>(granted);
        if (current != null) {
            all.addAll(current.permissions);
        }
        current = new a_2(all);
    }

    public Set<String> d() {
        return permissions;
    }
}
