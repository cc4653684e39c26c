package com.solvozo.base.client;

import java.io.InputStream;

/**
 * A file on the client as a file service hands it out: its path, name and length, and a stream of its content.
 */
public class FileContents {

    private final String filePath;
    private final InputStream inputStream;
    private final long fileLength;
    private final String fileName;

    /**
     * @param filePath the absolute path of the file
     * @param inputStream the content of the file, or null if it is not to be read
     * @param fileLength the length of the file in bytes
     * @param fileName the name of the file
     */
    public FileContents(String filePath, InputStream inputStream, long fileLength, String fileName) {
        this.filePath = filePath;
        this.inputStream = inputStream;
        this.fileLength = fileLength;
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @return the name to show the user: the path of the file, or its name if the path is not known
     */
    public String getDisplayName() {
        return filePath != null ? filePath : fileName;
    }
}
