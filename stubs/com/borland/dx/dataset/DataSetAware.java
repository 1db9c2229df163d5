package com.borland.dx.dataset;

/** Stand-in for DataExpress's DataSetAware: a component bound to a data set. */
public interface DataSetAware {
    DataSet getDataSet();

    void setDataSet(DataSet dataSet);
}
