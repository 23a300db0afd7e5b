package com.fenlefen.trace;

/**
* A TraceDestination for which the write() method must be provided.
*/
public abstract class AbstractTraceDestination extends TraceDestination
{
	static {
		// The native methods of this class and of TraceDestination live in this library, so it is
		// loaded before any instance exists.
		System.loadLibrary("jnimisc");
	}


	/**
	 * Called for each trace message to be written.
	 * @param level the trace level.
	 * @param wallClockTimeInSecs the wall clock time of the message.
	 * @param msg the fully composed trace message.
	 */
	public abstract void write(int level, long wallClockTimeInSecs, String msg);
	
	private native long initNative();

	public AbstractTraceDestination() {
		// A non-zero cookie marks a live native destination; stop() only acts while it is
		// non-zero.
		cookie = initNative();
	}
}
