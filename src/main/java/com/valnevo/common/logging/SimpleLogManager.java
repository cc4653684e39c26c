/*
 * Provides a log manager that hands out one shared logger which writes formatted lines to a print
 * stream. Level, filter, stream and message format all live in a SimpleLogConfig that is fetched
 * anew from a replaceable provider on every access, so replacing the provider redirects every
 * later call. Each record is checked against the configured level, given a sequence number, time,
 * thread and caller location, formatted with the config's MessageFormat, then passed to the filter
 * before being printed and flushed.
 */
package com.valnevo.common.logging;

import com.valnevo.common.ArrayUtilities;
import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ThrowableUtilities;

import java.io.PrintStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;

public class SimpleLogManager extends LogManager {

  /**
   * Arguments by index, as privLog supplies them: 0 sequence number, 1 time, 2 level as int, 3
   * level, 4 thread, 5 class, 6 method, 7 message, 8 parameters.
   */
  public static final String DEFAULT_MESSAGE_FORMAT = "{0}\t{1, date, dd.MM.yyyy HH:mm:ss.SSS}\t{2}\t{3}\t{4}\t{5}\t{6}\t{7}\t{8}";

  /**
   * Created while this manager's fields are being initialized, so an overriding factory runs
   * before any field of a subclass is assigned.
   */
  private final SimpleLogger fLoggerInstance = createSimpleLogger();
  private ISimpleLogConfigProvider fLogConfigProvider = createDefaultLogConfigProvider();

  protected SimpleLogger createSimpleLogger() {
    return new SimpleLogger();
  }
  
  protected ISimpleLogConfigProvider createDefaultLogConfigProvider() {
    return new DefaultSimpleLogConfigProvider();
  }

  /**
   * @param forName the name of the logger.
   * @return one valid simple logger instance in any case.
   */
  @Override
  public Logger getLoggerFor(String forName) {
    // The name is ignored; every caller receives the same instance and so shares its level, filter
    // and sequence numbers.
    return fLoggerInstance;
  }

  public void setLevel(final Level level) {
    final SimpleLogConfig logConfig = getLogConfig();
    logConfig.setLevel(level);
  }

  public Level getLevel() {
    final SimpleLogConfig logConfig = getLogConfig();
    return logConfig.getLevel();
  }

  public void setFilter(final ILogFilter logFilter) {
    final SimpleLogConfig logConfig = getLogConfig();
    logConfig.setFilter(logFilter);
  }

  public ILogFilter getFilter() {
    final SimpleLogConfig logConfig = getLogConfig();
    return logConfig.getFilter();
  }

  public void setLogStream(final PrintStream logStream) {
    final SimpleLogConfig logConfig = getLogConfig();
    logConfig.setLogStream(logStream);
  }

  public void setMessageFormat(final MessageFormat messageFormat) {
    final SimpleLogConfig logConfig = getLogConfig();
    logConfig.setMessageFormat(messageFormat);
  }

  public void setLogConfigProvider(final ISimpleLogConfigProvider provider) {
    AssertUtilities.assertNotNull(provider, "simple log config provider");
    fLogConfigProvider = provider;
  }

  /**
   * Read through the current provider on each call, so setLogConfigProvider takes effect for the
   * next record.
   */
  public SimpleLogConfig getLogConfig() {
    return fLogConfigProvider.getLogConfig();
  }
  
  public static class DefaultSimpleLogConfigProvider implements ISimpleLogConfigProvider, Serializable {

    /**
     * Each provider owns exactly one config, created along with the provider.
     */
    private final SimpleLogConfig fLogConfig = createLogConfig();

    protected SimpleLogConfig createLogConfig() {
      return new SimpleLogConfig();
    }

    @Override
    public SimpleLogConfig getLogConfig() {
      return fLogConfig;
    }
  }

  /**
   * Holds no settings of its own; level, filter and config are all read through the enclosing
   * manager.
   */
  protected class SimpleLogger extends Logger {

    /**
     * Starts at 1 and is consumed by every record that passes the level check.
     */
    private long fSequenceNumber = 1l;

    public SimpleLogger() {
    }

    /**
     * Synchronized so that concurrent threads never receive the same number.
     */
    private synchronized long nextSequenceNumber() {
      return fSequenceNumber++;
    }

    @Override
    public void entering(final String className, final String methodName) {
      // Entry, exit and throw records are all written at FINER.
      privLog(Level.FINER, className, methodName, "ENTRY", null);
    }

    @Override
    public void entering(final String className, final String methodName, final Object methodParam) {
      privLog(Level.FINER, className, methodName, "ENTRY", methodParam == null ? ArrayUtilities.OBJECT_EMPTY_ARRAY : new Object[] {methodParam});
    }

