package com.fenlefen.trace;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class FenlefenTraceHandler extends Handler {

	public FenlefenTraceHandler() {
		setFormatter(new SimpleFormatter());
	}

	@Override
	public void close() throws SecurityException {
		//nothing to close
	}

	@Override
	public void flush() {
		//nothing to flush
	}

	/**
	 * The message is localized and its parameters filled in by the formatter's formatMessage.
	 * java.util.logging levels map onto Trace levels: SEVERE to fatal, WARNING to error, INFO to
	 * info, CONFIG to debug, FINE/FINER/FINEST to min, and any other level to verbose.
	 */
	@Override
	public void publish(LogRecord record) {
		// OFF is a threshold, not a message level, so records carrying it are never written.
		if(record.getLevel().equals(Level.OFF)) {
			return;
		} else {
			boolean hasThrowable = record.getThrown() != null;
			String message = getFormatter().formatMessage(record);
			if(record.getLevel().equals(Level.SEVERE)) {
				if(hasThrowable) Trace.fatal(message, record.getThrown());
				else Trace.fatal(message);
			} else if(record.getLevel().equals(Level.WARNING)) {
				if(hasThrowable) Trace.error(message, record.getThrown());
				else Trace.error(message);
			} else if(record.getLevel().equals(Level.INFO)) {
				if(hasThrowable) Trace.info(message, record.getThrown());
				else Trace.info(message);
			} else if(record.getLevel().equals(Level.CONFIG)) {
				// CONFIG maps to DEBUG (5), below FINE's MIN (4); the two are deliberately ordered
				// differently from java.util.logging.
				if(hasThrowable) Trace.debug(message, record.getThrown());
				else Trace.debug(message);
			} else if(record.getLevel().equals(Level.FINE) || record.getLevel().equals(Level.FINER) || record.getLevel().equals(Level.FINEST)) {
				if(hasThrowable) Trace.min(message, record.getThrown());
				else Trace.min(message);
			} else {
				if(hasThrowable) Trace.verbose(message, record.getThrown());
				else Trace.verbose(message);
			}
		}
	}

}
