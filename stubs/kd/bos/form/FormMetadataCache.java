// Stands in for the host's form metadata cache: the form configurations the host registered.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class FormMetadataCache {

    private static final Map<String, FormConfig> formConfigs = new HashMap<>();

    public static void put(final String formId, final FormConfig formConfig) {
        FormMetadataCache.formConfigs.put(formId, formConfig);
    }

    public static FormConfig getFormConfig(final String formId) {
        return FormMetadataCache.formConfigs.get(formId);
    }
}
