/*
 * Adapts a log4j logger to the project's Logger API, translating each project level to a log4j
 * level on the way in and back again for level queries and filters. Entry, exit and throw tracing
 * are turned into tab-separated text by toMsg and written at DEBUG or FATAL. Every write goes
 * through log4j, which applies both log4j's own level check and the optional filter of this
 * wrapper. Conversions in both directions throw IllegalArgumentException for any level they have
 * no case for.
 */
package com.valnevo.common.logging;

import com.valnevo.common.ArrayUtilities;
import com.valnevo.common.AssertUtilities;

import java.util.Arrays;

import org.apache.log4j.Priority;

class Log4JLogger extends Logger {

  /**
   * Passed with each record so that log4j reports the caller of this wrapper as the location, not
   * a method of this class.
   */
  private static final String FQCN = Log4JLogger.class.getName();

  /**
   * Resolved once, when the class loads, by reading the TRACE field reflectively; if that field
   * cannot be read, DEBUG is used so that finer and finest still produce output.
   */
  private static Priority traceLevel;
  static {
    try {
      traceLevel = (Priority) org.apache.log4j.Level.class.getDeclaredField("TRACE").get(null);
    } catch (Exception ex) {
      traceLevel = Priority.DEBUG;
    }
  }

  private final org.apache.log4j.Logger fLogger;

  Log4JLogger(final org.apache.log4j.Logger logger) {
    AssertUtilities.assertNotNull(logger, "logger");
    fLogger = logger;
  }


  @Override
  public void entering(final String className, final String methodName) {
    fine(toMsg(className, methodName, "ENTRY", null));
  }

  @Override
  public void entering(final String className, final String methodName, final Object methodParameter) {
    // A null parameter becomes an empty array, so the message still ends with a "[]" column rather
    // than leaving it out.
    entering(className, methodName, methodParameter == null ? ArrayUtilities.OBJECT_EMPTY_ARRAY : new Object[] {methodParameter});
  }

  @Override
  public void entering(final String className, final String methodName, final Object[] methodParameters) {
    fine(toMsg(className, methodName, "ENTRY", methodParameters));
  }

  @Override
  public void exiting(final String className, final String methodName) {
    fine(toMsg(className, methodName, "RETURN", null));
  }

  @Override
  public void exiting(final String className, final String methodName, final Object result) {
    // As with entering, a null result is logged as "[]", while exiting without a result adds no
    // column.
    fine(toMsg(className, methodName, "RETURN", result == null ? ArrayUtilities.OBJECT_EMPTY_ARRAY : new Object[] {result}));
  }

  @Override
  public void throwing(final String className, final String methodName, final Throwable thrown) {
    // Throws are written at FATAL with the throwable attached, so log4j prints the stack trace.
    log4j(org.apache.log4j.Level.FATAL, toMsg(className, methodName, "THROW", null), thrown);
  }


  @Override
  public void severe(final String msg) {
    log4j(org.apache.log4j.Level.ERROR, msg, null);
  }

  @Override
  public void warning(final String msg) {
    log4j(org.apache.log4j.Level.WARN, msg, null);
  }

  @Override
  public void info(final String msg) {
    log4j(org.apache.log4j.Level.INFO, msg, null);
  }

  @Override
  public void config(final String msg) {
    // CONFIG and FINE both become DEBUG, so getLevel and filters report either of them as FINE.
    log4j(org.apache.log4j.Level.DEBUG, msg, null);
  }

  @Override
  public void fine(final String msg) {
    log4j(org.apache.log4j.Level.DEBUG, msg, null);
  }

  @Override
  public void finer(final String msg) {
    log4j(traceLevel, msg, null);
  }

  @Override
  public void finest(final String msg) {
    log4j(traceLevel, msg, null);
  }

  @Override
  public void log(final Level level, final String msg) {
    // OFF and ALL have no case here and reach the default, which throws.
    switch (level) {
      case SEVERE:
        severe(msg);
        break;
      case WARNING:
        warning(msg);
        break;
      case INFO:
        info(msg);
        break;
      case CONFIG:
        config(msg);
        break;
      case FINE:
        fine(msg);
        break;
      case FINER:
        finer(msg);
        break;
      case FINEST:
        finest(msg);
        break;
      default:
        throw new IllegalArgumentException(String.format("Unsupported level '%s'.", level));
    }
  }

