/*
 * Bridges the project's logging API to java.util.logging. The manager wraps the named JDK logger
 * in a StandardJavaLogger that forwards each call, converting levels by name, and it carries over
 * any JDK filter present at that moment as an ILogFilter. Level queries walk the JDK logger's
 * parents to find the inherited level.
 */
package com.valnevo.common.logging;

import com.valnevo.common.AssertUtilities;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

public class StandardJavaLogManager extends LogManager {

  @Override
  public Logger getLoggerFor(String forName) {
    // The JDK returns the same logger for the same name, but a new wrapper is built on every call.
    final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(forName);
    final StandardJavaLogger standardJavaLogger = new StandardJavaLogger(logger);
    // Only the filter set when the wrapper is created is copied; a filter set later on the JDK
    // logger is not reflected here.
    final Filter filter = logger.getFilter();
    if (filter != null) {
      standardJavaLogger.setFilter(new StandardJavaLogFilter(filter));
    }
    return standardJavaLogger;
  }

  private static java.util.logging.Level toJavaLevel(final Level level) {
    // Converted by name, so Level.parse throws IllegalArgumentException for any name
    // java.util.logging does not recognize.
    return java.util.logging.Level.parse(level.getName());
  }
  
  public static class StandardJavaLogFilter implements ILogFilter {

    private Filter fFilter;
    
    public StandardJavaLogFilter(final Filter filter) {
      AssertUtilities.assertNotNull(filter, "filter");
      fFilter = filter;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public boolean isLoggable(final Level logLevel, final String logMessage) {
      // The record carries only the level and message, so a JDK filter that reads the source,
      // parameters or throwable sees none of them.
      return fFilter.isLoggable(new LogRecord(StandardJavaLogManager.toJavaLevel(logLevel), logMessage));
    }
  }

  /**
   * This class is just a wrapper for java utils logging.
   */
  public static class StandardJavaLogger extends Logger {

    private final java.util.logging.Logger fLogger;

    public StandardJavaLogger(final java.util.logging.Logger logger) {
      AssertUtilities.assertNotNull(logger, "logger");
      fLogger = logger;
    }


    @Override
    public Level getLevel() {
      // Reports the inherited level rather than null when this logger has no level of its own.
      return toULCLevel();
    }

    @Override
    public void log(final Level level, final String className, final String methodName, final String msg, final Object[] params) {
      fLogger.logp(StandardJavaLogManager.toJavaLevel(level), className, methodName, msg, params);
    }

    @Override
    public void log(final Level level, final String message, final Object messageParameter) {
      // Checked before delegating, so a disabled level returns without building any log record.
      if (!isEnabledFor(level)) {
        return;
      }
      fLogger.log(StandardJavaLogManager.toJavaLevel(level), message, messageParameter);
    }

    @Override
    public void log(final Level level, final String message, final Object[] messageParameters) {
      fLogger.log(StandardJavaLogManager.toJavaLevel(level), message, messageParameters);
    }

    @Override
    public void log(final Level level, final String msg, final Throwable thrown) {
      fLogger.log(StandardJavaLogManager.toJavaLevel(level), msg, thrown);
    }

    @Override
    public void log(final Level level, final String msg) {
      fLogger.log(StandardJavaLogManager.toJavaLevel(level), msg);
    }

    @Override
    public void setLevel(final Level newLevel) {
      fLogger.setLevel(StandardJavaLogManager.toJavaLevel(newLevel));
    }

    @Override
    public void entering(final String className, final String methodName) {
      fLogger.entering(className, methodName);
    }

    @Override
    public void entering(final String className, final String methodName, final Object param) {
      fLogger.entering(className, methodName, param);
    }

    @Override
    public void entering(final String className, final String methodName, final Object[] params) {
      fLogger.entering(className, methodName, params);
    }

    @Override
    public void exiting(final String className, final String methodName) {
      fLogger.exiting(className, methodName);
    }

    @Override
    public void exiting(final String className, final String methodName, final Object result) {
      fLogger.exiting(className, methodName, result);
    }

    @Override
    public void throwing(final String className, final String methodName, final Throwable thrown) {
      fLogger.throwing(className, methodName, thrown);
    }

    @Override
    public void severe(final String msg) {
      fLogger.severe(msg);
    }

    @Override
    public void warning(final String msg) {
      fLogger.warning(msg);
    }

    @Override
    public void info(final String msg) {
      fLogger.info(msg);
    }

    @Override
    public void config(final String msg) {
      fLogger.config(msg);
    }

    @Override
    public void fine(final String msg) {
      fLogger.fine(msg);
    }

    @Override
    public void finer(final String msg) {
      fLogger.finer(msg);
    }

    @Override
    public void finest(final String msg) {
      fLogger.finest(msg);
    }

    @Override
    public boolean isEnabledFor(final Level level) {
      return fLogger.isLoggable(StandardJavaLogManager.toJavaLevel(level));
    }

    private Level toULCLevel() {
      // A logger without a level of its own uses the level of its nearest parent that has one.
      java.util.logging.Logger logger = fLogger;
      // Example: for a logger "a.b" with no level of its own whose parent "a" is set to FINE, the
      // loop stops at "a" and FINE is returned.
      while (logger.getLevel() == null && logger.getParent() != null) {
        logger = logger.getParent();
      }
      return Level.parse(logger.getLevel().getName());
    }
  }
}
