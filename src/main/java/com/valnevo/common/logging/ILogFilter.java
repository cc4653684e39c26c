package com.valnevo.common.logging;

/**
 * Decides whether a log record that passed the level check is written.
 */
public interface ILogFilter {

  /**
   * @param logLevel the level of the record.
   * @param logMessage the message of the record.
   * @return <code>false</code> if the record must not be written.
   */
  boolean isLoggable(Level logLevel, String logMessage);
}
