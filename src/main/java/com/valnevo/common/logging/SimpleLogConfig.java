package com.valnevo.common.logging;

import com.valnevo.common.AssertUtilities;

import java.io.PrintStream;
import java.text.MessageFormat;

/**
 * Level, filter, output stream and line format used by a {@link SimpleLogManager}. By default
 * records from INFO up are written unfiltered to System.err in
 * {@link SimpleLogManager#DEFAULT_MESSAGE_FORMAT}.
 */
public class SimpleLogConfig {

  private Level fLevel = Level.INFO;
  private ILogFilter fFilter;
  private PrintStream fLogStream = System.err;
  private MessageFormat fMessageFormat = new MessageFormat(SimpleLogManager.DEFAULT_MESSAGE_FORMAT);

  public Level getLevel() {
    return fLevel;
  }

  public void setLevel(final Level level) {
    AssertUtilities.assertNotNull(level, "level");
    fLevel = level;
  }

  /**
   * @return the filter, or <code>null</code> if every record passing the level check is written.
   */
  public ILogFilter getFilter() {
    return fFilter;
  }

  public void setFilter(final ILogFilter filter) {
    fFilter = filter;
  }

  public PrintStream getLogStream() {
    return fLogStream;
  }

  public void setLogStream(final PrintStream logStream) {
    AssertUtilities.assertNotNull(logStream, "log stream");
    fLogStream = logStream;
  }

  public MessageFormat getMessageFormat() {
    return fMessageFormat;
  }

  public void setMessageFormat(final MessageFormat messageFormat) {
    AssertUtilities.assertNotNull(messageFormat, "message format");
    fMessageFormat = messageFormat;
  }
}
