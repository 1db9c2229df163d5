package com.sun.medialib.mlib;

import java.security.PrivilegedAction;

/** Reads the operating system's version for the native library's choice. */
class PropertyReader implements PrivilegedAction {
    public Object run() {
        // Run as a privileged action, so the read needs only this code's permissions.
        return System.getProperty("os.version");
    }
}
