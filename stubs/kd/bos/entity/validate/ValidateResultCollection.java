// Stands in for the host's validation results of an operation, by validator key.
package kd.bos.entity.validate;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValidateResultCollection {

    private final Map<String, ValidateResult> validateErrors = new LinkedHashMap<>();

    public void addValidateError(final String key, final ValidateResult validateResult) {
        this.validateErrors.computeIfAbsent(key, k -> new ValidateResult()).getAllErrorInfo().addAll(validateResult.getAllErrorInfo());
    }

    public Map<String, ValidateResult> getValidateErrors() {
        return this.validateErrors;
    }
}
