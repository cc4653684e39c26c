package com.solvozo.base.client;

/**
 * Interface implemented by browser services.
 */
public interface IBrowserService {
    /**
     * Opens the given document in a window with the given target name.
     * 
     * @param url
     *            The URL of the document.
     * @param target
     *            The name of the target window to open or possibly a special target specifier as defined by the HTML
     *            standard.
     * @throws ServiceException
     *             if an error occurred serving this request.
     */
    public void showDocument(String url, String target) throws ServiceException;

    /**
     * Opens the given document. This method can be implemented using {@link #showDocument(String, String)} using
     * "_blank" as target name.
     * 
     * @param url
     *            The URL of the document.
     * @throws ServiceException
     *             if an error occurred serving this request.
     */
    public void showDocument(String url) throws ServiceException;
}
