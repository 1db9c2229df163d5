/*
 * A row or column of segments, one per item of an IndexNotifier item model, drawn by renderers
 * from an AlternateComponentFactory. Each segment's length along the bar comes from a SizeModel,
 * and its thickness across the bar from a measured cell size. Model change notifications reach
 * handleBubble and handleCapture, which resize the component through updateSize. Painting maps the
 * clip region to a range of segment indices with indexAt, then walks getSegmentBounds to place
 * each renderer. The mouse handlers share the dragging, armed, engaged, pressedIndex and
 * dragOffset fields to drive border resizing and press-drag tracking, and they report both to
 * segment listeners as BorderEvents. Most methods take a separate path when the static
 * ImagePanel.altMode flag is set.
 */
package com.a.ui.segment;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.UIManager;

import com.a.events.AlternateComponentFactory;
import com.a.events.CellRenderer;
import com.a.events.ChangeEvent2;
import com.a.events.ChangePhaseListener;
import com.a.events.DefaultItemModel;
import com.a.events.IndexNotifier;
import com.a.events.RenderContext2;
import com.a.events.SlotPair;
import com.app.support.ListenerList;

/**
 * Acts as its own RenderContext2, so each renderer receives this bar as its context, and as the
 * ChangePhaseListener that it attaches to its item model.
 */
