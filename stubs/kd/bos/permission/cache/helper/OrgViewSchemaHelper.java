// Stands in for the host's org view schemes: the view ids the host registered, by number.
package kd.bos.permission.cache.helper;

import java.util.HashMap;
import java.util.Map;

public class OrgViewSchemaHelper {

    private static final Map<String, Long> viewIds = new HashMap<>();

    public static void put(final String viewNumber, final long viewId) {
        OrgViewSchemaHelper.viewIds.put(viewNumber, viewId);
    }

    public static long getViewId(final String viewNumber) {
        return OrgViewSchemaHelper.viewIds.getOrDefault(viewNumber, 0L);
    }
}
