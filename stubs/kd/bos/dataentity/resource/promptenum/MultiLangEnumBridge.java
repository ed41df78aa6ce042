// Stands in for the host's multi-language text resource: a text with its resource key and project.
package kd.bos.dataentity.resource.promptenum;

public class MultiLangEnumBridge {

    private final String text;
    private final String key;
    private final String project;

    public MultiLangEnumBridge(final String text, final String key, final String project) {
        this.text = text;
        this.key = key;
        this.project = project;
    }
}
