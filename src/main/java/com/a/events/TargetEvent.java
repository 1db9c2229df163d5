/*
 * Event whose target is a TreeNode2, delivered to ModelListener2 objects, where visit calls
 * onModelStart and dispatch calls onModelEnd. The target is stored by reference and is transient;
 * custom serialization writes it only when the node is Serializable, so a deserialized event may
 * return null from getTarget. getDescription appends a label and the target to the kind text from
 * BaseEvent.
 */
package com.a.events;

import com.app.support.ListenerException;
import com.app.support.ListenerVisitor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

public class TargetEvent extends BaseEvent implements ListenerVisitor, Serializable {

	private static final long serialVersionUID = 200L;

	/**
	 * Handled by writeObject and readObject instead of default serialization.
	 */
	private transient TreeNode2 target;

	private static String label = decode("");

	public TargetEvent(Object source, int kind, TreeNode2 target) {
        super(source, kind);

        this.target = target;
    }

    public TreeNode2 getTarget() {
        return target;
    }

    public void visit(EventListener listener) throws ListenerException {
		// Throws ClassCastException when the listener is not a ModelListener2.
		ModelListener2 activeListener = (ModelListener2) listener;
		activeListener.onModelStart(this);
    }

    public void dispatch(EventListener listener) {
		ModelListener2 activeListener = (ModelListener2) listener;
		activeListener.onModelEnd(this);
    }

	protected String getDescription() {
		// The target's toString supplies the trailing text, and a null target appears as "null".
		return super.getDescription() + label + target;
	}


	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();

		TreeNode2 targetNode = null;

		if (Flags.debug) {
			targetNode = this.target;
		} else {
			// A target that cannot be serialized is replaced by null in the stream instead of
			// making the whole event fail.
			if (this.target instanceof Serializable) {
				targetNode = this.target;
			}
		}

		out.writeObject(targetNode);
	}

	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {

		in.defaultReadObject();

		Object targetNode = in.readObject();

		// Any non-TreeNode2 object read back, null included, leaves target null.
		if (targetNode instanceof TreeNode2) {
			this.target = (TreeNode2) targetNode;
		}
	}

	// The label is stored XOR-masked with a five-step key and unmasked on class load.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 77; break;
				case 1: key = 4; break;
				case 2: key = 72; break;
				case 3: key = 10; break;
				default: key = 14; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
