/*
 * Stand-in for the Facebook SDK's login result (obfuscated name c.o).
 */
package com.facebook.c;

public class o {
}
