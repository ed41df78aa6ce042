// Stands in for the host's show parameter of a bill form: it names the record the bill opens.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {

    private Object pkId;

    public Object getPkId() {
        return this.pkId;
    }

    public void setPkId(final Object pkId) {
        this.pkId = pkId;
    }
}
