package com.a.ui.segment;

import com.a.events.GridModel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectPreviousListener implements ActionListener
{
    private final GridView owner;

    SelectPreviousListener( GridView owner )
    {
        this.owner = owner;
    }

    public void actionPerformed( ActionEvent evt )
    {
        GridModel model = owner.getModel();
        if (model != null)
        {
            owner.selectCell( model.getRowCount() - 1, 0 );
        }
    }
}
