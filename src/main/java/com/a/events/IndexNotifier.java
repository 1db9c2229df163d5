package com.a.events;

/**
 * A vector model: items by index.
 */
public interface IndexNotifier {

    Object getItem(int index);

    int indexOf(Object item);

    int size();

    /**
     * The listeners registered here are told of each change of the items.
     */
    void attach(ChangePhaseListener listener);

    void detach(ChangePhaseListener listener);
}
