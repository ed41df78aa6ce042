// Stands in for the host's operation options: named string variables of one operation.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class OperateOption {

    private final Map<String, String> variables = new HashMap<>();

    public String getVariableValue(final String name, final String defaultValue) {
        return this.variables.getOrDefault(name, defaultValue);
    }

    public void setVariableValue(final String name, final String value) {
        this.variables.put(name, value);
    }

    public void removeVariable(final String name) {
        this.variables.remove(name);
    }

    public Map<String, String> getVariables() {
        return this.variables;
    }
}
