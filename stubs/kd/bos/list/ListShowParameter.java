// Stands in for the host's show parameter of a list: it names the bill form the list shows.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private String billFormId;

    public String getBillFormId() {
        return this.billFormId;
    }

    public void setBillFormId(final String billFormId) {
        this.billFormId = billFormId;
    }
}
