/*
 * Checks that log4j events and java.util.logging records reach Trace with their levels mapped,
 * reading composed lines from a Recorder that registers itself when each test instance is built;
 * reset stops it and restores INFO so the shared level doesn't leak.
 */
package com.fenlefen.trace;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.logging.log4j.LogManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BridgesTest {
	private final Recorder rec = new Recorder();

	@AfterEach
	void reset() {
		rec.stop();
		Trace.setLevel(Trace.TRACE_INFO);
	}

	/**
	 * Compares only line endings, since each line starts with date and time; recorded lines past
	 * the expected count go unchecked.
	 */
	private void assertLines(List<String> expected) {
		for (int i = 0; i < expected.size(); i++)
			assertTrue(rec.lines.get(i).endsWith(expected.get(i)), rec.lines.get(i));
	}

	@Test
	void log4jEventsReachTrace() {
		Trace.setLevel(Trace.TRACE_DEBUG);
		org.apache.logging.log4j.Logger log = LogManager.getLogger(BridgesTest.class);
		log.fatal("fatal {}", 1);
		log.error("error");
		log.warn("warn");
		log.info("info");
		log.debug("debug");
		log.error("failed", new IllegalStateException("boom"));
		// WARN maps to ERROR, and a throwable adds a line for the exception after the message.
		assertLines(List.of(" FATAL fatal 1", " ERROR error", " ERROR warn", " INFO info", " DEBUG debug",
				" ERROR failed", " ERROR java.lang.IllegalStateException: boom"));
	}

	@Test
	void julRecordsReachTrace() {
		Trace.setLevel(Trace.TRACE_DATA);
		Logger log = Logger.getLogger("BridgesTest");
		log.setUseParentHandlers(false);
		log.setLevel(Level.ALL);
		log.addHandler(new FenlefenTraceHandler());
		for (Level level : new Level[] {Level.SEVERE, Level.WARNING, Level.INFO, Level.CONFIG, Level.FINE, Level.ALL, Level.OFF})
			log.log(level, level.getName());
		// Seven levels are logged but only six lines arrive: OFF yields none.
		assertEquals(6, rec.lines.size());
		log.log(Level.INFO, "hello {0}", "world");
		log.log(Level.ALL, "failed", new IllegalStateException("boom"));
		assertLines(List.of(" FATAL SEVERE", " ERROR WARNING", " INFO INFO", " DEBUG CONFIG", " MIN FINE", " DATA ALL",
				" INFO hello world", " DATA failed", " DATA java.lang.IllegalStateException: boom"));
	}
}
