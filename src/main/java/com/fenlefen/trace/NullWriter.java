package com.fenlefen.trace;

import java.io.Writer;

/**
 * A Writer that discards everything written to it.
 */
class NullWriter extends Writer {

	/**
	 * Writes, flush and close have empty bodies, so nothing is kept.
	 */
	public void write(char[] buf, int off, int len) {
	}

	public void flush() {
	}

	public void close() {
	}
}
