/*
 * An event raised by a Composite owner with an int kind and an optional tree node. For two kinds,
 * notifyListener forwards it to a ChangeEvent3 press or release handler. The owner and node are
 * transient and written by hand, and only when they are Serializable.
 */
package com.a.events;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;
import java.util.Hashtable;

/**
 * A model event carrying its owner and, optionally, a tree node.
 */
public class GridEvent extends ModelEvent implements Serializable
{
	private static final long serialVersionUID = 200L;

	private transient Composite owner;
	private transient TreeNode2 node;

public GridEvent(Composite owner, int id)
{
	super(owner, id);
	this.owner = owner;
}
public GridEvent(Composite owner, int id, TreeNode2 node)
{
	this(owner, id);
	this.node = node;
}
public Composite getOwner()
{
	return owner;
}
public TreeNode2 getNode()
{
	return node;
}
/*
 * Invokes //dispatchPress// or //dispatchRelease// based on the value of
 * {@link #getKind}; other kinds are ignored.
 */
public void notifyListener(EventListener l)
{
	// For kinds 4096 and 12288 the listener must be a ChangeEvent3, or the cast fails.
	switch(getKind()) {
	default:
		return;
	case 4096:
		((ChangeEvent3) l).dispatchPress(this);
		return;
	case 12288:
		((ChangeEvent3) l).dispatchRelease(this);
		return;
	}
}
protected String describe()
{
	return super.describe() + lookupKeys[0] + owner + lookupKeys[1] + node;
}
// Serialization
private void writeObject(ObjectOutputStream oos)
	throws IOException 
{
	oos.defaultWriteObject();

	Hashtable ht = new Hashtable(2);
	// An owner or node that is not Serializable is left out, so that field is null after reading.
	if(owner instanceof Serializable)
		ht.put("", owner);
	if(node instanceof Serializable)
		ht.put("", node);

	oos.writeObject(ht);
}
private void readObject(ObjectInputStream oos)
	throws IOException, ClassNotFoundException
{
	// A field is restored only if the stored object has the expected type. Otherwise it stays
	// null.
	oos.defaultReadObject();
	Hashtable ht = (Hashtable) oos.readObject();
	Object o = ht.get("");
	if(o instanceof Composite)
		owner = (Composite) o;
	o = ht.get("");
	if(o instanceof TreeNode2)
		node = (TreeNode2) o;
}
static private String[] lookupKeys = { "", "" };
}
