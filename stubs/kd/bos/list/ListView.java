// Stands in for the host's concrete list view.
package kd.bos.list;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;

public class ListView extends FormView implements IListView {

    public ListView(final ListShowParameter formShowParameter, final IDataModel model) {
        super(formShowParameter, model);
    }
}
