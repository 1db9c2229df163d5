package com.app.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SupportTest {

	interface NameListener extends EventListener {
		void named(String name);
	}

	static class NameEvent extends AppEvent {
		final String name;

		NameEvent(Object source, String name) {
			super(source);
			this.name = name;
		}

		public void dispatch(EventListener listener) {
			((NameListener) listener).named(name);
		}
	}

	@Test
	void listenerListsDispatchAndVeto() {
		List<String> heard = new ArrayList<String>();
		NameListener first = name -> heard.add("1:" + name);
		NameListener second = name -> heard.add("2:" + name);
		ListenerList list = ListenerList.add(ListenerList.add(null, first), second);
		assertEquals(2, list.size());
		list.dispatch(new NameEvent(this, "a"));
		assertEquals(List.of("1:a", "2:a"), heard);
		assertTrue(list.forEachChecked(listener -> {
		}));
		assertFalse(list.forEachChecked(listener -> {
			if (listener == second)
				throw new ListenerException("no");
		}));
		list = ListenerList.remove(list, first);
		assertEquals(1, list.size());
		assertEquals(0, list.indexOf(second));
		assertNull(ListenerList.remove(list, second));
	}

	static class Holder extends Exception implements ChainHolder {
		final NestedThrowable chain = new NestedThrowable();

		public NestedThrowable getChain() {
			return chain;
		}
	}

	@Test
	void exceptionChainsGiveTheirMessages() {
		Holder holder = new Holder();
		holder.chain.append2(new IllegalStateException("first"));
		holder.chain.append2(new ArrayIndexOutOfBoundsException("5"));
		assertTrue(holder.chain.hasThrowable());
		assertEquals("java.lang.ArrayIndexOutOfBoundsException 5", NestedThrowable.formatMessage(holder));
		assertEquals("java.lang.NullPointerException", NestedThrowable.formatMessage(new NullPointerException()));
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		holder.chain.printStackTrace(new PrintStream(trace));
		assertTrue(trace.toString().contains("first"));
		AppEvent event = new NameEvent(this, "x");
		event.recordError(new IllegalStateException("broken"));
		assertEquals("broken", event.getError().getThrowable().getMessage());
	}

	@Test
	void debugLogsOnlyWhenSwitchedOnAndAsserts() {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream previous = Debug.out;
		Debug.setOutput(new PrintStream(log, true));
		try {
			assertFalse(Debug.loggingEnabled); // its property's name is blank: nothing switches it on
			Debug.println("hidden");
			Debug.setLoggingEnabled(true);
			Debug.logNumbered("shown");
			assertTrue(log.toString().endsWith("\tshown" + System.lineSeparator()));
		} finally {
			Debug.setLoggingEnabled(false);
			Debug.setOutput(previous);
		}
		assertEquals(0, Debug.getLevel());
		assertThrows(IllegalStateException.class, () -> Debug.assertTrue(false, "why"));
		Debug.assertTrue(true);
	}

	@Test
	void parsesLocalesAndEscapesText() {
		assertEquals(new Locale("fr", "CA", "x"), LocaleParser.parseLocale("fr_CA_x"));
		assertEquals(new Locale("de"), LocaleParser.parseLocale("de"));
		assertEquals(Locale.getDefault(), LocaleParser.parseLocale(""));
		// the letter escapes' tables are blank: control characters go out as unicode escapes
		String escaped = TextBuilder.escape("a\tb", false).toString();
		assertEquals("a\\u0009b", escaped);
		assertEquals("a\tb", TextBuilder.unescape("\"" + escaped + "\"").toString());
		// an octal escape ends at the first character that is not an octal digit
		assertEquals("\u00018\u0001!", TextBuilder.unescape("\"\\018\\01!\"").toString());
		assertEquals("a\0", TextBuilder.unescape("\"a\\0\"").toString());
		TextBuilder text = new TextBuilder("abc");
		text.append('d').insert(0, "x");
		assertEquals("xabcd", text.toString());
		assertEquals("xabcd", text.append(new TextBuilder()).toString()); // an empty builder adds nothing
		assertEquals('\t', TextBuilder.parseChar("\\u0009"));
	}

	@Test
	void findsFilesAlongAPathAndReadsBundlesByIndex(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("second/res"));
		Files.write(dir.resolve("second/res/x.txt"), new byte[] { 1 });
		FileLocator locator = new FileLocator(dir.resolve("first") + File.pathSeparator + dir.resolve("second"), "res");
		assertTrue(locator.locateFile("x.txt").exists());
		assertEquals(dir.resolve("second/res/x.txt").toFile(), new File(locator.locatePath("x.txt")));
		MessageBundle bundle = new MessageBundle() {
			{
				values = new String[] { "zero", "one" };
			}
		};
		assertEquals("one", bundle.message(1));
		assertEquals("zero", bundle.getString("0"));
		assertNull(bundle.getItem(5));
	}
}