public class SegmentBar extends ImagePanel implements
                                     RenderContext2,
                                     ChangePhaseListener,
                                     Serializable {

    private static final long serialVersionUID = 200L;

    /** The orientation property */
    private int orientation = 0;

    /** The horizontal property */
    private boolean horizontal = true;

    /** The contents property */
    private transient IndexNotifier itemModel;

    /** The size model property */
    private transient SizeModel sizeModel = new ArraySizeModel(new int[] { });

    /** The component factory property */
    private transient AlternateComponentFactory componentFactory;

    /** The cellSize property */
    private int cellSize = 0;

    /** The selected index property */
    private int selectedIndex = -1;

    /** The hit margin property */
    private int hitMargin = 8;

    /** The alignment property */
    private int alignment = 34;

    /** The itemMargins property */
    private Insets itemMargins = new Insets(1,1,1,1);

    /** The resizable property */
    private boolean resizable = true;

    /** The adjustable property */
    private boolean adjustable = true;

    /** The selectable property */
    private boolean selectable = true;

    /** The repaint suppressed property */
    private boolean suppressed = false;

    /** The hover enabled property */
    private boolean hoverEnabled = false;

    /** The hover index property */
    private int hoverIndex = -1;

    /** in resizing mode */
    private boolean dragging = false;

    /** in armed mode */
    private boolean armed = false;

    /** tracking the pressed segment after it was armed */
    private boolean engaged = false;

    /** the dragging offset */
    private int dragOffset;

    /** the index of pressed segment */
    private int pressedIndex;

    /** The list of all segment listeners */
    private transient ListenerList segmentListeners = new ListenerList();

    /** move cursor */
    private static Cursor moveCursor;

    /** horizontal resize cursor */
    private static Cursor horizontalResizeCursor;

    /** vertical resize cursor */
    private static Cursor verticalResizeCursor;

    /** default cursor */
    private static Cursor defaultCursor;

    /** resource keys */
    private static String[]
        resourceKeys = {
                           "",
                           "".intern(),
                           "".intern(),
        };


    static {
        // Created once in the static initializer and shared by every instance; the mouse handlers
        // switch among these four cursors.
        defaultCursor = Cursor.getDefaultCursor();
        moveCursor = new Cursor(Cursor.MOVE_CURSOR);
        horizontalResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
        verticalResizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
    }

    /** Default constructor. */
    public SegmentBar() {
        // Orientation 0 makes the bar horizontal whether or not ImagePanel.altMode is set.
        this(0);
    }

    /** Constructor with orientation. */
    public SegmentBar(int orientation) {
        super(null);
        this.orientation = orientation;
        // Outside altMode only orientation 0 is horizontal. With altMode set, any odd orientation
        // such as 1 or 3 counts as horizontal.
        this.horizontal = ImagePanel.altMode ? (orientation & 1) != 0 : orientation == 0;

        // Both defaults come from overridable factory methods, so a subclass can supply its own
        // models. Java runs these calls before the subclass's field initializers.
        itemModel = createItemModel();
        componentFactory = createComponentFactory();
        setFocusTraversable(false);
        // Colors are read from UIManager under the resourceKeys entries. Calling the super setters
        // bypasses any setBackground or setForeground override in a subclass.
        super.setBackground(UIManager.getColor(resourceKeys[1]));
        super.setForeground(UIManager.getColor(resourceKeys[2]));
    }

    /** We need to watch UI changes to adjust the default background
        color. */
    public void updateUI() {
        // The colors are reapplied after super.updateUI, so they are the last ones set when the
        // look and feel changes.
        super.updateUI();
        super.setBackground(UIManager.getColor(resourceKeys[1]));
        super.setForeground(UIManager.getColor(resourceKeys[2]));
    }

    /** Creates default item model. */
    protected IndexNotifier createItemModel() {
        return new DefaultItemModel();
    }

    /** Create the default component factory. */
    protected AlternateComponentFactory createComponentFactory() {
        // The default renderer is wrapped in a RendererAdapter and a SlotPair. paintComponent asks
        // it for one component per item index, and computeCellSize asks it for one to measure.
        return new SlotPair(new RendererAdapter(new DefaultRenderer()));
    }

    /** Returns the item model. */
    public IndexNotifier getItemModel() {
        return itemModel;
    }

    /** Sets up a new item model. */
    public void setItemModel(IndexNotifier newItemModel) {
        // Outside altMode the bar detaches from the old model before replacing it, so the old
        // model stops notifying this bar. A null model leaves the bar empty, and computeCellSize,
        // getPreferredSize and paintComponent check for that case.
        if (!ImagePanel.altMode) {
            if (itemModel != null) {
                itemModel.detach(this);
            }
            itemModel = newItemModel;
        }
        if (!ImagePanel.altMode) {
            if (itemModel == null) {
                return;
            }
        }
        // Attaching registers this bar as the model's ChangePhaseListener, so later model changes
        // come back through handleBubble or handleCapture.
        itemModel.attach(this);
    }

    /** Whether the component is considered a transparent component. */
    public boolean isTransparent() {
        // Outside altMode the bar counts as transparent when a background image is set or the
        // component is not opaque.
        if (ImagePanel.altMode) {
            return isOpaque();
        } else {
            return image != null || !isOpaque();
        }
    }

    /** The margins for each item. */
    public void setItemMargins(Insets margins) {
        this.itemMargins = margins;
    }

    /** The margins for each item. */
    public Insets getItemMargins() {
        return this.itemMargins;
    }

    /** Prefered alignment of the content inside the each segment. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /** Prefered alignment of the content inside the each segment. */
    public int getAlignment() {
        return this.alignment;
    }

    /** Get a reference to the component that manages this row. */
    public Component getSiteComponent() {
        // The bar passes itself to each renderer's paint call as the context, so the renderer can
        // reach its host component here.
        return this;
    }

    /** Gets the component factory. */
    public AlternateComponentFactory getComponentFactory() {
        return componentFactory;
    }

    /** Sets the component factory. */
    public void setComponentFactory(AlternateComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    /** Add a segment listener to the listener list. */
    public void addSegmentListener(SegmentListener l)
    {
        // Outside altMode the press and drag handlers return at once when no listener is
        // registered. Without listeners, no resizing or tracking takes place.
        segmentListeners.addListener(l);
    }

    /** Remove a segment listener from the listener list. */
    public void removeSegmentListener(SegmentListener l)
    {
        segmentListeners.removeListener(l);
    }

    /** Returns the orientation of the segment bar. */
    public int getOrientation() {
        return orientation;
    }

    /** Sets the orientation of the segment bar. */
    public void setOrientation(int orientation) {
        // Because the axis changes, width and height of the preferred size swap, so layout is
        // invalidated before the repaint. The cached cellSize is kept.
        this.orientation = orientation;
        this.horizontal = ImagePanel.altMode ? (orientation & 1) != 0 : orientation == 0;
        invalidate();
        repaint();
    }

    /** Whether the segment can be resized using the mouse. */
    public boolean isResizable() {
        return resizable;
    }

    /** Sets whether the segment can be resized using the mouse. */
    public void setResizable(boolean resizable) {
        // Read only when a drag starts, in onMousePressed and onMouseMoved. A drag already under
        // way goes on after this is turned off.
        this.resizable = resizable;
    }

    /** Whether the segment can be adjusted using the mouse drag. */
    public boolean isAdjustable() {
        return adjustable;
    }

    /** Sets whether the segment can be adjusted using the mouse drag. */
    public void setAdjustable(boolean adjustable) {
        // Only controls whether a border drag writes new sizes into the size model. The drag
        // events are still fired when this is off.
        this.adjustable = adjustable;
    }

    /** Whether the segment can be selected. */
    public boolean isSelectable() {
        return selectable;
    }

    /** Sets whether the segment can be selected. */
    public void setSelectable(boolean selectable) {
        // Outside altMode only the horizontal branch of onMousePressed reads this flag, to arm a
        // press that is not on a border.
        this.selectable = selectable;
    }

    /** Turn on or off the hover effect. */
    public void setHoverEnabled(boolean hovered) {
        // When on, onMouseMoved tracks hoverIndex and repaints the old and new segments.
        // paintComponent then adds flag 64 for the hovered segment.
        hoverEnabled = hovered;
    }

    /** Whether the hover effect is on. */
    public boolean isHoverEnabled() {
        return hoverEnabled;
    }

    /** Turn on or off the repaint suppress effect. */
    public void setRepaintSuppressed(boolean suppressed) {
        // Outside altMode, turning suppression on returns without repainting. Turning it off
        // repaints, so the segments skipped while paintComponent returned early get drawn.
        this.suppressed = suppressed;
        if (!ImagePanel.altMode) {
            if (this.suppressed) {
                return;
            }
        }
        repaint();
    }

    /** Whether the repaint suppress effect is on. */
    public boolean isRepaintSuppressed() {
        return suppressed;
    }

    /** Notifies this component that it is changed. */
    public void handleBubble(ChangeEvent2 e) {
        // Both change phases do the same work: remeasure and resize the bar for the model's new
        // item count.
        updateSize();
    }

    /** Notifies this component that it is changed. */
    public void handleCapture(ChangeEvent2 e) {
        updateSize();
    }

    /** Returns the size of the cell. */
    public int computeCellSize() {

        // A nonzero cellSize is a cache. Once measured or set, it is returned unchanged until
        // setCellSize stores another value.
        if (!ImagePanel.altMode) {
            if (cellSize != 0) {
                return cellSize;
            }
            if (itemModel == null) {
                // At this point cellSize is 0, so a missing model or factory yields 0. That 0 is
                // not cached, so a later call measures again.
                return cellSize;
            }
            if (componentFactory == null) {
                return cellSize;
            }
            // getGraphics gives null while the component has no display. Returning 0 without
            // caching lets the next call retry.
            Graphics g = getGraphics();
            if (g == null) {
                return 0;
            }
            Font f = getFont();
            if (horizontal) {
                g.setFont(f);
                Object value;
                if (itemModel.size() > 0) {
                    value = itemModel.getItem(0);
                } else {
                    value = null;
                }
                CellRenderer component = componentFactory.createComponent(0, null, 0);
                // This local Dimension shadows the field, which is why the field is written
                // through this.cellSize. The renderer comes from index 0 with a null value, and it
                // measures the first item if one exists.
                Dimension cellSize = component == null ? new Dimension(0, 0) :
                    component.measure(value, g, 0, null);
                if (itemModel.size() > 0) {
                    this.cellSize = cellSize == null ? 0 : cellSize.height;
                } else {
                    // With an empty model, the font's line height serves as the thickness, so an
                    // empty horizontal bar still has a usable height.
                    FontMetrics metrics = g.getFontMetrics(f);
                    this.cellSize = metrics == null ? 0 : metrics.getHeight();
                }
            } else {
                FontMetrics metrics = g.getFontMetrics(f);
                // Vertical bars take their thickness from the width of the resourceKeys[0] string
                // in the current font.
                this.cellSize = metrics == null ? 0 : metrics.stringWidth(resourceKeys[0]);
            }
        }
        return this.cellSize;
    }

    /** Sets the size of the cell. */
    public void setCellSize(int cellSize) {
        // An unchanged value returns early without invalidating. Setting 0 clears the cache, so
        // computeCellSize measures again. Any other value is kept, because computeCellSize returns
        // a nonzero cache at once.
        if (!ImagePanel.altMode) {
            if (this.cellSize == cellSize) {
                return;
            }
            this.cellSize = cellSize;
            computeCellSize();
        }
        invalidate();
        repaint();
    }

    /** Returns the size model. */
    public SizeModel getSizeModel() {
        return sizeModel;
    }

    /** Sets the size model. */
    public void setSizeModel(SizeModel sizeModel) {
        // Nothing is invalidated or repainted here. The new sizes show after the next updateSize,
        // layout pass or paint.
        this.sizeModel = sizeModel;
    }

    /** Returns the prefered size of the component. */
    public Dimension getPreferredSize() {
        // The altMode branch assumes both models are non-null.
        if (ImagePanel.altMode) {
            computeCellSize();
            if (horizontal) {
                return new Dimension
                    (sizeModel.totalSize(itemModel.size()), cellSize);
            } else {
                return new Dimension
                    (cellSize, sizeModel.totalSize(itemModel.size()));
            }
        } else {
            // The main axis gets the summed segment sizes and the cross axis gets the cell size.
            // For example, a horizontal bar with sizes 30 and 50 and a cellSize of 18 prefers 80
            // by 18. Without a model, the result is a square of cellSize.
            computeCellSize();
            if (itemModel == null) {
                return new Dimension(cellSize, cellSize);
            }
            if (sizeModel == null) {
                return new Dimension(cellSize, cellSize);
            }
            if (horizontal) {
                return new Dimension
                    (sizeModel.totalSize(itemModel.size()), cellSize);
            } else {
                return new Dimension
                    (cellSize, sizeModel.totalSize(itemModel.size()));
            }
        }
    }

    /** Returns the index of the segment from the given location. */
    private int indexAt(int location)
    {
        // Adds up segment sizes until the running total passes location. With sizes 30 and 50,
        // location 10 gives 0 and location 40 gives 1 (40 is not below 30, but is below 80). A
        // negative location gives 0.
        int loc = 0;
        int totalSize = sizeModel.sizeAt(loc);
        int size = itemModel.size();
        while (location >= totalSize) {
            loc++;
            if (ImagePanel.altMode || loc >= size) {
                // Past the last segment the result is clamped to the last index. With sizes 30 and
                // 50, location 90 reaches loc 2, which equals the count, so 1 is returned. Callers
                // compare the bounds themselves to find clicks beyond the end.
                if (loc == size) return loc - 1;
                return loc;
            }
            totalSize += sizeModel.sizeAt(loc);
        }
        if (!ImagePanel.altMode && loc == size) return loc - 1;
        return loc;
    }

    /** Updates the size of this component. */
    protected void updateSize(){
        // In altMode the main-axis total always goes into the height and cellSize into the width,
        // whatever the orientation.
        if (ImagePanel.altMode) {
            computeCellSize();
            Dimension size = new Dimension(cellSize, cellSize);
            size.height = sizeModel.totalSize(itemModel.size());
            setSize(size);
        } else {
            // The size is set directly rather than left to layout, so a model change resizes the
            // bar at once. The length along the bar is the total of all sizes, and the thickness
            // is the cell size.
            computeCellSize();
            Dimension size = new Dimension(cellSize, cellSize);
            if (horizontal) {
                size.width = sizeModel.totalSize(itemModel.size());
            } else {
                size.height = sizeModel.totalSize(itemModel.size());
            }
            setSize(size);
        }
    }

    /** Fires BorderEvent to listeners. */
    protected void fireBorderEvent(BorderEvent e)
    {
        if (ImagePanel.altMode) {
            segmentListeners.dispatch(e);
        } else {
            // Outside altMode dispatch is skipped when nobody is listening.
            if (segmentListeners.hasListeners()) {
                segmentListeners.dispatch(e);
            }
        }
    }

    /** Called when a mouse button was pressed. */
    protected void onMousePressed(MouseEvent e){
        if (ImagePanel.altMode) {
            int x = e.getX();
            int y = e.getY();

            hoverIndex = -1;
            int index = segmentListeners.hasListeners() ? indexAt(x) : indexAt(y);
            Rectangle bounds = getSegmentBounds(index);
            if ((horizontal ? 1 : 0) < bounds.y + bounds.height) {
                return;
            }
            if (resizable && index != 0) {
                return;
            }
            dragOffset = bounds.y + bounds.height - y;
            dragging = true;
            fireBorderEvent(new BorderEvent
                    (this, 4, pressedIndex, x, y));

        } else {
            // Outside altMode a press either grabs a segment's far border to start a resize or, if
            // horizontal and selectable, arms the segment for tracking. A later drag consumes
            // either state, and onMouseReleased clears both.
            int x = e.getX();
            int y = e.getY();

            hoverIndex = -1;
            if (!segmentListeners.hasListeners()) {
                return;
            }
            final int index = horizontal ? indexAt(x) : indexAt(y);
            Rectangle bounds = getSegmentBounds(index);
            if (horizontal) {
                // indexAt clamps to the last segment, so this test drops presses beyond the end of
                // all segments. pressedIndex then keeps its earlier value.
                if (x > bounds.x + bounds.width) {
                    return;
                }
                pressedIndex = index;
                // The grab zone is the last hitMargin pixels before the segment's far edge. With x
                // at 30, width 50 and hitMargin 8, presses at 72 through 80 grab the border.
                if (x >= bounds.x + bounds.width - hitMargin) {
                    if (resizable) {
                        // With a ScaledValue size model only the first segment's border can be
                        // dragged.
                        if (sizeModel instanceof ScaledValue && index != 0) {
                            return;
                        }
                        // dragOffset is the gap between the pointer and the edge, so the edge does
                        // not jump when the drag begins. A press at 75 on an edge at 80 stores 5.
                        dragOffset = bounds.x + bounds.width - x;
                        dragging = true;
                        // A BorderEvent with code 4 marks the start of a border drag.
                        fireBorderEvent(new BorderEvent
                                (this, 4, pressedIndex, x, y));
                        return;
                    }
                }
                if (selectable) {
                    armed = true;
                }
                return;
            }
            if (y > bounds.y + bounds.height) {
                return;
            }
            pressedIndex = index;
            // The vertical branch mirrors the horizontal border grab on the y axis, but it never
            // arms the segment.
            if (y >= bounds.y + bounds.height - hitMargin) {
                if (resizable) {
                    if (sizeModel instanceof ScaledValue && index != 0) {
                        return;
                    }
                    dragOffset = bounds.y + bounds.height - y;
                    dragging = true;
                    fireBorderEvent(new BorderEvent
                            (this, 4, pressedIndex, x, y));
                }
            }
        }
    }

    /** Updates the hovered segment and the cursor for the mouse position. */
    protected void onMouseMoved(MouseEvent e){
        if (ImagePanel.altMode) {
            final int pos = horizontal ? 1 : 0;
            final int index = indexAt(pos);
            if (hoverEnabled && index != 0) {
                setCursor(defaultCursor);
                return;
            }
            getSegmentBounds(index);
            setCursor(defaultCursor);

        } else {
            // Outside altMode this moves the hover highlight and picks the cursor: the resize
            // cursor only inside the hitMargin zone of a resizable border, and the default cursor
            // everywhere else.
            final int pos = horizontal ? e.getX() : e.getY();
            final int index = indexAt(pos);
            if (hoverEnabled &&
                    index >= 0 && index != hoverIndex) {
                // Both the old and the new segment are repainted, so the highlight is removed from
                // one and drawn on the other.
                int oldIndex = hoverIndex;
                hoverIndex = index;
                repaintSegment(oldIndex);
                repaintSegment(hoverIndex);
            }

            // This matches onMousePressed, so the resize cursor never shows on a ScaledValue
            // border that cannot be dragged.
            if (sizeModel instanceof ScaledValue && index != 0) {
                setCursor(defaultCursor);
                return;
            }

            Rectangle bounds = getSegmentBounds(index);
            if (horizontal) {
                if (pos > bounds.x + bounds.width) {
                    setCursor(defaultCursor);
                    return;
                }
                if (pos >= bounds.x + bounds.width - hitMargin) {
                    if (resizable) {
                        setCursor(horizontalResizeCursor);
                        return;
                    }
                }
                setCursor(defaultCursor);
                return;
            }
            if (pos > bounds.y + bounds.height) {
                setCursor(defaultCursor);
                return;
            }
            if (pos >= bounds.y + bounds.height - hitMargin) {
                if (resizable) {
                    setCursor(verticalResizeCursor);
                    return;
                }
            }
            setCursor(defaultCursor);
        }
    }

    /** Resizes or tracks the pressed segment while the mouse is dragged. */
    protected void onMouseDragged(MouseEvent e){
        if (ImagePanel.altMode) {
            hoverIndex = -1;
            int x = segmentListeners.hasListeners() ? 1 : 0;
            int y = e.getY();

            if (dragging) {
                setCursor(moveCursor);
                fireBorderEvent(new BorderEvent
                        (this, 2, pressedIndex, x, y));
                return;
            }
            setCursor(defaultCursor);

        } else {
            // Outside altMode a drag goes one of three ways: a grabbed border is resized, an armed
            // press becomes engaged, or an engaged press is tracked. Any other drag only resets
            // the cursor.
            hoverIndex = -1;
            if (!segmentListeners.hasListeners()) {
                return;
            }

            int x;
            if (dragging || engaged) {
                x = e.getX();
            } else {
                if (armed) {
                    x = e.getX();
                } else {
                    setCursor(defaultCursor);
                    return;
                }
            }
            int y = e.getY();

            if (dragging) {
                // Matches the rule in onMousePressed that only the first segment is resizable
                // under a ScaledValue model.
                if (sizeModel instanceof ScaledValue) {
                    if (pressedIndex != 0) {
                        setCursor(defaultCursor);
                        return;
                    }
                }

                if (adjustable) {
                    Rectangle bounds = getSegmentBounds(pressedIndex);
                    final int pos = horizontal ? x : y;
                    final int start = horizontal ? bounds.x : bounds.y;
                    // The new size is the pointer's distance from the segment's start plus the
                    // grab offset, with a floor of 4. With a start of 30, an offset of 5 and the
                    // pointer at 100, the size is 75. With the pointer at 20, the result of -5
                    // becomes 4.
                    int newSize = pos - start + dragOffset;
                    if (newSize < 4)
                        newSize = 4;
                    sizeModel.setSizeAt(pressedIndex, newSize);
                    // updateSize grows or shrinks the component to the new total, so later
                    // segments shift with it.
                    updateSize();
                }
                // Code 5 is fired on every drag step, including when adjustable is off and no size
                // changed.
                fireBorderEvent(new BorderEvent
                        (this, 5, pressedIndex, x, y));
                return;
            }

            // The first drag after an armed press only fires code 1 and switches to engaged. The
            // move cursor and the code 2 events start with the next drag.
            if (armed) {
                armed = false;
                engaged = true;
                fireBorderEvent(new BorderEvent
                        (this, 1, pressedIndex, x, y));
                return;
            }

            if (engaged) {
                setCursor(moveCursor);
                fireBorderEvent(new BorderEvent
                        (this, 2, pressedIndex, x, y));
                return;
            }
            setCursor(defaultCursor);
        }
    }

    /** Called when a mouse button was released. */
    protected void onMouseReleased(MouseEvent e){
        if (ImagePanel.altMode) {
            hoverIndex = -1;
            setCursor(defaultCursor);

        } else {
            hoverIndex = -1;
            int x = e.getX();
            int y = e.getY();

            // Code 6 ends a border drag and code 3 ends a tracked press. Both are fired only when
            // a listener exists.
            if (segmentListeners.hasListeners()) {
                if (dragging) {
                    fireBorderEvent(new BorderEvent
                            (this, 6, pressedIndex, x, y));
                    repaint();
                }

                if (engaged) {
                    fireBorderEvent(new BorderEvent
                            (this, 3, pressedIndex, x, y));
                    repaint();
                }
            }
            // The state flags are cleared even without listeners, so every press starts from the
            // idle state.
            dragging = false;
            engaged = false;
            armed = false;

            setCursor(defaultCursor);
        }
    }

    /** Called when the mouse has left the component. */
    protected void onMouseExited(MouseEvent e){
        if (ImagePanel.altMode) {
            setCursor(defaultCursor);
        } else {
            // Clears the hover so the highlight does not stay on the segment the pointer left.
            if (hoverEnabled) {
                int old = hoverIndex;
                hoverIndex = -1;
                repaintSegment(old);
            }
            setCursor(defaultCursor);
        }
    }

    /** Called when the mouse has clicked on the component. */
    protected void onMouseClicked(MouseEvent e){
        if (ImagePanel.altMode) {
            hoverIndex = -1;
            indexAt(horizontal ? 1 : 0);
        } else {
            hoverIndex = -1;
            final int x = e.getX();
            final int y = e.getY();
            final int pos = horizontal ? x : y;
            final int index = indexAt(pos);
            // A click fires code 0 only when it lands on the segment recorded at press time.
            // pressedIndex keeps the value from the last press that set it, because release does
            // not clear it.
            if (index == pressedIndex) {
                fireBorderEvent(new BorderEvent
                        (this, 0, index, x, y));
            }
            setCursor(defaultCursor);
        }
    }

    /** Returns the segment bounds in this row node. */
    public Rectangle getSegmentBounds(int index)
    {
        // getBounds is in parent coordinates. Zeroing x and y turns the rectangle into this
        // component's own coordinates, and the cross-axis extent stays the full component size.
        Rectangle bounds = getBounds();
        if (!ImagePanel.altMode) {
            if (bounds == null) {
                return new Rectangle();
            }
        }

        if (!ImagePanel.altMode) {
            bounds.x -= bounds.x;
        }
        bounds.y -= bounds.y;

        if (ImagePanel.altMode) {
            if (index > 0) {
                sizeModel.sizeAt(0);
            } else {
                if (horizontal) {
                    bounds.x = 0;
                    bounds.width = sizeModel.sizeAt(index);
                }
                bounds.y = 0;
            }
            bounds.height = sizeModel.sizeAt(index);
        } else {
            // The start is the sum of all earlier sizes. With sizes 30, 50 and 20, index 2 on a
            // horizontal bar gets x 80 and width 20.
            int pos = 0;
            for (int size = 0; size < index; size++) {
                pos += sizeModel.sizeAt(size);
            }

            if (horizontal) {
                bounds.x = pos;
                bounds.width = sizeModel.sizeAt(index);
            } else {
                bounds.y = pos;
                bounds.height = sizeModel.sizeAt(index);
            }
        }

        return bounds;
    }

    /** Paints the specified segment. */
    public void repaintSegment(int index)
    {
        Rectangle rect = getSegmentBounds(index);
        if (rect != null) {
            // Only the strip of that segment is repainted. onMouseMoved and onMouseExited use this
            // when the hover changes.
            repaint(rect.x, rect.y, rect.width, rect.height);
        }
    }

    /** Callback to redraw the component image. */
    public void update(Graphics g) {
        // Goes straight to paint instead of the inherited update path.
        paint(g);
    }

    /** Paints the visible segments. */
    public void paintComponent(Graphics g) {
        if (ImagePanel.altMode) {
            super.paintComponent(g);
            Rectangle clipRect = g.getClipBounds();
            if (clipRect.isEmpty()) {
                return;
            }

            g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

            int size = itemModel.size();

            final int left = horizontal ? 1 : 0;
            final int width = horizontal ? 1 : 0;
            indexAt(left);
            indexAt(left + width);

            if (size == 0) {
                return;
            }
            if (image == null) {
                g.setColor(getBackground());
                g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
            }

        } else {
            // While repainting is suppressed, nothing is drawn, not even the superclass
            // background.
            if (suppressed) {
                return;
            }
            super.paintComponent(g);
            Rectangle clipRect = g.getClipBounds();
            if (clipRect == null) {
                return;
            }
            // whole component area, used to fill the space behind the last segment
            Rectangle area = new Rectangle(0, 0, getSize().width, getSize().height);

            if (area.isEmpty()) {
                return;
            }
            if (clipRect.isEmpty()) {
                return;
            }

            g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

            int size;
            if (itemModel == null) {
                size = 0;
            } else {
                size = itemModel.size();
            }

            // The clip's start and end along the main axis pick the first and last segment to
            // paint. Segments outside the clip are never asked for a renderer.
            final int left = horizontal ? clipRect.x : clipRect.y;
            final int width = horizontal ? clipRect.width : clipRect.height;
            int beginIndex = indexAt(left);
            // An index at or beyond the item count is replaced by the count itself.
            beginIndex = beginIndex < size? indexAt(left) : size;
            int endIndex = indexAt(left + width);
            endIndex = endIndex < size ? indexAt(left + width) : size;

            // Bit 1 marks a disabled bar. The superclass focusFlags are added on top, and each
            // segment's flags include this value.
            int state = isEnabled() ? 0 : 1;
            state |= focusFlags;

            if (size > 0 && beginIndex >= 0) {
                Rectangle segment = getSegmentBounds(beginIndex);

                // Only the rectangle's main-axis size is set per segment. Its position comes from
                // the previous step, and its cross-axis extent from getSegmentBounds.
                for (int i=beginIndex; i<=endIndex; i++) {
                    if (horizontal) {
                        segment.width = sizeModel.sizeAt(i);
                    } else {
                        segment.height = sizeModel.sizeAt(i);
                    }
                    Object value = itemModel.getItem(i);

                    // Flag 4 marks the segment at selectedIndex. Flag 64 marks the hovered one,
                    // only while hover is enabled.
                    int flags = i == selectedIndex ? 4 : 0;
                    flags |= (i == hoverIndex && hoverEnabled) ? 64 : 0;

                    flags |= state;

                    g.setColor(getBackground());
                    g.setFont(getFont());

                    CellRenderer comp = componentFactory == null ? null :
                        componentFactory.createComponent(i, value, flags);

                    if (comp != null) {
                        // clipRect intersects the current clip, so the clip is set back to the
                        // paint region afterward. Otherwise each segment would be clipped to the
                        // previous one's area.
                        g.clipRect(segment.x, segment.y, segment.width, segment.height);
                        comp.paint(value, g, segment, flags, this);
                        g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
                    }

                    if (horizontal) {
                        segment.x += segment.width;
                    } else {
                        segment.y += segment.height;
                    }
                }

                // The leftover space runs from the end of the last painted segment to the
                // component's edge. If segments end at 100 in a bar 200 wide, 100 to 200 is filled
                // when the bar is opaque and has no image.
                if (horizontal) {
                    segment.width = (area.x + area.width) - segment.x;
                } else {
                    segment.height = (area.y + area.height) - segment.y;
                }
                if (segment.width > 0 && segment.height > 0 && isOpaque()) {

                    if (image == null) {
                        g.setColor(getBackground());
                        g.fillRect(segment.x, segment.y, segment.width, segment.height);
                    }
                }
            } else {
                // An empty model, or a negative start index, fills the whole area when opaque and
                // no image is set.
                if (isOpaque() && image == null) {
                    g.setColor(getBackground());
                    g.fillRect(area.x, area.y, area.width, area.height);
                }
            }
        }
    }

    /** Pick up the serializable part. */
    private void writeObject(ObjectOutputStream s) throws IOException {
        if (ImagePanel.altMode) {
            s.defaultWriteObject();
            Hashtable parts = new Hashtable(3);

            if (itemModel instanceof Serializable) {
                parts.put("", sizeModel);
            }

            s.writeObject(parts);

        } else {
            // Non-transient fields are written first. The transient models follow in a Hashtable,
            // and each is included only if it implements Serializable.
            s.defaultWriteObject();
            Hashtable parts = new Hashtable(3);

            if (itemModel instanceof Serializable) {
                parts.put("", itemModel);
            }
            if (componentFactory instanceof Serializable) {
                parts.put("", componentFactory);
            }
            if (sizeModel instanceof Serializable) {
                parts.put("", sizeModel);
            }

            s.writeObject(parts);
        }
    }

    /** Restore part. */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        if (ImagePanel.altMode) {
            s.defaultReadObject();
            Hashtable parts = (Hashtable) s.readObject();

            Object o;
            o = parts.get("");
            if (o instanceof IndexNotifier) {
                sizeModel = (SizeModel) o;
            }

        } else {
            // Reads in the same order as writeObject. A part that is absent or of another type
            // leaves its transient field null, because Java does not run field initializers on
            // deserialization.
            s.defaultReadObject();
            Hashtable parts = (Hashtable) s.readObject();

            Object o;
            o = parts.get("");
            if (o instanceof IndexNotifier) {
                itemModel = (IndexNotifier) o;
            }
            o = parts.get("");
            if (o instanceof AlternateComponentFactory) {
                componentFactory = (AlternateComponentFactory) o;
            }
            o = parts.get("");
            if (o instanceof SizeModel) {
                sizeModel = (SizeModel) o;
            }
        }
        // Listeners are transient and never written, and the field initializer does not run on
        // deserialization, so a fresh empty list is made here. Listeners have to be added again
        // after reading.
        segmentListeners = new ListenerList();
    }
}
