package com.fenlefen.trace.nativ;

import com.fenlefen.trace.TraceDestination;

/**
 * A trace destination that prints to stderr.
 */
public class StderrSink extends TraceDestination
{
	/**
	 * The jnimisc library is loaded statically below before this runs.
	 */
	private native long nativeInit();
	
	static {
		System.loadLibrary("jnimisc");
	}

	/**
	 * Creates a new instance.
	 */
	public StderrSink() {
		cookie = nativeInit();
	}
}
