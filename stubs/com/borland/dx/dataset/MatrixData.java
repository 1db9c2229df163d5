package com.borland.dx.dataset;

/**
 * Part of the DataExpress stand-in: whether an error of a data set is shown to the user (in a dialog).
 */
public class MatrixData {

    public static boolean displayError(DataSet dataSet, Exception e) {
        return dataSet.isDisplayErrors();
    }
}
