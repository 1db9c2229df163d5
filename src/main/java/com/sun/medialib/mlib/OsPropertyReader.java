package com.sun.medialib.mlib;

import java.security.PrivilegedAction;

/** Reads the operating system's name for the native library's choice. */
class OsPropertyReader implements PrivilegedAction {
    public Object run() {
        // Run as a privileged action, so the read needs only this code's permissions.
        return System.getProperty("os.name");
    }
}
