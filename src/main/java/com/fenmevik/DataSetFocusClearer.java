package com.fenmevik;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetAware;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.Serializable;

/*--
 \ This class try to clear the status of "dataSet" on the focus lost.
-*/
class DataSetFocusClearer extends FocusAdapter implements Serializable {
  private DataSetAware source;
  public DataSetFocusClearer(DataSetAware source) {
	this.source = source;
  }
  public void focusLost(FocusEvent e) {
	DataSet ds = source.getDataSet();
    if(DebugMode.DEBUG_MODE == 0) {
      if(ds == null)
        return;
      ds = source.getDataSet();
    }
    ds.clearStatus();
  }
}
