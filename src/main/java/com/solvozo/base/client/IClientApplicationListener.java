package com.solvozo.base.client;

import java.util.EventListener;

/**
 * The listener interface for receiving application events. The class that is interested in processing an application
 * event implements this interface. The listener object created from that class is then registered with
 * UIApplication.addApplicationListener() method.
 */
public interface IClientApplicationListener extends EventListener {

    /**
     * Event which is called when the initialization of the UIApplication object is finished.
     * 
     * @param e
     *            the application event
     */
    public void applicationInitialized(ClientApplicationEvent e);
}
