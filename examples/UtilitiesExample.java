/*
 * Exercises a series of helpers one after another and prints what each returns, using a 40x30 PNG
 * written to a temporary file and a 20000-byte counting array. The loaded image feeds the disabled
 * variant, serialisation and tiling, and the canvas is the source of the dispatched events. The
 * byte array feeds the shared stream, the ring buffer and the pipe. The run ends by building a
 * minimal little-endian TIFF header and directory in memory and looking two tags up in it.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import app.buffer.FlushCheck;
import app.buffer.PipeBuffer;
import app.buffer.RingBuffer;
import app.buffer.WindowedInputStream;
import app.exif.IfdReader;
import app.media.Fraction;
import app.media.IoUtils;
import com.lanvitec.ActionMulticaster;
import com.lanvitec.ColorCycler;
import com.lanvitec.ImageLoader;
import com.lanvitec.ImageSerializer;
import com.lanvitec.KeyDispatcher;
import com.lanvitec.MessageBundle;
import com.lanvitec.TaskDispatcher;
import com.lanvitec.TextFitter;
import com.lanvitec.TiledPainter;
import com.lanvitec.TimingLog;

/**
 * The utilities under com/lanvitec and app/: image loading, multicasters, image serialisation,
 * tiling, text fitting, colour cycling, delayed callbacks, timing, shared and piped streams, byte
 * helpers and reading a TIFF stream's tags (needs a display for the fonts: xvfb-run where there is none).
 */
public class UtilitiesExample {