    @Override
    public void entering(final String className, final String methodName, final Object[] methodParams) {
      privLog(Level.FINER, className, methodName, "ENTRY", methodParams);
    }

    @Override
    public void exiting(final String className, final String methodName) {
      privLog(Level.FINER, className, methodName, "RETURN", null);
    }

    @Override
    public void exiting(final String className, final String methodName, final Object result) {
      // Unlike entering, a null result becomes null params, which privLog still prints as "[]".
      privLog(Level.FINER, className, methodName, "RETURN", result == null ? null : new Object[] {result});
    }

    @Override
    public void throwing(final String className, final String methodName, final Throwable thrown) {
      privLog(Level.FINER, className, methodName, "THROW", thrown == null ? null : new Object[] {ThrowableUtilities.toString(thrown)});
    }


    @Override
    public void severe(final String msg) {
      privLog(Level.SEVERE, null, null, msg, null);
    }

    @Override
    public void warning(final String msg) {
      privLog(Level.WARNING, null, null, msg, null);
    }

    @Override
    public void info(final String msg) {
      privLog(Level.INFO, null, null, msg, null);
    }

    @Override
    public void config(final String msg) {
      privLog(Level.CONFIG, null, null, msg, null);
    }

    @Override
    public void fine(final String msg) {
      privLog(Level.FINE, null, null, msg, null);
    }

    @Override
    public void finer(final String msg) {
      privLog(Level.FINER, null, null, msg, null);
    }

    @Override
    public void finest(final String msg) {
      privLog(Level.FINEST, null, null, msg, null);
    }

    @Override
    public void log(final Level level, final String msg) {
      privLog(level, null, null, msg, null);
    }

    @Override
    public void log(final Level level, final String message, final Object messageParameter) {
      // Checking first avoids String.format when the level is disabled.
      if (!isEnabledFor(level)) {
        return;
      }
      privLog(level, null, null, String.format(message, messageParameter), null);
    }

    @Override
    public void log(final Level level, final String message, final Object[] messageParameters) {
      if (!isEnabledFor(level)) {
        return;
      }
      privLog(level, null, null, String.format(message, messageParameters), null);
    }

    @Override
    public void log(final Level level, final String msg, final Throwable thrown) {
      // The throwable is kept only as a string, placed in the parameters column.
      privLog(level, null, null, msg, thrown == null ? null : new Object[] {ThrowableUtilities.toString(thrown)});
    }

    @Override
    public void log(final Level level, final String className, final String methodName, final String msg, final Object[] params) {
      privLog(level, className, methodName, msg, params);
    }

    @Override
    public ILogFilter getFilter() {
      return SimpleLogManager.this.getFilter();
    }

    @Override
    public void setFilter(final ILogFilter logFilter) {
      SimpleLogManager.this.setFilter(logFilter);
    }

    @Override
    public Level getLevel() {
      return SimpleLogManager.this.getLevel();
    }

    @Override
    public void setLevel(final Level level) {
      SimpleLogManager.this.setLevel(level);
    }

    @Override
    public boolean isEnabledFor(final Level level) {
      final Level logConfigLevel = getLevel();
      // A config level of OFF disables every record; otherwise a record passes when its value is
      // at least the configured one, so a SEVERE record passes under an INFO config only if
      // SEVERE's value is the greater.
      return level.intValue() >= logConfigLevel.intValue() && logConfigLevel.intValue() != Level.OFF.intValue();
    }

    private void privLog(final Level level, String className, String methodName, final String msg, final Object[] params) {
      if (!isEnabledFor(level)) {
        return;
      }

      // Fetched once so that the format and stream used for this record come from the same config.
      final SimpleLogConfig config = SimpleLogManager.this.getLogConfig();

      // frame 2 is the caller of the public logging method
      final StackTraceElement stackTraceElement = new Throwable().getStackTrace()[2];
      if (className == null) {
        className = stackTraceElement.getClassName();
      }
      if (methodName == null) {
        methodName = stackTraceElement.getMethodName();
      }

      final StringBuffer stringBuffer = new StringBuffer();
      // Null params are printed as "[]", so they cannot be told apart from an empty array.
      config.getMessageFormat().format(new Object[] {new Long(nextSequenceNumber()), new Date(), Integer.valueOf(level.intValue()), level, Thread.currentThread(), className, methodName, msg, params != null ? Arrays.deepToString(params) : "[]"}, stringBuffer, null);

      final String output = stringBuffer.toString();

      // The filter runs after formatting and sees the full line; the sequence number is already
      // taken, so rejected records leave gaps in the numbering.
      final ILogFilter filter = getFilter();
      if (filter == null || filter.isLoggable(level, output)) {
        final PrintStream logStream = config.getLogStream();
        // Flushed after each line so output is not held in a buffer.
        logStream.println(output);
        logStream.flush();
      }
    }
  }
}
