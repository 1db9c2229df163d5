/*
 * Wraps a FontFrame that is created only when an owner Frame is available. Its font and state are
 * kept in fields so that they survive while no window exists. Setters push values into the window
 * if it exists, and getters pull them back from it. Closing the window copies its final values
 * back, drops the window and returns focus to the owner. The ActionListeners are held here and
 * handed to each new window.
 */
package com.fenmevik;

import com.lanvitec.ActionMulticaster;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class FontChooserDialog implements WindowListener, Serializable
{
	protected Frame owner;
	protected String title;
	protected Font font;
	protected int state;

	public static final int ICONIFIED = 0x01;
	public static final int MAXIMIZED = 0x08;

	/**
	 * Transient, so readObject rebuilds it empty after deserialization, and earlier registrations
	 * are lost.
	 */
	protected transient ActionMulticaster listeners = new ActionMulticaster ();

	protected FontFrame window;

	public FontChooserDialog (Frame owner, String title, Font font)
	{
		this.owner = owner;
		this.title = title;

		// With Flags.guard at zero, a null owner postpones creating the window until setVisible.
		if (Flags.guard == 0) {
			this.font = font;
			if (owner == null)
				return;
		}

		this.window = new FontFrame (owner, title, font);
		this.window.addWindowListener (this);
		this.window.setListeners (listeners);
	}

	public FontChooserDialog (Frame owner, String title)
	{
		this (owner, title, null);
	}

	public FontChooserDialog (Frame owner)
	{
		this (owner, "", null);
	}

	public FontChooserDialog ()
	{
		this (null, "", null);
	}

	public void setOwner (Frame owner)
	{
		this.owner = owner;
	}

	public Frame getOwner ()
	{
		return owner;
	}

	public void setTitle (String title)
	{
		this.title = title;
	}

	public String getTitle ()
	{
		return title;
	}

	/**
	 * The font is always stored, and it is also applied to the window when one exists.
	 */
	public void setFont (Font font)
	{
		this.font = font;

		if (Flags.guard == 0) {
			if (window == null)
				return;
		}

		window.applyFont (font);
	}

	/**
	 * A live window overrides the stored font, and the stored copy is then refreshed.
	 */
	public Font getFont ()
	{
		if (Flags.guard == 0) {
			if (window != null)
				font = window.getFontValue ();
		}

		return font;
	}

	/**
	 * Stored here and passed to the window as its result.
	 */
	public void setState (int state)
	{
		this.state = state;

		if (Flags.guard == 0) {
			if (window == null)
				return;
		}

		window.setResult (state);
	}

	/**
	 * Read back from the window when it exists, so it reflects the window's current result.
	 */
	public int getState ()
	{
		if (Flags.guard == 0) {
			if (window != null)
				state = window.getResult ();
		}

		return state;
	}

	public void show ()
	{
		setVisible (true);
	}

	/**
	 * Showing creates a missing window: a null owner throws IllegalStateException, otherwise a new
	 * window gets the stored title, font, state and listeners. Hiding with no window does nothing.
	 */
	public void setVisible (boolean visible)
	{
		if (visible) {
			if (Flags.guard == 0) {
				if (window == null) {
					if (Flags.guard == 0) {
						if (owner == null)
							throw new IllegalStateException (Flags.ownerMissing);

						window = new FontFrame (owner, title, font);
						window.setResult (state);
						window.addWindowListener (this);
					}

					window.setListeners (listeners);
				}
			}

			window.setVisible (true);

			if (Flags.guard == 0)
				return;
		}

		if (Flags.guard == 0) {
			if (window == null)
				return;
		}

		window.setVisible (false);
	}

	/**
	 * False whenever no window exists.
	 */
	public boolean isVisible ()
	{
		if (Flags.guard == 0) {
			if (window == null)
				return false;
		}

		return window.isVisible ();
	}

	public void addActionListener (ActionListener listener)
	{
		listeners.addListener (listener);
	}

	public void removeActionListener (ActionListener listener)
	{
		listeners.removeListener (listener);
	}

	private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject ();
		listeners = new ActionMulticaster ();
	}

	public void windowOpened (WindowEvent event)
	{
	}

	/**
	 * Captures the window's font and result before it goes away.
	 */
	public void windowClosing (WindowEvent event)
	{
		font = window.getFontValue ();
		state = window.getResult ();
	}

	/**
	 * The values are captured again, and the window is then dropped, so the next show builds a
	 * fresh one.
	 */
	public void windowClosed (WindowEvent event)
	{
		if (Flags.guard == 0) {
			if (window != null) {
				font = window.getFontValue ();
				state = window.getResult ();
			}

			window = null;
		}

		Component c = owner;

		// Focus is handed back only while the owner is showing.
		if (Flags.guard == 0) {
			if (!((Frame) c).isShowing ())
				return;

			c = owner.getFocusOwner ();
		}

		// give the focus back to the owner's last focused component, or the owner itself
		if (c != null) {
			owner.getFocusOwner ().requestFocus ();

			if (Flags.guard == 0)
				return;
		}

		owner.requestFocus ();
	}

	public void windowIconified (WindowEvent event)
	{
	}

	public void windowDeiconified (WindowEvent event)
	{
	}

	public void windowActivated (WindowEvent event)
	{
	}

	public void windowDeactivated (WindowEvent event)
	{
	}
}
