/*
 * Acts as a client-side RMI stub that forwards calls over a RemoteRef. Each call carries a Long
 * key, and some also carry a rectangle, tile indices, a property name or an image source. Each
 * public method picks one of two call paths at run time. When the static initializer resolved
 * reflective Method handles, it calls RemoteRef.invoke with the handle, boxed arguments and a
 * per-method hash. Otherwise it opens a RemoteCall for a numbered slot in the operations table,
 * writes the arguments, invokes, reads any result and releases the call. The operations table,
 * message strings, class cache, handles and methodsResolved flag are built once at class load and
 * shared by every instance.
 */
package com.sun.media.jai.rmi;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;

/**
 * Declared final; beyond the inherited remote reference an instance holds nothing, so every
 * method's behaviour depends only on ref plus the static tables filled during class
 * initialisation.
 */
public final class n_Stub extends RemoteStub implements m {

    /**
     * Indexed by the operation number each stream-path method passes to newCall, for example 0 for
     * copyData and 25 for setSource with a RenderedOp. The static block fills all 26 slots, so
     * reordering entries there silently sends methods to different remote operations.
     */
    private static final Operation[] operations;
    
    /**
     * Interface hash for the stream path; every newCall below repeats this same value as a
     * literal, so changing it means changing each of those calls as well as this field.
     */
    private static final long interfaceHash = -9186133247174212020L;
    /**
     * Fixed serialization version, so a serialized stub stays compatible with readers expecting
     * this value.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Becomes true in the static block after the four-argument probe succeeds, and is cleared
     * again if any later lookup fails. Nothing in this class writes it after initialisation, so
     * all instances take the same path.
     */
    private static boolean methodsResolved;
    /**
     * Reflective handles for the first call path; each is assigned in the static block by name and
     * exact parameter list, and a method reads its handle only when methodsResolved is true.
     */
    private static java.lang.reflect.Method copyDataMethod;
    private static java.lang.reflect.Method disposeMethod;
    private static java.lang.reflect.Method getColorModelMethod;
    private static java.lang.reflect.Method getDataMethod;
    private static java.lang.reflect.Method getDataRectMethod;
    private static java.lang.reflect.Method getHeightMethod;
    private static java.lang.reflect.Method getMinTileXMethod;
    private static java.lang.reflect.Method getMinTileYMethod;
    private static java.lang.reflect.Method getMinXMethod;
    private static java.lang.reflect.Method getMinYMethod;
    private static java.lang.reflect.Method getNumXTilesMethod;
    private static java.lang.reflect.Method getNumYTilesMethod;
    private static java.lang.reflect.Method getPropertyMethod;
    private static java.lang.reflect.Method getPropertyNamesMethod;
    private static java.lang.reflect.Method getRemoteIDMethod;
    private static java.lang.reflect.Method getSampleModelMethod;
    private static java.lang.reflect.Method getSourcesMethod;
    private static java.lang.reflect.Method getTileMethod;
    private static java.lang.reflect.Method getTileGridXOffsetMethod;
    private static java.lang.reflect.Method getTileGridYOffsetMethod;
    private static java.lang.reflect.Method getTileHeightMethod;
    private static java.lang.reflect.Method getTileWidthMethod;
    private static java.lang.reflect.Method getWidthMethod;
    private static java.lang.reflect.Method setSourceImageMethod;
    private static java.lang.reflect.Method setSourceRenderableMethod;
    private static java.lang.reflect.Method setSourceRenderedMethod;
    /**
     * Lazily filled Class cache: each entry is fetched once through lookupClass, and the null
     * checks in the static block skip repeat lookups because many signatures share the same
     * parameter classes.
     */
    static Class interfaceClass;
    static Class paramClassA;
    static Class paramClassB;
    static Class paramClassC;
    static Class remoteClass;
    static Class longClass;
    static Class rectangleClass;
    static Class stringClass;
    static Class renderedImageClass;
    static Class renderableOpClass;
    static Class renderContextProxyClass;
    static Class renderedOpClass;
    /**
     * Built at class load by passing each literal through decodeChars and then decodeString. Index
     * 0 is the unmarshal message, 1 the unexpected-exception message and 2 the marshal message;
     * the rest feed the Operation table. It must stay above the static block, because static
     * initialisers run in textual order and that block reads these entries.
     */
    private static String[] messages = {
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    "")),
	decodeString(decodeChars(
	    ""))
    };

    /**
     * Leaves the inherited ref null, so any call made before a reference is set throws
     * NullPointerException from the ref access, which the RuntimeException handler rethrows
     * unchanged.
     */
    public n_Stub() {
	super();
    }
    
    /**
     * Binds the stub to the given remote reference, which every method uses either through invoke
     * with a Method handle or through the newCall, invoke and done sequence.
     */
    public n_Stub(RemoteRef remoteref) {
	super(remoteref);
    }
    
    /**
     * Converts ClassNotFoundException into NoClassDefFoundError because the static block's catch
     * names NoClassDefFoundError. A class that cannot be loaded therefore drops the stub to the
     * stream path instead of aborting class initialisation.
     */
    static Class lookupClass(String s) {
	try {
	    return Class.forName(s);
	}
	catch(ClassNotFoundException classnotfoundexception) {
	    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	}
    }
    
    /**
     * Sends a key and a rectangle and returns the RasterProxy from the reply. The stream path uses
     * operation slot 0 and writes the key before the rectangle, the order the receiving side must
     * read them back in.
     */
    public RasterProxy copyData(Long long1, Rectangle rectangle)
	throws RemoteException {
	try {
	    // On the reflective path the arguments go into an Object array in parameter order. The
	    // long literal is the method hash RemoteRef.invoke sends to select the target method, and
	    // the Object result is cast to the declared type.
	    if(methodsResolved)
		return (RasterProxy)ref.invoke(this, copyDataMethod, new Object[] {
		    long1, rectangle
		}, -4480130102587337594L);
	    // Fallback path: opens a call for operations[0] under the interface hash.
	    RemoteCall remotecall = ref.newCall(this, operations, 0, 
						-9186133247174212020L); 
	    try {
		// A write failure becomes MarshalException with messages[2]. Since that is a
		// RemoteException, it passes through the outer RemoteException handler unchanged.
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
		objectoutput.writeObject(rectangle);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    // Sends the marshalled call and waits for the reply; a remote failure surfaces as an
	    // exception here, before any result is read.
	    ref.invoke(remotecall);
	    Object obj;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		// readObject can fail on I/O or on a class the local side cannot load; both cases become
		// UnmarshalException carrying messages[0].
		obj = ((RasterProxy)objectinput.readObject());
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    catch(ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException(messages[0], classnotfoundexception);
	    }
	    finally {
		// Releases the call; being in finally, it runs whether the read succeeds, fails, or the
		// cast throws.
		ref.done(remotecall);
	    }
	    return ((RasterProxy) (obj));
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Sends only the key and expects no reply value; the stream path uses operation slot 1.
     */
    public void dispose(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved) {
		ref.invoke(this, disposeMethod, new Object[] {
		    long1
		}, 6460799139781649959L);
		// After a reflective call, returns here only when q.c equals 0; for any other value
		// control continues into the stream path below and sends operation slot 1 through newCall.
		if(q.c == 0) return;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 1, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    // No result stream is opened for a void operation; done is reached only after invoke
	    // returns normally.
	    ref.invoke(remotecall);
	    ref.done(remotecall);
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Fetches a ColorModelProxy for the key via slot 2, following the same two-path pattern as
     * copyData with one written argument.
     */
    public ColorModelProxy getColorModel(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return (ColorModelProxy)ref.invoke(this, getColorModelMethod, new Object[] {
		    long1
		}, 5862232465831048388L);
	    RemoteCall remotecall = ref.newCall(this, operations, 2, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    Object obj;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		// The cast sits inside the try but no handler catches ClassCastException, so a reply of
		// the wrong type escapes as a RuntimeException after done has run.
		obj = ((ColorModelProxy)objectinput.readObject());
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    catch(ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException(messages[0], classnotfoundexception);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return ((ColorModelProxy) (obj));
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * One-argument getData sends only the key through slot 3 and uses getDataMethod on the
     * reflective path.
     */
    public RasterProxy getData(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return (RasterProxy)ref.invoke(this, getDataMethod, new Object[] {
		    long1
		}, 5982474592659170320L);
	    RemoteCall remotecall = ref.newCall(this, operations, 3, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    Object obj;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		obj = ((RasterProxy)objectinput.readObject());
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    catch(ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException(messages[0], classnotfoundexception);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return ((RasterProxy) (obj));
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Region form of getData. On the reflective path it is kept apart from the one-argument
     * overload by its own handle, getDataRectMethod, and on the stream path by slot 4. The
     * rectangle is written after the key.
     */
    public RasterProxy getData(Long long1, Rectangle rectangle)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return (RasterProxy)ref.invoke(this, getDataRectMethod, new Object[] {
		    long1, rectangle
		}, -7782001095732779284L);
	    RemoteCall remotecall = ref.newCall(this, operations, 4, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
		objectoutput.writeObject(rectangle);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    Object obj;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		obj = ((RasterProxy)objectinput.readObject());
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    catch(ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException(messages[0], classnotfoundexception);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return ((RasterProxy) (obj));
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int-valued query on slot 5. The reflective path receives the result boxed as an Integer and
     * unboxes it, while the stream path reads a primitive.
     */
    public int getHeight(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getHeightMethod, new Object[] {
		    long1
		}, -7560603472052038977L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 5, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		// readInt takes four raw bytes from the reply, so the remote side must have written a
		// primitive int. No ClassNotFoundException handler is needed here because no object is
		// read.
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		// Runs even when readInt throws, so the call is released before UnmarshalException
		// propagates.
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int query on slot 6, resolved through getMinTileXMethod when handles are available.
     */
    public int getMinTileX(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getMinTileXMethod, new Object[] {
		    long1
		}, 5809966745410438246L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 6, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int query on slot 7, with the same boxing and readInt handling as getHeight.
     */
    public int getMinTileY(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getMinTileYMethod, new Object[] {
		    long1
		}, -9076617268613815876L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 7, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int query on slot 8; only the key is marshalled.
     */
    public int getMinX(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getMinXMethod, new Object[] {
		    long1
		}, -5297535099750447733L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 8, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int query on slot 9, with the result unboxed on the reflective path and read as a primitive
     * otherwise.
     */
    public int getMinY(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getMinYMethod, new Object[] {
		    long1
		}, 7733459005376369327L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 9, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int query on slot 10, paired with getNumXTilesMethod on the reflective path.
     */
    public int getNumXTiles(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getNumXTilesMethod, new Object[] {
		    long1
		}, 3645100420184954761L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 10, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int query on slot 11, paired with getNumYTilesMethod.
     */
    public int getNumYTiles(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getNumYTilesMethod, new Object[] {
		    long1
		}, -1731091968647972742L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 11, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Sends the key followed by the property name through slot 12. The result is returned without
     * a cast, so any deserialised value, including null, reaches the caller as is.
     */
    public Object getProperty(Long long1, String s)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ref.invoke(this, getPropertyMethod, new Object[] {
		    long1, s
		}, 216968610676295195L);
	    RemoteCall remotecall = ref.newCall(this, operations, 12, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
		objectoutput.writeObject(s);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    Object obj;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		// No cast is applied here, so the only unmarshal failures are I/O and an unknown class in
		// the reply.
		obj = (objectinput.readObject());
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    catch(ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException(messages[0], classnotfoundexception);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return obj;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Slot 13. The reply is cast to String[], so any other reply type throws ClassCastException
     * out of the method.
     */
    public String[] getPropertyNames(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return (String[])ref.invoke(this, getPropertyNamesMethod, new Object[] {
		    long1
		}, 3931591828613160321L);
	    RemoteCall remotecall = ref.newCall(this, operations, 13, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    Object obj;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		obj = ((String[])objectinput.readObject());
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    catch(ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException(messages[0], classnotfoundexception);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return ((String []) (obj));
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Takes no arguments: the reflective path passes null in place of an argument array. The
     * stream path, slot 14, goes straight from newCall to invoke without opening the output
     * stream, so it never raises MarshalException.
     */
    public Long getRemoteID()
	throws RemoteException {
	try {
	    if(methodsResolved)
		return (Long)ref.invoke(this, getRemoteIDMethod, null, 
					-232353888923603427L);
	    RemoteCall remotecall = ref.newCall(this, operations, 14, 
						-9186133247174212020L);
	    ref.invoke(remotecall);
	    Object obj;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		obj = ((Long)objectinput.readObject());
	    }
	    catch(java.io.IOException ioexception) {
		throw new UnmarshalException(messages[0], ioexception);
	    }
	    catch(ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException(messages[0], classnotfoundexception);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return ((Long) (obj));
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Slot 15; returns the deserialised SampleModelProxy for the key.
     */
    public SampleModelProxy getSampleModel(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return (SampleModelProxy)ref.invoke(this, getSampleModelMethod, new Object[] {
		    long1
		}, -8396533149827190655L);
	    RemoteCall remotecall = ref.newCall(this, operations, 15, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    Object obj;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		obj = ((SampleModelProxy)objectinput.readObject());
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    catch(ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException(messages[0], classnotfoundexception);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return ((SampleModelProxy) (obj));
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Slot 16; returns the reply as a raw Vector, with no check of its element types.
     */
    public Vector getSources(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return (Vector)ref.invoke(this, getSourcesMethod, new Object[] {
		    long1
		}, -3713513808775692904L);
	    RemoteCall remotecall = ref.newCall(this, operations, 16, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    Object obj;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		obj = ((Vector)objectinput.readObject());
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    catch(ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException(messages[0], classnotfoundexception);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return ((Vector) (obj));
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Sends the key and two primitive ints through slot 17. The reflective path boxes i and j as
     * Integer objects, while the stream path writes them raw; for example getTile(k, 3, 5) writes
     * k, then 3, then 5.
     */
    public RasterProxy getTile(Long long1, int i, int j)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return (RasterProxy)ref.invoke(this, getTileMethod, new Object[] {
		    long1, new Integer(i), new Integer(j)
		}, -1008030285235108860L);
	    RemoteCall remotecall = ref.newCall(this, operations, 17, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
		// writeInt keeps i and j primitive on the wire, so the receiving side must read two ints
		// after the key object, in this order.
		objectoutput.writeInt(i);
		objectoutput.writeInt(j);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    Object obj;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		obj = ((RasterProxy)objectinput.readObject());
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    catch(ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException(messages[0], classnotfoundexception);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return ((RasterProxy) (obj));
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int query on slot 18, resolved through getTileGridXOffsetMethod when handles are available.
     */
    public int getTileGridXOffset(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getTileGridXOffsetMethod, new Object[] {
		    long1
		}, -8218495432205133449L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 18, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int query on slot 19; same shape as getTileGridXOffset.
     */
    public int getTileGridYOffset(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getTileGridYOffsetMethod, new Object[] {
		    long1
		}, -7482127068346373541L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 19, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int query on slot 20.
     */
    public int getTileHeight(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getTileHeightMethod, new Object[] {
		    long1
		}, 7785669351714030715L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 20, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int query on slot 21.
     */
    public int getTileWidth(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getTileWidthMethod, new Object[] {
		    long1
		}, 282122131312695349L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 21, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Int query on slot 22, the last int-valued operation in the table.
     */
    public int getWidth(Long long1)
	throws RemoteException {
	try {
	    if(methodsResolved)
		return ((Integer)ref.invoke(this, getWidthMethod, new Object[] {
		    long1
		}, -8357318297729299690L)).intValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 22, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    int i;
	    try {
		java.io.ObjectInput objectinput = 
		    remotecall.getInputStream(); 
		i = objectinput.readInt();
	    }
	    catch(java.io.IOException ioexception1) {
		throw new UnmarshalException(messages[0], ioexception1);
	    }
	    finally {
		ref.done(remotecall);
	    }
	    return i;
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Void call on slot 23 sending the key and an image. The overload is chosen at compile time
     * from the argument's static type, so a RenderedOp held in a RenderedImage variable arrives
     * here rather than at slot 25.
     */
    public void setSource(Long long1, RenderedImage renderedimage)
	throws RemoteException {
	try {
	    if(methodsResolved) {
		ref.invoke(this, setSourceImageMethod, new Object[] {
		    long1, renderedimage
		}, 4248763766578677765L);
		// As in dispose, the reflective call returns here only when q.c is 0; any other value
		// falls through to the stream path.
		if(q.c == 0) return;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 23, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
		// The image is written with writeObject, so an image that cannot be serialised raises an
		// IOException, which becomes MarshalException with messages[2].
		objectoutput.writeObject(renderedimage);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    ref.done(remotecall);
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Void call on slot 24 sending the key, a RenderableOp and a RenderContextProxy, written in
     * that order; it needs three parameter classes in its lookup.
     */
    public void setSource(Long long1, RenderableOp renderableop, RenderContextProxy rendercontextproxy)
	throws RemoteException {
	try {
	    if(methodsResolved) {
		ref.invoke(this, setSourceRenderableMethod, new Object[] {
		    long1, renderableop, rendercontextproxy
		}, 7010328997687947687L);
		// Same q.c check as the other void methods: it returns after the reflective call only when
		// that field is 0.
		if(q.c == 0) return;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 24, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
		objectoutput.writeObject(renderableop);
		objectoutput.writeObject(rendercontextproxy);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    ref.done(remotecall);
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }

    /**
     * Void call on slot 25 for a RenderedOp source, chosen over the RenderedImage overload
     * whenever the argument's static type is RenderedOp.
     */
    public void setSource(Long long1, RenderedOp renderedop)
	throws RemoteException {
	try {
	    if(methodsResolved) {
		ref.invoke(this, setSourceRenderedMethod, new Object[] {
		    long1, renderedop
		}, -4039999355356694323L);
		// Returns after the reflective call only when q.c is 0, mirroring the other setSource
		// overloads.
		if(q.c == 0) return;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 25, 
						-9186133247174212020L);
	    try {
		java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(long1);
		objectoutput.writeObject(renderedop);
	    }
	    catch(java.io.IOException ioexception) {
		throw new MarshalException(messages[2], ioexception);
	    }
	    ref.invoke(remotecall);
	    ref.done(remotecall);
	} catch(RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch(RemoteException remoteexception) {
	    throw remoteexception;
	} catch(Exception exception) {
	    throw new UnexpectedException(messages[1], exception);
	}
    }
    
    static {
	// Slot k is the operation number used by the matching method: slot 0 (copyData) holds
	// messages[17] and slot 25 (setSource with a RenderedOp) holds messages[19]. The table uses
	// each of messages[3] to messages[28] once, leaving 0 to 2 for exception texts.
	operations = new Operation[] {
	    new Operation(messages[17]),
	    new Operation(messages[26]),
	    new Operation(messages[4]),
	    new Operation(messages[8]),
	    new Operation(messages[24]),
	    new Operation(messages[11]),
	    new Operation(messages[14]),
	    new Operation(messages[12]),
	    new Operation(messages[21]),
	    new Operation(messages[25]),
	    new Operation(messages[20]),
	    new Operation(messages[16]),
	    new Operation(messages[9]),
	    new Operation(messages[18]),
	    new Operation(messages[7]),
	    new Operation(messages[3]),
	    new Operation(messages[27]),
	    new Operation(messages[5]),
	    new Operation(messages[6]),
	    new Operation(messages[13]),
	    new Operation(messages[28]),
	    new Operation(messages[22]),
	    new Operation(messages[15]),
	    new Operation(messages[10]),
	    new Operation(messages[23]),
	    new Operation(messages[19])
	};
	// Probes for the four-argument invoke method; when it exists, calls go
	// through the reflective methods resolved below.
	try {
	    // Reused as the class whose methods are being looked up, first the probe target and then
	    // remoteClass for each handle.
	    Class class1;
	    // Lazy-cache pattern repeated throughout the block: a class is looked up only while its
	    // field is still null.
	    if(interfaceClass == null)
		interfaceClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = interfaceClass;
	    // Holds the method name for the current getMethod call and is reassigned before each
	    // lookup.
	    String s = decodeString(decodeChars(
		"")); 
	    // The probe signature has four parameters: three looked-up classes followed by primitive
	    // long.
	    Class aclass[] = new Class[4];
	    if(paramClassA == null)
		paramClassA = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = paramClassA;
	    if(paramClassB == null)
		paramClassB = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[1] = paramClassB;
	    if(paramClassC == null)
		paramClassC = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[2] = paramClassC;
	    // Long.TYPE is the primitive long class, so only a signature ending in primitive long
	    // matches, not one ending in the wrapper.
	    aclass[3] = Long.TYPE;
	    // Throws NoSuchMethodException unless a public method with exactly this name and parameter
	    // list exists. In that case none of the handles below are assigned and methodsResolved
	    // stays false.
	    class1.getMethod(s, aclass);
	    // Set before the per-method lookups; if any later lookup fails, the catch clears the flag
	    // again, so it ends up true only when every handle was found.
	    methodsResolved = true;
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    // Each of the 26 handles is looked up on remoteClass, matching one-for-one the 26
	    // operation slots used by the stream path.
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[2];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    if(rectangleClass == null)
		rectangleClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[1] = rectangleClass;
	    // getMethod needs an exact parameter match, so the class list here must mirror the public
	    // signature of the method being resolved.
	    copyDataMethod = class1.getMethod(s, aclass);
	    // From here on the repeated null checks are no-ops, since remoteClass and longClass were
	    // filled by the first lookup.
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    disposeMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getColorModelMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getDataMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[2];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    if(rectangleClass == null)
		rectangleClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[1] = rectangleClass;
	    // Same lookup shape as copyData, two parameters ending in rectangleClass; its name string
	    // tells the two apart.
	    getDataRectMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getHeightMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getMinTileXMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getMinTileYMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getMinXMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getMinYMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getNumXTilesMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getNumYTilesMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[2];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    if(stringClass == null)
		stringClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[1] = stringClass;
	    // Second parameter is stringClass, so this resolves the two-argument property lookup.
	    getPropertyMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getPropertyNamesMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    // A zero-length type array matches only a method that takes no parameters.
	    aclass = new Class[0];
	    getRemoteIDMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getSampleModelMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getSourcesMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[3];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    // Integer.TYPE is the primitive int class, which matches the two int parameters that
	    // getTile boxes when calling through this handle.
	    aclass[1] = Integer.TYPE;
	    aclass[2] = Integer.TYPE;
	    getTileMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getTileGridXOffsetMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getTileGridYOffsetMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getTileHeightMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getTileWidthMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[1];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    getWidthMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[2];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    if(renderedImageClass == null)
		renderedImageClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[1] = renderedImageClass;
	    // First of three setSource-style handles. They can share a name only because getMethod
	    // tells them apart by their parameter lists, one per overload.
	    setSourceImageMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[3];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    if(renderableOpClass == null)
		renderableOpClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[1] = renderableOpClass;
	    if(renderContextProxyClass == null)
		renderContextProxyClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[2] = renderContextProxyClass;
	    // Three-parameter overload, matched by its renderable-op and render-context classes.
	    setSourceRenderableMethod = class1.getMethod(s, aclass);
	    if(remoteClass == null)
		remoteClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    class1 = remoteClass;
	    s = decodeString(decodeChars(
		"")); 
	    aclass = new Class[2];
	    if(longClass == null)
		longClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[0] = longClass;
	    if(renderedOpClass == null)
		renderedOpClass = lookupClass(
		    decodeString(decodeChars(
				     "")));
	    aclass[1] = renderedOpClass;
	    // Last handle; if every lookup reached this point, methodsResolved remains true.
	    setSourceRenderedMethod = class1.getMethod(s, aclass);
	} catch(NoSuchMethodException | NoClassDefFoundError nosuchmethodexception) {
	    // A missing method, or a class that lookupClass could not load, ends up here. Handles
	    // already assigned stay set but are never read, because each method checks this flag
	    // first.
	    methodsResolved = false;
	}
    }
    
    // XORs every character in place with a five-value repeating key.
    private static String decodeString(char ac[]) {
        // Position i selects the key by i % 5: 0 uses 0x37, 1 uses 0x32, 2 uses 0x12, 3 uses 0x15,
        // and 4 falls to the default 0x3a. For example, the character at index 7 has 7 % 5 = 2 and
        // is XORed with 0x12.
        for(int i = 0; i < ac.length;) {
            int j = ac[i];
            switch(i % 5) {
            default:
                j ^= 0x3a;
                break;
            case 0:
                j ^= 0x37;
                break;
            case 1:
                j ^= 0x32;
                break;
            case 2:
                j ^= 0x12;
                break;
            case 3:
                j ^= 0x15;
                break;
            }
            // Writes the result back into the caller's array, so the argument is consumed;
            // decodeChars supplies a fresh array each time, so nothing else sees the change.
            ac[i] = (char) j;
            i++;
        }
        // Interning makes equal decoded strings share one instance across the class.
        return (new String(ac)).intern();
    }

    // Single-character strings get an extra XOR before the keyed pass.
    private static char[] decodeChars(String s) {
        // toCharArray returns a new array, so the in-place XOR never touches the literal itself.
        char ac[] = s.toCharArray();
        if(ac.length == 1) {
            // A one-character input therefore gets two XORs at index 0: c ^ 0x3a here, then ^ 0x37
            // in decodeString, a net c ^ 0x0d.
            ac[0] = (char) (ac[0] ^ 0x3a);
        }
	return ac;
    }
}
