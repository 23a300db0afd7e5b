/*
 * Routes Log4j 2 log events into the Trace facade, so code that logs through Log4j ends up in the
 * same trace destinations. Log4j builds the appender through the plugin factory and then calls
 * append once for each event that passes the filter. The formatted message text and any attached
 * throwable go to the Trace method that matches the event's level. The layout is held by the
 * superclass, but append never uses it.
 */
package com.fenlefen.trace;

import java.io.Serializable;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

/**
 * Log4j 2 finds this appender by the name "FenlefenTraceAppender" in its configuration.
 */
@Plugin(name = FenlefenTraceAppender.NAME, category = "Core", elementType = "appender", printObject = false)
public class FenlefenTraceAppender extends AbstractAppender {
    final static String NAME = "FenlefenTraceAppender";

    @PluginFactory
    public static FenlefenTraceAppender createAppender(@PluginAttribute("name") String name, @PluginElement("Layout") Layout<? extends Serializable> layout, @PluginElement("Filters") Filter filter) {

        // A missing or blank name attribute gets the default "FenlefenTrace".
        if(name == null || name.trim().isEmpty()) name = "FenlefenTrace";

        return new FenlefenTraceAppender(name, filter, layout);
    }

    protected FenlefenTraceAppender(String name, Filter filter, Layout<? extends Serializable> layout) {
        // The false argument means exceptions thrown while appending are passed on to the caller
        // rather than suppressed.
        super(name, filter, layout, false);
    }

    @Override
    public void append(LogEvent event) {
        boolean hasThrowable = event.getThrown() != null;
        // Levels are compared by identity, so a custom level falls through to debug even if it is
        // more severe than WARN.
        if(event.getLevel() == Level.FATAL) {
            if(hasThrowable) {
                Trace.fatal(event.getMessage().getFormattedMessage(), event.getThrown());
            } else {
                Trace.fatal(event.getMessage().getFormattedMessage());
            }
        } else if(event.getLevel() == Level.ERROR || event.getLevel() == Level.WARN) {
            // WARN has no Trace level of its own and is written at TRACE_ERROR, so warnings appear
            // whenever errors do.
            if(hasThrowable) {
                Trace.error(event.getMessage().getFormattedMessage(), event.getThrown());
            } else {
                Trace.error(event.getMessage().getFormattedMessage());
            }
        } else if(event.getLevel() == Level.INFO) {
            if(hasThrowable) {
                Trace.info(event.getMessage().getFormattedMessage(), event.getThrown());
            } else {
                Trace.info(event.getMessage().getFormattedMessage());
            }
        } else { //DEBUG, TRACE and any other level
            if(hasThrowable) {
                Trace.debug(event.getMessage().getFormattedMessage(), event.getThrown());
            } else {
                Trace.debug(event.getMessage().getFormattedMessage());
            }
        }
    }

    /**
     * Trace destinations stay running after the appender closes.
     */
    public void close() {
        // nothing to clean up
    }

    public boolean requiresLayout() {
        return false;
    }
}
