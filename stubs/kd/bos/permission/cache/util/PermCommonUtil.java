// Stands in for the host's permission utilities: system parameters, the org view of each entity, and the operation log.
package kd.bos.permission.cache.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.log.api.AppLogInfo;

public class PermCommonUtil {

    private static final Map<String, Boolean> sysParams = new HashMap<>();
    private static final Map<String, String[]> permOrgViews = new HashMap<>();
    private static final List<AppLogInfo> logs = new ArrayList<>();

    public static void putSysParam(final String name, final boolean enabled) {
        PermCommonUtil.sysParams.put(name, enabled);
    }

    public static boolean hasEnabledSomethingBySysCustomParam(final String name, final boolean defaultValue) {
        return PermCommonUtil.sysParams.getOrDefault(name, defaultValue);
    }

    public static void putPermOrgView(final String entityNum, final String viewNumber, final String orgFuncId) {
        PermCommonUtil.permOrgViews.put(entityNum, new String[] { viewNumber, orgFuncId });
    }

    public static String getPermOrgViewScheme(final String entityNum) {
        return PermCommonUtil.permOrgViews.get(entityNum)[0];
    }

    public static String getPermOrgFuncId(final String entityNum) {
        return PermCommonUtil.permOrgViews.get(entityNum)[1];
    }

    // Writes an operation log entry of the current user and client.
    public static void addLog(final String opKey, final String opName, final String bizObjId, final Long orgId, final String opResult,
            final String permOpKey, final MultiLangEnumBridge opNameBridge, final MultiLangEnumBridge opDescBridge, final String[] opDescParams,
            final String opDescription, final Date opTime, final String clientIP, final String bizAppId) {
        // This stub only adds the entry to the in-memory list read by getLogs and ignores opKey,
        // opResult, permOpKey, both bridges and opDescParams, unlike the host's utility, which
        // hands the entry to its log service.
        final AppLogInfo logInfo = new AppLogInfo();
        logInfo.setUserID(RequestContext.get().getCurrUserId());
        logInfo.setBizAppID(bizAppId);
        logInfo.setBizObjID(bizObjId);
        logInfo.setOrgID(orgId);
        logInfo.setOpTime(opTime);
        logInfo.setClientType(RequestContext.get().getClient());
        logInfo.setClientIP(clientIP);
        logInfo.setOpName(opName);
        logInfo.setOpDescription(opDescription);
        PermCommonUtil.logs.add(logInfo);
    }

    public static List<AppLogInfo> getLogs() {
        return PermCommonUtil.logs;
    }
}
