/*
 * Lets the user pick two overlay images, preview them, and set a zoom for the first and an opacity
 * for the second. Each column has a combo box that starts with a shared none item, a choose button
 * that reads a file with ImageIO and adds it selected, a preview and a spinner. Separate listener
 * classes handle selections, spinner changes and the clear button, and reach the panel through the
 * static accessors. The per-column getters read the currently selected item, so the none item
 * gives null or an empty string.
 */
package com.ixnelix.panorama2flash.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.ixnelix.panorama2flash.model.LabeledItem;

/**
 * The two overlay images painted onto each panorama: a choice and a preview for each, the first one's
 * zoom and the second one's opacity, and a button that clears them all.
 */
class PanoramaPanel extends JPanel {

	/** An image added to the choices. */
	static class ImageItem extends LabeledItem {

		final File file;

		/**
		 * Transient, so serialising an item leaves the decoded image out.
		 */
		final transient Image image;

		/**
		 * Built once from the image size: a 4000 by 2000 image gives "4000 x 2000".
		 */
		final String info;

		ImageItem(File file, BufferedImage image) {
			this.file = file;
			this.image = image;
			this.info = image.getWidth() + " x " + image.getHeight();
		}

		/**
		 * The file name labels the item, and toString returns it too, so the combo box shows it.
		 */
		public String getLabel() {
			return file.getName();
		}

		public String toString() {
			return getLabel();
		}
	}

	/** Shows an image scaled into its box, with a line of information under it. */
	static class Preview extends JComponent {

		private Image image;

		private String info = "";

		Preview() {
			setPreferredSize(new Dimension(180, 140));
			setBorder(BorderFactory.createEtchedBorder());
		}

		/**
		 * Clearing the image also clears the info line, but a new image keeps the old info until
		 * setImageInfo is called, so set the image before the info.
		 */
		void setImage(Image image) {
			this.image = image;
			if (image == null)
				info = "";
		}

		void setImageInfo(String info) {
			this.info = info;
		}

		Image getImage() {
			return image;
		}

		protected void paintComponent(Graphics g) {
			// Leaves 4 pixels at the sides and 24 at the bottom for the info line, which is drawn
			// 6 pixels above the bottom edge.
			int width = getWidth() - 8, height = getHeight() - 24;
			if (image != null) {
				int w = image.getWidth(this), h = image.getHeight(this);
				// An image that is still loading reports -1 for its width or height, so nothing is
				// drawn until both are known.
				if (w > 0 && h > 0) {
					// Fits by the smaller ratio, which keeps the shape: in the preferred 172 x 116
					// area, a 2000 x 1000 image scales by min(0.086, 0.116) = 0.086 to 172 x 86.
					double scale = Math.min((double) width / w, (double) height / h);
					g.drawImage(image, 4, 4, (int) (w * scale), (int) (h * scale), this);
				}
			}
			g.drawString(info, 4, getHeight() - 6);
		}
	}

	/**
	 * One none item is shared by both combo boxes. resetChoice selects it, and selected() turns it
	 * into null because it isn't an ImageItem.
	 */
	final LabeledItem noneItem = new LabeledItem() {
		public String getLabel() {
			return "None";
		}

		public String toString() {
			return getLabel();
		}
	};

	final JComboBox firstChoice = new JComboBox(new Object[] { noneItem });

	final JComboBox secondChoice = new JComboBox(new Object[] { noneItem });

	final Preview firstPreview = new Preview();

	final Preview secondPreview = new Preview();

	/**
	 * Zoom runs from 1 to 100 in steps of 1 and starts at 30, like the zoom field.
	 */
	final JSpinner zoomSpinner = new JSpinner(new SpinnerNumberModel(30, 1, 100, 1));

	/**
	 * Opacity runs from 0 to 100 in steps of 5 and starts at 30, like the opacity field.
	 */
	final JSpinner opacitySpinner = new JSpinner(new SpinnerNumberModel(30, 0, 100, 5));

	final JButton clearButton = new JButton("Clear all");

	/** The image last added with a choose button. */
	String imageName;

	/**
	 * Set together with imageName and image by addImage, whichever column the file went to; the
	 * per-column getters read the selected items instead.
	 */
	File imageFile;

	Image image;

	int zoom = 30;

	int opacity = 30;

	PanoramaPanel() {
		super(new BorderLayout());
		JPanel columns = new JPanel(new GridLayout(1, 2, 8, 8));
		columns.add(column("First image (floor)", firstChoice, firstPreview, "Zoom %", zoomSpinner));
		columns.add(column("Second image (corner)", secondChoice, secondPreview, "Opacity %", opacitySpinner));
		add(columns, BorderLayout.CENTER);
		JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
		south.add(clearButton);
		add(south, BorderLayout.SOUTH);
		firstChoice.addItemListener(new FileItemListener(this));
		secondChoice.addItemListener(new PreviewItemListener(this));
		zoomSpinner.addChangeListener(new ZoomSliderListener(this));
		opacitySpinner.addChangeListener(new OpacitySliderListener(this));
		clearButton.addActionListener(new ClearAllListener(this));
	}

