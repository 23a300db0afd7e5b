/*
 * Tests the native sinks: StderrSink through a child JVM whose standard error is captured, and
 * ReportRolloverSink's rollover and folder check in a JUnit temporary folder. main is the child's
 * entry point, writing one ERROR line to both sinks.
 */
package com.fenlefen.trace.nativ;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenlefen.trace.Trace;

class SinksTest {
	@TempDir
	Path dir;

	/** Run in a child JVM: both sinks, created before any other class of the library is loaded. */
	public static void main(String[] args) {
		ReportRolloverSink report = new ReportRolloverSink(new File(args[0]), "child", 0, false, 1);
		Trace.addDestination(report);
		StderrSink stderr = new StderrSink();
		Trace.addDestination(stderr);
		Trace.error("to stderr and file");
		report.stop();
		stderr.stop();
	}

	@Test
	void stderrSinkWritesToFileDescriptorTwo() throws Exception {
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		// Same java binary, class path and library path, so the child can load this class and the
		// native libraries.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				SinksTest.class.getName(), dir.toString()).start();
		// Reads stderr fully before waiting, so the child can't block on a full pipe.
		String err = new String(p.getErrorStream().readAllBytes());
		assertEquals(0, p.waitFor(), err);
		assertTrue(err.endsWith(" ERROR to stderr and file\n"), err);
		assertTrue(Files.readString(dir.resolve("child.log")).endsWith(" ERROR to stderr and file\n"));
	}

	@Test
	void reportRollsOverKeepingMaxFiles() throws Exception {
		Files.writeString(dir.resolve("app.log"), "old\n");
		// Each line is 33 bytes with its newline, so the 100-byte file rolls after three lines
		// (with "old") and then after every four.
		ReportRolloverSink sink = new ReportRolloverSink(dir.toFile(), "app", 100, false, 3);
		Trace.addDestination(sink);
		for (int i = 0; i < 20; i++)
			Trace.info(String.format("line %02d", i));
		sink.stop();

		List<String> kept = new ArrayList<>();
		for (String name : new String[] {"app.log.2", "app.log.1", "app.log"})
			for (String line : Files.readAllLines(dir.resolve(name)))
				kept.add(line.substring(line.indexOf(" INFO ") + 6));
		assertEquals(List.of("line 11", "line 12", "line 13", "line 14", "line 15", "line 16", "line 17",
				"line 18", "line 19"), kept);
		// No fourth file exists with a maximum of three.
		assertFalse(Files.exists(dir.resolve("app.log.3")));
	}

	@Test
	void reportInMissingFolderThrows() {
		File missing = dir.resolve("missing").toFile();
		Exception e = assertThrows(IllegalArgumentException.class, () -> new ReportRolloverSink(missing, "app", 0, false, 1));
		assertTrue(e.getMessage().contains(missing.getPath()));
	}
}
