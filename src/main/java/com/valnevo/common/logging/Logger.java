package com.valnevo.common.logging;

/**
 * Logger of the common logging API, obtained through {@link #getLogger(Class)} from the current
 * {@link LogManager}. Levels and their order are those of {@link Level}.
 */
public abstract class Logger {

  private ILogFilter fFilter;

  /**
   * @param forClass the class that logs.
   * @return the logger named after the class, from the current log manager.
   */
  public static Logger getLogger(final Class<?> forClass) {
    return LogManager.getLogger(forClass.getName());
  }

  public abstract void entering(String className, String methodName);

  public abstract void entering(String className, String methodName, Object methodParameter);

  public abstract void entering(String className, String methodName, Object[] methodParameters);

  public abstract void exiting(String className, String methodName);

  public abstract void exiting(String className, String methodName, Object result);

  public abstract void throwing(String className, String methodName, Throwable thrown);

  public abstract void severe(String msg);

  public abstract void warning(String msg);

  public abstract void info(String msg);

  public abstract void config(String msg);

  public abstract void fine(String msg);

  public abstract void finer(String msg);

  public abstract void finest(String msg);

  public abstract void log(Level level, String msg);

  /**
   * Formats the message with the parameter if the level is enabled.
   */
  public abstract void log(Level level, String message, Object messageParameter);

  /**
   * Formats the message with the parameters if the level is enabled.
   */
  public abstract void log(Level level, String message, Object[] messageParameters);

  public abstract void log(Level level, String className, String methodName, String msg, Object[] params);

  public abstract void log(Level level, String msg, Throwable thrown);

  public abstract Level getLevel();

  public abstract void setLevel(Level level);

  /**
   * @return <code>true</code> if a record of the given level passes the level set.
   */
  public abstract boolean isEnabledFor(Level level);

  public boolean isFineEnabled() {
    return isEnabledFor(Level.FINE);
  }

  public boolean isFinerEnabled() {
    return isEnabledFor(Level.FINER);
  }

  public boolean isFinestEnabled() {
    return isEnabledFor(Level.FINEST);
  }

  /**
   * @return the filter records of this logger pass, or <code>null</code>.
   */
  public ILogFilter getFilter() {
    return fFilter;
  }

  public void setFilter(final ILogFilter logFilter) {
    fFilter = logFilter;
  }
}
