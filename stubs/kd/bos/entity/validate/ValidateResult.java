// Stands in for the host's validation result: the errors of one validation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

public class ValidateResult {

    private final List<ValidationErrorInfo> allErrorInfo = new ArrayList<>();

    public void addErrorInfo(final ValidationErrorInfo errorInfo) {
        this.allErrorInfo.add(errorInfo);
    }

    public List<ValidationErrorInfo> getAllErrorInfo() {
        return this.allErrorInfo;
    }
}
