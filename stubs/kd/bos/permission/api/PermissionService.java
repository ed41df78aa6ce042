// Stands in for the host's permission service.
package kd.bos.permission.api;

import java.util.List;
import java.util.Map;

import kd.bos.permission.model.CheckDimObjParam;

public interface PermissionService {

    boolean checkPermission(long userId, String appId, String entityNum, String permItemId);

    int checkPermission(long userId, String dimType, long dimId, String appId, String entityNum, String permItemId);

    List<CheckDimObjParam> checkPermissionBatch(long userId, String appId, String entityNum, String permItemId, List<CheckDimObjParam> dimObjParams);

    Map<Object, Boolean> matchDataRule(long userId, String appId, String entityNum, String permItemId, Object[] pkIds, Map<String, Object> customParams);
}
