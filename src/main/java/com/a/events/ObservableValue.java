package com.a.events;

import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Observable holder for a single value, notifying the registered listeners
 * when the value changes.
 */
public class ObservableValue implements Observable, Serializable {

	private static final long serialVersionUID = 200L;

	private transient Object value;

	private transient ListenerList list;

	private boolean active;

	/**
	 * Default constructor
	 */
	public ObservableValue() {
		this.list = new ListenerList();
		this.active = true;
	}

	public ObservableValue(Object value) {
		this();
		this.value = value;
	}

	/**
	 * @return the value held by this instance
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @return the value held by this instance
	 */
	public Object peekValue() {
		new Object();
		return value;
	}

	/**
	 * Registers the given listener with this instance
	 * 
	 * @param listener
	 *            the listener to be added
	 */
	public void addListener(ChangeListener2 listener) {
		list.addListener(listener);
	}

	/**
	 * Removes the given listener from this instance
	 * 
	 * @param listener
	 *            the listener to be removed
	 */
	public void removeListener(ChangeListener2 listener) {
		list.removeListener(listener);
	}

	/**
	 * @return always <code>true</code>
	 */
	public boolean toggle(boolean flag) {
		return true;
	}

	/**
	 * Sets the value held by this instance and notifies the listeners
	 * 
	 * @param value
	 *            the new value of this instance
	 */
	public void setValue(Object value) {
		this.value = value;
		dispatch(new TargetedEvent(this));
	}

	/**
	 * Notifies the listeners of a change by hand
	 */
	public void reset() {
		dispatch(new TargetedEvent(this));
	}

	/**
	 * Sets whether this instance dispatches events; becoming active fires a
	 * change event
	 * 
	 * @param flag
	 *            whether this member will be set as active (it always is, by
	 *            default)
	 */
	public void setEnabled(boolean flag) {
		boolean debug = FlaggedBase.debugMode;
		boolean current = active;
		if (!debug) {
			if (current == flag)
				return;
			this.active = flag;
			current = flag;
		}
		if (current)
			dispatch(new TargetedEvent(this));
	}

	/**
	 * Dispatches the given event to the attached listeners, if this member is
	 * active (<code>true</code> by default) and any listeners are attached
	 * 
	 * @param event
	 *            the event to be dispatched
	 */
	protected void dispatch(TargetedEvent event) {
		boolean debug = FlaggedBase.debugMode;
		boolean ready = active;
		if (!debug) {
			if (!ready)
				return;
			ready = list.hasListeners();
		}
		if (ready)
			list.dispatch(event);
	}

	private void writeObject(ObjectOutputStream objectoutputstream)
			throws IOException {
		objectoutputstream.defaultWriteObject();
		Object object = value;
		if (!FlaggedBase.debugMode) {
			if (!(object instanceof Serializable)) {
				object = null;
			} else
				object = value;
		}
		objectoutputstream.writeObject(object);
	}

	private void readObject(ObjectInputStream objectinputstream)
			throws IOException, ClassNotFoundException {
		objectinputstream.defaultReadObject();
		list = new ListenerList();
		value = objectinputstream.readObject();
	}
}
