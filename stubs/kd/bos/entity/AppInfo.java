// Stands in for the host's app metadata.
package kd.bos.entity;

public class AppInfo {

    private final String id;

    public AppInfo(final String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
