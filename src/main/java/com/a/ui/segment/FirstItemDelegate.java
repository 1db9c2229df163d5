package com.a.ui.segment;

/**
 * Implementation of the delegate interface for component1.
 * 
 * Supplies styling information based on peer component state.
 *
 * @see com.a.ui.segment.PairLayout
 * @see com.a.ui.segment.SecondItemDelegate
 */
class FirstItemDelegate extends DelegateBase {

    private final PairLayout config2;

    FirstItemDelegate(PairLayout config) {
        super(config);
        this.config2 = config;
    }

    public int getAlignment() {
    
        // Without a delegate, the layout's own alignment is used.
        int mine = (delegate==null? config2.alignment : delegate.getAlignment());

        // The low nibble holds the horizontal part and the high nibble the vertical part. For
        // example, 0x22 becomes 0x23 with orientation 0, else 0x32.
        int x = mine&0x0f, y = mine&0xf0;

        // orientation 0 turns horizontal 2 into 3, otherwise vertical 32 becomes 48.
        if (config2.orientation==0) { if (x==2) x = 3; }
        else if (y==32) y = 48;

        return x | y;
    }

}
