/*
 * Base for header proxies that exposes the basic object as an AWT Component. It sends action
 * events made of a column index and an object looked up in the session registry by id.
 */
package com.solvozo.base.client;

import java.awt.Component;

public abstract class UIAbstractHeader extends UIComponent {

    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 75;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    public UIAbstractHeader() {
        super();
    }

    @Deprecated
    protected void fireActionPerformedULC(int col, int id) {
        // The id is resolved through the session registry before sending, so the server receives
        // the registered object instead of the raw id.
        Object object = getSession().getRegistry().find(id);

        // The column is autoboxed and sent with the looked-up object under STRINGS[1] and
        // STRINGS[0].
        fireEventULC(STRINGS[1], STRINGS[0], new Object[] { col, object });
    }

    public Component getBasicAbstractHeader() {
        return (Component) getBasicObject();
    }
}
