/*
 * Turns a check box into a data-aware control whose selected state is read from and written to one
 * column of a DataSet. setDataSet and setColumnName record the binding, and bindDataSet installs a
 * DataSetColumnModel once the data set is open. Opening a closed data set waits until the first
 * addNotify, which sets notified. With no data set, or if opening fails, the control falls back to
 * a fresh ObservableValue. Reads and writes go through getValue, readValue and writeValue, which
 * convert between a boolean and the Variant type the column holds.
 */
package com.fenmevik;

import com.a.events.ColumnBinding;
import com.a.events.DataSetColumnModel;
import com.a.events.Observable;
import com.a.events.ObservableValue;
import com.a.events.ValueSource;
import com.lanvitec.Marker;
import com.a.ui.segment.DataCheckBox;
import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnAware;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class DataAwareControl extends DataCheckBox implements AccessListener, Observable, Marker, ColumnAware, Serializable
  {
    private DataSet dataSet;
    private String columnName;
  // set by the first addNotify; the data set is only opened after that
    private boolean notified = false;

    // starts with an unbound value model
    public DataAwareControl()
    {
      setModel(new ObservableValue());
    }

    // prohibit itself to be the wrapped model
    public void setModel(ValueSource observer)
    {
      // getValue asks the model for its value, so a control acting as its own model would make
      // getValue call itself.
      if (observer == this)
        throw new IllegalArgumentException(Flags.selfListenerMessage);
      super.setModel(observer);
    }

    // writes the selection into the bound value, converted to the value's type
    public void writeValue(boolean isSelected)
    {
      // Nothing is written while isEmpty() is true, or when the stored value already reads as the
      // requested state, so an unchanged value never goes back through setValue.
      if (!isEmpty() && (readValue() != isSelected))
        {
          Object value = getValue();
          if (value instanceof Variant)
            {
              // Numbers store 1 or 0 and strings store "true" or "false". For example, an INT
              // variant holding 0 reads as false, and writeValue(true) stores 1. A type not listed
              // returns below without writing anything.
              switch (((Variant)value).getType())
                {
                  case Variant.BOOLEAN: ((Variant)value).setBoolean(isSelected); setValue(value); return;
                  case Variant.BYTE: ((Variant)value).setByte(isSelected?(byte)1:(byte)0); setValue(value); return;
                  case Variant.SHORT: ((Variant)value).setShort(isSelected?(short)1:(short)0); setValue(value); return;
                  case Variant.INT: ((Variant)value).setInt(isSelected?1:0); setValue(value); return;
                  case Variant.LONG: ((Variant)value).setLong(isSelected?(long)1:(long)0); setValue(value); return;
                  case Variant.FLOAT: ((Variant)value).setFloat(isSelected?(float)1:(float)0); setValue(value); return;
                  case Variant.DOUBLE: ((Variant)value).setDouble(isSelected?(double)1:(double)0); setValue(value); return;
                  case Variant.STRING: ((Variant)value).setString(String.valueOf(isSelected)); setValue(value); return;
                }
              return;
            }
          // A value that is not a Variant is left to the superclass's own conversion.
          super.writeValue(isSelected);
        }
    }

    // reads the selection from the bound value
    public boolean readValue()
    {
      Object value = getValue();
      // Variants are converted by getAsBoolean, so numeric or string columns read the same way
      // writeValue stores them.
      return value instanceof Variant ? ((Variant)value).getAsBoolean() : super.readValue();
    }

    // rebinds the data set on access event 1
    public void accessChange(AccessEvent e)
    {
      switch (e.getID())
        {
          // Event ID 1 re-runs bindDataSet on the current data set. A failure is attached to the
          // event with appendException instead of being thrown from the listener.
          case 1:
            try
              {
                bindDataSet(dataSet);
              } catch (Exception ex)
                {
                  e.appendException(ex);
                }
        }
    }

    // data set getter
    public DataSet getDataSet()
    {
      return this.dataSet;
    }

    // data set setter
    public void setDataSet(DataSet value)
    {
      // The listener is removed from the previous data set before the field changes, so the old
      // data set stops sending events. It is only added to a non-null one.
      if (dataSet != null)
        dataSet.removeAccessListener(this);
      bindDataSet(value);
      if (dataSet!=null)
        dataSet.addAccessListener(this);
    }

    // column getter
    public String getColumnName()
    {
      return columnName;
    }

    // column setter
    public void setColumnName(String value)
    {
      this.columnName = value;
      // Before the first addNotify the name is only stored, and addNotify does the binding later.
      if (notified)
        bindDataSet(dataSet);
    }

    // binds the data set on the first addNotify
    public void addNotify()
    {
      super.addNotify();
      // Only the first addNotify binds, so a control that is removed and added again keeps its
      // current model.
      if (!notified)
        {
          this.notified = true;
          if (dataSet!=null) bindDataSet(dataSet);
        }
    }

    // binds the data set, opening it once notified
    private void bindDataSet(DataSet dataset)
    {
      dataSet = dataset;
      if (dataSet == null)
        {
          // Clearing the data set gives the control an unbound value again, not the old column
          // model.
          setModel(new ObservableValue());
          return;
        }
      if (notified)
        {
          // A closed data set is opened only after addNotify has run. Before that, the isOpen
          // check below returns and the binding waits. An already open data set is bound at once.
          if (!dataSet.isOpen())
            {
              try
                {
                  dataSet.open();
                } catch (DataSetException ex)
                  {
                    // The failure is reported through ColumnBinding and the control drops to an
                    // unbound model.
                    ColumnBinding.reportException(dataSet, this, ex);
                    setModel(new ObservableValue());
                    return;
                  }
            }
        }
      if (!dataSet.isOpen()) return;
      bindColumn();
    }

    // column binding
    private void bindColumn()
    {
      if (dataSet == null) return;
      Column column;
      // If hasColumn finds no column, the current model is left as it is.
      if ((column = dataSet.hasColumn(columnName)) != null)
        {
          setModel(new DataSetColumnModel(dataSet, column, this));
          applyColumnStyle(column);
        }
    }

    // applies the column's colours and font
    private void applyColumnStyle(Column column)
    {
      // Only the styles the column defines replace the control's own, and null ones are skipped.
      Color background = column.getBackground();
      Color foreground = column.getForeground();
      Font font = column.getFont();
      if (background!=null) setBackground(background);
      if (foreground!=null) setForeground(foreground);
      if (font!=null) setFont(font);
    }

    // delegates to the model
    public Object getValue()
    {
      return getModel().getValue();
    }

    // ignored while read-only
    public boolean toggle(boolean init)
    {
      // While isEmpty() is true, toggle reports false and does not reach the adapter.
      return isEmpty()? false : getAdapter().toggle(init);
    }

    // ignored while read-only
    public void setValue(Object source)
    {
      if (!isEmpty()) getAdapter().setValue(source);
    }

    // delegates to the wrapped observable
    public void reset()
    {
      // Unlike toggle and setValue, reset is forwarded even while isEmpty() is true.
      getAdapter().reset();
    }

    // delegates to the wrapped observable
    public void setModified(boolean modified)
    {
      getAdapter().setEnabled(modified);
    }
  }
