// Stands in for the host's parameter of one data-dimension check: the org, the assistant org and the record.
package kd.bos.permission.model;

import java.util.Objects;

public class CheckDimObjParam {

    private Long dimensionOrg;
    private Long assistDimensionOrg;
    private Object id;

    public Long getDimensionOrg() {
        return this.dimensionOrg;
    }

    public void setDimensionOrg(final Long dimensionOrg) {
        this.dimensionOrg = dimensionOrg;
    }

    public void setAssistDimensionOrg(final Long assistDimensionOrg) {
        this.assistDimensionOrg = assistDimensionOrg;
    }

    public Object getId() {
        return this.id;
    }

    public void setId(final Object id) {
        this.id = id;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof CheckDimObjParam)) {
            return false;
        }
        final CheckDimObjParam param = (CheckDimObjParam)other;
        return Objects.equals(this.dimensionOrg, param.dimensionOrg) && Objects.equals(this.assistDimensionOrg, param.assistDimensionOrg)
                && Objects.equals(this.id, param.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.dimensionOrg, this.assistDimensionOrg, this.id);
    }
}
