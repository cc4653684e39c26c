package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.KeyStroke;

/**
 * Coder for {@link KeyStroke}: key character, key code, modifiers and whether it acts on the key release.
 */
public class KeyStrokeCoder implements IStreamCoder<KeyStroke> {

    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return KeyStroke.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, KeyStroke keyStroke) throws IOException {
        out.writeChar(keyStroke.getKeyChar());
        out.writeInt(keyStroke.getKeyCode());
        out.writeInt(keyStroke.getModifiers());
        out.writeBoolean(keyStroke.isOnKeyRelease());
    }

    @Override
    public KeyStroke readObject(IObjectInputStream in) throws IOException {
        final char keyChar = in.readChar();
        final int keyCode = in.readInt();
        final int modifiers = in.readInt();
        final boolean onKeyRelease = in.readBoolean();
        if (keyCode == KeyEvent.VK_UNDEFINED) {
            return KeyStroke.getKeyStroke(Character.valueOf(keyChar), modifiers);
        }
        return KeyStroke.getKeyStroke(keyCode, modifiers, onKeyRelease);
    }
}
