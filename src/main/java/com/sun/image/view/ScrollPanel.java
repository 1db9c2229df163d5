/*
 * A Panel that shows one content component with optional horizontal and vertical scroll bars and a
 * corner button, and scrolls by moving the content to negative offsets. layout chooses which bars
 * to add from layoutMode. In LAYOUT_VERTICAL it also checks whether the content's preferred size
 * overflows the panel. It then sets each bar's range from the overflow, which is the content's
 * preferred size minus getViewportSize. handleEvent turns bar values into offsetX and offsetY and
 * moves the content, and a press on the corner button centres the content using the overflow that
 * the last layout pass stored.
 */
package com.sun.image.view;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Scrollbar;

public class ScrollPanel extends Panel {

    public static final int LAYOUT_NONE = 0;

    public static final int LAYOUT_HORIZONTAL = 1;

    public static final int LAYOUT_VERTICAL = 2;

    public static final int LAYOUT_BOTH = 3;

    private static final int DEFAULT_MODE = LAYOUT_VERTICAL;
    /**
     * One of the LAYOUT_ constants. It decides which bars layout adds and how handleEvent maps bar
     * values to offsets. Other values add no bars, and handleEvent then only passes events on.
     */
    private int layoutMode = DEFAULT_MODE;
    private Scrollbar horizontalBar;
    private Scrollbar verticalBar;
    private Component content;
    private Button corner;
    /**
     * How far the content's preferred height exceeds the viewport height, as set by layout. It is
     * negative when the content fits, and handleEvent halves it to centre the content.
     */
    private int overflowY;
    private int overflowX;
    /**
     * Negated value of the bar that last scrolled. Centring with the corner button moves the
     * content without changing offsetX or offsetY.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Layout constraints indexed by role, as used by layout: 0 is the vertical bar, 1 the
     * horizontal bar, 2 the corner and 3 the content.
     */
    static private String[] labels;

    static {
        // Decodes the layout constraints used for the bars, the corner and the content.
        String[] nLabels = new String[4];
        char[] charArray = "".toCharArray();
        for (int keyCounter = 0; keyCounter < charArray.length; keyCounter++) {
            // Each character is XORed in place with one of five key values chosen by its index
            // modulo 5, and all four strings share the same key.
            charArray[keyCounter] = (char) (charArray[keyCounter] ^ ((keyCounter % 5) == 0 ? 84
                    : (keyCounter % 5) == 1 ? 1
                    : (keyCounter % 5) == 2 ? 25
                    : (keyCounter % 5) == 3 ? 99
                    : 40));
        }
        nLabels[0] = new String(charArray).
                intern();
        charArray = "".toCharArray();
        for (int keyCounter = 0; keyCounter < charArray.length; keyCounter++) {
            charArray[keyCounter] = (char) (charArray[keyCounter] ^ ((keyCounter % 5) == 0 ? 84
                    : (keyCounter % 5) == 1 ? 1
                    : (keyCounter % 5) == 2 ? 25
                    : (keyCounter % 5) == 3 ? 99
                    : 40));
        }
        nLabels[1] = new String(
                charArray).intern();
        charArray = "".toCharArray();
        for (int keyCounter = 0; keyCounter < charArray.length; keyCounter++) {
            charArray[keyCounter] = (char) (charArray[keyCounter] ^ ((keyCounter % 5) == 0 ? 84
                    : (keyCounter % 5) == 1 ? 1
                    : (keyCounter % 5) == 2 ? 25
                    : (keyCounter % 5) == 3 ? 99
                    : 40));
        }
        nLabels[2] = new String(
                charArray).intern();
        charArray = "".toCharArray();
        for (int keyCounter = 0; keyCounter < charArray.length; keyCounter++) {
            charArray[keyCounter] = (char) (charArray[keyCounter] ^ ((keyCounter % 5) == 0 ? 84
                    : (keyCounter % 5) == 1 ? 1
                    : (keyCounter % 5) == 2 ? 25
                    : (keyCounter % 5) == 3 ? 99
                    : 40));
        }
        nLabels[3] = new String(
                charArray).intern();
        labels = nLabels;
    }

    /**
     * Installs a ScrollLayout, creates both bars with a line increment of 10 pixels and creates
     * the corner button. Nothing is added as a child here, and content stays null until a
     * component is given.
     */
    public ScrollPanel() {
        super();
        setLayout(new ScrollLayout());
        horizontalBar = new Scrollbar(Scrollbar.HORIZONTAL);
        horizontalBar.setLineIncrement(10);
        verticalBar = new Scrollbar(Scrollbar.VERTICAL);
        verticalBar.setLineIncrement(10);
        corner = new Button();
    }

