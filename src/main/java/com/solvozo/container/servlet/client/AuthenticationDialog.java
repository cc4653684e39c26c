/*
 * Builds a Swing panel once in the constructor, with a message, a realm-and-host line, and user
 * name and password fields. Each call to ask shows that panel in a new modal JOptionPane dialog.
 * ask clears the password but keeps the user name, and the fields keep their values after the
 * dialog closes, so getUserName and getPassword reflect the last prompt. The title can change
 * between calls; the message and server line are fixed at construction.
 */
package com.solvozo.container.servlet.client;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class AuthenticationDialog {

    // Strings are stored XOR-encoded and decoded when the class is initialized.
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Not final, because setTitle may replace it; ask reads it each time it opens a dialog.
     */
    private String title;
    private final String message;
    /**
     * Built once in the constructor and shown in the panel; it never changes afterwards.
     */
    private String serverInfo;

    private JPanel dialogPanel;
    private JPasswordField passwordField;
    private JTextField userNameField;

    /**
     * Equals the value 0 that JOptionPane stores for the OK button, so ask can compare the pane's
     * value directly; CANCEL_ACTION is this class's own code for every other outcome.
     */
    public static final int OK_ACTION = 0;
    public static final int CANCEL_ACTION = 1;

    public AuthenticationDialog(String title, String realm, String host, int port) {
        this.title = title;
        this.message = STRINGS[1];
        this.serverInfo = realm + STRINGS[0] + host;
        // A port of -1 means no port is appended, so the line holds only the realm and host.
        if (port != -1) {
            this.serverInfo += "" + port;
        }
        buildPanel();
    }

    /**
     * Same five-position repeating XOR as the other decode methods, with this class's own key
     * values.
     */
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @SuppressWarnings("boxing")
    public int ask() {
        // Only the password is cleared, so a second prompt keeps the user name already typed.
        passwordField.setText("");
        userNameField.requestFocus();
        userNameField.selectAll();
        final JOptionPane jOptionPane = new JOptionPane(dialogPanel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        final JDialog dialog = jOptionPane.createDialog(null, title);
        // The dialog is modal, so this call blocks until it closes, and getValue below reads the
        // final choice.
        dialog.setVisible(true);
        // The value is null when the dialog is closed without pressing a button.
        final Object value = jOptionPane.getValue();
        // Only the Integer 0 from the OK button counts as OK; the Cancel value and any non-Integer
        // map to CANCEL_ACTION.
        if (value instanceof Integer && (Integer) value == OK_ACTION) {
            return OK_ACTION;
        }
        return CANCEL_ACTION;
    }


    /**
     * The panel uses BorderLayout regions named by STRINGS entries; add(Component, Object) and
     * add(String, Component) both hand the string to the layout as the region. The two two-row
     * GridLayouts with 5-pixel gaps keep each label level with its field.
     */
    private void buildPanel() {
        dialogPanel = new JPanel();
        dialogPanel.setLayout(new BorderLayout(0, 0));

        final JPanel textPane = new JPanel(new GridLayout(3, 1));
        textPane.add(new JLabel(message));
        textPane.add(new JLabel(serverInfo));
        // An empty label fills the third row of the three-row text grid.
        textPane.add(new JLabel(""));
        dialogPanel.add(textPane, STRINGS[3]);

        final JPanel loginPassLabelPane = new JPanel();
        loginPassLabelPane.setLayout(new GridLayout(2, 1, 0, 5));

        loginPassLabelPane.add(new JLabel(STRINGS[6]));
        loginPassLabelPane.add(new JLabel(STRINGS[5]));
        dialogPanel.add(STRINGS[4], loginPassLabelPane);

        final JPanel loginPassTextFieldPane = new JPanel();
        loginPassTextFieldPane.setLayout(new GridLayout(2, 1, 0, 5));

        userNameField = new JTextField();
        loginPassTextFieldPane.add(userNameField);

        passwordField = new JPasswordField();
        loginPassTextFieldPane.add(passwordField);

        dialogPanel.add(STRINGS[2], loginPassTextFieldPane);
        dialogPanel.setBorder(new EmptyBorder(0, 5, 15, 5));
    }

    public String getPassword() {
        // Copies the field's char array into a new String.
        return new String(passwordField.getPassword());
    }

    public String getUserName() {
        return userNameField.getText();
    }
}
