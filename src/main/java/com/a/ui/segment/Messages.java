/*
 * Fixed message texts for the package. The {0} placeholder is filled by MessageFormat, so
 * columnNameFormat with argument 3 gives "Column 3".
 */
package com.a.ui.segment;

/**
 * Texts of this package; the alignment and column texts are MessageFormat patterns.
 */
class Messages {
    static final String ellipsis = "...";
    static final String columnNameFormat = "Column {0}";
    static final String badVerticalAlignment = "Bad vertical alignment {0}";
    static final String badHorizontalAlignment = "Bad horizontal alignment {0}";
    /**
     * Same texts as badVerticalAlignment and badHorizontalAlignment, kept under second names.
     */
    static final String verticalAlignmentError = "Bad vertical alignment {0}";
    static final String horizontalAlignmentError = "Bad horizontal alignment {0}";
    static final String imageLoadFailed = "No image";
    static final String fileDialogUnavailable = "No frame for the file dialog";
    static final String fileDialogTitle = "Open";
    static final String INVALID_BOUNDS = "Bounds too small";
}
