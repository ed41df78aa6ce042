// Stands in for the host's concrete dynamic form view: its page, model, plugins and the notifications it showed.
package kd.bos.form;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.plugin.FormViewPluginProxy;

public class FormView implements IFormView {

    private final String pageId = UUID.randomUUID().toString();
    private final FormViewPluginProxy pluginProxy = new FormViewPluginProxy();
    private final List<String> notifications = new ArrayList<>();
    private final FormShowParameter formShowParameter;
    private final IDataModel model;

    public FormView(final FormShowParameter formShowParameter, final IDataModel model) {
        this.formShowParameter = formShowParameter;
        this.model = model;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return this.formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return this.model;
    }

    @Override
    public String getPageId() {
        return this.pageId;
    }

    @Override
    public <T> T getService(final Class<T> serviceClass) {
        return serviceClass.isInstance(this.pluginProxy) ? serviceClass.cast(this.pluginProxy) : null;
    }

    @Override
    public void showErrorNotification(final String message) {
        this.notifications.add(message);
    }

    public List<String> getNotifications() {
        return this.notifications;
    }
}
