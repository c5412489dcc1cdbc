/*
 * add and multiply do the arithmetic in long or double, then hand the result to cast, which
 * narrows it to the requested boxed type.
 */
package com.beltania.common.util;

/**
 * Arithmetic and conversion between the boxed number types.
 */
public class NumberUtil
{
    /**
     * Integral types add as longs and other types as doubles; cast then narrows, so an Integer sum
     * past Integer.MAX_VALUE wraps.
     */
    public static <T extends Number> T add(Number a, Number b, Class<T> type)
    {
        if (isIntegral(type))
            return cast(a.longValue() + b.longValue(), type);
        return cast(a.doubleValue() + b.doubleValue(), type);
    }

    /**
     * Always multiplies as doubles, so an integral type truncates toward zero: 5 times 0.5 as
     * Integer gives 2.
     */
    public static <T extends Number> T multiply(Number a, Number b, Class<T> type)
    {
        return cast(a.doubleValue() * b.doubleValue(), type);
    }

    /**
     * Converts a number, or a String holding one, to the given boxed type; other values are cast
     * as they are.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value, Class<T> type)
    {
        if (value == null)
            return null;
        // A String is parsed as a double first, so "7.9" cast to Integer gives 7.
        if (value instanceof String)
            value = Double.valueOf((String) value);
        if (!(value instanceof Number))
            return (T) value;
        Number number = (Number) value;
        if (type == Integer.class || type == int.class)
            return (T) Integer.valueOf(number.intValue());
        if (type == Long.class || type == long.class)
            return (T) Long.valueOf(number.longValue());
        if (type == Double.class || type == double.class)
            return (T) Double.valueOf(number.doubleValue());
        if (type == Float.class || type == float.class)
            return (T) Float.valueOf(number.floatValue());
        if (type == Short.class || type == short.class)
            return (T) Short.valueOf(number.shortValue());
        if (type == Byte.class || type == byte.class)
            return (T) Byte.valueOf(number.byteValue());
        // Any other type, such as BigDecimal, gets the number back unchanged.
        return (T) value;
    }

    private static boolean isIntegral(Class<?> type)
    {
        return type == Integer.class || type == int.class || type == Long.class || type == long.class
                || type == Short.class || type == short.class || type == Byte.class || type == byte.class;
    }
}
