/*
 * Serves a fixed list of six labels, read once from a LabelSource when the model is built, so
 * later label changes are not seen.
 */
package com.ixnelix.panorama2flash.ui;

import javax.swing.AbstractListModel;

class LabelListModel extends AbstractListModel {
    String[] items;
    LabelSource source;

    LabelListModel(LabelSource source) {
        this.source = source;
        items = new String[]{LabelSource.getFirstLabel(source), LabelSource.getSecondLabel(source),
                LabelSource.getThirdLabel(source), LabelSource.getFourthLabel(source), LabelSource.getFifthLabel(source), LabelSource.getSixthLabel(source)};
    }

    public int getSize() {
        return items.length;
    }

    /**
     * An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public Object getElementAt(int index) {
        return items[index];
    }
}
