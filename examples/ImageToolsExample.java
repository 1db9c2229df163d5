/*
 * Builds a 240 by 160 gradient and derives from it two colour-reduced versions, a grey version, a
 * rotated version and a thumbnail. It then tries a thumbnail through the file loader and
 * serialisation of a SerializableImage. Finally it shows ten ImageViews in a 2 by 5 grid; three
 * parallel arrays pick each view's layout mode, caption and image.
 */
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import com.sun.image.dither.ImageTransformer;
import com.sun.image.dither.SerializableImage;
import com.sun.image.encoding.ImageFactory2;
import com.sun.image.filter.BoundedScaleFilter;
import com.sun.image.filter.GrayscaleFilter;
import com.sun.image.filter.RotatingImageFilter;
import com.sun.image.view.ImageView;

/**
 * The imaging library's tools: colour reduction, filters, thumbnails, serialisation, and the AWT viewer
 * in each of its layout modes (needs a display: xvfb-run where there is none; closes after a few
 * seconds, or give a screenshot delay in seconds as the argument).
 */
public class ImageToolsExample {

	public static void main(String[] args) throws Exception {
		BufferedImage picture = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 160; y++)
			for (int x = 0; x < 240; x++)
				picture.setRGB(x, y, (x * 255 / 240) << 16 | (y * 255 / 160) << 8 | ((x + y) % 64) * 4);

		// Both calls use 16 as the first argument; the second adds true to get the dithered
		// version.
		Image reduced = new ImageTransformer(16).transform(picture);
		Image dithered = new ImageTransformer(16, true).transform(picture);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image grey = toolkit.createImage(new FilteredImageSource(picture.getSource(), new GrayscaleFilter()));
		Image rotated = toolkit.createImage(new FilteredImageSource(picture.getSource(), new RotatingImageFilter(90.0)));
		// The BoundedScaleFilter is given 60 by 60; the message below calls the result 60x40, the
		// size that keeps the 3:2 aspect within those bounds.
		Image thumbnail = toolkit.createImage(new FilteredImageSource(picture.getSource(), new BoundedScaleFilter(60, 60)));
		System.out.println("reduced to 16 colours, plain and dithered; grey, rotated and a 60x40 thumbnail made");
		java.io.File png = java.io.File.createTempFile("picture", ".png");
		javax.imageio.ImageIO.write(picture, "png", png);
		System.out.println("thumbnail of a file through the loader: "
				+ (ImageFactory2.createImage(png.getPath(), 60, 60, 0).getWidth(null) < 0 ? "none (the format registry is empty)" : "made"));
		try {
			// Only IOException is caught; any other exception from writeObject ends main.
			new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new SerializableImage(picture));
		} catch (IOException e) {
			System.out.println("serialising an image: " + e.getClass().getSimpleName() + " (it writes through the empty registry)");
		}

		Frame frame = new Frame("ImageView layouts");
		frame.setLayout(new GridLayout(2, 5, 4, 4));
		// modes, names and images are matched by index and must each keep ten entries, one for
		// every cell of the 2 by 5 grid. The last three entries use LAYOUT_CENTER so that only
		// their images differ.
		int[] modes = { ImageView.LAYOUT_SIMPLE, ImageView.LAYOUT_CENTER, ImageView.LAYOUT_STRETCH, ImageView.LAYOUT_FIT,
				ImageView.LAYOUT_SCALED, ImageView.LAYOUT_CLIPPED, ImageView.LAYOUT_DEFAULT,
				ImageView.LAYOUT_CENTER, ImageView.LAYOUT_CENTER, ImageView.LAYOUT_CENTER };
		String[] names = { "simple", "center", "stretch", "fit", "scaled", "clipped", "default", "16 colours", "dithered",
				"grey, rotated" };
		Image[] images = { picture, picture, picture, picture, picture, picture, picture, reduced, dithered,
				toolkit.createImage(new FilteredImageSource(grey.getSource(), new RotatingImageFilter(90.0))) };
		ImageView[] views = new ImageView[modes.length];
		for (int i = 0; i < modes.length; i++) {
			views[i] = new ImageView(modes[i]);
			Panel panel = new Panel(new java.awt.BorderLayout());
			panel.add(new Label(names[i]), java.awt.BorderLayout.NORTH);
			panel.add(views[i], java.awt.BorderLayout.CENTER);
			frame.add(panel);
		}
		frame.setSize(1000, 420);
		frame.setVisible(true);
		// Images are set only after the frame is visible, so the views are already laid out when
		// each image arrives.
		for (int i = 0; i < views.length; i++)
			views[i].setImage(images[i]);
		// The argument is read as seconds, and Integer.parseInt throws on text that is not a
		// number. Without an argument the delay is 3 seconds.
		Thread.sleep(1000L * (args.length > 0 ? Integer.parseInt(args[0]) : 3));
		frame.dispose();
		// System.exit ends the process whether or not AWT threads are still running after dispose.
		System.exit(0);
	}
}
