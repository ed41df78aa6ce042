// Stands in for the host's form configuration.
package kd.bos.form;

import kd.bos.dataentity.entity.LocaleString;

public class FormConfig {

    private final LocaleString caption;

    public FormConfig(final LocaleString caption) {
        this.caption = caption;
    }

    public LocaleString getCaption() {
        return this.caption;
    }
}
