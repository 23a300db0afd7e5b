package com.fenlefen.trace;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class FenlefenTraceHandler extends Handler {

	public FenlefenTraceHandler() {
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
	 * java.util.logging levels map onto Trace levels: SEVERE to fatal, WARNING to error, INFO to
	 * info, CONFIG to debug, FINE/FINER/FINEST to min, and any other level to verbose.
	 */
	@Override
	public void publish(LogRecord record) {
		// OFF is a threshold, not a message level, so records carrying it are never written.
		if(record.getLevel().equals(Level.OFF)) {
			return;
		} else {
			boolean hasThrowable = false;
			if(record.getThrown() != null) hasThrowable = true;
			if(record.getLevel().equals(Level.SEVERE)) {
				if(hasThrowable) Trace.fatal(record.getMessage(), record.getThrown());
				else Trace.fatal(record.getMessage());
			} else if(record.getLevel().equals(Level.WARNING)) {
				if(hasThrowable) Trace.error(record.getMessage(), record.getThrown());
				else Trace.error(record.getMessage());
			} else if(record.getLevel().equals(Level.INFO)) {
				if(hasThrowable) Trace.info(record.getMessage(), record.getThrown());
				else Trace.info(record.getMessage());
			} else if(record.getLevel().equals(Level.CONFIG)) {
				// CONFIG maps to DEBUG (5), below FINE's MIN (4); the two are deliberately ordered
				// differently from java.util.logging.
				if(hasThrowable) Trace.debug(record.getMessage(), record.getThrown());
				else Trace.debug(record.getMessage());
			} else if(record.getLevel().equals(Level.FINE) || record.getLevel().equals(Level.FINER) || record.getLevel().equals(Level.FINEST)) {
				if(hasThrowable) Trace.min(record.getMessage(), record.getThrown());
				else Trace.min(record.getMessage());
			} else {
				// This branch never passes the throwable, even when the record has one.
				Trace.verbose(record.getMessage());
			}
		}
	}

}
