package com.fenlefen.trace;

import java.util.ArrayList;
import java.util.List;

/** A test destination that records the lines and times Trace gives it; added on creation. */
public class Recorder extends AbstractTraceDestination {
	public final List<String> lines = new ArrayList<>();
	public long time;

	/**
	 * Registers itself, so creating one is enough to receive lines.
	 */
	public Recorder() {
		Trace.addDestination(this);
	}

	/**
	 * Level is not kept; the tests read it from the text of msg.
	 */
	@Override
	public void write(int level, long wallClockTimeInSecs, String msg) {
		lines.add(msg);
		// Only the time of the last write is kept.
		time = wallClockTimeInSecs;
	}
}
