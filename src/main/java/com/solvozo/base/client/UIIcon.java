/*
 * Wraps a Swing ImageIcon as a proxy object whose image is set from raw image bytes. setIcon turns
 * the bytes into an AWT image through the default toolkit and stores it in the icon, and the
 * deprecated getters read it back. Missing bytes or a missing image are logged as warnings rather
 * than thrown.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public class UIIcon extends UIProxy {

    private static final Logger logger = Logger
            .getLogger(UIIcon.class);

    public class BasicIcon extends ImageIcon {

        private static final long serialVersionUID = 1L;
    }

    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicIcon();
    }

    public BasicIcon getBasicIcon() {
        return (BasicIcon) getBasicObject();
    }

    public void setIcon(byte[] byteArray) {
        getBasicIcon().setImage(createImage(byteArray));
    }

    /**
     * A null array yields a null image after a warning; the toolkit is only asked to decode
     * non-null bytes.
     */
    protected Image createImage(byte[] byteArray) {
        Image image = null;
        if (byteArray != null) {
            image = Toolkit.getDefaultToolkit().createImage(byteArray);
            // The null-image warning is skipped when UIComponent.skipChecks is set, but the
            // null-array warning below is always logged.
            if (!UIComponent.skipChecks) {
                if (image == null) {
                    logger.log(Level.WARNING, lookupStrings[2]);
                }
            }
        } else {
            logger.log(Level.WARNING, lookupStrings[1]);
        }
        return image;
    }

    /**
     * @deprecated
     *             Use getBasicIcon().getImage() instead.
     */
    @Deprecated
    public Image getBasicImage() {
        // getImage delegates here, so both deprecated getters log the same warning when the icon
        // has no image.
        Image image = getBasicIcon().getImage();
        if (!UIComponent.skipChecks) {
            if(image == null) {
                logger.log(Level.WARNING, lookupStrings[0]);
            }
            
        }
        return image;
    }
    
    /**
     * @deprecated
     *             Use getBasicIcon().getImage() instead.
     */
    @Deprecated
    public Image getImage() {
        return getBasicImage();
    }

    /**
     * reverses the XOR masking of a string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Uses the same per-position key cycle as the five-key variant, with the keys fixed in
            // the code, so positions 0, 5 and 10 share one key.
            switch (index % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    private static final String[] lookupStrings = new String[] {
            decode(""), decode(""), decode("")
    };
}
