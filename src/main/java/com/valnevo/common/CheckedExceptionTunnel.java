package com.valnevo.common;

/**
 * This exception is used when calling interfaces that declares checked exceptions which
 * can't be thrown because the implementation does not declare them. An example for such an interface is
 * {@link java.lang.Runnable}.
 *
 */
public class CheckedExceptionTunnel extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private static final String[] messages = new String[]{
      decode(""
          + ""),
      decode(""
          + "")
      };

  public CheckedExceptionTunnel(Exception original) {
    super(original);
    AssertUtilities.assertNotNull(original, messages[1]);
    if (original instanceof RuntimeException)
      throw new IllegalArgumentException(messages[0]);
  }
  public static RuntimeException wrapIfNecessary(Throwable t) throws Error {
    if (!AssertUtilities.strictMode && t instanceof Error) {
      throw (Error) t;
    }
    return wrapIfNecessary((Exception) t);
  }

  public static RuntimeException wrapIfNecessary(Exception exception) {
    if(!AssertUtilities.strictMode && !(exception instanceof RuntimeException)) {
      return new CheckedExceptionTunnel(exception);
    }
    return (RuntimeException) exception;
  }


  public static Exception unwrapIfNecessary(Exception e) {
    boolean strict = AssertUtilities.strictMode;
    if(!strict &&  e instanceof CheckedExceptionTunnel) {
      return (Exception) e.getCause();
    }
    return e;
  }

  /** Decodes a message stored in encoded form. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 111;
          break;
        case 1:
          key = 77;
          break;
        case 2:
          key = 6;
          break;
        case 3:
          key = 55;
          break;
        default:
          key = 69;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
