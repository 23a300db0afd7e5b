package com.fenlefen.trace;

public class Trace {

	/**
	 * Lower numbers are more severe: a message is written only when its level is at or below
	 * getLevel(), so FATAL (0) is written at any level from 0 upward.
	 */
	public static final int TRACE_FATAL		= 0;
	public static final int TRACE_ALWAYS	= 1;
	public static final int TRACE_ERROR		= 2;
	public static final int TRACE_INFO		= 3;
	public static final int TRACE_MIN		= 4;
	public static final int TRACE_DEBUG		= 5;
	public static final int TRACE_DATA		= 6;
	/**
	 * One past the highest level, so the levels array has exactly one slot per constant, indexes 0
	 * to 6.
	 */
	private static final int TRACE_MAX = TRACE_DATA + 1;

	private static final String TRACE_STR_INVALID = "INVALID";
	
	/**
	 * Indexed by level number; getLevelForName returns the first matching index, so names must
	 * stay unique.
	 */
	private static final String[] levels = new String[TRACE_MAX];

	static {
		levels[TRACE_FATAL] = "FATAL";
		levels[TRACE_ALWAYS] = "ALWAYS";
		levels[TRACE_ERROR] = "ERROR";
		levels[TRACE_INFO] = "INFO";
		levels[TRACE_MIN] = "MIN";
		levels[TRACE_DEBUG] = "DEBUG";
		levels[TRACE_DATA] = "DATA";

		// Loaded after the names table is filled; every native method below depends on this
		// library.
		System.loadLibrary("jnimisc");
	}

	
	/** Specifies the destination to write trace data to.
	 * @param destination the TraceDestination instance to use.
	 */
	public static native void addDestination(TraceDestination destination);

	/** Set the trace level for the current thread.
	 * @param traceLevel the desired trace level, valid levels include:<br>
	 * <ul>
	 * <li><code>TRACE_FATAL</code>
	 * <li><code>TRACE_ALWAYS</code>
	 * <li><code>TRACE_ERROR</code>
	 * <li><code>TRACE_INFO</code>
	 * <li><code>TRACE_MIN</code>
	 * <li><code>TRACE_DEBUG</code>
	 * <li><code>TRACE_DATA</code>
	 * </ul>
	 */
	public static native void setThreadLevel(int traceLevel);
	
	/** Set the trace level for this process.
	 * @param traceLevel the desired trace level, valid levels include:<br>
	 * <ul>
	 * <li><code>TRACE_FATAL</code>
	 * <li><code>TRACE_ALWAYS</code>
	 * <li><code>TRACE_ERROR</code>
	 * <li><code>TRACE_INFO</code>
	 * <li><code>TRACE_MIN</code>
	 * <li><code>TRACE_DEBUG</code>
	 * <li><code>TRACE_DATA</code>
	 * </ul>
	 */
	public static native void setLevel(int traceLevel);


	/** Retrieves the current trace level.
	 * @return the current trace level, includes:<br>
	 * <ul>
	 * <li><code>TRACE_FATAL</code>
	 * <li><code>TRACE_ALWAYS</code>
	 * <li><code>TRACE_ERROR</code>
	 * <li><code>TRACE_INFO</code>
	 * <li><code>TRACE_MIN</code>
	 * <li><code>TRACE_DEBUG</code>
	 * <li><code>TRACE_DATA</code>
	 * </ul>
	 */
	public static native int getLevel();

    /** Record the component name in trace output.
     *
     * @param name The new component name
     */
    public static native void setComponentName(String name);

    /** Get the component name.
     *
     * @return The component name.
     */
    public static native String getComponentName();

    /** Returns the name for a trace level, as defined above.
	 *
	 * @param l the trace level to translate
	 * @return a name for the level
	 */
	public static String getNameForLevel(int l) {
		// Any level outside 0..6, including negatives, yields "INVALID" rather than an exception.
		try {
			return levels[l];
		} catch(ArrayIndexOutOfBoundsException aob) {
			return TRACE_STR_INVALID;
		}
	}
	
