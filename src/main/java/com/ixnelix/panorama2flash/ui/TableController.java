package com.ixnelix.panorama2flash.ui;

/** Moves the results table's selection into the panel's selection model. */
class TableController {

	ResultPanel resultPanel;

	TableController(ResultPanel resultPanel) {
		this.resultPanel = resultPanel;
	}

	void selectRow(int row) {
		ResultPanel.getSelectionModel(resultPanel).setSelectedIndex(row);
		// notifyObservers does nothing unless setSelectedIndex has marked a change first.
		ResultPanel.getSelectionModel(resultPanel).notifyObservers();
		ResultPanel.getResetControl(resultPanel).setEnabled(row >= 0);
	}
}
