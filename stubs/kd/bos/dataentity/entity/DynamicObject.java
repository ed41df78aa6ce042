// Stands in for the host's data entity: named values, keyed by "id", and the state it was loaded in.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

    private final Map<String, Object> values = new HashMap<>();
    private final DataEntityState dataEntityState = new DataEntityState();

    public Object get(final String name) {
        return this.values.get(name);
    }

    public DynamicObject set(final String name, final Object value) {
        this.values.put(name, value);
        return this;
    }

    public long getLong(final String name) {
        final Object value = this.values.get(name);
        return value == null ? 0L : ((Number)value).longValue();
    }

    public boolean getBoolean(final String name) {
        return Boolean.TRUE.equals(this.values.get(name));
    }

    public Object getPkValue() {
        return this.values.get("id");
    }

    public DataEntityState getDataEntityState() {
        return this.dataEntityState;
    }
}
