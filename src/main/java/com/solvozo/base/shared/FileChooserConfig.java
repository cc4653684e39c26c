/*
 * Carries the settings of a file chooser as a mutable, serializable bean: each property has a
 * plain getter and setter that store and return the value without checks. Only the file filters
 * are kept in a list, which grows through addFileFilterConfig and is read back as an array. The
 * nested FileFilterConfig is fixed once built and holds one filter's extensions and description.
 * Nothing here opens a chooser; the values take effect only where other code applies them.
 */
package com.solvozo.base.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * The settings of a file chooser shown on the client. The defaults are those of a new {@link JFileChooser}.
 */
public class FileChooserConfig implements Serializable {

    /**
     * Pinned so the serialized form stays readable across builds; changing it makes earlier
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference is final but the contents grow; the list accepts duplicates and null because
     * add does no check.
     */
    private final List<FileFilterConfig> fileFilterConfigs = new ArrayList<FileFilterConfig>();
    private String selectedFile;
    private String currentDirectory;
    private String dialogTitle;
    private String approveButtonToolTipText;
    /**
     * Without an initializer this starts as the char zero.
     */
    private char approveButtonMnemonic;
    private String approveButtonText;
    private boolean fileHidingEnabled = true;
    /**
     * Holds one of JFileChooser's selection mode constants; the setter does not check the range,
     * so any int is stored.
     */
    private int fileSelectionMode = JFileChooser.FILES_ONLY;
    /**
     * Likewise a JFileChooser dialog type constant, stored unchecked.
     */
    private int dialogType = JFileChooser.OPEN_DIALOG;
    private boolean acceptAllFileFilterUsed = true;
    private boolean multiSelectionEnabled;
    private boolean controlButtonsAreShown = true;
    private boolean confirmBeforeOverwrite;
    /**
     * This title and the message format below stay null until set.
     */
    private String confirmBeforeOverwriteDialogTitle;
    private String confirmBeforeOverwriteMessageFormat;

    public FileFilterConfig[] getFileFilterConfigs() {
        // Copies into a fresh array of the list's size, so callers cannot change the list through
        // it; with no filters added this is an empty array, never null.
        return fileFilterConfigs.toArray(new FileFilterConfig[fileFilterConfigs.size()]);
    }

    public void addFileFilterConfig(FileFilterConfig fileFilterConfig) {
        // Appends at the end, so getFileFilterConfigs lists filters in the order of these calls.
        fileFilterConfigs.add(fileFilterConfig);
    }

    public String getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(String selectedFile) {
        this.selectedFile = selectedFile;
    }

    public String getCurrentDirectory() {
        return currentDirectory;
    }

    public void setCurrentDirectory(String currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getApproveButtonToolTipText() {
        return approveButtonToolTipText;
    }

    public void setApproveButtonToolTipText(String approveButtonToolTipText) {
        this.approveButtonToolTipText = approveButtonToolTipText;
    }

    public char getApproveButtonMnemonic() {
        return approveButtonMnemonic;
    }

    public void setApproveButtonMnemonic(char approveButtonMnemonic) {
        this.approveButtonMnemonic = approveButtonMnemonic;
    }

    public String getApproveButtonText() {
        return approveButtonText;
    }

    public void setApproveButtonText(String approveButtonText) {
        this.approveButtonText = approveButtonText;
    }

    public boolean isFileHidingEnabled() {
        return fileHidingEnabled;
    }

    public void setFileHidingEnabled(boolean fileHidingEnabled) {
        this.fileHidingEnabled = fileHidingEnabled;
    }

    public int getFileSelectionMode() {
        return fileSelectionMode;
    }

    public void setFileSelectionMode(int fileSelectionMode) {
        this.fileSelectionMode = fileSelectionMode;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public boolean isAcceptAllFileFilterUsed() {
        return acceptAllFileFilterUsed;
    }

    public void setAcceptAllFileFilterUsed(boolean acceptAllFileFilterUsed) {
        this.acceptAllFileFilterUsed = acceptAllFileFilterUsed;
    }

    public boolean isMultiSelectionEnabled() {
        return multiSelectionEnabled;
    }

    public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        this.multiSelectionEnabled = multiSelectionEnabled;
    }

    /**
     * Named with get rather than is, matching the JFileChooser accessor of the same property.
     */
    public boolean getControlButtonsAreShown() {
        return controlButtonsAreShown;
    }

    public void setControlButtonsAreShown(boolean controlButtonsAreShown) {
        this.controlButtonsAreShown = controlButtonsAreShown;
    }

    public boolean isConfirmBeforeOverwrite() {
        return confirmBeforeOverwrite;
    }

    public void setConfirmBeforeOverwrite(boolean confirmBeforeOverwrite) {
        this.confirmBeforeOverwrite = confirmBeforeOverwrite;
    }

    public String getConfirmBeforeOverwriteDialogTitle() {
        return confirmBeforeOverwriteDialogTitle;
    }

    public void setConfirmBeforeOverwriteDialogTitle(String confirmBeforeOverwriteDialogTitle) {
        this.confirmBeforeOverwriteDialogTitle = confirmBeforeOverwriteDialogTitle;
    }

    public String getConfirmBeforeOverwriteMessageFormat() {
        return confirmBeforeOverwriteMessageFormat;
    }

    public void setConfirmBeforeOverwriteMessageFormat(String confirmBeforeOverwriteMessageFormat) {
        this.confirmBeforeOverwriteMessageFormat = confirmBeforeOverwriteMessageFormat;
    }

    /**
     * A file filter of the chooser: the extensions it accepts and its description.
     */
    public static class FileFilterConfig implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Keeps the caller's array itself, not a copy, so later changes to that array show through
         * getAllowedExtensions.
         */
        private final String[] allowedExtensions;
        private final String description;

        public FileFilterConfig(String[] allowedExtensions, String description) {
            this.allowedExtensions = allowedExtensions;
            this.description = description;
        }

        public String[] getAllowedExtensions() {
            // Returns the stored array itself, or null if the constructor was given null.
            return allowedExtensions;
        }

        public String getDescription() {
            return description;
        }
    }
}
