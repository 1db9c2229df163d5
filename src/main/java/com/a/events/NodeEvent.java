/*
 * Event that carries a Cell target and is delivered to NodeListener objects through the
 * ListenerVisitor callbacks, with visit calling onNodeStart and dispatch calling onNodeEnd. The
 * constructor stores a new Cell built from the argument instead of the caller's own instance.
 * getDescription adds a label and the target to the kind-based text from BaseEvent.
 */
package com.a.events;

import com.app.support.ListenerException;
import com.app.support.ListenerVisitor;
import java.io.Serializable;
import java.util.EventListener;

public class NodeEvent extends BaseEvent implements ListenerVisitor, Serializable {

	private Cell target;

	private static String label = decode("");

	public NodeEvent(Object source, int kind, Cell target) {
        super(source, kind);

        // Throws if target is null only insofar as the Cell constructor rejects it; the caller's
        // instance itself is never stored.
        this.target = new Cell(target);
    }

    public Cell getTarget() {
        return target;
    }

    public void visit(EventListener listener) throws ListenerException {
		// Throws ClassCastException if the listener passed in is not a NodeListener.
		NodeListener nodeListener = (NodeListener) listener;
		nodeListener.onNodeStart(this);
    }

    public void dispatch(EventListener listener) {
		NodeListener nodeListener = (NodeListener) listener;
		nodeListener.onNodeEnd(this);
    }

	protected String getDescription() {
		// The target's string form comes from Cell.toString.
		return super.getDescription() + label + target;
	}

	// The label is stored XOR-masked with a five-step key and unmasked on class load.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 69; break;
				case 1: key = 74; break;
				case 2: key = 103; break;
				case 3: key = 7; break;
				default: key = 101; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
