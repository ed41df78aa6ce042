// Stands in for the host's query result set: the rows a query selected, closed after use.
package kd.bos.algo;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DataSet implements AutoCloseable {

    private final DynamicObjectCollection rows;

    public DataSet(final DynamicObjectCollection rows) {
        this.rows = rows;
    }

    public DynamicObjectCollection getRows() {
        return this.rows;
    }

    @Override
    public void close() {
    }
}
