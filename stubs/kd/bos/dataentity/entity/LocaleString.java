// Stands in for the host's multi-language text; this host speaks one language.
package kd.bos.dataentity.entity;

public class LocaleString {

    private final String value;

    public LocaleString(final String value) {
        this.value = value;
    }

    public String getLocaleValue() {
        return this.value;
    }

    public String getLocaleValue_zh_CN() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
