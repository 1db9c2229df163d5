package com.borland.dx.dataset;

/**
 * Stand-in for DataExpress's DataSetView: another view (own current row, filter and order) of a
 * storage data set's rows.
 */
public class DataSetView extends DataSet {

    public void setStorageDataSet(StorageDataSet storageDataSet) {
        if (isOpen())
            close();
        storage = storageDataSet;
    }
}
