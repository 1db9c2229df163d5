/*
 * Runs the support and text-io helpers one after another in main, printing each result to standard
 * output, then shows an OutputPanel in a Swing frame and writes a JDBC log line before exiting.
 * The temporary directory created partway through is shared by the later steps: FileLocator,
 * LineReader and DefaultFileOperations all read the settings file written there, so that write
 * must come first. The two BufferingOutputStreams write into the same sink, so the second pair of
 * printouts also contains the first stream's bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.EventListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.app.support.AppEvent;
import com.app.support.ChainHolder;
import com.app.support.Debug;
import com.app.support.FileLocator;
import com.app.support.ListenerException;
import com.app.support.ListenerList;
import com.app.support.LocaleParser;
import com.app.support.MessageBundle;
import com.app.support.NestedThrowable;
import com.app.support.TextBuilder;
import com.app.text.io.BufferingOutputStream;
import com.app.text.io.ByteArrayStream;
import com.app.text.io.ByteEscapeWriter;
import com.app.text.io.ByteStreamLineReader;
import com.app.text.io.CharEscapeWriter;
import com.app.text.io.DefaultFileOperations;
import com.app.text.io.EscapedCharReader;
import com.app.text.io.FileOperation;
import com.app.text.io.LineReader;
import com.app.text.io.LookaheadInputStream;
import com.app.text.io.StringEscapes;
import com.app.ui.output.OutputPanel;

/**
 * The utility library under com/app: listener lists, exception chains, Debug, locale and escape text,
 * file lookup, escaping streams, stream helpers, file operations, and the JDBC log panel (needs a
 * display: xvfb-run where there is none; the panel closes after a few seconds).
 */
public class AppUtilitiesExample {

	/**
	 * Extends EventListener so that ListenerList can hold it and GreetEvent.dispatch can cast back
	 * to it.
	 */
	interface Greeting extends EventListener {
		void greet(String name);
	}

	/**
	 * Carries the name to each listener; dispatch casts every listener it is given to Greeting, so
	 * a list holding any other listener type would throw ClassCastException for this event.
	 */
	static class GreetEvent extends AppEvent {
		final String name;

		GreetEvent(String name) {
			super(AppUtilitiesExample.class);
			this.name = name;
		}

		public void dispatch(EventListener listener) {
			((Greeting) listener).greet(name);
		}
	}

	/**
	 * Keeps its own NestedThrowable and hands it out through ChainHolder, so formatMessage can be
	 * given the Failure itself rather than its chain.
	 */
	static class Failure extends Exception implements ChainHolder {
		final NestedThrowable chain = new NestedThrowable();

		public NestedThrowable getChain() {
			return chain;
		}
	}

