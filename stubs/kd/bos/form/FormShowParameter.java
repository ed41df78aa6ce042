// Stands in for the host's form show parameter: how the host opened a form.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class FormShowParameter {

    private final Map<String, Object> customParams = new HashMap<>();
    private boolean hasRight;
    private String checkRightAppId;
    private String appId;
    private String formId;

    public Object getCustomParam(final String name) {
        return this.customParams.get(name);
    }

    public void setCustomParam(final String name, final Object value) {
        this.customParams.put(name, value);
    }

    public boolean isHasRight() {
        return this.hasRight;
    }

    public void setHasRight(final boolean hasRight) {
        this.hasRight = hasRight;
    }

    public String getCheckRightAppId() {
        return this.checkRightAppId;
    }

    public void setCheckRightAppId(final String checkRightAppId) {
        this.checkRightAppId = checkRightAppId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(final String appId) {
        this.appId = appId;
    }

    public String getFormId() {
        return this.formId;
    }

    public void setFormId(final String formId) {
        this.formId = formId;
    }
}
