// Stands in for the host's permission control settings of an entity.
package kd.bos.entity;

public class PermissionControlType {

    private final boolean controlFunction;
    private final boolean anonymousUserControl;
    private final String dimension;
    private final String dataDimensionField;
    private final String dataAssistDimensionField;

    public PermissionControlType(final boolean controlFunction, final boolean anonymousUserControl, final String dimension,
            final String dataDimensionField, final String dataAssistDimensionField) {
        this.controlFunction = controlFunction;
        this.anonymousUserControl = anonymousUserControl;
        this.dimension = dimension;
        this.dataDimensionField = dataDimensionField;
        this.dataAssistDimensionField = dataAssistDimensionField;
    }

    public boolean isControlFunction() {
        return this.controlFunction;
    }

    public boolean isAnonymousUserControl() {
        return this.anonymousUserControl;
    }

    public String getDimension() {
        return this.dimension;
    }

    public String getDataDimensionField() {
        return this.dataDimensionField;
    }

    public String getDataAssistDimensionField() {
        return this.dataAssistDimensionField;
    }
}
