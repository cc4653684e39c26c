package com.valnevo.common;

import java.io.Serializable;

/**
 * A line in text, additionally having a text number, and also having value semantics.
 */
public class Line implements Serializable
{
   private static final long serialVersionUID=1L;

   private static final int[] DECODE_KEY = {28, 24, 81, 93, 119};

   private static final String[] encodedStrings = new String[] {
           decodeChars(""),
           decodeChars("")
   };

   private String text;
   private int number;

   public Line(int pNumber, String pText)
   {
     assert pText != null : encodedStrings[1];
     this.number = pNumber;
     setText(pText);
   }

   public String getText()
   {
     return text;
   }

   public void setText(String newText)
   {
     text = newText;
   }

   public int getNumber()
   {
     return number;
   }

   public boolean equals(final Object o)
   {
     if ( o == this ) {
       return true;
     }
     if ( !( o instanceof Line ) ) {
       return false;
     }
     final Line that = (Line) o;
     return getText().equals(that.getText());
   }

   public int hashCode()
   {
     return getText().hashCode();
   }

   public String toString()
   {
     return (getNumber()) + encodedStrings[0] + getText(); // getNumber() is 0-based
   }

   /** Decodes the obfuscated string constants of this class. */
   private static String decodeChars(String s) {
       char[] chars = s.toCharArray();
       for (int i = 0, length = chars.length; i < length; i++) {
           chars[i] = (char)(chars[i] ^ DECODE_KEY[i % 5]);
       }
       return new String(chars).intern();
   }

}
