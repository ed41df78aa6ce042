// Stands in for the host's service registry: the services the host registered, by type.
package kd.bos.service;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static <T> void register(final Class<T> type, final T service) {
        ServiceFactory.services.put(type, service);
    }

    public static <T> T getService(final Class<T> type) {
        return type.cast(ServiceFactory.services.get(type));
    }
}
