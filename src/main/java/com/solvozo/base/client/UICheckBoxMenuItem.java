/*
 * A check box menu item whose Swing peer fires when a pressed key matches its mnemonic, ignoring
 * the case of ASCII letters, and then closes the open menus and consumes the key.
 */
package com.solvozo.base.client;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class UICheckBoxMenuItem extends UIToggleMenuItem {

	@Override
	protected Object createBasicObject(Object[] baseArguments) {
		return new BasicCheckBoxMenuItem();
	}
	
	public BasicCheckBoxMenuItem getBasicCheckBoxMenuItem() {
		return (BasicCheckBoxMenuItem) getBasicObject();
	}
	
	public class BasicCheckBoxMenuItem extends JCheckBoxMenuItem {

		private static final long serialVersionUID = 1L;

        /**
         * Only A to Z are folded, so 'S' (83) becomes 's' (115) and every other character passes
         * unchanged, which makes mnemonic 'S' and typed 's' compare equal.
         */
        private int toLowerCaseAscii(int c) {
            if (c >= 'A' && c <= 'Z') {
                return c + 'a' - 'A';
            }
            return c;
        }
        
        /**
         * Triggers the item when the pressed key matches the mnemonic, ignoring case.
         */
		@Override
		public void processKeyEvent(KeyEvent evt, MenuElement[] path, MenuSelectionManager manager) {
			if (getMnemonic() == 0) {
				super.processKeyEvent(evt, path, manager);
			}
			if (evt.getID() != KeyEvent.KEY_PRESSED) {
				return;
			}

			if (toLowerCaseAscii(getMnemonic()) != toLowerCaseAscii(evt.getKeyChar())) {
				return;
			}
			// The selected path is cleared first so the menus close before the click fires;
			// doClick(0) acts with no press delay, and consuming the event keeps other menu
			// elements from handling the same key.
			manager.clearSelectedPath();
			doClick(0);
			evt.consume();
		}
	}
}
