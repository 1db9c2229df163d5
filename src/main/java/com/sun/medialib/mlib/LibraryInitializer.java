package com.sun.medialib.mlib;

/**
 * Loads the library built for the processor the wrapper checks for.
 */
class LibraryInitializer extends LibraryLoader {

    /**
     * Only the name differs; loading and failure handling are the base class's.
     */
    String library() {
        return "mlib_jai_vis";
    }
}
