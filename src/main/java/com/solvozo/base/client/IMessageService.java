package com.solvozo.base.client;

/**
 * Message service interface implementation of this interface must be registered in the ClientSessionFactory by calling
 * setMessageService().
 */
public interface IMessageService {
    /**
     * Allows handling of messages sent from server to client.
     * 
     * @param messageContents
     *            the message data payload.
     */
    public void handleMessage(String messageContents);
}
