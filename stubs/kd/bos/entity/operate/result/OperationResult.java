// Stands in for the host's operation result: success, the count of bills and the validation errors.
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {

    private final ValidateResultCollection validateResult = new ValidateResultCollection();
    private boolean success = true;
    private int billCount;

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(final boolean success) {
        this.success = success;
    }

    public void setBillCount(final int billCount) {
        this.billCount = billCount;
    }

    public ValidateResultCollection getValidateResult() {
        return this.validateResult;
    }
}
