package com.solvozo.base.client;

import com.solvozo.base.shared.FileChooserConfig;

import java.io.InputStream;

/**
 * Interface implemented by file services.
 */
public interface IFileService {
    /**
     * Returns the {@link FileContents} of the file represented by the given file name.
     * 
     * @param fileName
     *            the file name.
     * @return the file contents of the selected file.
     * @throws ServiceException
     * @throws SecurityException
     *             if the user choose to not allow the access to the file system.
     */
    public FileContents openFile(String fileName) throws ServiceException;

    /**
     * Opens a dialog in which the user has the possibility to choose which file(s) will be readable. The content of the file(s) reading is lazy. The dialog has the given parent GUI component.
     * 
     * @return the valid selected {@link FileContents} array if the user has selected valid files, the empty array if the user has canceled the request, null otherwise.
     * @throws ServiceException
     * @throws SecurityException
     *             if the user choose to not allow the access to the file system.
     */
    public FileContents[] openFiles(FileChooserConfig config, UIComponent parent) throws ServiceException;

    /**
     * Displays the a file chooser with the given configuration. The chooser's parent is set to the given component. The method does not open the selected filed but the chooser may silently test the readiness of the selected file.
     * The selected files must not be read completely. This should happen only lazily in {@link FileContents#readContent()}. As a result the whole content of the file(s) is never sent over network at once. The most file chooser
     * access only the metadata (file name, size, creation date, last modification date, can the file be created if it does not exist) at this step.
     *
     * @param config
     *            contains all availables properties conserning the options and the setting of a file chooser.
     * @param parent
     *            the parent of the chooser.
     * @return the chosen file(s). If the single file chooser returns that file with size zero, not exists, etc, the method returns the file as well without complaining.
     * @throws ServiceException
     * @throws SecurityException
     *             if the user choose to not allow the access to the file system.
     */
    public FileContents[] chooseFiles(FileChooserConfig config, UIComponent parent) throws ServiceException;

    /**
     * Saves the given content into a file represented by the given name.
     * 
     * @param fileName
     *            the file name representation of the file object to which the content has to be saved.
     * @param content
     *            the content to be saved into the file.
     * @param overwrite
     *            a flag which indicates whether an existing file has to be overwritten or not
     * @return the {@link FileContents} of the saved file
     * @throws ServiceException
     * @throws SecurityException
     *             if the user choose to not allow the access to the file system.
     */
    public FileContents storeFile(String fileName, InputStream content, boolean overwrite) throws ServiceException;

    /**
     * Displays the a file chooser with the given configuration. The chooser's parent is set to the given component.
     * The method does not read the selected filed but the chooser may silently test the readiness of the selected file. The selected files must not be read completely. This should happen only lazily in {@link
     * FileContents#readContent()}. As a result the whole content of the file(s) is never sent over network at once. The most file chooser access only the metadata (file name, size, creation date, last modification date,
     * can the file be created if it does not exist) at this step.
     * 
     * @param config
     *            contains all availables properties conserning the options and the setting of a file chooser.
     * @param parent
     *            the parent of the chooser.
     * @param contentStream
     *            the content to be saved into the chosen file.
     * @return the chosen file if the user has selected a valid file, null otherwise.
     * @throws ServiceException
     */
    public FileContents storeFile(FileChooserConfig config, UIComponent parent, InputStream contentStream) throws ServiceException;

}
