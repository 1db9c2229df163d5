/*
 * Declares an RMI remote interface whose calls mirror RenderedImage's getters. Each call takes a
 * Long key as its first argument to pick the image. getRemoteID takes no key and returns one.
 * Rasters, colour models, sample models and render contexts travel as the Serializable proxy
 * classes. Every call declares RemoteException, as RMI requires of remote methods.
 */
package com.sun.media.jai.rmi;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;

/**
 * The remote imaging service: a server's images, each known by its id, read through these calls.
 * No server is in this tree; {@link n_Stub} is the client side.
 */
public interface m extends Remote {

    /**
     * java.awt.Rectangle is serialisable, so the region arguments of copyData and getData cross
     * the call as they are.
     */
    RasterProxy copyData(Long long1, Rectangle rectangle) throws RemoteException;

    void dispose(Long long1) throws RemoteException;

    ColorModelProxy getColorModel(Long long1) throws RemoteException;

    RasterProxy getData(Long long1) throws RemoteException;

    RasterProxy getData(Long long1, Rectangle rectangle) throws RemoteException;

    int getHeight(Long long1) throws RemoteException;

    int getMinTileX(Long long1) throws RemoteException;

    int getMinTileY(Long long1) throws RemoteException;

    int getMinX(Long long1) throws RemoteException;

    int getMinY(Long long1) throws RemoteException;

    int getNumXTiles(Long long1) throws RemoteException;

    int getNumYTiles(Long long1) throws RemoteException;

    /**
     * getProperty's result and getSources' Vector are passed by serialisation, so their contents
     * must be serialisable or remote.
     */
    Object getProperty(Long long1, String s) throws RemoteException;

    String[] getPropertyNames(Long long1) throws RemoteException;

    Long getRemoteID() throws RemoteException;

    SampleModelProxy getSampleModel(Long long1) throws RemoteException;

    Vector getSources(Long long1) throws RemoteException;

    RasterProxy getTile(Long long1, int i, int j) throws RemoteException;

    int getTileGridXOffset(Long long1) throws RemoteException;

    int getTileGridYOffset(Long long1) throws RemoteException;

    int getTileHeight(Long long1) throws RemoteException;

    int getTileWidth(Long long1) throws RemoteException;

    int getWidth(Long long1) throws RemoteException;

    void setSource(Long long1, RenderedImage renderedimage) throws RemoteException;

    void setSource(Long long1, RenderableOp renderableop, RenderContextProxy rendercontextproxy) throws RemoteException;

    void setSource(Long long1, RenderedOp renderedop) throws RemoteException;
}
