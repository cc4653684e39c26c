package com.valnevo.common;

import java.lang.reflect.Array;

/**
 * HashCode implementation using the approach from Joshua Bloch:
 * <pre>
 *   hashCode := 23<br>
 *   for each significant field <tt>f</tt><br>
 *   {<br>
 *       // boolean<br>
 *       hashCode := 37 * hashcode + (f ? 1 : 0);
 *       <br>
 *       // char, byte, short, int<br>
 *       hashCode := 37 * hashcode + f;<br>
 *       <br>       
 *       // long<br>
 *       long <tt>f</tt>_bits = <tt>f</tt> ^ (<tt>f</tt>>>> 32);
 *       hashCode := 37 * hashcode + (int) <tt>f</tt>_bits;
 *       <br>       
 *       // float<br>
 *       hashCode := 37 * hashcode + Float.floatToIntBits(f);
 *       <br>       
 *       // double<br>
 *       long f_bits = Double.doubleToLongBits(f);
 *       hashCode := 37 * hashcode + (int) (f_bits ^ (f_bits>>>32);
 *       <br>
 *       // object<br>
 *       hashCode := 37 * hashcode + f.hashCode();
 *   }<br>
 * </pre>
 */
public final class HashCodeUtilities
{

    /**Bloch's parameters*/
   public static final int SEED = 23;
   private static final int MULTIPLIER = 37;

   private HashCodeUtilities() {}

   /**Adds the hash code of the boolean value to the current evolving hash code.*/
   public static int hash(int aSeed , boolean aBoolean) {
     return scale(aSeed) + (aBoolean ? 1:0);
   }

   /**Adds the hash code of the char value to the current evolving hash code.*/
   public static int hash(int aSeed , char aChar) {
     return scale(aSeed) + (int)aChar;
   }

   /**Adds the hash code of the int value to the current evolving hash code.*/
   public static int hash(int aSeed , int aInt) {
     return scale(aSeed) + aInt;
   }

   /**Adds the hash code of the long value to the current evolving hash code.*/
   public static int hash(int aSeed , long aLong) {
     return scale(aSeed) + (int)(aLong ^ (aLong >>> 32));
   }

   /**Adds the hash code of the float value to the current evolving hash code.*/
   public static int hash(int aSeed , float aFloat) {
     return hash( aSeed , Float.floatToIntBits(aFloat) );
   }

   /**Adds the hash code of the double value to the current evolving hash code.*/
   public static int hash(int aSeed , double aDouble) {
     return hash( aSeed , Double.doubleToLongBits(aDouble) );
   }

   /**Adds the hash code of the (possibly null) object value to the current evolving hash code.
   <tt>aObject</tt> may be a single object, or an array of objects, possibly multi-dimensional.*/
   public static int hash(int aSeed , Object aObject) {
      int result = aSeed;
      if ( aObject == null ) {
        result = hash(result, 0);
      }
      else if ( !isArray(aObject) ) {
        result = hash(result, aObject.hashCode());
      }
      else {
        int length = Array.getLength(aObject);
        for ( int idx = 0; idx < length; ++idx ) {
          Object item = Array.get(aObject, idx);
          result = hash(result, item);
        }
      }
      return result;
   }



  private static int scale( int value ){
    return MULTIPLIER * value;
  }
  private static boolean isArray(Object aObject){
    return aObject.getClass().isArray();
  }

}