	/** Returns the trace level for a level name
	 * @param strLevel the level name to translate
	 * @return a numeric trace level equivalent to strLevel
	 * @throws IllegalArgumentException if strLevel is not a valid trace level name 
	 */
	public static int getLevelForName(String strLevel) throws IllegalArgumentException {
		// The match is exact and case-sensitive: "debug" is rejected and only "DEBUG" maps to 5. A
		// null name throws IllegalArgumentException, not NullPointerException.
		for(int i = 0; i < levels.length; i++)
			if(levels[i].equals(strLevel)) return i;
		
		throw new IllegalArgumentException("Invalid trace level:" + strLevel);
	}
	
	/** Returns true if the string is a possible name for a trace level
	 * @param strLevel the level name to check for validity
	 * @return true if strLevel is a possible name for a trace level, false otherwise 
	 */
	public static boolean isValidLevelName(String strLevel) {
		// Valid exactly when getLevelForName would not throw, so the two methods always agree.
		try {
			getLevelForName(strLevel);
			return true;
		} catch(IllegalArgumentException iex) {
			return false;
		}
	}
	
	/**
	 * Prints a debug message at TRACE_ALWAYS level.
	 * @param msg the message to print
	 */
	public static void always(final String msg)               { output(TRACE_ALWAYS, msg, null); }

	/**
	 * Prints a debug message at TRACE_ALWAYS level.
	 * @param msg the message to print
	 * @param t a throwable to provide additional tracing output
	 */
	public static void always(final String msg, final Throwable t) { output(TRACE_ALWAYS, msg, t);}

	/** Prints a debug message at TRACE_DEBUG level.
	 * @param msg the message to print
	 */
	public static void debug(final String msg)                {output(TRACE_DEBUG, msg, null);}

	/** Prints a debug message at TRACE_DEBUG level.
	 * @param msg the message to print
	 * @param t a throwable to provide additional tracing output
	 */
	public static void debug(final String msg, final Throwable t)  {output(TRACE_DEBUG, msg, t);}

	/** Prints a debug message at TRACE_ERROR level.
	 * @param msg the message to print
	 */
	public static void error(final String msg)                {output(TRACE_ERROR, msg, null);}

	/** Prints a debug message at TRACE_ERROR level.
	 * @param msg the message to print
	 * @param t a throwable to provide additional tracing output
	 */
	public static void error(final String msg, final Throwable t)  {output(TRACE_ERROR, msg, t);}

	/** Prints a debug message at TRACE_FATAL level.
	 * @param msg the message to print
	 */
	public static void fatal(final String msg)                {output(TRACE_FATAL, msg, null);}

	/** Prints a debug message at TRACE_FATAL level.
	 * @param msg the message to print
	 * @param t a throwable to provide additional tracing output
	 */
	public static void fatal(final String msg, final Throwable t)  {output(TRACE_FATAL, msg, t);}

	/** Prints a debug message at TRACE_INFO level.
	 * @param msg the message to print
	 */
	public static void info(final String msg)                 {output(TRACE_INFO, msg, null);}

	/** Prints a debug message at TRACE_INFO level.
	 * @param msg the message to print
	 * @param t a throwable to provide additional tracing output
	 */
	public static void info(final String msg, final Throwable t)   {output(TRACE_INFO, msg, t);}

	/** Prints a debug message at TRACE_MIN level.
	 * @param msg the message to print
	 */
	public static void min(final String msg)                  {output(TRACE_MIN, msg, null);}

	/** Prints a debug message at TRACE_MIN level.
	 * @param msg the message to print
	 * @param t a throwable to provide additional tracing output
	 */
	public static void min(final String msg, final Throwable t)    {output(TRACE_MIN, msg, t);}

	/** Prints a debug message at TRACE_DATA level.
	 * @param msg the message to print
	 */
	public static void verbose(final String msg)              {output(TRACE_DATA, msg, null);}

	/** Prints a debug message at TRACE_DATA level
	 * @param msg the message to print
	 * @param t a throwable to provide additional tracing output
	 */
	public static void verbose(final String msg, final Throwable t){output(TRACE_DATA, msg, t);}
	
	/** Prints a stack trace at TRACE_DEBUG level
	 * @param t the throwable to use for tracing
	 */
	public static void debug(Throwable t){debug("", t);}
	
