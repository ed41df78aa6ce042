// Stands in for the host's basedata helper: the op-auth orgs the host registered for a page.
package kd.bos.servicehelper.basedata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDataServiceHelper {

    private static final Map<String, List<Long>> opAuthOrgIds = new HashMap<>();

    public static void putOpAuthOrgIds(final String pageId, final List<Long> orgIds) {
        BaseDataServiceHelper.opAuthOrgIds.put(pageId, orgIds);
    }

    public static List<Long> getOpAuthOrgIds(final String pageId) {
        return BaseDataServiceHelper.opAuthOrgIds.get(pageId);
    }
}