	public static void main(String[] args) throws Exception {
		Greeting polite = name -> System.out.println("hello " + name);
		Greeting strict = name -> System.out.println("hi " + name);
		// The first add is given null and the second is given the list returned by the first; only
		// the final returned value is kept.
		ListenerList listeners = ListenerList.add(ListenerList.add(null, polite), strict);
		listeners.dispatch(new GreetEvent("world"));
		// The result of forEachChecked is negated before printing. The lambda throws
		// ListenerException only for strict, so the printout shows how that throw affected the
		// returned flag.
		System.out.println("vetoed: " + !listeners.forEachChecked(listener -> {
			if (listener == strict)
				throw new ListenerException("no");
		}));

		Failure failure = new Failure();
		failure.chain.append2(new IllegalStateException("disk full"));
		System.out.println("chain: " + NestedThrowable.formatMessage(failure));

		// Logging is switched on only around this one call; the switch is a static method, so it
		// is not tied to any instance.
		Debug.setLoggingEnabled(true);
		Debug.logNumbered("Debug is on");
		Debug.setLoggingEnabled(false);
		// The example expects assertTrue(false, ...) to throw IllegalStateException; any other
		// exception type propagates out of main.
		try {
			Debug.assertTrue(false, "an assert");
		} catch (IllegalStateException e) {
			System.out.println("assert failed");
		}

		System.out.println("locale: " + LocaleParser.parseLocale("fr_CA"));
		// The escaped text is wrapped in double quotes before unescape, so the round trip passes a
		// quoted literal rather than the bare escape output.
		String escaped = TextBuilder.escape("tab\there", false).toString();
		System.out.println("escaped: " + escaped + " back: " + TextBuilder.unescape("\"" + escaped + "\""));

		Path dir = Files.createTempDirectory("apputil");
		Files.createDirectories(dir.resolve("lib"));
		Files.write(dir.resolve("lib/settings.properties"), "colour=blue\n".getBytes());
		// The search path joins dir/none, which is never created, and dir with the platform path
		// separator. The file exists only under dir/lib, so the printed path shows which entry and
		// subfolder led to it.
		FileLocator locator = new FileLocator(dir.resolve("none") + File.pathSeparator + dir, "lib");
		System.out.println("located: " + locator.locatePath("settings.properties"));
		// The instance initializer of the anonymous subclass fills the values field. Index 1 names
		// the second of the two strings.
		MessageBundle bundle = new MessageBundle() {
			{
				values = new String[] { "ready", "busy" };
			}
		};
		System.out.println("bundle[1]: " + bundle.message(1));

		// Holds three characters outside US-ASCII: a Latin-1 letter, a symbol beyond Latin-1, and
		// a character written as a surrogate pair. None of them can be encoded directly in the
		// target charset.
		String text = "caf\u00e9 \u20ac \uD83D\uDE00";
		ByteArrayOutputStream ascii = new ByteArrayOutputStream();
		CharEscapeWriter writer = new CharEscapeWriter(ascii, "US-ASCII");
		writer.writeLine(text);
		// Flush before reading the ByteArrayOutputStream, so nothing held back by the writer is
		// missed.
		writer.flush();
		System.out.print("written: " + ascii);
		// Reads back with the same charset name the writer was given.
		System.out.println("read back: " + new EscapedCharReader(new ByteArrayInputStream(ascii.toByteArray()), "US-ASCII").readLine());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ByteEscapeWriter byteWriter = new ByteEscapeWriter(bytes);
		byteWriter.writeLine(text);
		byteWriter.flush();
		System.out.println("bytes back: " + new ByteStreamLineReader(new ByteArrayInputStream(bytes.toByteArray())).readLine()
				+ " " + StringEscapes.unescapeUnicode("\\u00e9"));

		// Wraps "abc" with 2 as the second argument. mark(2) followed by reading exactly 2 bytes
		// stays within the limit that InputStream.mark sets, so reset is within contract and
		// should return the stream to 'a'.
		LookaheadInputStream look = new LookaheadInputStream(new ByteArrayInputStream("abc".getBytes()), 2);
		look.mark(2);
		byte[] two = new byte[2];
		look.read(two, 0, 2);
		look.reset();
		System.out.println("after reset: " + (char) look.read() + ", available: " + look.available());
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		// Uses a size argument of 4 while the payload is 8 bytes. The printout before and after
		// flush shows what had already reached the sink.
		OutputStream buffered = new BufferingOutputStream(sink, 4);
		buffered.write("buffered".getBytes());
		// String concatenation is evaluated left to right, so sink is read into the text before
		// flushed(...) runs the flush.
		System.out.println("drained: " + sink + ", after flush: " + flushed(buffered, sink));
		OutputStream deferred = new BufferingOutputStream(sink, 4, true);
		deferred.write(" deferred".getBytes());
		System.out.println("deferred, handed on: " + sink + ", after flush: " + flushed(deferred, sink));
		System.out.println("array: " + new String(ByteArrayStream.readFully(new ByteArrayStream("xyz".getBytes()))));
		LineReader lines = new LineReader(dir.resolve("lib/settings.properties").toString());
		System.out.println("line: " + lines.readLine());
		lines.close();

		DefaultFileOperations files = new DefaultFileOperations();
		String source = dir.resolve("lib/settings.properties").toString();
		String copy = dir.resolve("copy.properties").toString();
		// The copy must exist before sameContent and loadProperties read it.
		files.copyFile(source, copy);
		System.out.println("same: " + files.sameContent(source, copy) + ", colour: " + files.loadProperties(copy).getProperty("colour"));
		// Creates nested folders so that walkTree also has directories below lib to visit.
		files.makeDirs(dir.resolve("a/b").toString());
		// apply prints each file, check prints each folder, and both return LEVEL_NONE. run
		// returns LEVEL_PARTIAL instead.
		files.walkTree(new FileOperation() {
			public int apply(File file) {
				System.out.println("file " + file.getName());
				return LEVEL_NONE;
			}

			public int check(File directory) {
				System.out.println("folder " + directory.getName());
				return LEVEL_NONE;
			}

			public int run(File directory, String[] names) {
				return LEVEL_PARTIAL;
			}
		}, dir.toFile());

		// invokeAndWait builds the frame on the event dispatch thread and blocks until that is
		// done, so the panel exists before the log line below is written.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("OutputPanel");
			frame.add(new OutputPanel());
			frame.pack();
			frame.setVisible(true);
		});
		DriverManager.println("a JDBC log line");
		// Keeps the frame up for three seconds. System.exit then ends the process, which the
		// visible frame's AWT event thread would otherwise keep alive.
		Thread.sleep(3000);
		System.exit(0);
	}

	/**
	 * Flushes out, then returns everything the sink holds, including bytes written earlier by
	 * other streams.
	 */
	static String flushed(OutputStream out, ByteArrayOutputStream sink) throws Exception {
		out.flush();
		return sink.toString();
	}
}
