// Stands in for the host's query entity metadata: an entity joined from others.
package kd.bos.entity;

public class QueryEntityType extends MainEntityType {

    public QueryEntityType(final String name) {
        super(name);
    }
}
