/*
 * Converts loosely typed values, such as those from Gson-parsed maps, to a requested class,
 * falling back to a default.
 */
package utils;

/**
 * Casts values read from parsed JSON maps.
 */
public class SafeCast {

    /**
     * The value as the given type, else the default. Gson reads JSON numbers as Double, so a
     * Number converts to the number type asked for.
     */
    public static <T> T castOrDefault(Object value, Class<T> type, T defaultValue) {
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        // Only Integer, Float and Double are converted: a Double 3.7 asked as Integer gives 3,
        // since intValue truncates, while asked as Long it gives the default.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class) {
                return type.cast(number.intValue());
            } else if (type == Float.class) {
                return type.cast(number.floatValue());
            } else if (type == Double.class) {
                return type.cast(number.doubleValue());
            }
        }
        return defaultValue;
    }

    public static <T> T cast(Object value, Class<T> type) {
        return castOrDefault(value, type, null);
    }
}
