// Stands in for the host's form helper: an entity's permission control settings.
package kd.bos.permission.cache.helper;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.PermissionControlType;

public class FormHelper {

    public static PermissionControlType getPermissionControlType(final String entityNum) {
        return EntityMetadataCache.getDataEntityType(entityNum).getPermissionControlType();
    }
}
