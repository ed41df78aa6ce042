// Stands in for the host's entity field metadata: a field with the alias of its column.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getAlias();
}
