package com.solvozo.base.client;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

/**
 * This listener is used to split the functionality of the mouseClicked method into an ActionEvent, which will only
 * fire after successfully receiving a client action, and into a pure MouseEvent, which will be sent as a direct event.
 */
public interface IActionMouseListener extends MouseListener, ActionListener {

}
