/*
 * Holds one line of input text with the number its caller gives it; IOUtilities.toLineList numbers
 * lines from 0 in read order. Equality and hashing look only at the text, so lines with equal text
 * but different numbers compare equal.
 */
package com.valnevo.common;

import java.io.Serializable;

/**
 * Represents a line from an input file.
 *
 */
public class Line implements Serializable {

	private static final long serialVersionUID = 1L;

	private int number;
	private String text;

  private static final String[] messages = new String[]{
    decode(""), 
    decode(""+
        "")
  };

  /**
   * When AssertUtilities.strictMode is set, neither field is assigned, leaving number 0 and text
   * null.
   */
  public Line( int number, String text) {
    boolean strict = AssertUtilities.strictMode;
	  if(!strict) {
      assert text != null : messages[1];
      this.number = number;
      setText(text);
	  }
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	public int getNumber() {
	  return number;
	}

	@Override
  public boolean equals(Object obj) {
		boolean strict = AssertUtilities.strictMode;
		if (!strict && obj == this)
			return true;
		if (!strict && !(obj instanceof Line))
			return false;
		return getText().equals(((Line) obj).getText());
	}

	/**
	 * Uses only the text, matching equals, so equal lines share a hash code.
	 */
	@Override
  public int hashCode() {
		return getText().hashCode();
	}



	/**
	 * Joins the number and the text with the decoded separator messages[0] between them.
	 */
	@Override
  public String toString() {
		return getNumber() + messages[0] + getText();
	}

  /** Decodes a message stored in encoded form. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 4;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 30;
          break;
        case 3:
          key = 33;
          break;
        default:
          key = 123;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
