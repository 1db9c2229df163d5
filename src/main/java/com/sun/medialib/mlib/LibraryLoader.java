package com.sun.medialib.mlib;

import java.security.PrivilegedAction;

/**
 * Loads mediaLib's native JNI library; where it can't be loaded, the wrapper stays unloaded and the
 * log says why.
 */
class LibraryLoader implements PrivilegedAction {

    String library() {
        return "mlib_jai";
    }

    public Object run() {
        try {
            System.loadLibrary(library());
            Image.setLoaded(true);
        } catch (Throwable failure) {
            Image.appendLog(failure);
            Image.setLoaded(false);
        }
        return null;
    }
}
