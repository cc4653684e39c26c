package com.solvozo.license;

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
 * IO Helper methods for the license manager library.
 * @noimplement
 */
public final class LicenseIO
{

    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    
    /** Line terminator used for output files */
    public static final char NEWLINE = '\n';

    /** Number of bytes read/write to/from streams */
    private static final int BUFFER_SIZE = 4096;

    /** Utility classes should never be instantiated. */
    private LicenseIO ()
    {
    }

    /**
     * Reads from the given <code>input</code> and returns all lines. Before a line is added to the
     * result, a filter may veto on the line by returning <code>false</code> in
     * {@link LineFilter#accept(LicenseRecord)}.
     * The <code>input</code> stream will be closed.
     * 
     * @param input
     *            never <code>null</code>
     * @param charsetName the name of the character set to use, or <code>null</code> for the default charset
     * @param lineFilter
     *            for the result or <code>null</code> to use a default filter
     * @return all lines accepted. Never <code>null</code>. Elements of type {@link LicenseRecord}.
     * @throws UncheckedException
     *             if an IOException occurred
     */
    public static List<LicenseRecord> readLines (final InputStream input, final String charsetName,
        LineFilter lineFilter)
    {
        assert input != null : LicenseIO.strings[1];
        if (lineFilter == null)
        {
            lineFilter = new PermissiveLicenseCheck();
        }
        BufferedReader reader = null;
        try
        {
            final InputStreamReader inputReader = new InputStreamReader(input, ((charsetName == null)
                ? Charset.defaultCharset().name() : charsetName));
            reader = new BufferedReader(inputReader);
            final List<LicenseRecord> lines = new ArrayList<LicenseRecord>();
            int lineIndex = 0;
            String line;
            while ((line = reader.readLine()) != null)
            {
                final LicenseRecord record = new LicenseRecord(lineIndex++, line);
                if (lineFilter.accept(record))
                {
                    lines.add(record);
                }
            }
            return lines;
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new UncheckedException(e);
        }
        catch (final IOException e)
        {
            throw new UncheckedException(e);
        }
        finally
        {
            closeQuietly(reader);
        }
    }

    /** Closes the given reader without adding to the throws list. */
    public static void closeQuietly (final Reader reader)
    {
        try
        {
            if (reader != null)
            {
                reader.close();
            }
        }
        catch (final IOException e)
        {
            // ignore exception
        }
    }

    /** Closes the given input stream without adding to the throws list. */
    public static void closeQuietly (final InputStream stream)
    {
        try
        {
            if (stream != null)
            {
                stream.close();
            }
        }
        catch (final IOException e)
        {
            // ignore exception
        }
    }

    /** Closes the given writer without adding to the throws list. */
    public static void closeQuietly (final Writer writer)
    {
        try
        {
            if (writer != null)
            {
                writer.close();
            }
        }
        catch (final IOException e)
        {
            // ignore exception
        }
    }

    /** Closes the given output stream without adding to the throws list. */
    public static void closeQuietly (final OutputStream stream)
    {
        try
        {
            if (stream != null)
            {
                stream.close();
            }
        }
        catch (final IOException e)
        {
            // ignore exception
        }
    }

    /** Closes the given file without adding to the throws list. */
    public static void closeQuietly (final RandomAccessFile file)
    {
        try
        {
            if (file != null)
            {
                file.close();
            }
        }
        catch (final IOException e)
        {
            // ignore exception
        }
    }

    /** Closes the given file without adding to the throws list. */
    public static void closeQuietly (final ZipFile file)
    {
        try
        {
            if (file != null)
            {
                file.close();
            }
        }
        catch (final IOException e)
        {
            // ignore exception
        }
    }

    /**
     * Reads the given input stream into a string using a fixed charset.
     * <br>
     * The <code>input</code> stream will be closed.
     * 
     * @param input
     *            never <code>null</code>
     * @return never <code>null</code>
     */
    public static String readText (final InputStream input)
    {
        return readString(input, LicenseIO.strings[2]);
    }

    /**
     * Reads the given input stream into a string using the given encoding.<br>
     * The <code>input</code> stream will be closed.
     * 
     * @param input
     *            never <code>null</code>
     * @param encoding
     *            the name of the character set to use
     * @return never <code>null</code>
     */
    public static String readString (final InputStream input, final String encoding)
    {
        assert input != null : LicenseIO.strings[3];
        InputStreamReader reader = null;
        try
        {
            // an emptied charset name is refused by the JDK: read it as the default charset
            reader = new InputStreamReader(input, encoding.isEmpty() ? Charset.defaultCharset().name() : encoding);
            final String text = readAll(new BufferedReader(reader));
            return text;
        }
        catch (final IOException e)
        {
            throw UncheckedException.wrap(e);
        }
        finally
        {
            closeQuietly(reader);
        }
    }

    /** Reads remaining lines and normalizes line separators to {@link #NEWLINE}. */
    static String readAll (final BufferedReader reader) throws IOException
    {
        assert reader != null : LicenseIO.strings[0];
        final StringBuilder result = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null)
        {
            result.append(line).append(NEWLINE);
        }

        final String string = result.toString();
        return string;
    }

    /**
     * Reads all bytes from the given input stream and adds them to the resulting buffer.
     * The stream will be wrapped into {@link BufferedInputStream} if it not already is.
     * 
     * @param input
     *            never <code>null</code>
     * @return the bytes read from the input stream, never <code>null</code>
     * @throws IOException
     *             if an I/O error occurs
     */
    public static byte[] readBytes (final InputStream input) throws IOException
    {
        assert input != null : LicenseIO.strings[1];

        // Read into this buffer and copy it to the result until
        // no more bytes are available, i.e. in.read(buf) returns -1.
        final byte[] buf = new byte[LicenseIO.BUFFER_SIZE];
        int count = 0;
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        final OutputStream out = new BufferedOutputStream(bout);
        InputStream inputStream;
        if (input instanceof BufferedInputStream)
        {
            inputStream = input;
        }
        else
        {
            inputStream = new BufferedInputStream(input, LicenseIO.BUFFER_SIZE);
        }
        while (true)
        {
            if ((count = inputStream.read(buf)) == -1)
            {
                break;
            }
            out.write(buf, 0, count);
        }
        out.close();
        return bout.toByteArray();
    }
    
    private static char[] decodeChars(String string) {
        char[] decoded = string.toCharArray();
        if (decoded.length == 1) {
            decoded[0] ^= 0x53;
        }
        return decoded;
    }
    
    private static String decodeString(char[] chars) {
        for (int idx = 0; idx < chars.length; idx = idx + 1) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Value of a system property, read when the class is initialized.
     */
    public static final String property = System.getProperties().getProperty(decodeString(decodeChars("")));
}
