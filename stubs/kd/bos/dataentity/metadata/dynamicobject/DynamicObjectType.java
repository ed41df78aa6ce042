// Stands in for the host's data entity type: an entity known by its name.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
