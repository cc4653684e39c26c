/*
 * Opens, chooses and stores local files through Swing dialogs and java.io, with each disk or
 * dialog step run inside AccessController.doPrivileged. createFileChooser turns a
 * FileChooserConfig into a JFileChooser, and chooseFiles shows it and turns each chosen file into
 * a FileContents through getFileContent. openFiles and the dialog-based storeFile both build on
 * chooseFiles, while openFile and the path-based storeFile work on a path directly. Input streams
 * in the returned FileContents are left open for the caller. The other streams opened along the
 * way are closed inside this class.
 */
package com.solvozo.base.trusted;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.StringUtilities;
import com.solvozo.base.client.FileContents;
import com.solvozo.base.client.IFileService;
import com.solvozo.base.client.ServiceException;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.FileChooserConfig;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class AllPermissionsFileService implements IFileService {

    /**
     * Builds a new chooser for each call from the config's values, and copies optional values only
     * when they are set. The subclass makes a save dialog ask before it accepts an existing file.
     */
    protected JFileChooser createFileChooser(final FileChooserConfig fileChooserConfig) {
        JFileChooser fileChooser = new JFileChooser() {
            private static final long serialVersionUID = 1L;

            @Override
            public void approveSelection() {
                File file = getSelectedFile();
                // The question is asked only when the config requests it, the file exists and this
                // is a save dialog. Open dialogs, and new files, fall through to the plain approve
                // below.
                if (fileChooserConfig.isConfirmBeforeOverwrite() && file.exists() && getDialogType() == SAVE_DIALOG) {
                    int result = JOptionPane.showConfirmDialog(this, String.format(fileChooserConfig.getConfirmBeforeOverwriteMessageFormat(), file.getAbsolutePath()),
                                    fileChooserConfig.getConfirmBeforeOverwriteDialogTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    switch (result) {
                        case JOptionPane.YES_OPTION:
                            super.approveSelection();
                            return;
                        // Returning without calling super leaves the dialog open, so the user can
                        // pick another name instead of overwriting.
                        case JOptionPane.NO_OPTION:
                        case JOptionPane.CLOSED_OPTION:
                            return;
                        default:
                            throw new IllegalArgumentException(String.format("Unexpected option '%d'.", result));
                    }
                }
                super.approveSelection();
            }
        };
        if (fileChooserConfig.getSelectedFile() != null) {
            File file = new File(fileChooserConfig.getSelectedFile());
            fileChooser.setSelectedFile(file);
        }
        if (fileChooserConfig.getCurrentDirectory() != null) {
            File dir = new File(fileChooserConfig.getCurrentDirectory());
            fileChooser.setCurrentDirectory(dir);
        }
        if (fileChooserConfig.getDialogTitle() != null) {
            fileChooser.setDialogTitle(fileChooserConfig.getDialogTitle());
        }
        if (fileChooserConfig.getApproveButtonToolTipText() != null) {
            fileChooser.setApproveButtonToolTipText(fileChooserConfig.getApproveButtonToolTipText());
        }
        // A NUL char means no mnemonic was configured, so the chooser's default is kept.
        if (fileChooserConfig.getApproveButtonMnemonic() != '\0') {
            fileChooser.setApproveButtonMnemonic(fileChooserConfig.getApproveButtonMnemonic());
        }
        fileChooser.setFileHidingEnabled(fileChooserConfig.isFileHidingEnabled());
        fileChooser.setFileSelectionMode(fileChooserConfig.getFileSelectionMode());
        fileChooser.setDialogType(fileChooserConfig.getDialogType());
        fileChooser.setAcceptAllFileFilterUsed(fileChooserConfig.isAcceptAllFileFilterUsed());
        fileChooser.setMultiSelectionEnabled(fileChooserConfig.isMultiSelectionEnabled());
        fileChooser.setControlButtonsAreShown(fileChooserConfig.getControlButtonsAreShown());

        // Each filter config becomes one choosable filter through createFileFilter, which
        // subclasses can override. Filters are added in array order after the other settings.
        for (int i = 0; i < fileChooserConfig.getFileFilterConfigs().length; i++) {
            FileChooserConfig.FileFilterConfig fileFilterConfig = fileChooserConfig.getFileFilterConfigs()[i];
            String[] allowedExtensions = fileFilterConfig.getAllowedExtensions();
            String description = fileFilterConfig.getDescription();
            FileFilter fileFilter = createFileFilter(allowedExtensions, description);
            fileChooser.addChoosableFileFilter(fileFilter);
        }
        return fileChooser;
    }

    protected FileFilter createFileFilter(String[] allowedExtensions, String description) {
        return new ExtensionFileFilter(allowedExtensions, description);
    }

    /**
     * @see com.solvozo.base.client.IFileService#chooseFiles(com.solvozo.base.shared.FileChooserConfig,
     *      UIComponent)
     */
    @Override
    public FileContents[] chooseFiles(final FileChooserConfig fileChooserConfig, final UIComponent parent) throws ServiceException {
        AssertUtilities.assertNotNull(fileChooserConfig, "file chooser configuration");
        
        try {
            // The dialog, the selection and the opening of each file all run in this one
            // privileged block. Any exception from it, including a ServiceException from
            // getFileContent, reaches the caller wrapped in a new ServiceException.
            return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents[]>() {
                @Override
                public FileContents[] run() throws Exception {
                    JFileChooser fileChooser = createFileChooser(fileChooserConfig);
                    Component basicParent = null;
                    // With a null parent, showDialog gets a null owner.
                    if (parent != null) {
                        basicParent = parent.getBasicComponent();
                    }
                    int fileChooserResult = fileChooser.showDialog(basicParent, fileChooserConfig.getApproveButtonText());
                    switch (fileChooserResult) {
                        case JFileChooser.APPROVE_OPTION :
                            File[] files;
                            // Both modes end in a File array, so the loop below handles one file
                            // and many files the same way. A single selection of null gives a null
                            // result rather than an empty array.
                            if (fileChooser.isMultiSelectionEnabled()) {
                                files = fileChooser.getSelectedFiles();
                            } else {
                                File selectedFile = fileChooser.getSelectedFile();
                                files = (selectedFile == null ? null : new File[] { selectedFile });
                            }
                            if(files == null) {
                                return null;
                            }
                            int len = files.length;
                            FileContents[] result = new FileContents[len];
                            for (int i = 0; i < len; i++) {
                                // Each chosen file is opened in order. If file 3 of 5 fails, files
                                // 1 and 2 already hold open streams and are closed before
                                // rethrowing, while entries 3 to 5 are still null.
                                try {
                                    result[i] = getFileContent(files[i].getAbsolutePath());
                                } catch (ServiceException e) {
                                    closeInputStreams(result);
                                    throw e;
                                }
                            }
                            return result;
                            
                        // Cancel, error and any other result code give null, which callers treat
                        // as no choice.
                        case JFileChooser.CANCEL_OPTION : 
                        case JFileChooser.ERROR_OPTION : 
                        default :
                            return null;
                    }
                }
            });
        } catch (Exception e) {
            throw new ServiceException("Could not choose file.", e);
        }
    }

    /**
     * @see com.solvozo.base.client.IFileService#openFile(java.lang.String)
     */
    @Override
    public FileContents openFile(final String filePath) throws ServiceException {
        AssertUtilities.assertNotNull(filePath, "file path");
        
        try {
            // The FileContents returned here holds an open stream when the path is an existing
            // regular file, and the caller must close it.
            return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
                @Override
                public FileContents run() throws Exception {
                    return getFileContent(filePath);
                }
            });
        } catch (Exception e) {
            throw new ServiceException(String.format("Could not open file '%s'.", filePath), e);
        }
    }

    /**
     * @see com.solvozo.base.client.IFileService#openFiles(com.solvozo.base.shared.FileChooserConfig,
     *      UIComponent)
     */
    @Override
    public FileContents[] openFiles(FileChooserConfig fileChooserConfig, final UIComponent parent) throws ServiceException {
        AssertUtilities.assertNotNull(fileChooserConfig, "file chooser configuration");
        
        FileContents[] chosenFiles = chooseFiles(fileChooserConfig, parent);
        // An empty selection is turned into null, so callers only have to check for null.
        if (chosenFiles == null || chosenFiles.length == 0) {
            return null;
        }
        return chosenFiles;
    }

    /**
     * @see com.solvozo.base.client.IFileService#storeFile(java.lang.String, InputStream, boolean)
     */
    @Override
    public FileContents storeFile(final String filePath, final InputStream in, final boolean overwrite) throws ServiceException {
        AssertUtilities.assertNotNull(filePath, "file path");
        AssertUtilities.assertNotNull(in, "input stream");
        
        // A blank path gives null without touching the disk. Null path or stream has already
        // failed the assertions above.
        if (StringUtilities.isBlank(filePath)) {
            return null;
        }
        try {
            return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
                @Override
                public FileContents run() throws Exception {
                    FileOutputStream out = null;
                    try {
                        assert !StringUtilities.isBlank(filePath) : "Non-blank file expected here.";
                        
                        File file = new File(filePath);
                        String absolutePath = file.getAbsolutePath();
                        // Without overwrite, an existing file is refused before writeFile would
                        // truncate it. The IOException is then wrapped by the outer catch.
                        if (file.exists() && !overwrite) {
                            throw new IOException(String.format("Given file '%s' already exists.", absolutePath));
                        }
                        // writeFile hands back the still-open output stream, and the finally block
                        // closes it whether the return below succeeds or not.
                        out = writeFile(filePath, in);
                        // The result carries no stream, only the absolute path, the name and the
                        // length read back after writing.
                        return new FileContents(absolutePath, null, file.length(), file.getName());
                    } finally {
                        IOUtilities.closeQuietly(out);
                    }
                }
            });
        } catch (Exception e) {
            throw new ServiceException(String.format("Could not store file '%s'.", filePath), e);
        }
    }

    /**
     * @see com.solvozo.base.client.IFileService#storeFile(com.solvozo.base.shared.FileChooserConfig,
     *      UIComponent, InputStream)
     */
    @Override
    public FileContents storeFile(FileChooserConfig fileChooserConfig, UIComponent parent, InputStream in) throws ServiceException {
        AssertUtilities.assertNotNull(fileChooserConfig, "file chooser configuration");
        AssertUtilities.assertNotNull(in, "input stream");
        
        FileContents[] chosenFiles = chooseFiles(fileChooserConfig, parent);
        // only the paths are needed: the streams opened on existing files are closed
        closeInputStreams(chosenFiles);
        // With overwrite true, the overwrite question shown by the chooser is the only guard. Only
        // the first chosen file is written, even if several were selected.
        return (chosenFiles == null ? null : storeFile(chosenFiles[0].getFilePath(), in, true));
    }

    private static void closeInputStreams(FileContents[] files) {
        // The loop stops at the first null entry, which matches the partly filled array left by a
        // failure in chooseFiles. A null array is a no-op.
        for (int i = 0; files != null && i < files.length && files[i] != null; i++) {
            IOUtilities.closeQuietly(files[i].getInputStream());
        }
    }

    // creates the file contents of the given path, with a stream on the file if it is an existing regular file.
    protected FileContents getFileContent(final String filePath) throws ServiceException {
        AssertUtilities.assertNotNull(filePath, "file path");
        
        try {
            // Wraps any failure, including one from createInputStream, in a ServiceException
            // naming the path. For a path that does not exist, java.io.File reports length 0 and
            // the stream is null.
            return AccessController.doPrivileged(new PrivilegedExceptionAction<FileContents>() {
                @Override
                public FileContents run() throws Exception {
                    File file = new File(filePath);
                    return new FileContents(file.getAbsolutePath(), createInputStream(file), file.length(), file.getName());
                }
            });
        } catch (Exception e) {
            throw new ServiceException(String.format("Could not open file '%s'", filePath), e);
        }
    }

    protected InputStream createInputStream(File file) throws IOException {
        // Directories and missing paths get no stream, so a FileContents can describe a file that
        // a save dialog is about to create.
        return !file.isDirectory() && file.exists() ? new FileInputStream(file) : null;
    }
    
    /**
     * Copies the input in 10240-byte chunks until read returns -1 (or 0). The input stream is left
     * open for its owner. On success the output stream is returned open for the caller to close,
     * and on a read or write failure it is closed here before rethrowing.
     */
    private FileOutputStream writeFile(String filePath, InputStream in) throws FileNotFoundException, IOException {
        FileOutputStream out;
        out = new FileOutputStream(filePath);
        byte[] data = new byte[10240];
        int numRead = 0;
        try {
            while ((numRead = in.read(data)) > 0) {
                out.write(data, 0, numRead);
            }
        } catch (IOException e) {
            IOUtilities.closeQuietly(out);
            throw e;
        }
        return out;
    }

    /**
     * Extensions are stored as given, without a leading period, and compared as file name
     * suffixes.
     */
    public static class ExtensionFileFilter extends FileFilter {
        private final String[] fAllowedExtensions;
        private final String fDescription;

        /**
         * A file filter accepting directories and files with one of the given
         * extensions.
         * 
         * @param allowedExtensions string array of allowed extensions like "html"  without leading periodic sign (e.g, new String[] {"txt", "ascii"})
         * @param description description of this filter shown in the filter combo box, for example "text files".
         */
        public ExtensionFileFilter(String[] allowedExtensions, String description) {
            fAllowedExtensions = allowedExtensions;
            fDescription = description;
        }

        @Override
        public boolean accept(File file) {
            // Directories are always accepted so the user can still move through folders while a
            // filter is active.
            if (file.isDirectory()) {
                return true;
            }
            for (int j = 0; j < fAllowedExtensions.length; j++) {
                // The match is case-sensitive and needs the period. For example, with "txt",
                // "notes.txt" is accepted but "notes.TXT" and "txt" are not. An empty extension
                // array accepts only directories.
                String extension = '.' + fAllowedExtensions[j];
                if (file.getName().endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            return fDescription;
        }
    }
}
