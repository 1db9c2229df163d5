/*
 * Shows the six cube faces as a titled list in strip order, four sides and then top and bottom.
 * LabelListModel reads them through the static getters, one per fixed index.
 */
package com.ixnelix.panorama2flash.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;

/** The order of the six faces in a cube strip, as the converter lays them out. */
class LabelSource extends JPanel {

	/**
	 * Indexes 0 to 5 follow the face order; each getter reads a fixed index, so reordering here
	 * reorders the list.
	 */
	private final String[] labels = { "1 Side", "2 Side", "3 Side", "4 Side", "5 Top", "6 Bottom" };

	LabelSource() {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("Cube faces"));
		add(new JList(new LabelListModel(this)), BorderLayout.CENTER);
	}

	static String getFirstLabel(LabelSource source) {
		return source.labels[0];
	}

	static String getSecondLabel(LabelSource source) {
		return source.labels[1];
	}

	static String getThirdLabel(LabelSource source) {
		return source.labels[2];
	}

	static String getFourthLabel(LabelSource source) {
		return source.labels[3];
	}

	static String getFifthLabel(LabelSource source) {
		return source.labels[4];
	}

	static String getSixthLabel(LabelSource source) {
		return source.labels[5];
	}
}
