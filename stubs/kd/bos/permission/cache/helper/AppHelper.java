// Stands in for the host's app metadata lookup: the apps the host registered, by number.
package kd.bos.permission.cache.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.AppInfo;

public class AppHelper {

    private static final Map<String, AppInfo> apps = new HashMap<>();

    public static void put(final String appNumber, final AppInfo appInfo) {
        AppHelper.apps.put(appNumber, appInfo);
    }

    public static AppInfo getMetaAppInfo(final String appNumber) {
        return AppHelper.apps.get(appNumber);
    }
}
