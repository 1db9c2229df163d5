package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;

import java.security.PrivilegedAction;

/** An Action to detect the availability of MediaLib on a particular machine. */
class MediaLibAvailabilityAction implements PrivilegedAction {
    public Object run() {
        return new Boolean(Image.isLoaded());
    }
}
