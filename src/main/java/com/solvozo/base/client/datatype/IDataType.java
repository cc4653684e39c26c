package com.solvozo.base.client.datatype;

import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;

/**
 * A data type of a text component: filters what is typed and converts between the text and the value.
 */
public interface IDataType {

    /**
     * @param value the value to show
     * @param edit whether the text is for editing (the component has the focus)
     * @return the text showing the given value
     */
    public String convertToString(Object value, boolean edit);

    /**
     * @param component the text component holding the text
     * @param text the text to convert
     * @param currentValue the value the component holds now
     * @return the value of the given text
     * @throws DataTypeConversionException if the text is no valid value
     */
    public Object convertToObject(JTextComponent component, String text, Object currentValue) throws DataTypeConversionException;

    /**
     * @param offset where the text is inserted
     * @param text the text to insert
     * @param currentText the text of the component before the insertion
     * @param attributes the attributes of the inserted text
     * @return the text to insert, or <code>null</code> if the input is refused
     */
    public String filterInput(int offset, String text, String currentText, AttributeSet attributes);

    /**
     * @param text a text that could not be converted
     * @return the value taken for the given text
     */
    public Object getDefaultValue(String text);
}