	public static void main(String[] args) throws Exception {
		BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		picture.getGraphics().fillOval(5, 5, 20, 20);
		File file = File.createTempFile("utilities", ".png");
		ImageIO.write(picture, "png", file);
		Canvas component = new Canvas();
		Image loaded = ImageLoader.loadImageCached(file.getPath(), component, true);
		Image disabled = ImageLoader.getDisabledImage(component, loaded);
		// Widths read with a null observer are -1 until an image is loaded, so the wait comes
		// before printing.
		ImageLoader.waitForImage(component, disabled);
		System.out.println("loaded " + loaded.getWidth(null) + "x" + loaded.getHeight(null) + ", disabled variant "
				+ disabled.getWidth(null) + " wide");

		ActionMulticaster actions = new ActionMulticaster();
		actions.addListener(e -> System.out.println("first listener: " + e.getActionCommand()));
		actions.addListener(e -> System.out.println("second listener: " + e.getActionCommand()));
		actions.actionPerformed(new java.awt.event.ActionEvent(component, 0, "go"));
		KeyDispatcher keys = new KeyDispatcher();
		keys.addListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				System.out.println("key typed: " + e.getKeyChar());
			}
		});
		// AWT requires KEY_TYPED events to carry VK_UNDEFINED as key code and a real key
		// character, here 'k'.
		keys.keyTyped(new KeyEvent(component, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'k'));

		ByteArrayOutputStream serialised = new ByteArrayOutputStream();
		new ObjectOutputStream(serialised).writeObject(ImageSerializer.fromImage(loaded));
		Image back = ((ImageSerializer) new ObjectInputStream(new ByteArrayInputStream(serialised.toByteArray())).readObject()).getImage();
		System.out.println("serialised image read back: " + back.getWidth(null) + "x" + back.getHeight(null));
		BufferedImage tiled = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		TiledPainter.drawTiled(loaded, tiled.getGraphics(), 0, 0, 100, 100);
		System.out.println("tiled 40x30 over 100x100");
		System.out.println("a click 40 px into \"hello world\" falls on character "
				+ TextFitter.fitTextIndex(40, "hello world", new Point(), new Font(Font.MONOSPACED, Font.PLAIN, 12)));
		ColorCycler cycler = new ColorCycler(Color.red, 0, 60);
		System.out.println("colours: " + cycler.nextColor() + " " + cycler.nextColor() + " " + cycler.nextColor());

		// The count of 2 matches the two callbacks; await blocks main until both have run, in
		// whatever order they arrive.
		CountDownLatch done = new CountDownLatch(2);
		TaskDispatcher.post(id -> {
			System.out.println("callback " + id + " after 200 ms");
			done.countDown();
		}, 1, 200, false);
		TaskDispatcher.postNow(id -> {
			System.out.println("callback " + id + " now");
			done.countDown();
		}, 2);
		done.await();
		TimingLog.enabled = true;
		TimingLog.startTimer("section");
		Thread.sleep(20);
		System.out.println("timed section (its line goes to System.err): " + TimingLog.stopTimer() + " ms");
		System.out.println("message lookup: " + MessageBundle.lookupString("MESSAGE_TEXT"));

		byte[] data = new byte[20000];
		// The cast keeps the low byte, so data[300] is 44 and the pattern repeats every 256 bytes.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		WindowedInputStream shared = new WindowedInputStream(new ByteArrayInputStream(data));
		InputStream view = shared.openDefaultView();
		ByteArrayOutputStream viewed = new ByteArrayOutputStream();
		// The callback reads up to pending bytes, at least one, from the view into viewed, and
		// returns FLAG_SET once the view reports end of stream.
		shared.registerStream(pending -> {
			byte[] chunk = new byte[Math.max(1, pending)];
			int n = view.read(chunk, 0, chunk.length);
			if (n > 0)
				viewed.write(chunk, 0, n);
			return n < 0 ? FlushCheck.FLAG_SET : FlushCheck.FLAG_CLEAR;
		}, view);
		byte[] main = shared.readAllBytes();
		// drain runs after the main reader has consumed everything, and the two copies are then
		// compared byte for byte.
		shared.drain();
		System.out.println("shared stream: main reader got " + main.length + " bytes, view got " + viewed.size()
				+ ", same: " + Arrays.equals(main, viewed.toByteArray()));
		RingBuffer ring = new RingBuffer();
		InputStream ringInput = ring.getInputStream();
		int[] pushed = { 0 };
		// The gate reads the pending amount from the ring's own input, adds what it got to pushed,
		// and returns 1 at end of stream and 0 otherwise.
		ring.setGate(pending -> {
			int n = ringInput.read(new byte[pending], 0, pending);
			pushed[0] += Math.max(0, n);
			return n < 0 ? 1 : 0;
		});
		ring.write(data, 0, data.length);
		ring.close();
		System.out.println("ring buffer passed on " + pushed[0] + " bytes");
		PipeBuffer pipe = new PipeBuffer();
		OutputStream pipeOutput = pipe.getOutputStream();
		int[] next = { 0 };
		// Each request writes the next slice of at most 1000 bytes and ignores wanted, so 20000
		// bytes take 20 calls and the 20th returns 1.
		pipe.setListener(wanted -> {
			int n = Math.min(1000, data.length - next[0]);
			pipeOutput.write(data, next[0], n);
			next[0] += n;
			return next[0] >= data.length ? 1 : 0;
		});
		System.out.println("pipe gave " + pipe.readAllBytes().length + " bytes");

		System.out.println("RIFF as a little-endian int: " + IoUtils.stringToIntLE("RIFF") + ", 5000 bytes: "
				+ IoUtils.formatSize(5000) + ", 1/250 s: " + new Fraction(1, 250).getReciprocal());

		// Builds a TIFF in 38 bytes: an 8-byte header, a 2-byte entry count, two 12-byte entries
		// and a 4-byte next-directory offset left at 0. Bytes 0 to 3 are II and 42, marking
		// little-endian TIFF, and byte 4 places the directory at offset 8.
		byte[] tiff = new byte[8 + 2 + 24 + 4];
		tiff[0] = 'I';
		tiff[1] = 'I';
		tiff[2] = 42;
		tiff[4] = 8;
		tiff[8] = 2;
		// Entry one is tag 256 (image width), type 3 (SHORT), count 1, value 640; entry two at
		// offset 22 is tag 257 (image length), type 4 (LONG), count 1, value 480.
		IoUtils.writeLittleEndian(tiff, 10, 256, 2);
		IoUtils.writeLittleEndian(tiff, 12, 3, 2);
		IoUtils.writeLittleEndian(tiff, 14, 1, 4);
		IoUtils.writeLittleEndian(tiff, 18, 640, 4);
		IoUtils.writeLittleEndian(tiff, 22, 257, 2);
		IoUtils.writeLittleEndian(tiff, 24, 4, 2);
		IoUtils.writeLittleEndian(tiff, 26, 1, 4);
		IoUtils.writeLittleEndian(tiff, 30, 480, 4);
		// The stream starts at the directory, byte 8, and the six header bytes after II are passed
		// separately.
		IfdReader reader = new IfdReader(new ByteArrayInputStream(tiff, 8, tiff.length - 8), Arrays.copyOfRange(tiff, 2, 8), 8,
				"example", true, null);
		System.out.println("TIFF tags: 256 = " + reader.searchTag(256, true).get(0) + ", 257 = " + reader.searchTag(257, true).get(0));
	}
}
