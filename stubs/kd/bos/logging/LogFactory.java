// Stands in for the host's logger factory, handed on to SLF4J.
package kd.bos.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFactory {

    public static Log getLog(final Class<?> type) {
        final Logger logger = LoggerFactory.getLogger(type);
        return new Log() {
            @Override
            public boolean isInfoEnabled() {
                return logger.isInfoEnabled();
            }

            @Override
            public void debug(final String format, final Object... args) {
                logger.debug(format, args);
            }

            @Override
            public void info(final String message) {
                logger.info(message);
            }
        };
    }
}
