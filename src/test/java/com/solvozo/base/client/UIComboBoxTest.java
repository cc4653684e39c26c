/*
 * Checks that a UIComboBox shows the items that the server puts into its UIComboBoxModelAdapter.
 * Both a choice from the list and text typed into the editor are expected to reach the server as
 * requests of the model adapter.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Combo box: the items of its model adapter show; choosing one is reported; typed text goes back.
 */
public class UIComboBoxTest extends ProxyTestSupport {

    @Test
    public void showsModelItemsAndSendsChoiceAndText() throws Exception {
        startSession();
        final UIComboBoxModelAdapter model = create(new UIComboBoxModelAdapter());
        final UIComboBox comboBox = create(new UIComboBox());
        // The model is filled and attached before the box is made editable, so the box starts with
        // the three items.
        call(model, "allChanged", Arrays.asList("red", "green", "blue"));
        call(comboBox, "setModel", model);
        call(comboBox, "setEditable", true);
        onEdt(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame();
                // The box is placed in a visible frame, as in real use, before the user actions
                // are simulated.
                frame.add(comboBox.getBasicComboBox());
                frame.pack();
                frame.setVisible(true);
                assertEquals(3, comboBox.getBasicComboBox().getItemCount());
                assertEquals("green", comboBox.getBasicComboBox().getItemAt(1));
                // the user chooses an item
                comboBox.getBasicComboBox().setSelectedIndex(2);
                // Index 2 of red, green, blue is blue; the choice must be written through to the
                // model adapter.
                assertEquals("blue", model.getSelectedItem());
            }
        });
        assertTrue(SentRequests.await(connector, model, "blue"));
        // Besides the model's request, the combo box itself is expected to send at least one
        // request.
        assertTrue(connector.awaitRequests(comboBox, 1).size() >= 1);
        onEdt(new Runnable() {
            @Override
            public void run() {
                // the user types a text and presses enter
                JTextField editor = (JTextField) comboBox.getBasicComboBox().getEditor().getEditorComponent();
                editor.setText("purple");
                // postActionEvent acts as pressing enter, committing "purple" even though it is
                // not one of the items.
                editor.postActionEvent();
            }
        });
        assertTrue(SentRequests.await(connector, model, "purple"));
    }
}
