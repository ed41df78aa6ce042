// Stands in for the host's multi-select basedata field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MulBasedataProp implements IDataEntityProperty {

    private final String alias;

    public MulBasedataProp(final String alias) {
        this.alias = alias;
    }

    @Override
    public String getAlias() {
        return this.alias;
    }
}
