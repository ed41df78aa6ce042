// Stands in for the host's concrete bill view.
package kd.bos.bill;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;

public class BillView extends FormView implements IBillView {

    public BillView(final BillShowParameter formShowParameter, final IDataModel model) {
        super(formShowParameter, model);
    }
}
