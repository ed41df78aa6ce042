// Stands in for the host's data entity state: whether the entity was read from the store.
package kd.bos.dataentity.entity;

public class DataEntityState {

    private boolean fromDatabase;

    public boolean getFromDatabase() {
        return this.fromDatabase;
    }

    public void setFromDatabase(final boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }
}
