package com.valnevo.common.logging;

/**
 * Log manager backed by log4j. Each logger wraps the log4j logger of the same name; level and
 * output follow the log4j configuration.
 */
public class Log4JLogManager extends LogManager {

  @Override
  public Logger getLoggerFor(final String forName) {
    return new Log4JLogger(org.apache.log4j.Logger.getLogger(forName));
  }
}
