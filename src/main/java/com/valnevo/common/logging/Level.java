package com.valnevo.common.logging;

/**
 * Log levels of the common logging API. Names and int values are those of java.util.logging, so a
 * level converts to and from the JUL level of the same name.
 */
public enum Level {
  OFF(Integer.MAX_VALUE),
  SEVERE(1000),
  WARNING(900),
  INFO(800),
  CONFIG(700),
  FINE(500),
  FINER(400),
  FINEST(300),
  ALL(Integer.MIN_VALUE);

  private final int fValue;

  private Level(final int value) {
    fValue = value;
  }

  public String getName() {
    return name();
  }

  public int intValue() {
    return fValue;
  }

  /**
   * @param name the name of a level, e.g. "FINE".
   * @return the level of that name.
   * @throws IllegalArgumentException if no level has that name.
   */
  public static Level parse(final String name) {
    return valueOf(name);
  }
}
