// Stands in for the host's org service, over the bos_org records (enable) and the orgs the host froze in a view.
package kd.bos.servicehelper.org;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class OrgUnitServiceHelper {

    private static final Set<List<Long>> frozen = new HashSet<>();

    public static void freeze(final long orgId, final long viewId) {
        OrgUnitServiceHelper.frozen.add(Arrays.asList(orgId, viewId));
    }

    public static List<Long> filterOrg(final List<Long> orgIds, final long viewId, final boolean onlyEnabled, final boolean onlyNotFrozen) {
        final Map<Object, DynamicObject> orgs = BusinessDataReader.loadFromCache(orgIds.toArray(), new DynamicObjectType("bos_org"), false);
        return orgIds.stream().filter(orgId -> orgs.containsKey(orgId)
                && (!onlyEnabled || orgs.get(orgId).getBoolean("enable"))
                && (!onlyNotFrozen || !OrgUnitServiceHelper.frozen.contains(Arrays.asList(orgId, viewId)))).collect(Collectors.toList());
    }
}
