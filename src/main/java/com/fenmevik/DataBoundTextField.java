package com.fenmevik;

import com.a.events.ColumnBinding;
import com.borland.dx.dataset.ColumnAware;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;

import java.awt.AWTEvent;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

/**
 * A text field bound to a column of a data set: it shows the column's value at the current row and
 * writes a changed text back when Enter is pressed or it loses focus. On losing focus it also clears
 * the data set's status; on gaining focus it clears its text when asked to. An embedded field (inside
 * another control) leaves the focus to its owner.
 */
public class DataBoundTextField extends TextField implements ColumnAware, FocusTarget, NavigationListener,
        DataChangeListener {

    protected boolean embedded;
    private DataSet dataSet;
    private String columnName;
    private boolean autoFocus = true, clearOnFocus;
    private String shown;

    public DataBoundTextField() {
        addFocusListener(new DataSetFocusClearer(this));
        addFocusListener(new FocusGainHandlerOne(this));
        // Makes AWT call processFocusEvent and processKeyEvent even when no key listener is added.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(DataSet dataSet) {
        // Detach from the old data set first, so it stops refreshing this field.
        if (this.dataSet != null) {
            this.dataSet.removeNavigationListener(this);
            this.dataSet.removeDataChangeListener(this);
        }
        this.dataSet = dataSet;
        if (dataSet != null) {
            dataSet.addNavigationListener(this);
            dataSet.addDataChangeListener(this);
        }
        // Refresh does nothing when unbound, so the old text stays.
        refresh();
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
        refresh();
    }

    private boolean isBound() {
        // Reading or writing needs all of these: open, the column present and at least one row.
        return dataSet != null && dataSet.isOpen() && columnName != null && dataSet.hasColumn(columnName) != null
                && dataSet.getRowCount() > 0;
    }

    /** Shows the column's value at the current row. */
    private void refresh() {
        if (!isBound())
            return;
        // Records the displayed text, so post writes only a text the user changed.
        shown = dataSet.format(dataSet.getColumn(columnName).getOrdinal());
        setText(shown);
    }

    /** Writes a changed text into the column. */
    private void post() {
        // Unbound, read-only or unchanged text is skipped, so losing focus alone never writes.
        if (!isBound() || !isEditable() || getText().equals(shown))
            return;
        try {
            com.borland.dx.dataset.Variant value = new com.borland.dx.dataset.Variant();
            // A text the formatter can't parse is reported, and the field keeps it.
            dataSet.getColumn(columnName).getFormatter().parse(getText(), value);
            dataSet.setVariant(columnName, value);
            // Updated only after a successful write, so a failed one stays pending in
            // getPendingCount.
            shown = getText();
        } catch (Exception e) {
            ColumnBinding.reportException(dataSet, this, e);
        }
    }

    protected void processFocusEvent(FocusEvent e) {
        // Super dispatches to the focus listeners first, so they run before the text is posted.
        super.processFocusEvent(e);
        if (e.getID() == FocusEvent.FOCUS_LOST)
            onFocusLost();
    }

    protected void processKeyEvent(KeyEvent e) {
        // Posted before super passes the key on, so key listeners see the value already written.
        if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ENTER)
            post();
        super.processKeyEvent(e);
    }

    /** Losing focus writes the text back. */
    protected void onFocusLost() {
        post();
    }

    /** Takes the focus back (unless embedded). */
    protected void restoreFocus() {
        // Set embedded in a subclass to leave the focus to the owning control.
        if (!embedded && autoFocus)
            requestFocus();
    }

    /** Whether the field takes the focus back; returns the earlier setting. */
    public boolean setAutoFocusEnabled(boolean enabled) {
        boolean was = autoFocus;
        autoFocus = enabled;
        return was;
    }

    public void setClearOnFocus(boolean clear) {
        clearOnFocus = clear;
    }

    public boolean isBusy() {
        return false;
    }

    /** 1 while the text differs from the value shown, else 0. */
    public int getPendingCount() {
        // Before the first refresh shown is null, and nothing counts as pending.
        return shown != null && !getText().equals(shown) ? 1 : 0;
    }

    public boolean isClearOnFocus() {
        return clearOnFocus;
    }

    public void setValue(Object value) {
        // Changes only the text; the data set gets it at the next post.
        setText(value == null ? "" : value.toString());
    }

    public void navigated(NavigationEvent e) {
        refresh();
    }

    public void dataChanged(DataChangeEvent e) {
        // Any data change calls refresh, which overwrites an edit not yet posted.
        refresh();
    }

    /**
     * Nothing to do here: the field posts on Enter and on losing focus.
     */
    public void postRow(DataChangeEvent e) {
    }
}
