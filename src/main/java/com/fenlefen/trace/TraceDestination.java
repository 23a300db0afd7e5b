package com.fenlefen.trace;

/**
 * The base TraceDestination class, its finalize method stops the trace, use with caution!
 */
public class TraceDestination
{
	/**
	 * Handle to the native destination; 0 means none was created or it was already stopped.
	 */
	protected long cookie;
	public void stop() {
		// Clearing the cookie makes repeated stop() calls, including the one from finalize(), do
		// nothing.
		if(cookie != 0) {
			stopNative();
			cookie = 0;
		}
	}

	private native void stopNative();

	/**
	 * Collection of an unreferenced destination stops its trace output; keep a reference for as
	 * long as output is wanted.
	 */
	@Override
	public void finalize() {
		stop();
	}
}
