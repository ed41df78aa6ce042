// Stands in for the host's form view.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    String getPageId();

    <T> T getService(Class<T> serviceClass);

    void showErrorNotification(String message);
}
