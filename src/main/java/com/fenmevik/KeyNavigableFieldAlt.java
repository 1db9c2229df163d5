package com.fenmevik;

import com.borland.dx.dataset.DataSetException;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.Serializable;

class KeyNavigableFieldAlt extends DataBoundTextField implements Serializable
{
    DataGrid view;

    public KeyNavigableFieldAlt(DataGrid view)
    {
        this.view = view;
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
        embedded = true;
    }

    protected void onFocusLost()
    {
        /* non fare nulla */
    }

    protected void restoreFocus()
    {
    /*
     * Delega alla superclasse solo se esiste una finestra
     * contenitore e il focus non e' gia' su questo campo.
     */
        Component currentFocus = getParent();
        while ((currentFocus != null) &&
            !(currentFocus instanceof Window))
            currentFocus = currentFocus.getParent();
        if (currentFocus == null)
            return;
        currentFocus = ((Window) currentFocus).getFocusOwner();
        if (currentFocus != this)
            super.restoreFocus();
    }

    public boolean setAutoFocusEnabled(boolean xx)
    {
    /*
     * Il parametro viene ignorato: si passa sempre false.
     */
        return super.setAutoFocusEnabled(false);
    }

    protected void processKeyEvent(KeyEvent evt)
    {
    /*
     * Se premiamo il tasto verso l'alto o verso il basso
     * noi ignoriamo l'evento.
     */
        if (evt.getID() == KeyEvent.KEY_PRESSED &&
            evt.getKeyCode() == KeyEvent.VK_UP)
            evt.consume();
        else if (evt.getID() == KeyEvent.KEY_PRESSED &&
                 evt.getKeyCode() == KeyEvent.VK_DOWN)
            evt.consume();

        if (evt.getID() == KeyEvent.KEY_RELEASED)
            navigateOnKey(evt);
        super.processKeyEvent(evt);
    }

    private void navigateOnKey(KeyEvent evt)
    {
    /*
     * utilizziamo i tasti:
     *  - freccia in giù per andare all'elemento successivo
     *  - freccia in su per andare all'elemento precedente
     *  - lettera qualsiasi per cercare (e spostare il cursore)
     */
        try {
            if (getDataSet() == null) {
                return;
            } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
                getDataSet().next();
            } else if (evt.getKeyCode() == KeyEvent.VK_UP) {
                getDataSet().prior();
            } else if (evt.getKeyCode() == KeyEvent.VK_LEFT) {
            /*
             * naviga per colonne
             */
                int row = view.getCurrentCell().row;
                int column = view.getCurrentCell().column;
                if (column > 0)
                    view.setCurrentCell(row, column - 1);
                else if (row > 0)
                    view.setCurrentCell(row - 1, view.getColumnCount() - 1);
            } else if (evt.getKeyCode() == KeyEvent.VK_RIGHT) {
            /*
             * naviga per colonne
             */
                int row = view.getCurrentCell().row;
                int column = view.getCurrentCell().column;
                if (column < (view.getColumnCount() - 1))
                    view.setCurrentCell(row, column + 1);
                else if (row < (view.getRowCount() - 1))
                    view.setCurrentCell(row + 1, 0);
            } else if (evt.getKeyCode() == KeyEvent.VK_HOME) {
                getDataSet().first();
            } else if (evt.getKeyCode() == KeyEvent.VK_END) {
                getDataSet().last();
            } else {
            /*
             * ricerca senza distinzione di maiuscole se il testo
             * e' tutto minuscolo
             */
                int options = 32;
                String searchStr = getText();
                if (searchStr.toLowerCase().equals(searchStr))
                    options |= 8;
                // a locator without a column searches the column the grid last visited, else the list's current column
                String column = getColumnName() != null ? getColumnName() : getDataSet().getLastColumnVisited();
                if (column == null)
                    column = view.getColumn(view.getCurrentCell().column).getText();
                getDataSet().interactiveLocate(searchStr, column, options, true);
            }
        } catch (DataSetException excpt) { };
    }
}
