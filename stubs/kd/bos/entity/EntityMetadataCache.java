// Stands in for the host's entity metadata cache: the entities and permission items the host registered.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.Sets;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> types = new HashMap<>();
    private static final Map<String, Set<String>> permissionItems = new HashMap<>();

    public static void put(final MainEntityType type, final String... permissionItemIds) {
        EntityMetadataCache.types.put(type.getName(), type);
        EntityMetadataCache.permissionItems.put(type.getName(), Sets.newHashSet(permissionItemIds));
    }

    public static MainEntityType getDataEntityType(final String entityNumber) {
        return EntityMetadataCache.types.get(entityNumber);
    }

    public static Set<String> getPermissionItems(final String entityNumber) {
        return EntityMetadataCache.permissionItems.get(entityNumber);
    }
}
