// Stands in for the host's permission helper: the orgs of a user's grants, from the registered permission service.
package kd.bos.servicehelper.permission;

import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.service.PermissionServiceImpl;
import kd.bos.service.ServiceFactory;

public class PermissionServiceHelper {

    public static HasPermOrgResult getAllPermOrgs(final long userId, final String orgViewNumber, final String appId, final String entityNum,
            final String permItemId, final boolean includeSub) {
        final PermissionServiceImpl service = (PermissionServiceImpl)ServiceFactory.getService(PermissionService.class);
        return new HasPermOrgResult(service.getPermOrgs(userId, appId, entityNum, permItemId));
    }
}
