package com.solvozo.base.client.datatype;

/**
 * Converts between strings and values of a type.
 */
public interface IStringConverter<T> {

    public T convertToObject(String s) throws DataTypeConversionException;

    public String convertToString(T object);

    public String convertToEditString(T object);
}
