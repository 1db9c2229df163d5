/*
 * Adapts one column of a DataSet for observers: values are read and written through a
 * ColumnBinding, and each data change or navigation in the data set, each setValue, reset and
 * re-enable becomes one dispatch of the shared TargetedEvent to the registered ChangeListener2s.
 * The model registers itself with the data set as data-change and navigation listener only while
 * it has observers. Exceptions passed to handle go to the binding's reportError.
 */
package com.a.events;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;
import com.app.support.ExceptionHandler;
import com.app.support.ListenerList;

import java.awt.Component;

public class DataSetColumnModel
    implements Observable, SlotProvider, NavigationListener,
    DataChangeListener, ExceptionHandler {

  private DataSet dataSet;
  private ColumnBinding model;
  private boolean enabled = true;
  /**
   * Built once with this model as source and reused for every dispatch, so listeners receive no
   * detail of what changed.
   */
  private TargetedEvent listener = new TargetedEvent(this);
  private transient ListenerList dispatcher = new ListenerList();

  public DataSetColumnModel(DataSet dataSet, Column column) {
    this(dataSet, column, null);
  }

  public DataSetColumnModel(DataSet dataSet, Column column,
                            Component component) {
    this.dataSet = dataSet;
    this.model = new ColumnBinding(dataSet, column, component);
  }

  public Object getValue() {
    return model.getCurrentVariant();
  }

  // the data set is only watched while someone listens
  public void addListener(ChangeListener2 listener) {
    dispatcher.addListener(listener);
    if (!Flags.debugMode) {
      // Only the first listener triggers registration with the data set, so later listeners do not
      // register the model again; removeListener undoes both registrations when the count drops to
      // zero.
      if (dispatcher.size() != 1) {
        return;
      }
      dataSet.addDataChangeListener(this);
    }
    dataSet.addNavigationListener(this);
  }

  public void removeListener(ChangeListener2 listener) {
    dispatcher.removeListener(listener);
    if (!Flags.debugMode) {
      if (dispatcher.size() != 0) {
        return;
      }
      dataSet.removeDataChangeListener(this);
    }
    dataSet.removeNavigationListener(this);
  }

  public boolean toggle(boolean z) {
    return model.beginEdit(z);
  }

  /**
   * The binding is updated before observers are told, so a listener that reads getValue sees the
   * new value.
   */
  public void setValue(Object varient) {
    model.setValue(varient);
    fireChanged();
  }

  public void reset() {
    fireChanged();
  }

  public void setEnabled(boolean mask) {
    boolean debug = Flags.debugMode;
    if (!debug) {
      if (mask == enabled) {
        return;
      }
      enabled = mask;
    }
    if (enabled) {
      fireChanged();
    }
  }

  /**
   * Both lookups ignore position; the painter depends on the key alone and the editor on neither
   * argument.
   */
  public CellRenderer primaryFor(Object key, int position) {
    return model.getPainter(key);
  }

  public ComponentHandle secondaryFor(Object key, int position) {
    return model.getEditor();
  }

  private void fireChanged() {
    boolean debug = Flags.debugMode;
    if (enabled) {
      if (debug || dispatcher.hasListeners()) {
        dispatcher.dispatch(listener);
      }
    }
  }

  public void dataChanged(DataChangeEvent e) {
    fireChanged();
  }

  public void postRow(DataChangeEvent e) throws Exception {}

  public void navigated(NavigationEvent e) {
    fireChanged();
  }

  public void handle(Exception e) {
    model.reportError(e);
  }

}
