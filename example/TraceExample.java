/*
 * Registers a standard-error sink and a rolling report sink with Trace, names the component and
 * sets the level to MIN, then traces at several levels, inside an indented block and with a
 * throwable, before stopping both sinks.
 */
import java.io.File;

import com.fenlefen.trace.Trace;
import com.fenlefen.trace.nativ.ReportRolloverSink;
import com.fenlefen.trace.nativ.StderrSink;

/**
 * Traces a few messages to standard error and to rolling reports example.log in the folder given.
 */
public class TraceExample {
	public static void main(String[] args) {
		StderrSink stderr = new StderrSink();
		// Rolls the report at one megabyte, 1024 * 1024 bytes.
		ReportRolloverSink report = new ReportRolloverSink(new File(args[0]), "example", 1024 * 1024, true, 5);
		Trace.addDestination(stderr);
		Trace.addDestination(report);
		Trace.setComponentName("example");
		Trace.setLevel(Trace.TRACE_MIN);

		Trace.info("starting");
		Trace.debug("not written: DEBUG is below MIN");
		Trace.min("a detail");
		Trace.info("entering a block");
		Trace.indentEnter();
		Trace.info("inside the block");
		Trace.indentLeave();
		Trace.error("something failed", new IllegalStateException("example failure"));
		Trace.always("done");

		report.stop();
		stderr.stop();
	}
}
