/*
 * Builds a small archive in a JUnit temporary folder and edits it through ZipEntryUpdater by path,
 * checking each entry's bytes after a create, an added entry, a replaced entry and a removal.
 */
package com.solvozo.license.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipEntryUpdaterTest {

    /**
     * The folder is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] bytes(final String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void readsReplacesAndRemovesEntries() {
        final File zip = new File(folder.getRoot(), "licence.zip");
        final String name = zip.getPath();
        ZipEntryUpdater.createArchive(name, null, "a.txt", bytes("one"));
        // Replacing an entry the archive lacks adds it.
        ZipEntryUpdater.replaceEntry(name, null, "b.txt", bytes("other"));
        assertArrayEquals(bytes("one"), ZipEntryUpdater.readEntry(name, "a.txt"));

        // Replacing an existing entry overwrites its content.
        ZipEntryUpdater.replaceEntry(name, null, "a.txt", bytes("two"));
        assertArrayEquals(bytes("two"), ZipEntryUpdater.readEntry(name, "a.txt"));

        ZipEntryUpdater.removeEntry(name, "a.txt");
        // A removed entry reads as null while the other entry keeps its bytes.
        assertNull(ZipEntryUpdater.readEntry(name, "a.txt"));
        assertArrayEquals(bytes("other"), ZipEntryUpdater.readEntry(name, "b.txt"));
        // the temporary copies have replaced the archive
        assertEquals(1, folder.getRoot().list().length);
    }
}
