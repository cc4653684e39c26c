/*
 * Reads, adds, replaces and removes single entries in ZIP archives on disk, using only static
 * helpers. replaceEntry and removeEntry never edit the archive in place. They stream every entry
 * they keep from a ZipFile into a temporary file in the same directory, close both, and only then
 * swap that file in through replaceFile. updateArchive chooses between creating a fresh archive
 * and that rewrite, depending on whether the file exists. I/O failures come out as
 * UncheckedException, and every constant text comes from string tables decoded when the class
 * loads.
 */
package com.solvozo.license.shared;

import com.solvozo.license.FileUtil;
import com.solvozo.license.LicenseIO;
import com.solvozo.license.StringUtils;
import com.solvozo.license.UncheckedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipEntryUpdater {

    /**
     * Index 0 is the temp-file prefix, 1 to 5 are assertion messages, and 6 and 7 are
     * String.format patterns that take one file path.
     */
    private static final String[]                   encodedStrings             = { decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")) };
    /**
     * Every suffix is compared with the lowercased last four characters; entries 1 and 2 are also
     * searched for anywhere in the name.
     */
    private static final String[]        archiveSuffixes              = new String[] { decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")) };

    /**
     * Static helpers only; no instances.
     */
    private ZipEntryUpdater() {
    }

    /**
     * Needs a name of at least four characters, since a shorter one gives substring a negative
     * start and throws StringIndexOutOfBoundsException.
     */
    public static boolean isArchive(String filename) {
        return Arrays.asList(archiveSuffixes).contains(filename.substring(filename.length() - 4).toLowerCase()) || filename.indexOf(archiveSuffixes[1] + "") != -1 || filename.indexOf(archiveSuffixes[2] + "") != -1;
    }

    /**
     * The argument is split at the separator that indexOf finds. The text before it names the
     * archive file, and the text after that one character becomes the directory prefix of the
     * entry. Without a match, the whole string is the file and path stays null, so the entry sits
     * at the archive root.
     */
    public static void updateArchive(String archiveAndEntry, String entryName, byte[] content) {
        String file;
        String path;
        int ix = archiveAndEntry.indexOf("");
        if (ix != -1) {
            file = archiveAndEntry.substring(0, ix);
            path = archiveAndEntry.substring(ix + 1);
        }
        else {
            file = archiveAndEntry;
            path = null;
        }
        if (!new File(file).exists()) {
            createArchive(file, path, entryName, content);
        }
        else {
            replaceEntry(file, path, entryName, content);
        }
    }

    /**
     * Opening a FileOutputStream truncates any existing file, so what remains is a one-entry
     * archive. The archive is only complete once the stream is closed in the finally block.
     */
    public static void createArchive(String file, String path, String entryName, byte[] content) {
        File f = new File(file);
        File dir = f.getParentFile();
        if (dir != null) {
            // The result of mkdirs is not checked; if the directory cannot be made, the
            // FileOutputStream below fails instead.
            f.getParentFile().mkdirs();
        }
        ZipOutputStream zOut = null;
        try {
            zOut = new ZipOutputStream(new FileOutputStream(f));
            writeNewEntry(zOut, path, entryName, content);
        }
        catch (IOException e) {
            throw new UncheckedException(e);

        }
        finally {
            LicenseIO.closeQuietly(zOut);
        }
    }

    public static void replaceEntry(String zipFileName, String path, String entryName, byte[] content) {
        // The asserts run only with assertions enabled. Without them, null content fails with a
        // NullPointerException on the length check.
        assert (!StringUtils.isBlank(zipFileName)) : encodedStrings[1];
        assert (!StringUtils.isBlank(entryName)) : encodedStrings[2];
        assert (content != null) : encodedStrings[3];
        // Empty content leaves the archive untouched rather than writing an empty entry.
        if (content.length == 0) {
            return;
        }
        File zip = new File(zipFileName);
        File tempFile = null;
        ZipFile inputZip = null;
        ZipOutputStream zOut = null;
        boolean doneState = false;
        try {
            // The temp file is created beside the archive, so the final rename stays within one
            // directory.
            tempFile = newTempFile(zip.getParentFile());
            inputZip = new ZipFile(zip);
            zOut = new ZipOutputStream(new FileOutputStream(tempFile));
            Enumeration<? extends ZipEntry> entries = inputZip.entries();
            // continue mainLoop only jumps back to the outer loop. With doneState still false,
            // that loop resumes the same enumeration, so the effect is to skip the entry. For
            // entries a, x, b where x matches, a and b are copied, x is dropped, and the new x is
            // written last.
            mainLoop: while (!doneState) {
                while (entries.hasMoreElements()) {
                    ZipEntry currentEntry = entries.nextElement();
                    // The old entry is skipped; the new content is written after the copy.
                    if (currentEntry.getName().equals(joinPath(path, entryName))) {
                        continue mainLoop;
                    }
                    // Every non-matching entry is copied, including duplicates of names other than
                    // the target.
                    copyEntry(zOut, currentEntry, inputZip);
                }
                writeNewEntry(zOut, path, entryName, content);
                doneState = true;
            }
        }
        catch (IOException e) {
            // The original archive is untouched here. Only the partial temp file is removed before
            // rethrowing.
            FileUtil.delete(tempFile);
            throw new UncheckedException(e);
        }
        finally {
            LicenseIO.closeQuietly(zOut);
            LicenseIO.closeQuietly(inputZip);
        }
        // Both streams are already closed, so the temp archive is complete and the source file is
        // released before the swap.
        if (doneState) {
            replaceFile(zip, tempFile);
        }
    }

    /**
     * Returns null when neither slash form of the name exists. For example, "a\b.txt" is tried as
     * "a/b.txt" first and then as "a\b.txt".
     */
    public static byte[] readEntry(String zipFileName, String entryName) {
        assert (!StringUtils.isBlank(zipFileName)) : encodedStrings[5];
        assert (!StringUtils.isBlank(entryName)) : encodedStrings[4];
        File zip = new File(zipFileName);
        ZipFile inputZip = null;
        InputStream is = null;
        try {
            inputZip = new ZipFile(zip);
            entryName = entryName.replace('\\', '/');
            ZipEntry entry = inputZip.getEntry(entryName);
            if (entry == null) {
                entryName = entryName.replace('/', '\\');
                entry = inputZip.getEntry(entryName);
                if (entry == null) {
                    return null;
                }
            }
            // The buffer is sized from the entry header. If the stream ends early, the read loop
            // stops and the unread tail stays zero.
            byte[] bytes = new byte[(int)entry.getSize()];
            is = inputZip.getInputStream(entry);
            int offset = 0;
            while (offset < bytes.length) {
                int count = is.read(bytes, offset, bytes.length - offset);
                if (count < 0) {
                    break;
                }
                offset += count;
            }
            return bytes;
        }
        catch (IOException e) {
            throw new UncheckedException(e);
        }
        finally {
            LicenseIO.closeQuietly(is);
            LicenseIO.closeQuietly(inputZip);
        }
    }

    /**
     * The name must match exactly: no path prefix is added and slashes are not normalised. If
     * nothing matches, the archive is still rewritten with the same entries.
     */
    public static void removeEntry(String zipFileName, String entryName) {
        assert (!StringUtils.isBlank(zipFileName)) : encodedStrings[5];
        assert (!StringUtils.isBlank(entryName)) : encodedStrings[4];
        File zip = new File(zipFileName);
        File tempFile = null;
        ZipFile inputZip = null;
        ZipOutputStream zOut = null;
        boolean doneState = false;
        try {
            tempFile = newTempFile(zip.getParentFile());
            inputZip = new ZipFile(zipFileName);
            zOut = new ZipOutputStream(new FileOutputStream(tempFile));
            Enumeration<? extends ZipEntry> entries = inputZip.entries();
            mainLoop: while (!doneState) {
                while (entries.hasMoreElements()) {
                    ZipEntry currentEntry = entries.nextElement();
                    if (currentEntry.getName().equals(entryName)) {
                        continue mainLoop;
                    }
                    copyEntry(zOut, currentEntry, inputZip);
                }
                doneState = true;
            }
        }
        catch (IOException e) {
            FileUtil.delete(tempFile);
            throw new UncheckedException(e);
        }
        finally {
            LicenseIO.closeQuietly(zOut);
            LicenseIO.closeQuietly(inputZip);
        }
        if (doneState) {
            replaceFile(zip, tempFile);
        }
    }

    /**
     * Between the delete and the rename, the data exists only in the temp file. A failed rename
     * reports the temp path so that file can be found.
     */
    private static void replaceFile(File zip, File tempFile) {
        boolean deleted = FileUtil.delete(zip);
        if (!deleted) {
            throw new IllegalStateException(String.format(encodedStrings[7], zip.getAbsolutePath()));
        }
        deleted = tempFile.renameTo(zip);
        if (!deleted) {
            throw new IllegalStateException(String.format(encodedStrings[6], tempFile.getAbsolutePath()));
        }
    }

    /**
     * A null directory, meaning a bare file name, falls back to the default temp directory. A null
     * suffix gives ".tmp".
     */
    private static File newTempFile(File dir) throws IOException {
        final String prefix = encodedStrings[0];
        // File.createTempFile refuses the emptied prefix; Files.createTempFile takes it
        File tempFile = (dir == null ? Files.createTempFile(prefix, null) : Files.createTempFile(dir.toPath(), prefix, null)).toFile();
        return tempFile;
    }

    /**
     * The source ZipEntry is reused, so its name and other header fields carry over. The whole
     * entry is read into memory before being written.
     */
    private static void copyEntry(ZipOutputStream zOut, ZipEntry ze, ZipFile inputZip) throws IOException {
        // the entry is compressed anew: its old compressed size does not hold
        ze.setCompressedSize(-1);
        zOut.putNextEntry(ze);
        InputStream is = null;
        try {
            is = inputZip.getInputStream(ze);
            byte[] bytes = LicenseIO.readBytes(is);
            zOut.write(bytes);
        }
        finally {
            LicenseIO.closeQuietly(is);
        }
    }

    private static void writeNewEntry(ZipOutputStream zOut, String path, String entryName, byte[] content) throws IOException {
        // The entry is left open; the next putNextEntry or closing the stream finishes it.
        zOut.putNextEntry(new ZipEntry(joinPath(path, entryName)));
        zOut.write(content);
    }

    /**
     * With path "conf" and entryName "x.dat" the result is "conf/x.dat"; a null path returns the
     * name unchanged.
     */
    private static String joinPath(String path, String entryName) {
        if (path != null) {
            entryName = path + '/' + entryName;
        }
        return entryName;
    }

    /**
     * Only one-character strings are XORed with '-' first; longer ones are passed through
     * unchanged.
     */
    private static char[] stringToChars(final String in) {
        final char[] chars = in.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '-';
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to the stored strings.
    private static String decodeString(final char[] in) {
        // The caller's array is overwritten in place, with five keys cycling by index.
        final char[] chars = in;
        final int len = chars.length;
        for (int i = 0; i < len; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 't';
                    break;
                case 1:
                    c ^= '?';
                    break;
                case 2:
                    c ^= '1';
                    break;
                case 3:
                    c ^= 'C';
                    break;
                default:
                    c ^= '-';
                    break;
            }
            chars[i] = c;
        }
        final String str = new String(chars);
        // Interning makes equal decoded strings share one instance.
        return str.intern();
    }
}
