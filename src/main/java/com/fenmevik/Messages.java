/*
 * Fixed English texts for the colour chooser and the grid. They cover names of plain and system
 * colours, labels for the red-green-blue and hue-saturation-brightness channels, a preview label,
 * a name-field label and a section title. The last two are error messages for the grid. None
 * contains a placeholder, so each is used as it stands rather than as a MessageFormat pattern.
 */
package com.fenmevik;

/**
 * Texts of the colour chooser and the grid.
 */
class Messages {
    static final String DEFAULT_COLOR_NAME = "Custom";
    /**
     * These thirteen names follow java.awt.Color's named constants in their declared order, from
     * white through blue.
     */
    static final String COLOR_WHITE = "White";
    static final String COLOR_LIGHT_GRAY = "Light gray";
    static final String COLOR_GRAY = "Gray";
    static final String COLOR_DARK_GRAY = "Dark gray";
    static final String COLOR_BLACK = "Black";
    static final String COLOR_RED = "Red";
    static final String COLOR_PINK = "Pink";
    static final String COLOR_ORANGE = "Orange";
    static final String COLOR_YELLOW = "Yellow";
    static final String COLOR_GREEN = "Green";
    static final String COLOR_MAGENTA = "Magenta";
    static final String COLOR_CYAN = "Cyan";
    static final String COLOR_BLUE = "Blue";
    /**
     * These twenty-six names follow java.awt.SystemColor's colour fields in their declared order,
     * from desktop through infoText.
     */
    static final String COLOR_DESKTOP = "Desktop";
    static final String COLOR_ACTIVE_CAPTION = "Active caption";
    static final String COLOR_ACTIVE_CAPTION_TEXT = "Active caption text";
    static final String COLOR_ACTIVE_CAPTION_BORDER = "Active caption border";
    static final String COLOR_INACTIVE_CAPTION = "Inactive caption";
    static final String COLOR_INACTIVE_CAPTION_TEXT = "Inactive caption text";
    static final String COLOR_INACTIVE_CAPTION_BORDER = "Inactive caption border";
    static final String COLOR_WINDOW = "Window";
    static final String COLOR_WINDOW_BORDER = "Window border";
    static final String COLOR_WINDOW_TEXT = "Window text";
    static final String COLOR_MENU = "Menu";
    static final String COLOR_MENU_TEXT = "Menu text";
    static final String COLOR_TEXT = "Text";
    static final String COLOR_TEXT_TEXT = "Text text";
    static final String COLOR_TEXT_HIGHLIGHT = "Text highlight";
    static final String COLOR_TEXT_HIGHLIGHT_TEXT = "Text highlight text";
    static final String COLOR_TEXT_INACTIVE_TEXT = "Text inactive text";
    static final String COLOR_CONTROL = "Control";
    static final String COLOR_CONTROL_TEXT = "Control text";
    static final String COLOR_CONTROL_HIGHLIGHT = "Control highlight";
    static final String COLOR_CONTROL_LT_HIGHLIGHT = "Control light highlight";
    static final String COLOR_CONTROL_SHADOW = "Control shadow";
    static final String COLOR_CONTROL_DK_SHADOW = "Control dark shadow";
    static final String COLOR_SCROLLBAR = "Scroll bar";
    static final String COLOR_INFO = "Info";
    static final String COLOR_INFO_TEXT = "Info text";
    /**
     * The channel labels repeat some colour names, but they are separate constants, so either can
     * be reworded without touching the other.
     */
    static final String LABEL_RED = "Red";
    static final String LABEL_GREEN = "Green";
    static final String LABEL_BLUE = "Blue";
    static final String LABEL_HUE = "Hue";
    static final String LABEL_SATURATION = "Saturation";
    static final String LABEL_BRIGHTNESS = "Brightness";
    static final String LABEL_PREVIEW = "Preview";
    static final String LABEL_COLOR_NAME = "Name";
    static final String TITLE_CHANNELS = "Channels";
    /**
     * These are plain messages with no placeholders.
     */
    static final String SELF_MODEL_MESSAGE = "A grid can't be its own model";
    static final String ALREADY_OPEN_MESSAGE = "The grid is already open";
}
