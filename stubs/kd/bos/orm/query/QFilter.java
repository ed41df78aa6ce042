// Stands in for the host's query filter: a property compared with "=" or "in".
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Objects;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(final String property, final String cp, final Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return this.property;
    }

    public boolean test(final Object propertyValue) {
        if ("in".equalsIgnoreCase(this.cp)) {
            return Arrays.asList((Object[])this.value).contains(propertyValue);
        }
        // Any operator but "in" is tested as equality in this stub, unlike the host's QFilter,
        // which applies ">", "like" and its other operators.
        return Objects.equals(this.value, propertyValue);
    }
}
