package com.fenmevik;

/**
 * Texts of the image control and the message box; the image text is a MessageFormat pattern.
 */
class Resource {
    /**
     * The doubled apostrophe is MessageFormat's escape, so the text prints "Can't".
     */
    static final String imageLoadErrorFormat = "Can''t load the image {0}";
    static final String missingOwnerMessage = "The message box has no owner frame";
}