	/** Prints a stack trace at TRACE_MIN level
	 * @param t the throwable to use for tracing
	 */
	public static void min(Throwable t){min("",t);}
	
	/** Prints a stack trace at TRACE_INFO level
	 * @param t the throwable to use for tracing
	 */
	public static void info(Throwable t){info("",t);}
	
	/** Prints a stack trace at TRACE_ERROR level
	 * @param t the throwable to use for tracing
	 */
	public static void error(Throwable t){error("",t);}
	
	/** Prints a stack trace at TRACE_FATAL level
	 * @param t the throwable to use for tracing
	 */
	public static void fatal(Throwable t){fatal("",t);}
	
	/** Prints a debug message at a specified level.
	 * @param msg the message to print
	 * @param level the trace level, valid levels include:<br>
	 * <ul>
	 * <li><code>TRACE_FATAL</code>
	 * <li><code>TRACE_ALWAYS</code>
	 * <li><code>TRACE_ERROR</code>
	 * <li><code>TRACE_INFO</code>
	 * <li><code>TRACE_MIN</code>
	 * <li><code>TRACE_DEBUG</code>
	 * <li><code>TRACE_DATA</code>
	 * </ul>
	 */
	public static void trace(final String msg, final int level) {
		// An unknown level falls back to DEBUG, unlike getNameForLevel, which reports it as
		// invalid.
		switch(level) {
		case TRACE_FATAL:   fatal(msg);   break;
		case TRACE_ALWAYS: always(msg);   break;
		case TRACE_ERROR:   error(msg);   break;
		case TRACE_INFO:     info(msg);   break;
		case TRACE_MIN:       min(msg);   break;
		case TRACE_DEBUG:   debug(msg);   break;
		case TRACE_DATA: verbose(msg);    break;
		default: debug(msg);  
		}
	}
	
	/** Indicates if printing at TRACE_DATA level is enabled for the current trace level.
	 * @return returns true if should print at <code>TRACE_DATA</code> level
	 */
	public static boolean isVerboseEnabled(){ return getLevel() >= TRACE_DATA; }
	/** Indicates if printing at TRACE_DEBUG level is enabled for the current trace level.
	 * @return returns true if should print at <code>TRACE_DEBUG</code> level
	 */
	public static boolean isDebugEnabled()  { return getLevel() >= TRACE_DEBUG; }
	/** Indicates if printing at TRACE_MIN level is enabled for the current trace level.
	 * @return returns true if should print at <code>TRACE_MIN</code> level
	 */
	public static boolean isMinEnabled()    { return getLevel() >= TRACE_MIN; }
	/** Indicates if printing at TRACE_INFO level is enabled for the current trace level.
	 * @return returns true if should print at <code>TRACE_INFO</code> level
	 */
	public static boolean isInfoEnabled()   { return getLevel() >= TRACE_INFO; }
	/** Indicates if printing at TRACE_ERROR level is enabled for the current trace level.
	 * @return returns true if should print at <code>TRACE_ERROR</code> level
	 */
	public static boolean isErrorEnabled()  { return getLevel() >= TRACE_ERROR; }
	/** Indicates if printing at TRACE_FATAL level is enabled for the current trace level.
	 * @return returns true if should print at <code>TRACE_FATAL</code> level
	 */
	public static boolean isFatalEnabled()  { return getLevel() >= TRACE_FATAL; }

	/**
	 * Every level-specific helper ends here. With getLevel() at 3 (INFO), messages at 0 to 3 are
	 * written and 4 to 6 are dropped before any native call.
	 */
	public static void output(final int level, final String message, final Throwable t) {
		if(level > getLevel()) return;

		// A null message is sent as the text "null", so the native side always gets a non-null
		// string.
		writeNative(level, String.valueOf(message), t);
	}

	public static native void writeNative(final int level, final String message, final Throwable t);
	
	/**
	 * Increases the current indent of subsequent trace messages.
	 */
	public static native void indentEnter();
	
	/**
	 * Decreases the current indent of subsequent trace messages.
	 */
	public static native void indentLeave();
	
	/**
	 * Returns the current indent of trace messages.
	 * @return the current indent level.
	 */
	public static native int getIndent();
}
