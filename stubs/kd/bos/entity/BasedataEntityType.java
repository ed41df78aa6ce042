// Stands in for the host's basedata entity metadata.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {

    public BasedataEntityType(final String name) {
        super(name);
    }
}
