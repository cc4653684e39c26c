/*
 * Shows text, password and text area proxies in a real frame and checks that both the server's
 * text and the user's input reach the other side. Typing is simulated by sending KEY_TYPED and
 * FOCUS_LOST events straight to a component, while drag and drop uses java.awt.Robot with the real
 * mouse, so the second test needs a screen and a component that is showing. show stores the frame
 * in a field and the @After method disposes of it. Each Swing read or write goes through onEdt.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.client.dnd.UITransferHandlerAdapter;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * Text field, password field, text area: the server's text shows, typed text goes back; drag and drop of text
 * between two text components moves or copies it.
 */
public class UITextComponentTest extends ProxyTestSupport {

    /**
     * Set by show on the event dispatch thread; it stays null if a test fails before anything is
     * shown.
     */
    private JFrame frame;

    @After
    public void disposeFrame() throws Exception {
        onEdt(new Runnable() {
            @Override
            public void run() {
                if (frame != null) {
                    frame.dispose();
                }
            }
        });
    }

    @Test
    public void textComponentsShowServerTextAndSendTypedText() throws Exception {
        startSession();
        final UITextField field = create(new UITextField());
        final UIPasswordField password = create(new UIPasswordField());
        final UITextArea area = create(new UITextArea());
        call(field, "setValue", "server text");
        call(password, "setValue", "secret");
        call(area, "setValue", "line one\nline two");
        call(area, "setLineWrap", true);
        show(field, password, area);
        onEdt(new Runnable() {
            @Override
            public void run() {
                assertEquals("server text", field.getBasicTextField().getText());
                assertEquals("secret", new String(password.getBasicPasswordField().getPassword()));
                // The password text is masked with an echo character.
                assertTrue(password.getBasicPasswordField().echoCharIsSet());
                assertEquals("line one\nline two", area.getBasicTextArea().getText());
                assertTrue(area.getBasicTextArea().getLineWrap());
                type(field.getBasicTextField(), "!");
                type(area.getBasicTextArea(), "?");
                // Only the field gets a focus-lost event; the area's typed text is still expected
                // at the server.
                leave(field.getBasicTextField());
            }
        });
        // Waits for a request to the field that carries its text with the typed character added.
        assertTrue(SentRequests.await(connector, field, "server text!"));
        assertTrue(SentRequests.await(connector, area, "line one\nline two?"));
    }

    @Test
    public void dragAndDropMovesOrCopiesText() throws Exception {
        startSession();
        final UITextField source = create(new UITextField());
        final UITextArea target = create(new UITextArea());
        final UITransferHandlerAdapter handler = create(new UITransferHandlerAdapter());
        call(source, "setValue", "hello world");
        call(target, "setValue", "abc");
        // Both components share one transfer handler and allow dragging, so either can act as drag
        // source or drop target.
        for (UITextComponent component : new UITextComponent[] { source, target }) {
            call(component, "setTransferHandler", handler);
            call(component, "setDragEnabled", true);
        }
        show(source, target);

        // Offsets 0 to 5 select "hello"; with no control key the drop is a move, so the source
        // keeps " world".
        drag(source, 0, 5, target, false);
        assertEquals(" world", text(source));
        assertTrue(text(target).contains("hello"));
        // The drop point is near the target's right edge, so the test checks only the length: 3 +
        // 5 = 8 means the moved text was inserted exactly once.
        assertEquals("abc".length() + "hello".length(), text(target).length());

        // Offsets 1 to 6 of " world" select "world"; with control held the drop copies it, so the
        // source is unchanged.
        drag(source, 1, 6, target, true);
        assertEquals(" world", text(source));
        assertTrue(text(target).contains("world"));
        // The transfer handler must have sent at least four requests over the two drags.
        assertTrue(connector.awaitRequests(handler, 4).size() >= 4);
        assertTrue(SentRequests.await(connector, source, " world"));
    }

    /** Drags the text between the given offsets of the source onto the target with the mouse; copies with control. */
    private void drag(final UITextComponent source, final int start, final int end, final UITextComponent target,
            boolean copy) throws Exception {
        // A 40 ms pause after each robot event spaces the steps out so Swing can see the press,
        // the motion and the release as separate events.
        Robot robot = new Robot();
        robot.setAutoDelay(40);
        Point[] points = onEdt(new Callable<Point[]>() {
            @Override
            public Point[] call() throws Exception {
                JTextComponent from = source.getBasicTextComponent();
                from.select(start, end);
                // The press must land inside the selection so that it starts a drag and does not
                // start a new selection; for offsets 0 and 5 this is the box of offset 2.
                Rectangle inSelection = from.modelToView((start + end) / 2);
                Point p = from.getLocationOnScreen();
                Point q = target.getBasicComponent().getLocationOnScreen();
                // The press point is at the vertical middle of that character box. The drop point
                // is 5 px in from the target's right edge and 8 px below its top.
                return new Point[] { new Point(p.x + inSelection.x, p.y + inSelection.y + inSelection.height / 2),
                        new Point(q.x + target.getBasicComponent().getWidth() - 5, q.y + 8) };
            }
        });
        // Control is held before the press and released after the drop, so the whole gesture
        // counts as a copy.
        if (copy) {
            robot.keyPress(KeyEvent.VK_CONTROL);
        }
        robot.mouseMove(points[0].x, points[0].y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Moves in 20 even steps, and integer math puts step 20 exactly on the drop point; a
        // single jump could fail to register as a drag.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(points[0].x + (points[1].x - points[0].x) * i / 20, points[0].y + (points[1].y - points[0].y) * i / 20);
        }
        robot.delay(300);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        if (copy) {
            robot.keyRelease(KeyEvent.VK_CONTROL);
        }
        // Waits for the drop and the work it queues to finish before callers read the text.
        robot.waitForIdle();
        robot.delay(500);
        robot.waitForIdle();
    }

    private static String text(final UITextComponent component) throws Exception {
        return onEdt(new Callable<String>() {
            @Override
            public String call() {
                return component.getBasicTextComponent().getText();
            }
        });
    }

    /**
     * One grid row per component, each 60 px high: three components give a 300 by 180 frame.
     */
    private void show(final UIComponent... components) throws Exception {
        onEdt(new Runnable() {
            @Override
            public void run() {
                frame = new JFrame();
                frame.setLayout(new GridLayout(components.length, 1));
                for (UIComponent component : components) {
                    frame.add(component.getBasicComponent());
                }
                frame.setSize(300, 60 * components.length);
                frame.setLocation(40, 40);
                frame.setVisible(true);
            }
        });
        // Waits until the frame is on screen, because getLocationOnScreen in drag throws if a
        // component is not showing.
        new Robot().waitForIdle();
    }

    /** Types the text at the end of the component, as the keyboard does. */
    static void type(JTextComponent component, String text) {
        // Puts the caret at the end, so the typed text is appended.
        component.setCaretPosition(component.getDocument().getLength());
        for (char c : text.toCharArray()) {
            // Sending the event straight to the component means it does not need keyboard focus;
            // KEY_TYPED carries the character and VK_UNDEFINED as its key code.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(component,
                    new KeyEvent(component, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
        }
    }

    /** The focus leaves the component. */
    static void leave(Component component) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(component,
                new FocusEvent(component, FocusEvent.FOCUS_LOST));
    }
}
