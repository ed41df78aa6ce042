// Stands in for the host's app service: the app that each form, registered by the host, belongs to.
package kd.bos.devportal.api;

import java.util.HashMap;
import java.util.Map;

public class BizAppService {

    private final Map<String, String> appIdByFormNum = new HashMap<>();

    public void putForm(final String formNum, final String appId) {
        this.appIdByFormNum.put(formNum, appId);
    }

    public String getAppIdByFormNum(final String formNum) {
        return this.appIdByFormNum.get(formNum);
    }
}
