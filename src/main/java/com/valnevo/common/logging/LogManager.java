package com.valnevo.common.logging;

import com.valnevo.common.AssertUtilities;

/**
 * Creates the loggers of the common logging API. One manager is current at a time; a
 * {@link SimpleLogManager} unless another has been set. Loggers already handed out keep writing
 * through the manager that created them.
 */
public abstract class LogManager {

  private static LogManager sLogManager;

  /**
   * @return the current log manager, never <code>null</code>.
   */
  public static synchronized LogManager getLogManager() {
    if (sLogManager == null) {
      sLogManager = new SimpleLogManager();
    }
    return sLogManager;
  }

  /**
   * @param logManager the manager that creates the loggers asked for from now on.
   */
  public static synchronized void setLogManager(final LogManager logManager) {
    AssertUtilities.assertNotNull(logManager, "log manager");
    sLogManager = logManager;
  }

  /**
   * @param name the name of the logger, usually a class name.
   * @return the logger of that name from the current log manager.
   */
  public static Logger getLogger(final String name) {
    return getLogManager().getLoggerFor(name);
  }

  /**
   * @param forName the name of the logger.
   * @return a logger for that name, never <code>null</code>.
   */
  public abstract Logger getLoggerFor(String forName);
}