    public ScrollPanel(int mode) {
        this();
        layoutMode = mode;
    }

    public ScrollPanel(Component component) {
        this(component, DEFAULT_MODE);
    }

    public ScrollPanel(Component component, int mode) {
        this(mode);
        content = component;
        // Inserting at index 0 keeps the content first among the children.
        super.add(component, 0);
    }

    /**
     * Makes the component the new scrolled content for layout and handleEvent. A component added
     * earlier is not removed and stays a child.
     */
    public Component add(Component component) {
        content = component;
        return super.add(component, 0);
    }

    /**
     * Takes the larger of the bar's current and preferred height, so a bar that has not been laid
     * out yet still reports its preferred height.
     */
    public int getHorizontalBarHeight() {
        return Math.max(horizontalBar.size().height, horizontalBar.preferredSize().height);
    }

    public Scrollbar getHorizontalBar() {
        return horizontalBar;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public int getVerticalBarWidth() {
        return Math.max(verticalBar.size().width, verticalBar.preferredSize().width);
    }

    public Scrollbar getVerticalBar() {
        return verticalBar;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Returns the area left for the content after subtracting the bars this mode accounts for,
     * using the panel's size() and the bars' preferred sizes. For LAYOUT_BOTH, a 300x200 panel
     * with 16-pixel bars gives 284x184.
     */
    protected Dimension getViewportSize() {
        boolean skipChecks = ImageView2.skipChecks;
        int height = 0;
        int width = 0;
        // When ImageView2.skipChecks is set, only LAYOUT_BOTH gets a width, which is the full
        // panel width, and the height stays 0.
        if (skipChecks) {
            if (layoutMode == LAYOUT_BOTH) {
                width = size().width;
            }
            return new Dimension(width, height);
        }
        // LAYOUT_HORIZONTAL gets the whole panel size even though layout gives it a vertical bar.
        // verticalBar is set only in the constructor, so the null check always passes.
        if (layoutMode == LAYOUT_HORIZONTAL) {
            if (verticalBar != null) {
                width = size().width;
                height = size().height;
            }
        } else if (layoutMode == LAYOUT_NONE) {
            width = size().width;
            height = size().height;
        } else if (layoutMode == LAYOUT_BOTH) {
            width = (size().width - verticalBar.preferredSize().width);
            height = (size().height - horizontalBar.
                    preferredSize().height);
        } else if (layoutMode == LAYOUT_VERTICAL) {
            if (verticalBar != null) {
                width = (size().width - verticalBar.
                        preferredSize().width);
                if (horizontalBar != null) {
                    height = (size().height - horizontalBar.
                            preferredSize().height);
                } else
                    height = size().height;
            }
            if (horizontalBar != null) {
                height = (size().height - horizontalBar.
                        preferredSize().height);
                if (verticalBar != null) {
                    width = (size().width - verticalBar.preferredSize().width);
                } else
                    width = size().width;
            }
        }
        return new Dimension(width, height);
    }

    /**
     * Moves the content in response to corner presses and scroll bar values and passes those
     * events to the superclass. Events not aimed at a Scrollbar with an Integer value return
     * false.
     */
    public boolean handleEvent(Event event) {
        boolean skipChecks = ImageView2.skipChecks;
        Object target;
        target = event.target;
        // the corner centres on a press, not when it gets or loses the focus
        boolean instance = target instanceof Button && event.id == Event.ACTION_EVENT;
        // When ImageView2.skipChecks is set nothing moves, and the result only reports whether the
        // event was a corner press.
        if (skipChecks) {
            return instance;
        }
        if (instance) {
            // With overflowX 100 and overflowY 40, the content moves to (-50, -20), the vertical
            // bar is set to 20 and the horizontal bar to 50. Integer division truncates, and a
            // negative overflow moves the content right or down.
            content.move(-overflowX / 2, -overflowY / 2);
            verticalBar.setValue(overflowY / 2);
            horizontalBar.setValue(overflowX / 2);
            return super.handleEvent(event);
        }
        // a scroll bar's focus and mouse events carry no value
        if (!(target instanceof Scrollbar) || !(event.arg instanceof Integer)) {
            return false;
        }
        int value = ((Integer) event.arg).intValue();
        // In this mode layout shows only the vertical bar, so any bar value scrolls vertically.
        if (layoutMode == LAYOUT_HORIZONTAL) {
            offsetY = -value;
            offsetX = 0;
            content.move(offsetX, offsetY);
            return super.handleEvent(event);
        }
        // In this mode layout shows only the horizontal bar, so any bar value scrolls
        // horizontally.
        if (layoutMode == LAYOUT_NONE) {
            offsetY = 0;
            offsetX = -value;
            content.move(offsetX, offsetY);
            return super.handleEvent(event);
        }
        if (layoutMode != LAYOUT_BOTH && layoutMode != LAYOUT_VERTICAL) {
            return super.handleEvent(event);
        }
        // Each bar sets its own axis, and the other axis is re-read from the other bar. A
        // Scrollbar that is neither bar leaves both offsets as they were.
        if (target == horizontalBar) {
            offsetX = -value;
            offsetY = -verticalBar.getValue();
        } else if (target == verticalBar) {
            offsetY = -value;
            offsetX = -horizontalBar.getValue();
        }
        content.move(offsetX, offsetY);
        return super.handleEvent(event);
    }

    /**
     * Re-adds the bars and the content under their constraints on every pass, sets each bar's
     * range from the overflow, then lets ScrollLayout place the children. Nothing is removed, so a
     * bar added on an earlier pass stays.
     */
    public void layout() {
        boolean skipChecks = ImageView2.skipChecks;
        if (!skipChecks) {
            switch (layoutMode) {
                default:
                    break;
                case LAYOUT_NONE:

                    // This is Container.add(String, Component), so the add(Component) override is
                    // bypassed and content is not reassigned.
                    add(labels[1],
                            horizontalBar);
                    add(labels[3],
                            content);
                    break;
                case LAYOUT_HORIZONTAL:
                    add(labels[0],
                            verticalBar);
                    add(labels[3],
                            content);
                    break;
                case LAYOUT_VERTICAL: {
                    // Adds each bar only when the content overflows in its direction.
                    int horizontalScrollNeeded = 0;
                    int verticalScrollNeeded = 0;
                    final int width = this.content.getPreferredSize().width;
                    final int height = this.content.getPreferredSize().height;
                    // Vertical need is measured against the height left by a horizontal bar, and
                    // horizontal need against the width left by a vertical bar, whether or not
                    // that other bar is shown. A 250x190 content in a 300x200 panel with 16-pixel
                    // bars gets a vertical bar (190 > 184) but no horizontal one (250 < 284).
                    if (height > size().height - this.horizontalBar.preferredSize().height) {
                        add(labels[0],
                                verticalBar);
                        verticalScrollNeeded = 1;
                    }
                    if (width > size().width - verticalBar.preferredSize().width) {
                        add(labels[1], horizontalBar);
                        horizontalScrollNeeded = 1;
                    }
                    // The corner fills the gap where the two bars meet, so it is added only when
                    // both are present.
                    if (horizontalScrollNeeded != 0 && verticalScrollNeeded != 0) {
                        add(labels[2],
                                corner);
                    }
                    add(labels[3],
                            content);
                    break;
                }
                case LAYOUT_BOTH:
                    add(labels[0],
                            verticalBar);
                    add(labels[1],
                            horizontalBar);
                    add(labels[2],
                            corner);
                    add(labels[3],
                            content);
                    break;
            }
            if (verticalBar != null) {
                // The range is 0 to overflowY + 20 with a visible amount of 20, so the largest
                // reachable value is overflowY while the current value is kept. Content 500 high
                // in a 184 viewport gives overflowY 316 and a maximum of 336.
                overflowY = content.getPreferredSize().height - getViewportSize().height;
                verticalBar.setValues(verticalBar.getValue(), 20, 0, overflowY + 20);
            }
        }
        // When ImageView2.skipChecks is set, only the horizontal bar is reset, to value 0, and the
        // vertical range is left unchanged.
        if (skipChecks) {
            if (verticalBar != null) {
                overflowX = (content.getPreferredSize().width - getViewportSize().width);
                horizontalBar.setValues(0, 20, 0, overflowX + 20);
            }
            super.layout();
            return;
        }

        // horizontalBar is set only in the constructor, so this always runs, keeping the current
        // value.
        if (horizontalBar != null) {
            overflowX = (content.getPreferredSize().width - getViewportSize().width);
            horizontalBar.setValues(horizontalBar.getValue(), 20, 0, overflowX + 20);
        }
        super.layout();
    }

    public Dimension preferredSize() {
        return super.preferredSize();
    }


    /**
     * Only stores the mode. The bars change at the next layout pass, and bars added under the old
     * mode stay as children.
     */
    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }


}
