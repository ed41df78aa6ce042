// Stands in for the host's primary key field: its java.sql.Types column type.
package kd.bos.entity.property;

public class PKFieldProp {

    private final int dbType;

    public PKFieldProp(final int dbType) {
        this.dbType = dbType;
    }

    public int getDbType() {
        return this.dbType;
    }
}
