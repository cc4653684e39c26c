/*
 * Reads one license text both as key records, with comment lines, trailing comments, blanks and
 * indentation dropped, and as whole text.
 */
package com.solvozo.license;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class LicenseIOTest {

    /**
     * Covers a comment line, a trailing comment, a blank line, indentation and a CRLF ending.
     */
    private static final String FILE = "# licence\nKEY-1 # note\n\n  KEY-2\r\n";

    @Test
    public void readsLinesWithoutCommentsAndTheWholeText() {
        final List<LicenseRecord> records = LicenseIO.readLines(
                new ByteArrayInputStream(FILE.getBytes(StandardCharsets.UTF_8)), "UTF-8", new CommentLineFilter());

        assertEquals(2, records.size());
        assertEquals("KEY-1", records.get(0).getKey());
        assertEquals(1, records.get(0).getVersion());
        assertEquals("KEY-2", records.get(1).getKey());
        assertEquals(3, records.get(1).getVersion());
        // The whole text keeps comments and blank lines but turns "\r\n" into "\n".
        assertEquals("# licence\nKEY-1 # note\n\n  KEY-2\n",
                LicenseIO.readText(new ByteArrayInputStream(FILE.getBytes(StandardCharsets.US_ASCII))));
    }
}
