// Stands in for the host's converter of a value to a java.sql.Types column type.
package kd.bos.utils;

import java.sql.Types;

public class DbTypeConverter {

    public static Object safeConvert(final int dbType, final Object value) {
        try {
            switch (dbType) {
                case Types.BIGINT:
                    return Long.valueOf(String.valueOf(value));
                case Types.INTEGER:
                    return Integer.valueOf(String.valueOf(value));
                case Types.VARCHAR:
                    return String.valueOf(value);
                default:
                    return value;
            }
        }
        catch (NumberFormatException e) {
            return value;
        }
    }
}
