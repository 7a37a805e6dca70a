/*
 * Stand-in for RootTools, which no registry serves: only the members that the app calls. It asks for no root:
 * it says whether an su or a busybox binary is on the PATH.
 */
package com.stericson.RootTools;

import java.io.File;

public class RootTools {

    public static boolean isAccessGiven() {
        // Runs no su, where RootTools itself asks su for root.
        return isOnPath("su");
    }

    public static boolean isBusyboxAvailable() {
        return isOnPath("busybox");
    }

    private static boolean isOnPath(String binary) {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(File.pathSeparator)) {
            if (new File(dir, binary).canExecute()) {
                return true;
            }
        }
        return false;
    }
}
