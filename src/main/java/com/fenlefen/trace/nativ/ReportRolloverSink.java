package com.fenlefen.trace.nativ;

import com.fenlefen.trace.TraceDestination;

import java.io.File;

/**
 * A trace destination sink for rolling report files.
 */
public class ReportRolloverSink extends TraceDestination
{
	static {
		System.loadLibrary("jnimisc");
	}

	/**
	 * Create a new instance of this class.
	 * @param directory the directory holding the report files.
	 * @param basename the base name for all report files.
	 * 
	 * @param rolloverSize the size at which to rollover the report.
	 * @param rolloverDaily whether or not to rollover every day.
	 * @param maxFiles the maximum number of files to accumulate. 
	 */
	public ReportRolloverSink(File directory, String basename,
			long rolloverSize,
			boolean rolloverDaily,
			int maxFiles) {
		// Settings go straight to the native side, and a non-zero cookie marks a live sink that
		// stop() will close. A null directory throws NullPointerException before any native call.
		cookie = nativeInit(directory.getPath(), basename, rolloverSize, rolloverDaily, maxFiles);
	}

	native long nativeInit(String directory,
			String basename,
			long rolloverSize,
			boolean rolloverDaily,
			int maxFiles);
}
