/*
 * Builds the whole dialog in the constructor: the three public constructors pass their owner as a
 * Window to one private constructor. That constructor lays out an error icon beside the message
 * and the error's own message, a scrolled, read-only details text below them, and a right-aligned
 * OK button. The details come from createDetails: the server's Java and OS properties when server
 * info is given, then the error as text.
 */
package com.solvozo.base.client.launcher;

import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.client.ServerInfo;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A modal dialog telling the user about an error: the message, the error and its details (stack trace and, if
 * known, the server the session ran on). {@link #setVisible(boolean) setVisible(true)} returns when the user
 * closes it.
 */
public class ErrorDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Each key gives one "key: value" line at the top of the details.
     */
    private static final String[] SERVER_PROPERTY_KEYS = { "java.version", "java.vendor", "os.name" };

    public ErrorDialog(String title, String message, Throwable exception, ServerInfo serverInfo) {
        // The cast selects the private constructor; a null owner leaves the dialog without owner,
        // so setLocationRelativeTo centres it on the screen.
        this((Window) null, title, message, exception, serverInfo);
    }

    public ErrorDialog(Frame owner, String title, String message, Throwable exception, ServerInfo serverInfo) {
        this((Window) owner, title, message, exception, serverInfo);
    }

    public ErrorDialog(Dialog owner, String title, String message, Throwable exception, ServerInfo serverInfo) {
        this((Window) owner, title, message, exception, serverInfo);
    }

    private ErrorDialog(Window owner, String title, String message, Throwable exception, ServerInfo serverInfo) {
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        // Closing by the window frame disposes just as the OK button does, so setVisible(true)
        // returns either way.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        final JPanel messagePanel = new JPanel(new BorderLayout(10, 5));
        messagePanel.add(new JLabel(UIManager.getIcon("OptionPane.errorIcon")), BorderLayout.WEST);
        final JPanel texts = new JPanel(new BorderLayout());
        texts.add(new JLabel(message), BorderLayout.NORTH);
        if (exception != null) {
            // Without an error only the message line shows and the south slot stays empty.
            texts.add(new JLabel(ThrowableUtilities.getMessage(exception)), BorderLayout.SOUTH);
        }
        messagePanel.add(texts, BorderLayout.CENTER);

        final JTextArea details = new JTextArea(createDetails(exception, serverInfo));
        details.setEditable(false);
        // Keeps the view at the start of the details rather than at the end of a long stack trace.
        details.setCaretPosition(0);
        final JScrollPane detailsPane = new JScrollPane(details);
        // Fixes the size pack() gives the details area, however long the text is.
        detailsPane.setPreferredSize(new Dimension(600, 250));

        final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);

        final JPanel content = new JPanel(new BorderLayout(5, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(messagePanel, BorderLayout.NORTH);
        content.add(detailsPane, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        // Runs after pack() so the final size is used for placing the dialog.
        setLocationRelativeTo(owner);
    }

    private static String createDetails(Throwable exception, ServerInfo serverInfo) {
        final StringBuilder details = new StringBuilder();
        // Without server info the details hold only the error; with neither, they are empty.
        if (serverInfo != null) {
            for (String key : SERVER_PROPERTY_KEYS) {
                details.append(key).append(": ").append(serverInfo.getProperty(key)).append('\n');
            }
            // A blank line separates the server properties from the stack trace.
            details.append('\n');
        }
        if (exception != null) {
            details.append(ThrowableUtilities.toString(exception));
        }
        return details.toString();
    }
}
