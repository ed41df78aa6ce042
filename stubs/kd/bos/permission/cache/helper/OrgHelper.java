// Stands in for the host's org lookup, over the orgs the host stored as bos_org records.
package kd.bos.permission.cache.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.permission.cache.model.Org;

public class OrgHelper {

    public static Map<Long, Org> getOrgMap(final List<Long> orgIds) {
        final Map<Long, Org> orgMap = new HashMap<>();
        for (final DynamicObject org : BusinessDataReader.loadFromCache(orgIds.toArray(), new DynamicObjectType("bos_org"), false).values()) {
            orgMap.put((Long)org.getPkValue(), new Org((String)org.get("name")));
        }
        return orgMap;
    }
}
