// Stands in for the host's main entity metadata, filled by the host.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.PKFieldProp;

public class MainEntityType extends DynamicObjectType {

    private final Map<String, IDataEntityProperty> properties = new HashMap<>();
    private LocaleString displayName;
    private PermissionControlType permissionControlType;
    private String mainOrg;
    private PKFieldProp primaryKey;

    public MainEntityType(final String name) {
        super(name);
    }

    public LocaleString getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(final LocaleString displayName) {
        this.displayName = displayName;
    }

    public PermissionControlType getPermissionControlType() {
        return this.permissionControlType;
    }

    public void setPermissionControlType(final PermissionControlType permissionControlType) {
        this.permissionControlType = permissionControlType;
    }

    public String getMainOrg() {
        return this.mainOrg;
    }

    public void setMainOrg(final String mainOrg) {
        this.mainOrg = mainOrg;
    }

    public PKFieldProp getPrimaryKey() {
        return this.primaryKey;
    }

    public void setPrimaryKey(final PKFieldProp primaryKey) {
        this.primaryKey = primaryKey;
    }

    public IDataEntityProperty findProperty(final String name) {
        return this.properties.get(name);
    }

    public void addProperty(final String name, final IDataEntityProperty property) {
        this.properties.put(name, property);
    }
}
