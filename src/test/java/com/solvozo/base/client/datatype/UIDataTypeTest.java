/*
 * Checks data types attached to text fields: number with an upper limit, percent, string with a
 * length limit, and regular expression. The first test creates the types in a session, attaches
 * each to a field through setDataType, and types into the fields on the event dispatch thread.
 * Leaving a field turns its text into a value, which the test then reads back, and refused input
 * must end with a null value, empty text and an error record. The second test calls filterInput
 * directly with no session.
 */
package com.solvozo.base.client.datatype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.solvozo.base.client.ProxyTestSupport;
import com.solvozo.base.client.UITextField;
import com.solvozo.base.shared.ErrorObject;

import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Number (with range), percent, string and regular expression data types on text fields: they filter what is typed,
 * convert text to values and back, and refuse bad input, telling the error manager.
 */
public class UIDataTypeTest extends ProxyTestSupport {

    /** Error manager of the test: records the errors it is told. */
    public static class RecordingErrorManager extends UIAbstractErrorManager {
        /**
         * Only setError adds entries, so a non-empty list means some input was refused.
         */
        final List<ErrorObject> errors = new ArrayList<ErrorObject>();

        @Override
        public void setError(JTextComponent component, ErrorObject error) {
            errors.add(error);
        }

        @Override
        public void clearError(JTextComponent component) {
        }
    }

    @Test
    public void dataTypesFilterTypingAndConvert() throws Exception {
        startSession();
        // the data types' state comes with their creation, before init; with the emptied class names the one range
        // converter there is takes BigDecimal
        UINumberDataType number = new UINumberDataType();
        number.setClassType("");
        // With a limit of 100, 420 is refused while 42 is accepted.
        number.setMax(new BigDecimal(100));
        create(number);
        final RecordingErrorManager errorManager = create(new RecordingErrorManager());
        call(number, "setErrorManager", errorManager);
        UIPercentDataType percent = new UIPercentDataType();
        // The US locale gives a period as decimal sign; with one fractional digit, 12.5 shows as
        // "12.5%" and 50 as "50.0%".
        percent.setLocale(Locale.US);
        percent.setFractionalDigits(1);
        create(percent);
        UIStringDataType string = create(new UIStringDataType());
        // The test expects mode 1 to upper-case input, and the 5-character limit then cuts
        // "abcdefg" to "ABCDE".
        call(string, "setMode", 1);
        call(string, "setMaxLength", 5);
        UIRegularExpressionDataType regex = create(new UIRegularExpressionDataType());
        // Typing allows only capital letters and digits; a value must be two capitals followed by
        // one or more digits.
        call(regex, "setInputFilterExpressionString", "[A-Z0-9]*");
        call(regex, "setValidateExpressionString", "[A-Z]{2}[0-9]+");

        final UITextField numberField = field(number);
        final UITextField percentField = field(percent);
        final UITextField stringField = field(string);
        final UITextField regexField = field(regex);
        call(percentField, "setValue", 12.5);

        onEdt(new Runnable() {
            @Override
            public void run() {
                assertEquals("12.5%", percentField.getBasicTextField().getText());
                // The x is filtered out while typing, leaving "42".
                typeAndLeave(numberField, "4x2");
                assertEquals(new BigDecimal(42), numberField.getValue());
                assertEquals("42", numberField.getBasicTextField().getText());
                // Appending 0 gives 420, over the limit of 100, so the value becomes null, the
                // text is cleared and an error is recorded.
                typeAndLeave(numberField, "0");
                assertNull(numberField.getValue());
                assertEquals("", numberField.getBasicTextField().getText());
                assertFalse(errorManager.errors.isEmpty());

                // With the text selected, typeAndLeave leaves the caret as it is, so "50" replaces
                // "12.5%".
                percentField.getBasicTextField().selectAll();
                typeAndLeave(percentField, "50");
                assertEquals(50.0, ((Number)percentField.getValue()).doubleValue(), 0);
                assertEquals("50.0%", percentField.getBasicTextField().getText());

                typeAndLeave(stringField, "abcdefg");
                assertEquals("ABCDE", stringField.getValue());

                // If the input filter drops the lowercase b, "A12" is left, which the validation
                // expression refuses; the field ends empty with no value.
                typeAndLeave(regexField, "Ab12");
                assertNull(regexField.getValue());
                assertEquals("", regexField.getBasicTextField().getText());
                typeAndLeave(regexField, "AB12");
                assertEquals("AB12", regexField.getValue());
            }
        });
    }

    @Test
    public void stringDataTypeTruncatesOrRefusesLongInput() {
        UIStringDataType string = new UIStringDataType();
        string.setMaxLength(4);
        // With "ab" already there, a limit of 4 leaves room for 2 characters, so "cdef" is cut to
        // "cd".
        assertEquals("cd", string.filterInput(2, "cdef", "ab", null));
        // "abcde" already has more than 4 characters, so there is no room and nothing is let in.
        assertEquals("", string.filterInput(5, "x", "abcde", null));
        string.setIgnoreLongStringCompeletely(true);
        // With this flag set, input that does not fit is refused whole (null) rather than cut.
        assertNull(string.filterInput(2, "cdef", "ab", null));
        // "cd" fits exactly into the 2 free places, so it still passes.
        assertEquals("cd", string.filterInput(2, "cd", "ab", null));
    }

    private UITextField field(UIDataType dataType) throws Exception {
        UITextField field = create(new UITextField());
        call(field, "setDataType", dataType);
        return field;
    }

    /** Types the text at the end of the field, as the keyboard does, and leaves the field. */
    static void typeAndLeave(UITextField field, String text) {
        JTextComponent component = field.getBasicTextField();
        // The caret goes to the end only if nothing is selected, so selected text is replaced
        // rather than added to.
        if (component.getSelectionEnd() == component.getSelectionStart()) {
            component.setCaretPosition(component.getDocument().getLength());
        }
        for (char c : text.toCharArray()) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(component,
                    new KeyEvent(component, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
        }
        // The value checks in the test rely on this focus loss to turn the text into a value.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(component,
                new FocusEvent(component, FocusEvent.FOCUS_LOST));
    }
}
