// Stands in for the host's validation error; the host shows its message.
package kd.bos.entity.validate;

public class ValidationErrorInfo {

    private final String message;

    public ValidationErrorInfo(final String billNo, final Object pkValue, final int dataEntityIndex, final int rowIndex,
            final String errorCode, final String title, final String message, final ErrorLevel level) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
