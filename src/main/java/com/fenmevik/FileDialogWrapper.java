/*
 * Wraps an AWT FileDialog so its title, mode, file, directory and filter live in fields that exist
 * without a dialog and are copied into one whenever it exists. With a frame, the constructor makes
 * the dialog at once. Otherwise setVisible(true) builds it from the fields and registers the
 * wrapper as its window listener. The getters copy the dialog's current values back into the
 * fields, and the close callbacks do the same before dropping the dialog and returning focus to
 * the frame. The filter is transient and is serialized separately, and only when it is itself
 * Serializable.
 */
package com.fenmevik;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileDialogWrapper implements WindowListener, Serializable
  {
    /**
     * These match FileDialog's own constants, so mode values pass straight to the dialog.
     */
    public static final int MODE_LOAD = FileDialog.LOAD;
    public static final int MODE_SAVE = FileDialog.SAVE;

    protected FileDialog dialog;

    protected Frame frame;
    protected String title;
    protected int mode;
    protected String file;
    protected String directory;
    protected transient FilenameFilter filenameFilter;

    public FileDialogWrapper(Frame frame, String title, int mode)
    {
      this.frame = frame;
      this.title = title;
      this.mode = mode;
      // A dialog made here is not registered with addWindowListener, unlike the one setVisible
      // builds.
      if (frame != null)
        this.dialog = new FileDialog(frame, title, mode);
    }

    public FileDialogWrapper(Frame frame, String title)
    {
      this(frame, title, MODE_LOAD);
    }

    public FileDialogWrapper(Frame frame)
    {
      this(frame, "", MODE_LOAD);
    }

    public FileDialogWrapper()
    {
      // With no frame, no dialog exists until a frame is set with setFrame and the dialog is
      // shown.
      this(null, "", MODE_LOAD);
    }

    public void setFrame(Frame value)
    {
      // An existing dialog keeps its old owner, and only a dialog built later uses this frame.
      frame = value;
    }

    public Frame getFrame()
    {
      return frame;
    }

    public void setTitle(String value)
    {
      title = value;
      if (dialog != null)
        dialog.setTitle(value);
    }

    public String getTitle()
    {
      // Each getter reads the live dialog first, so after it closes the fields hold what the user
      // chose.
      if (dialog != null)
        {
          title = dialog.getTitle();
        }
      return title;
    }

    public void setMode(int value)
    {
      mode = value;
      if (dialog != null)
        dialog.setMode(value);
    }

    public int getMode()
    {
      if (dialog != null)
        {
          mode = dialog.getMode();
        }
      return mode;
    }

    public void setDirectory(String value)
    {
      directory = value;
      if (dialog != null)
        dialog.setDirectory(value);
    }

    public String getDirectory()
    {
      if (dialog != null)
        {
          directory = dialog.getDirectory();
        }
      return directory;
    }

    public void setFile(String value)
    {
      file = value;
      if (dialog != null)
        dialog.setFile(value);
    }

    public String getFile()
    {
      if (dialog != null)
        {
          file = dialog.getFile();
        }
      return file;
    }

    public void setFilenameFilter(FilenameFilter value)
    {
      filenameFilter = value;
      if (dialog != null)
        dialog.setFilenameFilter(value);
    }

    public FilenameFilter getFilenameFilter()
    {
      if (dialog != null)
        {
          filenameFilter = dialog.getFilenameFilter();
        }
      return filenameFilter;
    }

    public void show()
    {
      setVisible(true);
    }

    public void setVisible(boolean value)
    {
      if (value)
        {
          if (dialog == null)
            {
              // A FileDialog needs an owner frame, so showing one without a frame fails here.
              if (frame == null)
                throw new IllegalStateException(Flags.noFrameMessage);
              this.dialog = new FileDialog(frame, title, mode);
              // File, directory and filter set before the dialog existed are carried into the new
              // one.
              dialog.setFile(file);
              dialog.setDirectory(directory);
              dialog.setFilenameFilter(filenameFilter);
              dialog.addWindowListener(this);
            }
          // FileDialog is modal, so show() normally returns only after the dialog is closed.
          dialog.show();
        }
      else
        {
          if (dialog == null)
            return;

          dialog.setVisible(false);
        }
    }

    public boolean isVisible()
    {
      return dialog == null ? false : dialog.isVisible();
    }

    // WindowEvent windowOpened
    public void windowOpened(WindowEvent e)
    {
    }

    // WindowEvent windowClosing
    public void windowClosing(WindowEvent e)
    {
      // The selection is saved while the dialog still holds it.
      getFile();
      getDirectory();
      getFilenameFilter();
    }

    // WindowEvent windowClosed
    public void windowClosed(WindowEvent e)
    {
      // The dialog may already be null, and then the saved fields stay as they are.
      if (dialog != null)
        {
          getFile();
          getDirectory();
          getFilenameFilter();
        }

      // Dropping the dialog makes the next setVisible(true) build a fresh one from the fields.
      dialog = null;

      // Focus goes back only to a frame on screen, first to the component that last held it,
      // otherwise to the frame.
      if (!frame.isShowing())
        return;

      if (frame.getFocusOwner() != null)
        frame.getFocusOwner().requestFocus();
      else
        frame.requestFocus();
    }

    // WindowEvent windowIconified
    public void windowIconified(WindowEvent e)
    {
    }

    // WindowEvent windowDeiconified
    public void windowDeiconified(WindowEvent e)
    {
    }

    // WindowEvent windowActivated
    public void windowActivated(WindowEvent e)
    {
    }

    // WindowEvent windowDeactivated
    public void windowDeactivated(WindowEvent e)
    {
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
      out.defaultWriteObject();

      // only a serializable filter is written
      FilenameFilter filenameFilter = this.filenameFilter instanceof Serializable ? this.filenameFilter : null;

      // An object is always written, null when the filter is not serializable, so readObject can
      // read exactly one.
      out.writeObject(filenameFilter);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
      in.defaultReadObject();

      Object filenameFilter = in.readObject();
      // A null read leaves the restored filter null.
      if (filenameFilter instanceof FilenameFilter)
        this.filenameFilter = (FilenameFilter)filenameFilter;
    }
  }
