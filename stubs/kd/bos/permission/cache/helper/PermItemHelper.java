// Stands in for the host's permission item lookup: the item names the host registered.
package kd.bos.permission.cache.helper;

import java.util.HashMap;
import java.util.Map;

public class PermItemHelper {

    private static final Map<String, String> names = new HashMap<>();

    public static void put(final String permItemId, final String name) {
        PermItemHelper.names.put(permItemId, name);
    }

    public static String getPermItemNameById(final String permItemId) {
        return PermItemHelper.names.get(permItemId);
    }
}
