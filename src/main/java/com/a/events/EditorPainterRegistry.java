package com.a.events;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A registry of cell painters and editors keyed by the class of the value being shown or edited,
 * with a default painter and editor for values of any other class.
 *
 * @see #register
 */
public class EditorPainterRegistry 
	implements SlotProvider, AlternateComponentFactory, ComponentFactory2, ComponentFactory, Serializable
{
	private static final long serialVersionUID = 200L;

	transient CellRenderer defaultPainter;
	transient ComponentHandle defaultEditor;

	transient Hashtable painterMap = new Hashtable();
	transient Hashtable editorMap = new Hashtable();

/**
 * To assign the painter and editor for all instances of a Class. A null class sets the default
 * painter and editor used when no registered class matches. Null painters or editors are ignored.
 *
 * @param c the Class of objects that will have these capabilities
 * @param painter for displaying instances of the class
 * @param editor for collecting user input for instances of the class
 */
public boolean register(Class c, CellRenderer painter, ComponentHandle editor)
{
	if(painter != null) {
		if(c == null)
			defaultPainter = painter;
		else
			painterMap.put(c, painter);
	}
	if(editor != null) {
		if(c == null)
			defaultEditor = editor;
		else
			editorMap.put(c, editor);
	}
	return true;
}
/**
 * Returns the painter registered for the object's class, or else for the first registered class
 * the object is an instance of, or else the default painter, which may be null. Returns null if
 * the lookup fails.
 *
 * @param object the object to be painted
 * @param context unused for this class
 */
public CellRenderer primaryFor(Object object, int context)
{
	try {
		CellRenderer r = (CellRenderer) painterMap.get(object.getClass());
		if(r != null)
			return r;
		Enumeration e = painterMap.keys();
		while(e.hasMoreElements()) {
			Class c = (Class) e.nextElement();
			if(c.isInstance(object))
				return (CellRenderer) painterMap.get(c);
		}
		return defaultPainter;
	}
	catch(Exception e) {
		System.err.println(e);
		return null;
	}
}
/**
 * Returns the editor registered for the object's class, or else for the first registered class
 * the object is an instance of, or else the default editor, which may be null. Returns null if
 * the lookup fails.
 *
 * @param object the object to be edited
 * @param context unused for this class
 */
public ComponentHandle secondaryFor(Object object, int context)
{
	try {
		ComponentHandle r = (ComponentHandle) editorMap.get(object.getClass());
		if(r != null)
			return r;
		Enumeration e = editorMap.keys();
		while(e.hasMoreElements()) {
			Class c = (Class) e.nextElement();
			if(c.isInstance(object))
				return (ComponentHandle) editorMap.get(c);
		}
		return defaultEditor;
	}
	catch(Exception e) {
		System.err.println(e);
		return null;
	}
}
public CellRenderer createComponent(int a, Object o, int b)
{
	return primaryFor(o, b);
}
public ComponentHandle createRenderer(int a, Object o, int b)
{
	return secondaryFor(o, b);
}
public CellRenderer createComponent(int a, int b, Object o, int c)
{
	return primaryFor(o, c);
}
public ComponentHandle createRenderer(int a, int b, Object o, int c)
{
	return secondaryFor(o, c);
}
public CellRenderer createEditor(TreeNode2 a, Object o, int c)
{
	return primaryFor(o, c);
}
public ComponentHandle createRenderer(TreeNode2 a, Object o, int c)
{
	return secondaryFor(o, c);
}
// Serialization
private void writeObject(ObjectOutputStream oos)
	throws IOException 
{
	oos.defaultWriteObject();

	Hashtable ht = new Hashtable(8);
	if(defaultPainter instanceof Serializable)
		ht.put(lookupKeys[0], defaultPainter);
	if(defaultEditor instanceof Serializable)
		ht.put(lookupKeys[1], defaultEditor);

	// copies, so the live registry keeps what cannot be written
	Hashtable painters = (Hashtable) painterMap.clone();
	Hashtable editors = (Hashtable) editorMap.clone();
	Object o;
	Enumeration e = painterMap.keys();
	while(e.hasMoreElements()) {
		o = e.nextElement();
		if(! (painterMap.get(o) instanceof Serializable))
			painters.remove(o);
	}
	e = editorMap.keys();
	while(e.hasMoreElements()) {
		o = e.nextElement();
		if(! (editorMap.get(o) instanceof Serializable))
			editors.remove(o);
	}
	oos.writeObject(ht);
	oos.writeObject(painters);
	oos.writeObject(editors);
}
private void readObject(ObjectInputStream ois)
	throws IOException, ClassNotFoundException
{

	ois.defaultReadObject();

	Hashtable ht = (Hashtable) ois.readObject();
	Object o = ht.get(lookupKeys[0]);
	if(o instanceof CellRenderer)
		defaultPainter = (CellRenderer) o;
	o = ht.get(lookupKeys[1]);
	if(o instanceof ComponentHandle)
		defaultEditor = (ComponentHandle) o;

	painterMap = (Hashtable) ois.readObject();
	editorMap = (Hashtable) ois.readObject();
}
static private String[] lookupKeys = {
	"", ""
};
}
