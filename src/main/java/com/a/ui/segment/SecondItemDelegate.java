package com.a.ui.segment;

/**
 * Implementation of the delegate interface for component2.
 * 
 * Supplies styling information based on peer component state.
 *
 * @see com.a.ui.segment.PairLayout
 * @see com.a.ui.segment.FirstItemDelegate
 */
class SecondItemDelegate extends DelegateBase {

    private final PairLayout config3;

    SecondItemDelegate(PairLayout config) {
        super(config);
        this.config3 = config;
    }

    public int getAlignment() {
        
        // Without a delegate, the layout's own alignment is used.
        int mine = (delegate==null?  config3.alignment : delegate.getAlignment());

        // The low nibble holds the horizontal part and the high nibble the vertical part. For
        // example, 0x22 becomes 0x21 with orientation 0, else 0x12.
        int x = mine&0x0f, y = mine&0xf0;

        // orientation 0 turns horizontal 2 into 1, otherwise vertical 32 becomes 16.
        if (config3.orientation==0) { if (x==2) x = 1; }
        else if (y==32) y = 16;

        return x | y;
    }

}
