package com.sun.media.jai.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The remote imaging stub loads despite its blank names; with no server a call fails. */
class RemoteStubTest {

	@Test
	void loadsAndFailsACallWithoutAServer() throws Exception {
		n_Stub stub = new n_Stub();
		// The stub has no remote reference, so the call fails before any network use.
		assertThrows(NullPointerException.class, () -> stub.getWidth(1L)); // no remote reference
		// the operators' message decoder survives its blank key too, and hands a text back as it is
		Class<?> decoder = Class.forName("com.sun.media.jai.operators.StringDecoder");
		java.lang.reflect.Method decode = decoder.getMethod("decode", String.class);
		// The method is looked up and called by reflection, so the class needs no compile-time
		// link.
		decode.setAccessible(true);
		assertEquals("", decode.invoke(null, ""));
	}
}
