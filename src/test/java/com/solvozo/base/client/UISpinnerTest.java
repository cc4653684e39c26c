/*
 * Attaches number, date and list models to spinners through server-style calls, and sets a
 * slider's maximum and value. The spinners and the slider are expected to show these values.
 * Simulated user changes are then expected to go back as requests of the models and of the slider,
 * not of the spinners.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * Spinners with number, date and list models and a slider: the values the server sets show; the user's changes go
 * back.
 */
public class UISpinnerTest extends ProxyTestSupport {

    @Test
    public void showServerValuesAndSendUserChanges() throws Exception {
        startSession();
        final UISpinnerNumberModel numberModel = create(new UISpinnerNumberModel());
        final UISpinnerDateModel dateModel = create(new UISpinnerDateModel());
        final UISpinnerListModel listModel = create(new UISpinnerListModel());
        final UISpinner numberSpinner = create(new UISpinner());
        final UISpinner dateSpinner = create(new UISpinner());
        final UISpinner listSpinner = create(new UISpinner());
        final UISlider slider = create(new UISlider());
        // A fixed instant, so the spinner's value can be compared for equality.
        final Date date = new Date(86400000L);
        call(numberModel, "setValue", 41);
        call(dateModel, "setValue", date);
        call(listModel, "setList", Arrays.asList("low", "mid", "high"));
        // Each model is filled before being attached, so each spinner starts with the server's
        // value.
        call(numberSpinner, "setModel", numberModel);
        call(dateSpinner, "setModel", dateModel);
        call(listSpinner, "setModel", listModel);
        call(slider, "setMaximum", 50);
        call(slider, "setValue", 3);
        onEdt(new Runnable() {
            @Override
            public void run() {
                JPanel panel = new JPanel();
                panel.add(numberSpinner.getBasicSpinner());
                panel.add(dateSpinner.getBasicSpinner());
                panel.add(listSpinner.getBasicSpinner());
                panel.add(slider.getBasicSlider());
                JFrame frame = new JFrame();
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                // The value comes back as the Integer 41 set on the model.
                assertEquals(41, numberSpinner.getBasicSpinner().getValue());
                assertEquals(date, dateSpinner.getBasicSpinner().getValue());
                // With no value set, the list spinner starts at its first element.
                assertEquals("low", listSpinner.getBasicSpinner().getValue());
                assertEquals(3, slider.getBasicSlider().getValue());
                // the user spins and drags
                numberSpinner.getBasicSpinner().setValue(numberSpinner.getBasicSpinner().getNextValue());
                // "high" is one of the list's entries, so the list model accepts it.
                listSpinner.getBasicSpinner().setValue("high");
                // 37 lies within the slider's range of 0 to 50, so it is kept unchanged.
                slider.getBasicSlider().setValue(37);
            }
        });
        // Each user change is expected as a request of the proxy holding the value: the two models
        // and the slider.
        assertTrue(SentRequests.await(connector, numberModel, 42));
        assertTrue(SentRequests.await(connector, listModel, "high"));
        assertTrue(SentRequests.await(connector, slider, 37));
    }
}
