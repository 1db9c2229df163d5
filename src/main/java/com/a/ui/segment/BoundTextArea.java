package com.a.ui.segment;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.TextArea;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import com.a.events.ChangeListener2;
import com.a.events.ListenerList2;
import com.a.events.Observable;
import com.a.events.TargetedEvent;
import com.a.events.ValueSource;

/**
 * A TextArea for use with databinding.
 * This textarea may be bound to a value model, or
 * simply be used as an ordinary text area.
 */
public class BoundTextArea extends TextArea implements BindableControl, ChangeListener2, Serializable {
	private static final long serialVersionUID = 200L;


	protected transient ValueSource model;
	protected transient Observable binding;
	protected boolean readOnly;
	protected boolean dirtyTracking = true;
	protected int minHeight, minWidth;

	protected transient ListenerList2 listeners = new ListenerList2();


	/**
	 * Creates a new, initially unbound text area instance.
	 */
	public BoundTextArea() {
		super();
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}


	/**
	 * Returns the model bound to this text area.
	 * @see #setModel(ValueSource)
	 */
	public ValueSource getModel() {
		return model;
	}


	/**
	 * Binds the given model to this text area.
	 * If the model is an Observable, it is also used to write changes back.
	 * @param mems
	 */
	public void setModel(ValueSource mems) {
		boolean flag = Flags.primaryFlag;
		if (!flag) {
			if (this.model != null) {
				model.removeListener(this);
				model.removeListener(listeners);
			}
			this.model = mems;
		}
		if (!flag) {
			binding = this.model instanceof Observable ? (Observable)this.model : null;
		} else {
			binding = (Observable)this.model;
		}
		boolean editable = isEmpty();
		if (!flag) editable = !editable;
		setEditable(editable);
		if (!flag) {
			if (this.model == null) return;
			model.addListener(this);
		}
		model.addListener(listeners);
		refreshText();
	}


	/**
	 * Returns the bidirectional binding used by this text area,
	 * or null if it is read-only.
	 */
	public Observable getAdapter() {
		if (!Flags.primaryFlag) {
			if (readOnly) return null;
		}
		return binding;
	}


	/**
	 * Adds a listener instance to listen for common change events, which are
	 * propagated by this text area instance.
	 */
	public void addListener(ChangeListener2 l) {
		listeners.add(l);
	}


	/**
	 * Removes a previously registered listener from the receiver set of
	 * this ui component.
	 */
	public void removeListener(ChangeListener2 l) {
		listeners.remove(l);
	}


	/**
	 * Tells, if the text is currently unbound, which is the case when
	 * no binding is present or this text area is read-only.
	 */
	public boolean isEmpty() {
		if (!Flags.primaryFlag) {
			if (readOnly) return true;
		}
		return binding == null;
	}


	/**
	 * Marks this text area read-only.
	 */
	public void setReadOnly(boolean b) {
		readOnly = b;
		boolean editable = isEmpty();
		if (!Flags.primaryFlag) editable = !editable;
		setEditable(editable);
	}


	/**
	 * Controls dirty tracking for this text area.
	 * When enabled, losing the focus commits the text only if it
	 * differs from the model's value.
	 */
	public boolean isDirtyTracking() {
		return dirtyTracking;
	}


	// documented in the isDirtyTracking() property
	public void setDirtyTracking(boolean b) {
		dirtyTracking = b;
	}


	/**
	 * Invoked by local methods to re-read the model's
	 * content in to this text area.
	 * Remember the current selection range to correct it again
	 * after the update was made.
	 */
	protected void refreshText() {
		boolean flag = Flags.primaryFlag;
		Object o = model;
		if (!flag) {
			if (model == null) return;
			o = model.getValue();
		}
		int selstart = getSelectionStart();
		int selend = getSelectionEnd();
		String s;
		if (!flag) {
			s = o == null ? "" : o.toString();
		} else {
			s = o.toString();
		}
		super.setText(s);
		setSelectionStart(selstart);
		setSelectionEnd(selend);
	}


	/**
	 * Raw store a string in this textarea without registering changes
	 * in the bound model.
	 */
	protected void setTextRaw(String text) {
		super.setText(text);
	}


	/**
	 * Passes the given text to the bound model, if it differs from the
	 * current text. Unbound text areas ignore this call.
	 */
	public void setText(String s) {
		boolean flag = Flags.primaryFlag;
		boolean state = isEmpty();
		if (!flag) {
			if (state) return;
			state = binding.toggle(true);
		}
		if (!state) return;
		String t = getText();
		if (!flag) {
			if (t == null && s == null) return;
		}
		if (!flag) {
			if (t == null) {
				binding.setValue(s);
				return;
			}
			if (s == null) {
				binding.setValue(s);
				return;
			}
		}
		if (t.equals(s)) return;
		binding.setValue(s);
	}


