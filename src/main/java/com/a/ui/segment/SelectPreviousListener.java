/*
 * On each action, moves the owner grid's current cell to the last row, first column.
 */
package com.a.ui.segment;

import com.toolkit.grid.view.GridView;

import com.a.events.GridModel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SelectPreviousListener implements ActionListener
{
    private final GridView owner;

    public SelectPreviousListener( GridView owner )
    {
        this.owner = owner;
    }

    public void actionPerformed( ActionEvent evt )
    {
        GridModel model = owner.getDataModel();
        if (model != null)
        {
            // With an empty model the row passed is -1; with no model nothing changes.
            owner.setCurrentCell( model.getRowCount() - 1, 0 );
        }
    }
}