  @Override
  public void log(final Level level, final String message, final Object messageParameter) {
    // Checking first skips String.format entirely when the level is disabled.
    if (!isEnabledFor(level)) {
      return;
    }

    log(level, String.format(message, messageParameter));
  }

  @Override
  public void log(final Level level, final String message, final Object[] messageParameters) {
    if (!isEnabledFor(level)) {
      return;
    }
    log(level, String.format(message, messageParameters));
  }
  
  @Override
  public void log(final Level level, final String className, final String methodName, final String message, final Object[] params) {
    log(level, toMsg(className, methodName, message, params));
  }

  @Override
  public void log(final Level level, final String msg, final Throwable thrown) {
    log4j(toLog4Jlevel(level), msg, thrown);
  }

  @Override
  public Level getLevel() {
    // The effective level is the first level set on this logger or its nearest ancestor; a log4j
    // level that toULCLevel has no case for makes this throw.
    return toULCLevel(fLogger.getEffectiveLevel());
  }

  @Override
  public void setLevel(final Level level) {
    AssertUtilities.assertNotNull(level, "Unspecified level.");
    fLogger.setLevel(toLog4Jlevel(level));
  }

  /**
   * Every record ends here: it is written if log4j enables its level and the filter of this
   * logger, if any, accepts it.
   */
  private void log4j(final Priority level, final String msg, final Throwable thrown) {
    final ILogFilter filter = getFilter();
    // The filter sees the level converted back, e.g. DEBUG as FINE and TRACE as FINER, so it
    // cannot tell CONFIG from FINE or FINER from FINEST.
    if (fLogger.isEnabledFor(level) && (filter == null || filter.isLoggable(toULCLevel((org.apache.log4j.Level) level), msg))) {
      fLogger.log(FQCN, level, msg, thrown);
    }
  }

  private static org.apache.log4j.Level toLog4Jlevel(final Level level) {
    AssertUtilities.assertNotNull(level, "Unspecified level.");
    switch (level) {
      case SEVERE:
        return org.apache.log4j.Level.ERROR;
      case WARNING:
        return org.apache.log4j.Level.WARN;
      case INFO:
        return org.apache.log4j.Level.INFO;
      case CONFIG:
      case FINE:
        return org.apache.log4j.Level.DEBUG;
      case FINER:
      case FINEST:
        return org.apache.log4j.Level.TRACE;
      case OFF:
        return org.apache.log4j.Level.OFF;
      case ALL:
        return org.apache.log4j.Level.ALL;
      default:
        throw new IllegalArgumentException(String.format("Unsupported level '%s'.", level));
    }
  }

  private static Level toULCLevel(final org.apache.log4j.Level level) {
    AssertUtilities.assertNotNull(level, "Unspecified level.");
    // Matched on the integer value; FATAL and ERROR both give SEVERE, so throwing records reach
    // the filter as SEVERE.
    switch (level.toInt()) {
      case org.apache.log4j.Level.ALL_INT:
        return Level.ALL;
      case org.apache.log4j.Level.ERROR_INT:
      case org.apache.log4j.Level.FATAL_INT:
        return Level.SEVERE;
      case org.apache.log4j.Level.WARN_INT:
        return Level.WARNING;
      case org.apache.log4j.Level.INFO_INT:
        return Level.INFO;
      case org.apache.log4j.Level.OFF_INT:
        return Level.OFF;
      case org.apache.log4j.Level.DEBUG_INT:
        return Level.FINE;
      case org.apache.log4j.Level.TRACE_INT:
        return Level.FINER;
      default:
        throw new IllegalArgumentException(String.format("Unsupported level '%s'.", level));
    }
  }

  @Override
  public boolean isEnabledFor(final Level level) {
    AssertUtilities.assertNotNull(level, "Unspecified level.");
    return fLogger.isEnabledFor(toLog4Jlevel(level));
  }

  /**
   * Example: toMsg("A", "run", "ENTRY", new Object[] {5}) gives "A\trun\tENTRY\t[5]"; a null msg
   * or null objects drops that column, while an empty array still adds "\t[]".
   */
  static String toMsg(final String className, final String methodName, final String msg, final Object[] objects) {
    final StringBuilder builder = new StringBuilder(className).append('\t');
    builder.append(methodName);
    if (msg != null) {
      builder.append('\t').append(msg);
    }
    if (objects != null) {
      builder.append('\t').append(Arrays.deepToString(objects));
    }
    return builder.toString();
  }
}
