package com.solvozo.base.client;

/**
 * Gives the session core access to the client environment: the client info sent at the start of a session and the
 * services installed for the client.
 */
public class ClientEnvironmentAdapter {

    private static ClientInfo clientInfo;
    private static IMessageService messageService;
    private static IFileService fileService;
    private static IBrowserService browserService;

    private ClientEnvironmentAdapter() {
    }

    /**
     * @return the client info of this client, created on first use
     */
    public static synchronized ClientInfo getClientInfo() {
        if (clientInfo == null) {
            clientInfo = new ClientInfo();
        }
        return clientInfo;
    }

    /**
     * @return the service that handles the messages the server sends, or null if none is installed
     */
    public static synchronized IMessageService getMessageService() {
        return messageService;
    }

    /**
     * Installs the service that handles the messages the server sends.
     */
    public static synchronized void setMessageService(IMessageService service) {
        messageService = service;
    }

    /**
     * @return the file service of this client, or null if none is installed
     */
    public static synchronized IFileService getFileService() {
        return fileService;
    }

    /**
     * Installs the file service of this client.
     */
    public static synchronized void setFileService(IFileService service) {
        fileService = service;
    }

    /**
     * @return the browser service of this client, or null if none is installed
     */
    public static synchronized IBrowserService getBrowserService() {
        return browserService;
    }

    /**
     * Installs the browser service of this client.
     */
    public static synchronized void setBrowserService(IBrowserService service) {
        browserService = service;
    }
}
