package com.sun.medialib.mlib;

import java.security.PrivilegedAction;

/** Reads the machine's architecture for the native library's choice. */
class ArchPropertyReader implements PrivilegedAction {
    public Object run() {
        // Run as a privileged action, so the read needs only this code's permissions.
        return System.getProperty("os.arch");
    }
}