	/**
	 * Appends the given string to this textarea and passes the
	 * resulting text to the underlying data model.
	 */
	public void append(String s) {
		boolean flag = Flags.primaryFlag;
		boolean state = isEmpty();
		if (!flag) {
			if (state) return;
			state = binding.toggle(true);
		}
		if (!state) return;
		super.append(s);
		binding.setValue(getText());
	}


	/**
	 * Invoked to commit the contents in this text area to the
	 * underlying model.
	 * <br>
	 * Without a binding this member
	 * immediately returns without any effect.
	 */
	protected void commitText() {
		boolean flag = Flags.primaryFlag;
		if (!flag) {
			if (binding == null) return;
		}
		if (!binding.toggle(true)) return;
		String s = super.getText();
		binding.setValue(s);
	}


	/**
	 * Part of the ChangeListener2 interface; re-reads the model's content.
	 */
	public void onChange(TargetedEvent event) {
		// the event's origin is not checked, so every received change
		// notice refreshes this text area
		refreshText();
	}


	/**
	 * Commits the text on Ctrl+Enter and restores the model's
	 * content on Escape.
	 */
	protected void processKeyEvent(KeyEvent e) {
		boolean flag = Flags.primaryFlag;
		super.processKeyEvent(e);
		int code = isEmpty() ? 1 : 0;
		if (!flag) {
			if (code == 0) binding.toggle(true);
			code = e.getID();
		}
		if (!flag) {
			if (code != KeyEvent.KEY_PRESSED) return;
			code = e.getKeyCode();
		}
		if (!flag) {
			switch (code) {
			case KeyEvent.VK_ENTER:
				// changes are transferred only, if the CTRL key is pressed
				code = e.isControlDown() ? 1 : 0;
				break;
			case KeyEvent.VK_ESCAPE:
				refreshText();
				return;
			default:
				return;
			}
		}
		if (code == 0) return;
		commitText();
		if (!flag) return;
		refreshText();
	}


	/**
	 * Commits the text when the focus is lost and dirty tracking
	 * finds it changed.
	 */
	protected void processFocusEvent(FocusEvent e) {
		boolean flag = Flags.primaryFlag;
		if (!flag) {
			super.processFocusEvent(e);
			if (e.getID() != FocusEvent.FOCUS_LOST) return;
		}
		String t = super.getText();
		Object o = model == null ? null : model.getValue();
		boolean skip = dirtyTracking;
		if (!flag) {
			if (!skip) return;
			skip = t.equals(o);
		}
		if (!skip) commitText();
	}


	/**
	 * Returns the preferred size of this component given
	 * limits for min size set as properties.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		int min = minHeight, size = d.height;
		boolean flag = Flags.primaryFlag;
		if (!flag) {
			if (min > size) {
				d = new Dimension(d.width, minHeight);
			}
			min = minWidth;
			size = d.width;
		}
		if (min > size) {
			return new Dimension(minWidth, d.height);
		}
		return d;
	}


	/**
	 * Assign a minimal height in pixels for preferred size calculation.
	 */
	public void setMinHeight(int height) {
		minHeight = height;
	}


	/**
	 * Returns assigned min height for preferred size.
	 * @see #setMinHeight(int)
	 */
	public int getMinHeight() {
		return minHeight;
	}


	/**
	 * Assign a minimal width in pixels for preferred size calculation.
	 */
	public void setMinWidth(int width) {
		minWidth = width;
	}


	/**
	 * Returns assigned min width for preferred size.
	 * @see #setMinWidth(int)
	 */
	public int getMinWidth() {
		return minWidth;
	}


	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		boolean flag = Flags.primaryFlag;
		ValueSource mems = this.model;
		if (!flag) {
			 mems = model instanceof Serializable ? this.model : null;
		}
		out.writeObject(mems);
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		boolean flag = Flags.primaryFlag;
		in.defaultReadObject();
		listeners = new ListenerList2();
		Object o = in.readObject();
		boolean ok = o instanceof ValueSource;
		if (!flag) {
			if (ok) {
				model = (ValueSource)o;
				model.addListener(this);
				model.addListener(listeners);
			}
			ok = model instanceof Observable;
		}
		if (!ok) return;
		binding = (Observable)model;
	}


}
