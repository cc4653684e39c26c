/*
 * Each test installs one LogManager implementation, gets a Logger through Logger.getLogger and
 * checks that logThree leaves only its INFO record. SimpleLogManager writes to a stream given to
 * it, StandardJavaLogManager goes through a java.util.logging logger and Log4JLogManager through a
 * log4j logger, each with a handler or appender that collects the output. The manager is global,
 * so it is saved before and restored after each test.
 */
package com.valnevo.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each log manager hands out loggers through Logger.getLogger that write at the level set and
 * drop what an ILogFilter rejects.
 */
public class LogManagerTest {

  /**
   * Ignores the level and drops any message containing "secret".
   */
  private static final ILogFilter NO_SECRETS = (level, message) -> !message.contains("secret");

  private LogManager previous;

  @Before
  public void rememberManager() {
    // The saved manager is put back in restoreManager, so later tests get the same manager as
    // before.
    previous = LogManager.getLogManager();
  }

  @After
  public void restoreManager() {
    LogManager.setLogManager(previous);
  }

  /** Logs one record below INFO, one that passes and one that the filter rejects. */
  private static void logThree(final Logger logger) {
    logger.setLevel(Level.INFO);
    assertFalse(logger.isFineEnabled());
    // Below INFO, so dropped by level.
    logger.fine("fine");
    logger.info("kept");
    // WARNING passes the level but the filter drops it for its message.
    logger.log(Level.WARNING, "secret", new IllegalStateException());
  }

  @Test
  public void simpleLogManagerWritesAtLevelThroughFilter() {
    final SimpleLogManager manager = new SimpleLogManager();
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Autoflush puts each line into the buffer as soon as it is logged.
    manager.setLogStream(new PrintStream(out, true));
    LogManager.setLogManager(manager);
    final Logger logger = Logger.getLogger(LogManagerTest.class);
    logger.setFilter(NO_SECRETS);

    logThree(logger);

    // Splits on any line break, so a trailing break adds no empty line.
    final String[] lines = out.toString().split("\\R");
    assertEquals(1, lines.length);
    // Only the INFO line exists, its fields separated by tabs, ending with the message and "[]".
    assertTrue(lines[0], lines[0].contains("\tINFO\t") && lines[0].endsWith("\tkept\t[]"));
  }

  @Test
  public void standardJavaLogManagerWritesAtLevelThroughFilter() {
    final java.util.logging.Logger julLogger = java.util.logging.Logger.getLogger(LogManagerTest.class.getName());
    final List<String> messages = new ArrayList<>();
    // Keeps the records from parent handlers, so only the collecting handler sees them.
    julLogger.setUseParentHandlers(false);
    julLogger.addHandler(new Handler() {
      @Override
      public void publish(final LogRecord record) {
        messages.add(record.getLevel() + " " + record.getMessage());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    });
    // The filter sits on the java.util.logging logger; the level argument is passed as null since
    // NO_SECRETS ignores it.
    julLogger.setFilter(record -> NO_SECRETS.isLoggable(null, record.getMessage()));
    LogManager.setLogManager(new StandardJavaLogManager());
    final Logger logger = Logger.getLogger(LogManagerTest.class);
    // the level is inherited from the root logger until one is set
    assertNotNull(logger.getLevel());
    // No filter was set through the wrapper, so the one it reports rejects "secret" just as the
    // underlying logger's filter does.
    assertFalse(logger.getFilter().isLoggable(Level.SEVERE, "secret"));

    logThree(logger);

    assertEquals(Arrays.asList("INFO kept"), messages);
  }

  @Test
  public void log4jLogManagerWritesAtLevelThroughFilter() {
    final org.apache.log4j.Logger log4jLogger = org.apache.log4j.Logger.getLogger(LogManagerTest.class);
    final List<String> messages = new ArrayList<>();
    // Stops the event from reaching the root logger's appenders.
    log4jLogger.setAdditivity(false);
    log4jLogger.addAppender(new AppenderSkeleton() {
      @Override
      protected void append(final LoggingEvent event) {
        messages.add(event.getLevel() + " " + event.getRenderedMessage());
      }

      @Override
      public boolean requiresLayout() {
        // The appender uses the rendered message, so no layout is needed.
        return false;
      }

      @Override
      public void close() {
      }
    });
    LogManager.setLogManager(new Log4JLogManager());
    final Logger logger = Logger.getLogger(LogManagerTest.class);
    // the level is inherited from the root logger until one is set
    assertNotNull(logger.getLevel());
    // Unlike the java.util.logging test, the filter is set through the wrapper.
    logger.setFilter(NO_SECRETS);

    logThree(logger);

    // Of the three records, only the INFO message gets past both the level and the filter.
    assertEquals(Arrays.asList("INFO kept"), messages);
  }
}
