package com.fenmevik;

/**
 * The colour dialog's switch (always 0) and its error text.
 */
class UiSettings {
    /**
     * Never assigned here; an int field starts at 0.
     */
    static int flowMode;
    static final String ownerMissing = "The colour dialog has no owner frame";
}
