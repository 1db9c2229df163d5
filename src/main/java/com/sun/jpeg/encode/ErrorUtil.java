package com.sun.jpeg.encode;

/** The JPEG encoder's error reporting and arithmetic helpers. */
class ErrorUtil {

	/** A setting the encoder can't work with. */
	static void error(String message) {
		throw new IllegalStateException(message);
	}

	/** A table the encoder needs is missing or broken. */
	static void fail(String message) {
		throw new IllegalStateException(message);
	}

	/** a rounded up to a multiple of b. */
	static int roundUp(int a, int b) {
		// b must be positive. For example, roundUp(17, 8) is 24, and roundUp(16, 8) stays 16.
		return (a + b - 1) / b * b;
	}
}