	/**
	 * Builds one titled column: combo box and choose button on top, preview in the middle,
	 * labelled spinner below. Each choose handler captures its own combo box, so both columns
	 * share addImage.
	 */
	private JPanel column(String title, JComboBox choice, Preview preview, String valueName, JSpinner value) {
		JPanel column = new JPanel(new BorderLayout(4, 4));
		column.setBorder(BorderFactory.createTitledBorder(title));
		JButton choose = new JButton("Choose...");
		choose.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				addImage(choice, chooser.getSelectedFile());
		});
		JPanel top = new JPanel(new BorderLayout(4, 4));
		top.add(choice, BorderLayout.CENTER);
		top.add(choose, BorderLayout.EAST);
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bottom.add(new JLabel(valueName));
		bottom.add(value);
		column.add(top, BorderLayout.NORTH);
		column.add(preview, BorderLayout.CENTER);
		column.add(bottom, BorderLayout.SOUTH);
		return column;
	}

	/** Reads the file and adds it to the choice, selected; a file that isn't an image adds nothing. */
	void addImage(JComboBox choice, File file) {
		BufferedImage read;
		try {
			// ImageIO.read gives null when no reader knows the file. Exceptions are folded into
			// the same null, so both cases return with nothing changed.
			read = ImageIO.read(file);
		} catch (Exception e) {
			read = null;
		}
		if (read == null)
			return;
		// The last-image fields are set before the item is added, so they are already current when
		// selecting the item fires the combo box's item listener.
		setImageName(this, file.getName());
		setImageFile(this, file);
		setImage(this, read);
		ImageItem item = new ImageItem(file, read);
		// The same file chosen twice becomes a second item.
		choice.addItem(item);
		choice.setSelectedItem(item);
	}

	/**
	 * Null for the none item or an empty selection, so callers need no cast.
	 */
	private static ImageItem selected(JComboBox choice) {
		Object item = choice.getSelectedItem();
		return item instanceof ImageItem ? (ImageItem) item : null;
	}

	static void setImageName(PanoramaPanel panel, String name) {
		panel.imageName = name;
	}

	static void setImageFile(PanoramaPanel panel, File file) {
		panel.imageFile = file;
	}

	static void setImage(PanoramaPanel panel, Image image) {
		panel.image = image;
	}

	static JSpinner getZoomSpinner(PanoramaPanel panel) {
		return panel.zoomSpinner;
	}

	static JSpinner getOpacitySpinner(PanoramaPanel panel) {
		return panel.opacitySpinner;
	}

	/** Sets choice 0 (the first image) or 1 (the second) back to none. */
	static void resetChoice(PanoramaPanel panel, int choice) {
		(choice == 0 ? panel.firstChoice : panel.secondChoice).setSelectedItem(panel.noneItem);
	}

	static Preview getFirstPreview(PanoramaPanel panel) {
		return panel.firstPreview;
	}

	static Preview getSecondPreview(PanoramaPanel panel) {
		return panel.secondPreview;
	}

	static Object getNoneItem(PanoramaPanel panel) {
		return panel.noneItem;
	}

	/**
	 * Like the other per-column getters, this reads the selection at call time: the none item
	 * gives null here and an empty string from the info getters.
	 */
	static Image getFirstImage(PanoramaPanel panel) {
		ImageItem item = selected(panel.firstChoice);
		return item == null ? null : item.image;
	}

	static Image getSecondImage(PanoramaPanel panel) {
		ImageItem item = selected(panel.secondChoice);
		return item == null ? null : item.image;
	}

	static String getFirstImageInfo(PanoramaPanel panel) {
		ImageItem item = selected(panel.firstChoice);
		return item == null ? "" : item.info;
	}

	static String getSecondImageInfo(PanoramaPanel panel) {
		ImageItem item = selected(panel.secondChoice);
		return item == null ? "" : item.info;
	}

	static File getFirstImageFile(PanoramaPanel panel) {
		ImageItem item = selected(panel.firstChoice);
		return item == null ? null : item.file;
	}

	static File getSecondImageFile(PanoramaPanel panel) {
		ImageItem item = selected(panel.secondChoice);
		return item == null ? null : item.file;
	}

	/**
	 * Only stores the value; nothing here checks it against the spinner's range.
	 */
	static void setZoom(PanoramaPanel panel, int zoom) {
		panel.zoom = zoom;
	}

	static int getZoom(PanoramaPanel panel) {
		return panel.zoom;
	}

	static void setOpacity(PanoramaPanel panel, int opacity) {
		panel.opacity = opacity;
	}

	static int getOpacity(PanoramaPanel panel) {
		return panel.opacity;
	}
}
