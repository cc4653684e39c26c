package com.valnevo.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Common IO operations...
 */
public final class IOUtilities
{
   public static final char LF = '\n';
   public static final String LINE_SEPARATOR = System.getProperty(decodeChars(stringToChars("")));

   private IOUtilities() {}

   /**
    * Returns a line list from a source given as a InputStream, using the given encoding
    * or the default encoding if none is given.
    * Lines are filtered by a given ILineFilter.
    *
    * @param pStreamIn InputStream to read lines from.
    * @param pEncoding Encoding of the stream, or null for the default encoding.
    * @param pFilter Filter to determine, if lines are included into the result.
    * @return a list of Lines.
    */
   public static List<Line> toLineList(InputStream pStreamIn,
                                       String pEncoding,
                                       ILineFilter pFilter)
   {
     assert pStreamIn != null : encodedStrings[1];

     if ( pFilter == null ) {
       pFilter = new TrueLineFilter();
     }

     BufferedReader reader = null;
     try {
       reader = new BufferedReader(new InputStreamReader(pStreamIn,
                                                         (pEncoding != null) ? pEncoding : Charset.defaultCharset().name()));
       List<Line> lineList = new ArrayList<>();
       int lineNumber = 0;
       String text = null;
       while ( ( text = reader.readLine()) != null ) {
         final Line line = new Line(lineNumber++, text);
         if ( pFilter.acceptLine( line ) ) {
           lineList.add( line );
         }
       }
       return lineList;
     }
     catch (UnsupportedEncodingException cause) {
         throw new CheckedExceptionTunnel(cause);
     }
     catch ( IOException cause ) {
       throw new CheckedExceptionTunnel(cause);
     }
     finally {
         closeQuietly(reader);
     }
   }

   /**Performs a null-safe close of the stream.*/
   public static void closeQuietly( final Reader aReader )
   {
     if ( aReader == null ) {
       return;
     }
     try {
       aReader.close();
     }
     catch ( IOException ignored ) {
     }
   }

   /**Performs a null-safe close of the stream.*/
   public static void closeQuietly( final InputStream aInput )
   {
     if ( aInput == null ) {
       return;
     }
     try {
       aInput.close();
     }
     catch ( IOException ignored ) {
     }
   }

   /**Performs a null-safe close of the stream.*/
   public static void closeQuietly( final Writer aWriter )
   {
     if ( aWriter == null ) {
       return;
     }
     try {
       aWriter.close();
     }
     catch ( IOException ignored ) {
     }
   }

   /**Performs a null-safe close of the stream.*/
   public static void closeQuietly( final OutputStream aOutput )
   {
     if ( aOutput == null ) {
       return;
     }
     try {
       aOutput.close();
     }
     catch ( IOException ignored ) {
     }
   }

   /**Performs a null-safe close of the stream.*/
   public static void closeQuietly( RandomAccessFile pAccessFile )
   {
     if ( pAccessFile == null ) {
       return;
     }
     try {
       pAccessFile.close();
     }
     catch ( IOException ignored ) {
     }
   }

   /**Performs a null-safe close of the stream.*/
   public static void closeQuietly( ZipFile input )
   {
     if ( input == null ) {
       return;
     }

     try {
       input.close();
     }
     catch ( IOException ignored ) {
     }
   }

   /** Read a stream with a fixed default encoding. Will never return null.
    */
   public static String loadToString(final InputStream input) {
     return loadToString(input, encodedStrings[0]);
   }

   /**
    * Read a stream. Will never return null.
    */
   public static String loadToString(final InputStream input, final String charset) {
     assert input != null : encodedStrings[2];

     InputStreamReader reader = null;

     try {
       reader = new InputStreamReader(input, charset);
       return readAllLines(new BufferedReader(reader));
     }
     catch ( IOException cause ) {
       throw CheckedExceptionTunnel.wrapIfNecessary( cause );
     }
     finally {
         closeQuietly(reader);
     }
   }

   static String readAllLines( BufferedReader aReader ) throws IOException
   {
     assert aReader != null : encodedStrings[3];

     StringBuilder result = new StringBuilder();
     for( String line; (line = aReader.readLine()) != null; ){
       result.append( line ).append( LF );
     }
     return result.toString();
   }

   /** Reads a InputStream as an array of bytes.
    *  The inputStream is not closed.
    */
   public static byte[] toByteArray(InputStream inputStream) throws IOException {
     assert inputStream != null : encodedStrings[1];
     final int bufferSize = 4096;

     ByteArrayOutputStream baos = new ByteArrayOutputStream();
     OutputStream out = new BufferedOutputStream(baos);
     BufferedInputStream in = inputStream instanceof BufferedInputStream ? (BufferedInputStream) inputStream : new BufferedInputStream(inputStream, bufferSize);

     // copy
     byte[] buffer = new byte[bufferSize];
     int nbRead = 0;

     while ((nbRead = in.read(buffer)) != -1) {
       out.write(buffer, 0, nbRead);
     }
     out.close();
     return baos.toByteArray();
   }

   private static final String[] encodedStrings = new String[] {
           decodeChars(stringToChars("")),
           decodeChars(stringToChars("")),
           decodeChars(stringToChars("")),
           decodeChars(stringToChars(""))
   };

   private static final int[] DECODE_KEY = {1, 81, 78, 57, 45};

   /** First decoding step for the obfuscated string constants of this class. */
   private static char[] stringToChars(String s) {
       char[] chars = s.toCharArray();
       if (chars.length < 2) {
           chars[0] = (char)(chars[0] ^ 0x2d);
       }
       return chars;
   }

   private static String decodeChars(char[] chars) {
       for (int i = 0, length = chars.length; i < length; i++) {
           chars[i] = (char)(chars[i] ^ DECODE_KEY[i % 5]);
       }
       return new String(chars).intern();
   }
}
