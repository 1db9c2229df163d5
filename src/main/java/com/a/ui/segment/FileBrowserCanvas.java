package com.a.ui.segment;

import com.a.events.ComponentHandle;
import com.a.events.RenderTarget;
import com.borland.dx.dataset.Variant;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Lets the user pick a file whose contents become the value.
 *
 * @see java.awt.FileDialog
 */
public class FileBrowserCanvas extends Canvas implements ComponentHandle,Serializable {

    private Variant data = new Variant();

    public FileBrowserCanvas() { super();data.setInputStream(null); }

    public Component getComponent() { return this; }

    /**
     * Shows a file dialog and loads the chosen file.
     *
     * @param element the object to render.
     * @param bounds the bounding box for the object's display bounds.
     * @param context callback used to get more information about the rendering context.
     */
    public void render(Object element, Rectangle bounds, RenderTarget context) {

        // From the site component, this walks up the parent chain to the nearest Frame, which
        // FileDialog needs as owner.
        Component site = (context==null? this : context.getSiteComponent());

        while (!((site instanceof Frame) || (site==null))) site = site.getParent();

        // A component with no Frame ancestor, such as one not yet in a window, cannot open the
        // dialog.
        if (!(site instanceof Frame)) throw new RuntimeException(Messages.fileDialogUnavailable);

        FileDialog chooser = new FileDialog((Frame)site,Messages.fileDialogTitle,FileDialog.LOAD);
        // A null directory leaves the starting folder to the platform.
        chooser.setDirectory(null);
        // FileDialog is modal, so this blocks until the user picks or cancels.
        chooser.show();

        String dir = chooser.getDirectory(), filename = chooser.getFile();

        // On cancel, directory and file are both null; the highlight is cleared and the earlier
        // data is kept.
        if (dir==null || filename==null) { if (context!=null) context.setHighlighted(false); }
        else {

            filename = dir+filename;

            try { 
                // Any failure is swallowed, including the exception caused by a null from
                // readFully, so the previous value remains.
                byte[] content = readFully(new FileInputStream(filename));
                data.setInputStream(new ByteArrayInputStream(content));
                context.setHighlighted(true);
            } catch (Exception ex) {}

        }
    }
    
    // Returns null if the stream ends before the announced number of bytes was read.
    private static byte[] readFully(InputStream in) throws IOException {

        // The size is taken once from available(), and read may return fewer bytes than asked. For
        // a size of 100, reads of 60 and then 40 fill the buffer.
        int size = in.available(), cursor = 0, amount = 0;
        byte[] result = new byte[size];

        while (cursor<size) {
            amount = in.read(result,cursor,size-cursor);
            if (amount<0) return null;
            cursor += amount;
        }

        return result;

    }

    /**
     * @return the results of the read.
     */
    public Object getValue() { return data.getInputStream(); }

    /**
     * Update the component bounds with the given bounds.
     *
     * @param bounds the desired bounds for the Component.
     */
    public void updateBounds(Rectangle bounds) {}

    /**
     * For components that can switch state, return true if the component is active.
     *
     * @return boolean if the component is active.
     */
    public boolean isEditing() { return true; }

    /**
     * There is nothing to activate; the dialog runs entirely inside render.
     */
    public void setVisible2(boolean value) {}

    /**
     * Does nothing.
     *
     * @param listener the key listener to add.
     */
    public void addKeyListener(KeyListener listener) {}

    /**
     * Does nothing.
     *
     * @param listener the key listener to remove.
     */
    public void removeKeyListener(KeyListener listener) {}

}
