/*
 * Stand-in for the Cocos2d-x engine's helper: keeps the expansion file's version code that the
 * game hands to the engine.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    private static int curObbVersionCode;

    public static void setCurObbVersionCode(int versionCode) {
        curObbVersionCode = versionCode;
    }
}
