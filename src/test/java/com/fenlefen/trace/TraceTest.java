/*
 * Drives Trace directly through a Recorder to check line layout, the global and per-thread levels,
 * indentation, throwable expansion, destination handling and level names. Level and component name
 * are global, so reset puts them back after each test.
 */
package com.fenlefen.trace;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TraceTest {
	private final Recorder rec = new Recorder();

	@AfterEach
	void reset() {
		rec.stop();
		Trace.setLevel(Trace.TRACE_INFO);
		Trace.setComponentName(null);
	}

	@Test
	void writesComposedLinesAtOrBelowTheLevel() {
		// Whole seconds, to match the seconds timestamp Recorder stores.
		long before = System.currentTimeMillis() / 1000;
		Trace.info("hello");
		Trace.debug("dropped");
		Trace.fatal("bad");
		assertTrue(rec.time >= before && rec.time <= System.currentTimeMillis() / 1000);
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(rec.time * 1000);
		// With no component set, lines are date, time, level name and message; the DEBUG message
		// is dropped at INFO.
		assertEquals(List.of(date + " INFO hello", date + " FATAL bad"), rec.lines);
	}

	@Test
	void threadLevelAffectsOnlyItsThread() throws Exception {
		Trace.setLevel(Trace.TRACE_ERROR);
		Thread t = new Thread(() -> {
			Trace.setThreadLevel(Trace.TRACE_DEBUG);
			Trace.debug("in thread");
		});
		t.start();
		t.join();
		Trace.debug("main");
		assertEquals(Trace.TRACE_ERROR, Trace.getLevel());
		// Only the child thread's DEBUG line passes; main still filters at ERROR.
		assertEquals(1, rec.lines.size());
		assertTrue(rec.lines.get(0).endsWith(" DEBUG in thread"));
	}

	@Test
	void componentNameAndIndentAppearInTheLine() {
		Trace.setComponentName("comp");
		Trace.indentEnter();
		Trace.indentEnter();
		Trace.info("deep");
		Trace.indentLeave();
		Trace.indentLeave();
		// A third leave at zero keeps the indent at 0.
		Trace.indentLeave();
		assertEquals(0, Trace.getIndent());
		Trace.setComponentName(null);
		assertEquals("", Trace.getComponentName());
		Trace.info("flat");
		// The two enters add four spaces after the component tag.
		assertTrue(rec.lines.get(0).endsWith(" INFO [comp]     deep"));
		assertTrue(rec.lines.get(1).matches("\\S+ \\S+ INFO flat"));
	}

	@Test
	void throwableArrivesAsStackTraceLines() {
		Trace.error("oops", new IllegalStateException("boom"));
		assertTrue(rec.lines.get(0).endsWith(" ERROR oops"));
		assertTrue(rec.lines.get(1).endsWith(" ERROR java.lang.IllegalStateException: boom"));
		// Each stack frame becomes its own line, tab kept, under the same level.
		assertTrue(rec.lines.get(2).contains(" ERROR \tat com.fenlefen.trace.TraceTest."));
	}

	@Test
	void stoppedNullAndRepeatedDestinations() {
		Trace.addDestination(rec);
		Trace.addDestination(null);
		Trace.addDestination(new TraceDestination());
		Trace.info("once");
		rec.stop();
		Trace.info("after stop");
		// The repeated and null adds leave one copy of rec, so "once" is recorded once; after stop
		// nothing arrives.
		assertEquals(1, rec.lines.size());
	}

	@Test
	void exceptionFromDestinationPropagatesAndReleasesTheLock() {
		Recorder failing = new Recorder() {
			@Override
			public void write(int level, long wallClockTimeInSecs, String msg) {
				throw new IllegalStateException("sink failed");
			}
		};
		assertThrows(IllegalStateException.class, () -> Trace.info("lost"));
		failing.stop();
		Trace.info("next");
		// rec holds both "lost" and "next", so the later call completed after the failure.
		assertEquals(2, rec.lines.size());
	}

	@Test
	void levelNames() {
		assertEquals(Trace.TRACE_DEBUG, Trace.getLevelForName("DEBUG"));
		assertThrows(IllegalArgumentException.class, () -> Trace.getLevelForName("debug"));
		assertThrows(IllegalArgumentException.class, () -> Trace.getLevelForName(null));
		assertEquals("INVALID", Trace.getNameForLevel(7));
		assertEquals("INVALID", Trace.getNameForLevel(-1));
		Trace.setLevel(Trace.TRACE_DEBUG);
		Trace.trace("odd level", 99);
		// A level of 99 is written with the DEBUG name.
		assertTrue(rec.lines.get(0).endsWith(" DEBUG odd level"));
	}
}
