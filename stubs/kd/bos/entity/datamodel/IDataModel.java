// Stands in for the host's form data model, over the one data entity the form shows.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {

    DynamicObject getDataEntity();

    default DynamicObject getDataEntity(final boolean includeEntry) {
        return this.getDataEntity();
    }

    default Object getValue(final String name) {
        return this.getDataEntity().get(name);
    }
}
