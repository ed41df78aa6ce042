// Stands in for the host's error code: a code with its message.
package kd.bos.exception;

public class ErrorCode {

    private final String code;
    private final String message;

    public ErrorCode(final String code, final String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
