// Stands in for the host's logger.
package kd.bos.logging;

public interface Log {

    boolean isInfoEnabled();

    void debug(String format, Object... args);

    void info(String message);
}
