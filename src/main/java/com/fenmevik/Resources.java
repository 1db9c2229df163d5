package com.fenmevik;

/**
 * Texts of the main frame and the font chooser; the icon text is a MessageFormat pattern.
 */
class Resources {
    /**
     * '' is MessageFormat's escaped apostrophe, printed as one.
     */
    static final String iconLoadError = "Can''t load the icon {0}";
    static final String boldText = "Bold";
    /**
     * Each mnemonic is its text's first letter.
     */
    static final String boldMnemonic = "B";
    static final String italicText = "Italic";
    static final String italicMnemonic = "I";
    static final String sizeTitle = "Size";
    static final String previewText = "AaBbYyZz";
}
